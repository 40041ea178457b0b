/*
 * Binds the favorite-contact header layout: a divider view and a header text view under a
 * ConstraintLayout root. inflate reads the layout and delegates to bind. bind checks both children
 * in order before calling the private constructor, so no instance exists with a missing view.
 * Binding fails with an exception naming the missing ID, or with a cast error if the root is not a
 * ConstraintLayout.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class ViewItemOnboardingFavoriteContactHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView header;

  private ViewItemOnboardingFavoriteContactHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull CustomTextView header) {
    this.rootView = rootView;
    this.divider = divider;
    this.header = header;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemOnboardingFavoriteContactHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemOnboardingFavoriteContactHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment happens afterwards through addView,
    // so the returned binding always wraps the header root and not the parent.
    View root = inflater.inflate(R.layout.view_item_onboarding_favorite_contact_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemOnboardingFavoriteContactHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The divider is checked first. If both children are absent, the message names divider, not
      // header.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.header;
      CustomTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout must keep that root type for this
      // binding to succeed.
      return new ViewItemOnboardingFavoriteContactHeaderBinding((ConstraintLayout) rootView,
          divider, header);
    }
    // id still holds the ID of the failed lookup, so the message names exactly the child that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
