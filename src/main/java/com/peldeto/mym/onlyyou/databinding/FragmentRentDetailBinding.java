/*
 * Holds the views of the fragment_rent_detail layout, including three nested holders for included
 * sections. bind checks each id in a fixed order and stops at the first one not found. For the
 * included sections it finds their root view and delegates to FragmentRentBinding,
 * RentMemberOptionBinding and RentNoMemberOptionBinding, whose own bind may throw with a nested
 * id. The root view serves as bottomSheet, so bottomSheet and getRoot return the same
 * ConstraintLayout.
 */
package com.peldeto.mym.onlyyou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.onlyyou.R;
import com.peldeto.mym.view.CustomButton;
import com.peldeto.mym.view.CustomTextView;

public final class FragmentRentDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bar;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final CustomButton free2moveCta;

  /**
   * Nested holder whose getRoot, and whose bottomSheetViewPager field, are both the view found
   * under layout_img_and_title.
   */
  @NonNull
  public final FragmentRentBinding layoutImgAndTitle;

  @NonNull
  public final RentMemberOptionBinding layoutRentMember;

  @NonNull
  public final RentNoMemberOptionBinding layoutRentNoMember;

  @NonNull
  public final CustomTextView titleOnlyYou;

  @NonNull
  public final CustomTextView titleRentDs;

  private FragmentRentDetailBinding(@NonNull ConstraintLayout rootView, @NonNull View bar,
      @NonNull Barrier barrier, @NonNull ConstraintLayout bottomSheet,
      @NonNull CustomButton free2moveCta, @NonNull FragmentRentBinding layoutImgAndTitle,
      @NonNull RentMemberOptionBinding layoutRentMember,
      @NonNull RentNoMemberOptionBinding layoutRentNoMember,
      @NonNull CustomTextView titleOnlyYou, @NonNull CustomTextView titleRentDs) {
    this.rootView = rootView;
    this.bar = bar;
    this.barrier = barrier;
    this.bottomSheet = bottomSheet;
    this.free2moveCta = free2moveCta;
    this.layoutImgAndTitle = layoutImgAndTitle;
    this.layoutRentMember = layoutRentMember;
    this.layoutRentNoMember = layoutRentNoMember;
    this.titleOnlyYou = titleOnlyYou;
    this.titleRentDs = titleRentDs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than parent; parent only
    // provides layout params until the manual addView below.
    View root = inflater.inflate(R.layout.fragment_rent_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRentDetailBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it names the view that was not found; the order
    // of the checks decides which id is reported when several are absent.
    int id;
    missingId: {
      id = R.OnlyYouResourceIds.bar;
      View bar = rootView.findViewById(id);
      if (bar == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.barrier;
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      // The root itself becomes bottomSheet with no lookup; the cast fails with ClassCastException
      // if the root is not a ConstraintLayout.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.free2move_cta;
      CustomButton free2moveCta = rootView.findViewById(id);
      if (free2moveCta == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.layout_img_and_title;
      View layoutImgAndTitle = rootView.findViewById(id);
      if (layoutImgAndTitle == null) {
        break missingId;
      }
      // Delegates to the nested bind, which searches only inside layoutImgAndTitle and throws its
      // own exception, naming the nested id, if a child is absent; this view must itself be a
      // ConstraintLayout.
      FragmentRentBinding binding_layoutImgAndTitle = FragmentRentBinding.bind(layoutImgAndTitle);

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.layout_rent_member;
      View layoutRentMember = rootView.findViewById(id);
      if (layoutRentMember == null) {
        break missingId;
      }
      // Same delegation for the member section: a nested failure surfaces before the remaining ids
      // of this layout are checked.
      RentMemberOptionBinding binding_layoutRentMember = RentMemberOptionBinding.bind(layoutRentMember);

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.layout_rent_no_member;
      View layoutRentNoMember = rootView.findViewById(id);
      if (layoutRentNoMember == null) {
        break missingId;
      }
      RentNoMemberOptionBinding binding_layoutRentNoMember = RentNoMemberOptionBinding.bind(layoutRentNoMember);

      id = R.OnlyYouResourceIds.titleOnlyYou;
      CustomTextView titleOnlyYou = rootView.findViewById(id);
      if (titleOnlyYou == null) {
        break missingId;
      }

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.title_rent_ds;
      CustomTextView titleRentDs = rootView.findViewById(id);
      if (titleRentDs == null) {
        break missingId;
      }

      return new FragmentRentDetailBinding((ConstraintLayout) rootView, bar, barrier, bottomSheet,
          free2moveCta, binding_layoutImgAndTitle, binding_layoutRentMember,
          binding_layoutRentNoMember, titleOnlyYou, titleRentDs);
    }
    // Only reached via break; getResourceName converts the stored int id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
