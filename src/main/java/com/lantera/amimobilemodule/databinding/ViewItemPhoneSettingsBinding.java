/*
 * Binds the phone-settings row layout under a ConstraintLayout root. It exposes a bottom divider,
 * a drag handle, an icon, and name and type text views. inflate reads the layout and delegates to
 * bind. bind looks up the five children in a fixed order and builds the instance only after all
 * are found. A missing child aborts with a NullPointerException that carries its resource name.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class ViewItemPhoneSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView drag;

  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final CustomTextView name;

  @NonNull
  public final CustomTextView type;

  private ViewItemPhoneSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull ImageView drag, @NonNull ShapeableImageView icon,
      @NonNull CustomTextView name, @NonNull CustomTextView type) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.drag = drag;
    this.icon = icon;
    this.name = name;
    this.type = type;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemPhoneSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemPhoneSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching yields correct layout params. The explicit addView
    // attaches only when asked, and bind always receives the row root.
    View root = inflater.inflate(R.layout.view_item_phone_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemPhoneSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The lookup order is bottom_divider, drag, icon, name, type. For example, a layout missing
      // both icon and type reports icon. Unlike the sort rows, there is no top divider to look up.
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.drag;
      ImageView drag = ViewBindings.findChildViewById(rootView, id);
      if (drag == null) {
        break missingId;
      }

      id = R.id.icon;
      // The icon must be a ShapeableImageView. The lookup casts to that type, so a plain ImageView
      // under this ID would throw ClassCastException.
      ShapeableImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      CustomTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.type;
      CustomTextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. The arguments follow the constructor's parameter
      // order.
      return new ViewItemPhoneSettingsBinding((ConstraintLayout) rootView, bottomDivider, drag,
          icon, name, type);
    }
    // Only a break leads here, so id holds the missing child's resource ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
