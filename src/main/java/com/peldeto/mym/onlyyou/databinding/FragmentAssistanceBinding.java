/*
 * Binds the assistance layout: an image, a title and a subtitle, with the root ConstraintLayout
 * exposed both through getRoot and as bottomSheetViewPager. bind takes the root itself for that
 * field without any lookup. It then resolves the three children by ID and throws naming the first
 * one that is missing.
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

public final class FragmentAssistanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetViewPager;

  @NonNull
  public final ImageView imgOnlyYou;

  @NonNull
  public final CustomTextView titleAssistance;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  private FragmentAssistanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetViewPager, @NonNull ImageView imgOnlyYou,
      @NonNull CustomTextView titleAssistance, @NonNull AppCompatTextView tvSubtitle) {
    this.rootView = rootView;
    this.bottomSheetViewPager = bottomSheetViewPager;
    this.imgOnlyYou = imgOnlyYou;
    this.titleAssistance = titleAssistance;
    this.tvSubtitle = tvSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssistanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually after inflation, so passing true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_assistance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssistanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No ID is looked up for this field: the root view is reused, so it and rootView are one
      // object. The cast runs before id is first assigned. This is legal because no break can
      // happen until the first lookup sets id.
      ConstraintLayout bottomSheetViewPager = (ConstraintLayout) rootView;

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.img_only_you;
      // findViewById searches the root and its descendants. A view found under this ID but of
      // another class fails at this assignment with ClassCastException.
      ImageView imgOnlyYou = rootView.findViewById(com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.img_only_you);
      if (imgOnlyYou == null) {
        break missingId;
      }

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.titleAssistance;
      CustomTextView titleAssistance = rootView.findViewById(com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.titleAssistance);
      if (titleAssistance == null) {
        break missingId;
      }

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.tvSubtitle;
      AppCompatTextView tvSubtitle = rootView.findViewById(com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.tvSubtitle);
      if (tvSubtitle == null) {
        break missingId;
      }

      // The first two arguments are the same view, so changes made through bottomSheetViewPager
      // also affect getRoot.
      return new FragmentAssistanceBinding((ConstraintLayout) rootView, bottomSheetViewPager,
          imgOnlyYou, titleAssistance, tvSubtitle);
    }
    // Only reached through a break, at which point id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
