/*
 * Wraps the view_item_onboarding_favorite_app layout, a ConstraintLayout root, in typed fields for
 * a backup label, a MaterialCardView card and two ImageViews, favorite and icon. inflate creates
 * the tree and routes it into bind. bind finds the four children by ID and calls the private
 * constructor only when all exist, throwing NullPointerException for the first one missing.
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

import com.google.android.material.card.MaterialCardView;
import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class ViewItemOnboardingFavoriteAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView backupLabelView;

  /**
   * Typed as MaterialCardView, so the view found under R.id.card must be one or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final ImageView icon;

  private ViewItemOnboardingFavoriteAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView backupLabelView, @NonNull MaterialCardView card,
      @NonNull ImageView favorite, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.backupLabelView = backupLabelView;
    this.card = card;
    this.favorite = favorite;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemOnboardingFavoriteAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because otherwise addView is called on
   * it.
   */
  @NonNull
  public static ViewItemOnboardingFavoriteAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_item_onboarding_favorite_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemOnboardingFavoriteAppBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // Lookups run in this order with id updated each time. If backupLabelView and card exist but
      // favorite does not, id is R.id.favorite at the break and icon is skipped.
      id = R.id.backupLabelView;
      CustomTextView backupLabelView = ViewBindings.findChildViewById(rootView, id);
      if (backupLabelView == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.favorite;
      ImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ViewItemOnboardingFavoriteAppBinding((ConstraintLayout) rootView, backupLabelView,
          card, favorite, icon);
    }
    // getResourceName gives the full package:type/entry name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
