/*
 * Binds one item of the radio settings screen into an object with typed fields for its
 * description, divider, drag handle, icon and name. inflate creates the item and passes its root
 * to bind. bind looks up the five children in a fixed order and builds the binding only when all
 * are found and the root is a ConstraintLayout; a missing child makes it throw with that child's
 * resource name.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.databinding;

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
import com.lantera.amimobilemodule.feature_radioplayerweb.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

/**
 * Binding class for item in radio settings screen.
 */
public final class ViewRadioSettingsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final View divider;

  /**
   * A separate id from the favorite image of the radio list item, and looked up under R.id.drag.
   */
  @NonNull
  public final ImageView drag;

  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final CustomTextView name;

  private ViewRadioSettingsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView description, @NonNull View divider, @NonNull ImageView drag,
      @NonNull ShapeableImageView icon, @NonNull CustomTextView name) {
    this.rootView = rootView;
    this.description = description;
    this.divider = divider;
    this.drag = drag;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRadioSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRadioSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only shapes layout params. The root is added to the parent below when
    // asked, so bind always works on the item root.
    View root = inflater.inflate(R.layout.view_radio_settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRadioSettingsItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is set before each of the five lookups. A break leaves it on the one that failed: with
    // only icon missing, the description, divider and drag lookups pass and id holds R.id.icon.
    missingId: {
      id = R.id.description;
      CustomTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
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

      // Reached only when all five lookups found a view; the cast then requires a ConstraintLayout
      // root.
      return new ViewRadioSettingsItemBinding((ConstraintLayout) rootView, description, divider,
          drag, icon, name);
    }
    // Turns the failed numeric id into a full resource name, such as package:id/icon, so the
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
