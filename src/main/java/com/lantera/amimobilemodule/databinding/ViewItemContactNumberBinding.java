/*
 * Wraps the view_item_contact_number layout in typed fields for two dividers, a favorite image, a
 * plain TextView number and a CustomTextView type. Either inflate overload produces the root and
 * passes it to bind. bind looks the five children up one after another and builds the binding only
 * if all exist, throwing NullPointerException otherwise.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class ViewItemContactNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView favorite;

  /**
   * Declared as a plain TextView, unlike the CustomTextView type field, so only TextView methods
   * are available on it without a cast.
   */
  @NonNull
  public final TextView number;

  @NonNull
  public final View topDivider;

  @NonNull
  public final CustomTextView type;

  private ViewItemContactNumberBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomDivider, @NonNull ImageView favorite, @NonNull TextView number,
      @NonNull View topDivider, @NonNull CustomTextView type) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.favorite = favorite;
    this.number = number;
    this.topDivider = topDivider;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemContactNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns the binding whether or not the root was attached. When attachToParent is false, adding
   * it to a container is left to the caller.
   */
  @NonNull
  public static ViewItemContactNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_item_contact_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemContactNumberBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // Lookups go in this order, and id is updated before each. If bottom_divider, favorite and
      // number are present but top_divider is absent, the break leaves id at R.id.top_divider and
      // type is not searched.
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.favorite;
      ImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.type;
      CustomTextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      return new ViewItemContactNumberBinding((LinearLayout) rootView, bottomDivider, favorite,
          number, topDivider, type);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
