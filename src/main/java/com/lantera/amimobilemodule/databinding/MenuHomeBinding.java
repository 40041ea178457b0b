/*
 * Binds the menu_home layout, whose root is a NavigationView, exposing its close icon, four text
 * entries and a RecyclerView as final fields. inflate builds the view tree and passes it to bind.
 * bind looks up the six children in id order and calls the private constructor only when all are
 * present. Any absent child stops the lookup at that point and raises a NullPointerException with
 * the resource name of its id.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class MenuHomeBinding implements ViewBinding {
  /**
   * Typed as NavigationView to match the cast in bind, so getRoot gives callers NavigationView
   * methods without a further cast.
   */
  @NonNull
  private final NavigationView rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final CustomTextView customization;

  @NonNull
  public final CustomTextView faq;

  @NonNull
  public final RecyclerView navigationRv;

  @NonNull
  public final CustomTextView settings;

  @NonNull
  public final CustomTextView tutorial;

  /**
   * Private; every argument has passed bind's null checks before it arrives here.
   */
  private MenuHomeBinding(@NonNull NavigationView rootView, @NonNull ImageView closeIcon,
      @NonNull CustomTextView customization, @NonNull CustomTextView faq,
      @NonNull RecyclerView navigationRv, @NonNull CustomTextView settings,
      @NonNull CustomTextView tutorial) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.customization = customization;
    this.faq = faq;
    this.navigationRv = navigationRv;
    this.settings = settings;
    this.tutorial = tutorial;
  }

  @Override
  @NonNull
  public NavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand, so the view passed to bind is always the
    // NavigationView root.
    View root = inflater.inflate(R.layout.menu_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Example: if faq is missing, closeIcon and customization are found, id is set to R.id.faq,
    // the lookup yields null, and the break skips navigation_rv, settings and tutorial entirely.
    missingId: {
      id = R.id.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.customization;
      CustomTextView customization = ViewBindings.findChildViewById(rootView, id);
      if (customization == null) {
        break missingId;
      }

      id = R.id.faq;
      CustomTextView faq = ViewBindings.findChildViewById(rootView, id);
      if (faq == null) {
        break missingId;
      }

      id = R.id.navigation_rv;
      RecyclerView navigationRv = ViewBindings.findChildViewById(rootView, id);
      if (navigationRv == null) {
        break missingId;
      }

      id = R.id.settings;
      CustomTextView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.tutorial;
      CustomTextView tutorial = ViewBindings.findChildViewById(rootView, id);
      if (tutorial == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a NavigationView.
      return new MenuHomeBinding((NavigationView) rootView, closeIcon, customization, faq,
          navigationRv, settings, tutorial);
    }
    // In the example above the message ends with the name of the form package:id/faq.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
