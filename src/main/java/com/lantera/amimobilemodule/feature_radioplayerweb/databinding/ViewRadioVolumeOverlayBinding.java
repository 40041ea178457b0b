/*
 * Binds view_radio_volume_overlay. inflate creates the layout and bind looks up only the slider by
 * id, since the volumeOverlay field is the root view itself. A missing slider throws a
 * NullPointerException naming its id.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lantera.amimobilemodule.feature_radioplayerweb.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.VerticalProgressBar;

/**
 * Holds the views of the view_radio_volume_overlay layout.
 */
public final class ViewRadioVolumeOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VerticalProgressBar slider;

  @NonNull
  public final ConstraintLayout volumeOverlay;

  private ViewRadioVolumeOverlayBinding(@NonNull ConstraintLayout rootView, @NonNull VerticalProgressBar slider, @NonNull ConstraintLayout volumeOverlay) {
    this.rootView = rootView;
    this.slider = slider;
    this.volumeOverlay = volumeOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRadioVolumeOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRadioVolumeOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root, not parent; attaching is done by hand, and a
    // null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.view_radio_volume_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRadioVolumeOverlayBinding bind(@NonNull View rootView) {
    int id;
    // Only the slider lookup can break out, with id still set to it.
    missingId: {
      id = R.id.slider;
      VerticalProgressBar slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }
      // No lookup is made for volumeOverlay: the root is the overlay, so rootView and
      // volumeOverlay are the same object.
      ConstraintLayout volumeOverlay = (ConstraintLayout) rootView;
      return new ViewRadioVolumeOverlayBinding((ConstraintLayout) rootView, slider, volumeOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
