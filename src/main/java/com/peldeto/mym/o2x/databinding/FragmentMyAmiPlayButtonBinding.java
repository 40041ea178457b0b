/*
 * Wraps a layout holding an image button, a custom text view and two card views, exposing each as
 * a final field. inflate builds the view tree from the layout resource and hands its root to bind,
 * which looks up the four views in a fixed order and constructs the binding only when all are
 * present. The root must be a ConstraintLayout, since both bind and getRoot rely on that type.
 */
package com.peldeto.mym.o2x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.o2x.R;
import com.peldeto.mym.view.CustomTextView;

public final class FragmentMyAmiPlayButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnMyAmiPlay;

  @NonNull
  public final CustomTextView btnSwitchDriveMode;

  @NonNull
  public final CardView cardViewAmiPlay;

  @NonNull
  public final CardView cardViewSwitchDriveMode;

  private FragmentMyAmiPlayButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnMyAmiPlay, @NonNull CustomTextView btnSwitchDriveMode,
      @NonNull CardView cardViewAmiPlay, @NonNull CardView cardViewSwitchDriveMode) {
    this.rootView = rootView;
    this.btnMyAmiPlay = btnMyAmiPlay;
    this.btnSwitchDriveMode = btnSwitchDriveMode;
    this.cardViewAmiPlay = cardViewAmiPlay;
    this.cardViewSwitchDriveMode = cardViewSwitchDriveMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyAmiPlayButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout parameters from a
    // container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyAmiPlayButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_ami_play_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyAmiPlayButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; for example, if the image and the text view are found but
    // card_view_ami_play is absent, the jump leaves id set to that card's ID.
    missingId: {
      id = com.peldeto.mym.o2x.R.id.btn_my_ami_play;
      ImageView btnMyAmiPlay = rootView.findViewById(id);
      if (btnMyAmiPlay == null) {
        break missingId;
      }

      id = com.peldeto.mym.o2x.R.id.btn_switch_drive_mode;
      CustomTextView btnSwitchDriveMode = rootView.findViewById(id);
      if (btnSwitchDriveMode == null) {
        break missingId;
      }

      id = com.peldeto.mym.o2x.R.id.card_view_ami_play;
      CardView cardViewAmiPlay = rootView.findViewById(id);
      if (cardViewAmiPlay == null) {
        break missingId;
      }

      id = com.peldeto.mym.o2x.R.id.card_view_switch_drive_mode;
      CardView cardViewSwitchDriveMode = rootView.findViewById(id);
      if (cardViewSwitchDriveMode == null) {
        break missingId;
      }

      return new FragmentMyAmiPlayButtonBinding((ConstraintLayout) rootView, btnMyAmiPlay,
          btnSwitchDriveMode, cardViewAmiPlay, cardViewSwitchDriveMode);
    }
    // getResourceName turns the numeric ID into its full package:type/entry resource name, so the
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
