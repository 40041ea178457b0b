/*
 * Wraps the view_item_menu layout, a LinearLayout with an ImageView icon and a CustomTextView
 * item, in typed fields. inflate builds the tree and hands it to bind, which finds both children
 * by ID and returns a binding only if both exist.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class ViewItemMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final CustomTextView menuItem;

  /**
   * Called only from bind once both lookups succeed, so neither field is null.
   */
  private ViewItemMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView menuIcon,
      @NonNull CustomTextView menuItem) {
    this.rootView = rootView;
    this.menuIcon = menuIcon;
    this.menuItem = menuItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns the binding in both cases. When attachToParent is false, adding the root to a
   * container is up to the caller.
   */
  @NonNull
  public static ViewItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_item_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemMenuBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // If menu_icon is missing, id is still R.id.menu_icon at the break, so the exception names
      // menu_icon and menu_item is not looked up.
      id = R.id.menu_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_item;
      CustomTextView menuItem = ViewBindings.findChildViewById(rootView, id);
      if (menuItem == null) {
        break missingId;
      }

      return new ViewItemMenuBinding((LinearLayout) rootView, menuIcon, menuItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
