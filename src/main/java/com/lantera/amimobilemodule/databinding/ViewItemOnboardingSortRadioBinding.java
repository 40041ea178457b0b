/*
 * Binds the sort radio row layout under a ConstraintLayout root. It exposes top and bottom
 * dividers, a drag handle, an icon, and name and description text views. inflate reads the layout
 * and delegates to bind. bind resolves the six children in a fixed order before creating the
 * binding, so a returned instance always has every view. The first missing child causes a
 * NullPointerException that names its ID.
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

public final class ViewItemOnboardingSortRadioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final ImageView drag;

  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final CustomTextView name;

  @NonNull
  public final View topDivider;

  private ViewItemOnboardingSortRadioBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull CustomTextView description, @NonNull ImageView drag,
      @NonNull ShapeableImageView icon, @NonNull CustomTextView name, @NonNull View topDivider) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.description = description;
    this.drag = drag;
    this.icon = icon;
    this.name = name;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemOnboardingSortRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemOnboardingSortRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. The root is attached by the explicit addView, so
    // the inflater returns the row root that bind expects.
    View root = inflater.inflate(R.layout.view_item_onboarding_sort_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemOnboardingSortRadioBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The order is bottom_divider, description, drag, icon, name, top_divider. For example, a
      // layout lacking both description and top_divider reports description.
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.description;
      // description holds the second text here, where the sort-contacts row uses a type view. A
      // view under this ID of a class other than CustomTextView fails at this cast.
      CustomTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.drag;
      ImageView drag = ViewBindings.findChildViewById(rootView, id);
      if (drag == null) {
        break missingId;
      }

      id = R.id.icon;
      ShapeableImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      CustomTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. The constructor arguments happen to match the
      // lookup order here.
      return new ViewItemOnboardingSortRadioBinding((ConstraintLayout) rootView, bottomDivider,
          description, drag, icon, name, topDivider);
    }
    // Reached only after a break, so id names the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
