/*
 * Binds one item of the radio player carousel, which has a buffering card, a cover image, an
 * equalizer animation and a square container, into an object with typed fields. inflate creates
 * the item and passes its root to bind. bind finds four children by id and exposes the root itself
 * as container, returning a binding only when all four are present.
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

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.lantera.amimobilemodule.feature_radioplayerweb.R;

/**
 * Binding class for item in radio player carousel.
 */
public final class ViewRadioPlayerCarouselItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView buffering;

  /**
   * This is the same view as the root, not a child found by id, so it and getRoot refer to one
   * object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final LottieAnimationView equalizer;

  @NonNull
  public final ConstraintLayout square;

  private ViewRadioPlayerCarouselItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView buffering, @NonNull ConstraintLayout container,
      @NonNull ImageView cover, @NonNull LottieAnimationView equalizer,
      @NonNull ConstraintLayout square) {
    this.rootView = rootView;
    this.buffering = buffering;
    this.container = container;
    this.cover = cover;
    this.equalizer = equalizer;
    this.square = square;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRadioPlayerCarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRadioPlayerCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_radio_player_carousel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRadioPlayerCarouselItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Only four ids are looked up: buffering, cover, equalizer, square. container has no lookup,
    // so no error can ever name it.
    missingId: {
      id = R.id.buffering;
      MaterialCardView buffering = ViewBindings.findChildViewById(rootView, id);
      if (buffering == null) {
        break missingId;
      }

      // Casting the root directly means a non-ConstraintLayout root fails here with
      // ClassCastException, before cover is looked up, but only after buffering has been found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.equalizer;
      LottieAnimationView equalizer = ViewBindings.findChildViewById(rootView, id);
      if (equalizer == null) {
        break missingId;
      }

      id = R.id.square;
      ConstraintLayout square = ViewBindings.findChildViewById(rootView, id);
      if (square == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once already cast as container.
      return new ViewRadioPlayerCarouselItemBinding((ConstraintLayout) rootView, buffering,
          container, cover, equalizer, square);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
