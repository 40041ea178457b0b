/*
 * Holds typed references to the views of the home screen layout, whose root is a drawer container.
 * Both inflate methods end in bind, which also accepts a tree inflated elsewhere. bind looks up
 * each required child by id and wraps two included sub-layouts in their own binding objects. It
 * fails fast if any view is absent. Every reference is final and set once in the private
 * constructor, so the object never changes after bind returns it.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.TimeView;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Top of the tree and the value of getRoot. bind casts it to DrawerLayout, so a layout with any
   * other root type fails with a ClassCastException.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RecyclerView buttonRecyclerView;

  @NonNull
  public final ImageView carIcon;

  /**
   * This field holds a binding object, not a raw view: bind finds the child under
   * connection_status_bar_view and passes it to ViewConnectionStatusBinding.bind.
   */
  @NonNull
  public final ViewConnectionStatusBinding connectionStatusBarView;

  @NonNull
  public final CustomTextView currentWeatherView;

  /**
   * This is the same object as rootView. bind takes it from the root cast rather than from an id
   * lookup, so it can never cause the missing-view error.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TimeView homeDateView;

  @NonNull
  public final TimeView homeTimeView;

  /**
   * This is also a nested binding, built from the child found under R.id.menu.
   */
  @NonNull
  public final MenuHomeBinding menu;

  @NonNull
  public final ConstraintLayout scalingContainerView;

  @NonNull
  public final CustomTextView temperatureView;

  @NonNull
  public final LinearLayout timeLinearLayout;

  @NonNull
  public final CustomToolbar toolbarView;

  @NonNull
  public final LinearLayout topInfoContainerView;

  @NonNull
  public final ImageView weatherIcon;

  @NonNull
  public final LinearLayout weatherLinearLayout;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private FragmentHomeBinding(@NonNull DrawerLayout rootView,
      @NonNull RecyclerView buttonRecyclerView, @NonNull ImageView carIcon,
      @NonNull ViewConnectionStatusBinding connectionStatusBarView,
      @NonNull CustomTextView currentWeatherView, @NonNull DrawerLayout drawerLayout,
      @NonNull TimeView homeDateView, @NonNull TimeView homeTimeView, @NonNull MenuHomeBinding menu,
      @NonNull ConstraintLayout scalingContainerView, @NonNull CustomTextView temperatureView,
      @NonNull LinearLayout timeLinearLayout, @NonNull CustomToolbar toolbarView,
      @NonNull LinearLayout topInfoContainerView, @NonNull ImageView weatherIcon,
      @NonNull LinearLayout weatherLinearLayout) {
    this.rootView = rootView;
    this.buttonRecyclerView = buttonRecyclerView;
    this.carIcon = carIcon;
    this.connectionStatusBarView = connectionStatusBarView;
    this.currentWeatherView = currentWeatherView;
    this.drawerLayout = drawerLayout;
    this.homeDateView = homeDateView;
    this.homeTimeView = homeTimeView;
    this.menu = menu;
    this.scalingContainerView = scalingContainerView;
    this.temperatureView = temperatureView;
    this.timeLinearLayout = timeLinearLayout;
    this.toolbarView = toolbarView;
    this.topInfoContainerView = topInfoContainerView;
    this.weatherIcon = weatherIcon;
    this.weatherLinearLayout = weatherLinearLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params until the
    // view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. parent is passed only so layout params can be built
    // for the root, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // id is declared outside the block so that after a break it still holds the id of the view
    // that was not found.
    int id;
    // Each step sets id and then breaks on null, so only a full pass reaches the return inside the
    // block, and the code after it reports the first view missing in lookup order.
    missingId: {
      id = R.id.buttonRecyclerView;
      RecyclerView buttonRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecyclerView == null) {
        break missingId;
      }

      id = R.id.car_icon;
      ImageView carIcon = ViewBindings.findChildViewById(rootView, id);
      if (carIcon == null) {
        break missingId;
      }

      id = R.id.connection_status_bar_view;
      View connectionStatusBarView = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatusBarView == null) {
        break missingId;
      }
      // The view is wrapped only after its null check, so the nested bind always receives a found
      // view.
      ViewConnectionStatusBinding binding_connectionStatusBarView = ViewConnectionStatusBinding.bind(connectionStatusBarView);

      id = R.id.currentWeatherView;
      CustomTextView currentWeatherView = ViewBindings.findChildViewById(rootView, id);
      if (currentWeatherView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a DrawerLayout, and it runs
      // before the remaining lookups.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.homeDateView;
      TimeView homeDateView = ViewBindings.findChildViewById(rootView, id);
      if (homeDateView == null) {
        break missingId;
      }

      id = R.id.homeTimeView;
      TimeView homeTimeView = ViewBindings.findChildViewById(rootView, id);
      if (homeTimeView == null) {
        break missingId;
      }

      id = R.id.menu;
      View menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }
      MenuHomeBinding binding_menu = MenuHomeBinding.bind(menu);

      id = R.id.scaling_container_view;
      ConstraintLayout scalingContainerView = ViewBindings.findChildViewById(rootView, id);
      if (scalingContainerView == null) {
        break missingId;
      }

      id = R.id.temperatureView;
      CustomTextView temperatureView = ViewBindings.findChildViewById(rootView, id);
      if (temperatureView == null) {
        break missingId;
      }

      id = R.id.timeLinearLayout;
      LinearLayout timeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLinearLayout == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.topInfoContainerView;
      LinearLayout topInfoContainerView = ViewBindings.findChildViewById(rootView, id);
      if (topInfoContainerView == null) {
        break missingId;
      }

      id = R.id.weather_icon;
      ImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
        break missingId;
      }

      id = R.id.weatherLinearLayout;
      LinearLayout weatherLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (weatherLinearLayout == null) {
        break missingId;
      }

      // rootView is cast again here, which yields the same object already held in drawerLayout.
      return new FragmentHomeBinding((DrawerLayout) rootView, buttonRecyclerView, carIcon,
          binding_connectionStatusBarView, currentWeatherView, drawerLayout, homeDateView,
          homeTimeView, binding_menu, scalingContainerView, temperatureView, timeLinearLayout,
          toolbarView, topInfoContainerView, weatherIcon, weatherLinearLayout);
    }
    // Say homeTimeView is absent: id still equals R.id.homeTimeView from its last assignment, and
    // getResourceName turns that number into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that catch by type must expect a NullPointerException for a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
