/*
 * Binds the favorite radio item layout: a card, a favorite image, an icon image and a label, all
 * under a ConstraintLayout root. inflate reads the layout and hands the root to bind. bind
 * resolves the four children in a fixed order and constructs the binding only when all are
 * present. Otherwise it throws with the first missing ID.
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

public final class ViewItemOnboardingFavoriteRadioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CustomTextView label;

  private ViewItemOnboardingFavoriteRadioBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView card, @NonNull ImageView favorite, @NonNull ImageView icon,
      @NonNull CustomTextView label) {
    this.rootView = rootView;
    this.card = card;
    this.favorite = favorite;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemOnboardingFavoriteRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemOnboardingFavoriteRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root the parent's layout params.
    // addView then attaches it only on request, so bind always sees the item root.
    View root = inflater.inflate(R.layout.view_item_onboarding_favorite_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemOnboardingFavoriteRadioBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The children are checked in the order card, favorite, icon, label. For example, if
      // favorite and label are both missing, only favorite is reported.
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
      // Here icon is a plain ImageView, unlike the ShapeableImageView icon in the contact rows.
      // The lookup casts to whatever type is declared, so a mismatch throws ClassCastException.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      CustomTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The ConstraintLayout cast ties this binding to that root type. The arguments must follow
      // the constructor's parameter order.
      return new ViewItemOnboardingFavoriteRadioBinding((ConstraintLayout) rootView, card, favorite,
          icon, label);
    }
    // Only reachable by a break, so id is the resource that findChildViewById failed to find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
