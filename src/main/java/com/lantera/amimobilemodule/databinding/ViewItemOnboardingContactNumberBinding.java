/*
 * Wraps the view_item_onboarding_contact_number layout in typed fields for top and bottom
 * dividers, a favorite image, a TextView number and a CustomTextView type. Both inflate overloads
 * funnel into bind. bind looks up the five children by ID and builds the binding only when every
 * one is found, otherwise throwing NullPointerException with the missing resource name.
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

public final class ViewItemOnboardingContactNumberBinding implements ViewBinding {
  /**
   * Root returned by getRoot, kept as the LinearLayout type that bind casts to. Another root type
   * in the layout fails that cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final TextView number;

  @NonNull
  public final View topDivider;

  @NonNull
  public final CustomTextView type;

  /**
   * Private, so bind is the only way to obtain an instance with all five views set.
   */
  private ViewItemOnboardingContactNumberBinding(@NonNull LinearLayout rootView,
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

  /**
   * Equivalent to inflate(inflater, null, false), returning an unattached root.
   */
  @NonNull
  public static ViewItemOnboardingContactNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemOnboardingContactNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the root is added at most once, by the addView below.
    View root = inflater.inflate(R.layout.view_item_onboarding_contact_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemOnboardingContactNumberBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // id is overwritten before each lookup. For example, with every view present except type, id
      // ends at R.id.type and the message names type after four successful lookups.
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

      return new ViewItemOnboardingContactNumberBinding((LinearLayout) rootView, bottomDivider,
          favorite, number, topDivider, type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
