/*
 * Gives typed access to the toolbar, divider and nested fragment container of the bluetooth
 * configuration tutorial screen. Inflation always goes through bind, which looks up the three
 * children in order and throws on the first one absent. As a result, a returned binding never
 * holds a null field. The container field is only the host view, and nothing here chooses which
 * fragment it shows.
 */
package com.lantera.amimobilemodule.feature_magicbutton.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.feature_magicbutton.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * UI of bluetooth configuration tutorial.
 */
public final class FragmentBluetoothConfigurationTutorialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final FragmentContainerView nestedFragmentContainerView;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentBluetoothConfigurationTutorialBinding(@NonNull LinearLayout rootView,
      @NonNull View divider, @NonNull FragmentContainerView nestedFragmentContainerView,
      @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.divider = divider;
    this.nestedFragmentContainerView = nestedFragmentContainerView;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no layout params come from a parent and the root is
   * left detached.
   */
  @NonNull
  public static FragmentBluetoothConfigurationTutorialBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBluetoothConfigurationTutorialBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to that
    // parent before it is optionally added below.
    View root = inflater.inflate(R.layout.fragment_bluetooth_configuration_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBluetoothConfigurationTutorialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress so the code after this block can name the missing view. If
    // toolbarView is absent, divider and nestedFragmentContainerView were already found and the
    // message names toolbarView.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.nestedFragmentContainerView;
      FragmentContainerView nestedFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (nestedFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // Requires a LinearLayout root, otherwise ClassCastException.
      return new FragmentBluetoothConfigurationTutorialBinding((LinearLayout) rootView, divider,
          nestedFragmentContainerView, toolbarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
