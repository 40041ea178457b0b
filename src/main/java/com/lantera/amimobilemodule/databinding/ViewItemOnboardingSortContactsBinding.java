/*
 * Binds the sort-contacts row layout under a ConstraintLayout root. It exposes two dividers, a
 * drag handle image, an icon, and name and type text views. Both inflate overloads end in bind.
 * bind looks up the six children one by one and calls the private constructor only after every
 * lookup succeeds. The first absent child aborts binding with a NullPointerException that carries
 * its resource name.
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

public final class ViewItemOnboardingSortContactsBinding implements ViewBinding {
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
  public final View topDivider;

  @NonNull
  public final CustomTextView type;

  private ViewItemOnboardingSortContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull ImageView drag, @NonNull ShapeableImageView icon,
      @NonNull CustomTextView name, @NonNull View topDivider, @NonNull CustomTextView type) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.drag = drag;
    this.icon = icon;
    this.name = name;
    this.topDivider = topDivider;
    this.type = type;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemOnboardingSortContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemOnboardingSortContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching keeps the root's layout params correct. Attachment,
    // if requested, happens only after inflation and before binding.
    View root = inflater.inflate(R.layout.view_item_onboarding_sort_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemOnboardingSortContactsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The lookup order is bottom_divider, drag, icon, name, top_divider, type. This order
      // decides what gets reported: with drag and type both missing, the message names drag.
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
      // The two divider fields have the same type. Only the IDs bottom_divider and top_divider
      // tell them apart, so swapping the IDs in the layout would bind silently to the wrong views.
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.type;
      CustomTextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // The arguments follow the constructor order, not the lookup order. topDivider comes after
      // name in both, and the two positions of bottomDivider and topDivider must not be swapped.
      return new ViewItemOnboardingSortContactsBinding((ConstraintLayout) rootView, bottomDivider,
          drag, icon, name, topDivider, type);
    }
    // id holds the last ID assigned before the break, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
