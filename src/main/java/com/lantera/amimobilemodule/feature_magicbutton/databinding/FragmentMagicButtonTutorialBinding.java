/*
 * Gives typed access to the divider and toolbar of the Magic Button tutorial screen. Both inflate
 * overloads hand the new tree to bind. bind returns the binding only when both views are found,
 * and otherwise throws naming the missing one.
 */
package com.lantera.amimobilemodule.feature_magicbutton.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.feature_magicbutton.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * UI of tutorial for Magic Button
 */
public final class FragmentMagicButtonTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain View found by R.id.divider; bind checks only that it is present, with no type beyond
   * View required.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentMagicButtonTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.divider = divider;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMagicButtonTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMagicButtonTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent throws NullPointerException at addView; otherwise
    // parent is used only for layout params.
    View root = inflater.inflate(R.layout.fragment_magic_button_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMagicButtonTutorialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // divider is searched first, so when both ids are absent the message names divider.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root, otherwise ClassCastException.
      return new FragmentMagicButtonTutorialBinding((ConstraintLayout) rootView, divider,
          toolbarView);
    }
    // getResourceName throws Resources.NotFoundException instead of returning when the id is
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
