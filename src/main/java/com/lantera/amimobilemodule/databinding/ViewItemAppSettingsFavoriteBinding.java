/*
 * Binds the view_item_app_settings_favorite layout: a ConstraintLayout root, also exposed as
 * container, holding a label, a MaterialCardView and two image views. Callers inflate the layout
 * or bind an existing view. bind checks the four ids in order and inserts the root as container
 * after the card lookup. It builds the binding only when every lookup found a view, otherwise
 * throwing a NullPointerException with the first missing id's resource name.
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

public final class ViewItemAppSettingsFavoriteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView backupLabelView;

  /**
   * The card is looked up by id like the other children, so it must be a MaterialCardView or a
   * subclass of it.
   */
  @NonNull
  public final MaterialCardView card;

  /**
   * Same object as rootView; it has no lookup of its own and so can never be the view reported as
   * missing.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final ImageView icon;

  /**
   * Private so that every instance has passed bind's checks on all five children.
   */
  private ViewItemAppSettingsFavoriteBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView backupLabelView, @NonNull MaterialCardView card,
      @NonNull ConstraintLayout container, @NonNull ImageView favorite, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.backupLabelView = backupLabelView;
    this.card = card;
    this.container = container;
    this.favorite = favorite;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemAppSettingsFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemAppSettingsFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root by hand, so bind sees the ConstraintLayout root rather
    // than the parent.
    View root = inflater.inflate(R.layout.view_item_app_settings_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemAppSettingsFavoriteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Label, card, favorite and icon are checked in that order; a missing card means favorite and
    // icon are never searched.
    missingId: {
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

      // Cast only, no lookup, so id still holds the card's id here; a root of the wrong type
      // throws ClassCastException instead of the NullPointerException below.
      ConstraintLayout container = (ConstraintLayout) rootView;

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

      // The root is passed twice, once as rootView and once as container.
      return new ViewItemAppSettingsFavoriteBinding((ConstraintLayout) rootView, backupLabelView,
          card, container, favorite, icon);
    }
    // Resolves the id left by the failed lookup into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
