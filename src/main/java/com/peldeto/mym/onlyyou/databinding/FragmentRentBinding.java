/*
 * Holds the views of the fragment_rent layout: inflate builds the tree and passes its root to
 * bind, which fetches each required child by id and returns a holder with final fields, or throws
 * naming the first id not found. The root view itself serves as bottomSheetViewPager, so that
 * field and getRoot return the same object.
 */
package com.peldeto.mym.onlyyou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.onlyyou.R;
import com.peldeto.mym.view.CustomTextView;

public final class FragmentRentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetViewPager;

  @NonNull
  public final ImageView imgOnlyYou;

  @NonNull
  public final CustomTextView titleRent;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  private FragmentRentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetViewPager, @NonNull ImageView imgOnlyYou,
      @NonNull CustomTextView titleRent, @NonNull AppCompatTextView tvSubtitle) {
    this.rootView = rootView;
    this.bottomSheetViewPager = bottomSheetViewPager;
    this.imgOnlyYou = imgOnlyYou;
    this.titleRent = titleRent;
    this.tvSubtitle = tvSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root, which bind needs; parent
    // still supplies layout params, and attaching happens by hand just below.
    View root = inflater.inflate(R.layout.fragment_rent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is used here, with no lookup; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      ConstraintLayout bottomSheetViewPager = (ConstraintLayout) rootView;

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.img_only_you;
      ImageView imgOnlyYou = rootView.findViewById(id);
      if (imgOnlyYou == null) {
        break missingId;
      }

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.titleRent;
      CustomTextView titleRent = rootView.findViewById(id);
      if (titleRent == null) {
        break missingId;
      }

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.tvSubtitle;
      AppCompatTextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }

      return new FragmentRentBinding((ConstraintLayout) rootView, bottomSheetViewPager, imgOnlyYou,
          titleRent, tvSubtitle);
    }
    // Reached only through a break, so id holds the first id whose lookup returned null;
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
