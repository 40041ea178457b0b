/*
 * Binds a scrollable layout with fourteen required views, among them navigation controls, a pager
 * with its circle indicator, a card and a bottom-sheet container. inflate creates the tree and
 * bind resolves every view by ID, so a successful binding guarantees that all fields are non-null.
 * The root is a NestedScrollView, and both the final cast in bind and the return type of getRoot
 * depend on that.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.o2x.R;
import com.peldeto.mym.o2x.view.adapter.CustomPlayPager;
import com.peldeto.mym.view.CustomButton;
import com.peldeto.mym.view.CustomTextView;
import com.viewpagerindicator.CirclePageIndicator;

public final class FragmentPresentationPlayBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Typed only as View, so bind accepts any widget under R.id.bar without a cast to a narrower
   * class.
   */
  @NonNull
  public final View bar;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final CustomTextView btnFinish;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPrevious;

  @NonNull
  public final CustomButton ctaCustomer;

  @NonNull
  public final ConstraintLayout indicator;

  @NonNull
  public final CustomTextView infoTextConditionTiTle;

  @NonNull
  public final CardView onlyYouInfoCardView;

  @NonNull
  public final ImageView playDashboardImage;

  @NonNull
  public final CustomTextView playDashboardInfo;

  @NonNull
  public final CirclePageIndicator playPageIndicator;

  @NonNull
  public final CustomPlayPager playViewPager;

  @NonNull
  public final CustomTextView titleOnlyYou;

  private FragmentPresentationPlayBinding(@NonNull NestedScrollView rootView, @NonNull View bar,
      @NonNull ConstraintLayout bottomSheet, @NonNull CustomTextView btnFinish,
      @NonNull ImageView btnNext, @NonNull ImageView btnPrevious, @NonNull CustomButton ctaCustomer,
      @NonNull ConstraintLayout indicator, @NonNull CustomTextView infoTextConditionTiTle,
      @NonNull CardView onlyYouInfoCardView, @NonNull ImageView playDashboardImage,
      @NonNull CustomTextView playDashboardInfo, @NonNull CirclePageIndicator playPageIndicator,
      @NonNull CustomPlayPager playViewPager, @NonNull CustomTextView titleOnlyYou) {
    this.rootView = rootView;
    this.bar = bar;
    this.bottomSheet = bottomSheet;
    this.btnFinish = btnFinish;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.ctaCustomer = ctaCustomer;
    this.indicator = indicator;
    this.infoTextConditionTiTle = infoTextConditionTiTle;
    this.onlyYouInfoCardView = onlyYouInfoCardView;
    this.playDashboardImage = playDashboardImage;
    this.playDashboardInfo = playDashboardInfo;
    this.playPageIndicator = playPageIndicator;
    this.playViewPager = playViewPager;
    this.titleOnlyYou = titleOnlyYou;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresentationPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresentationPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the NestedScrollView itself; bind later casts it,
    // so the layout's top element must stay of that class.
    View root = inflater.inflate(R.layout.fragment_presentation_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresentationPlayBinding bind(@NonNull View rootView) {
    int id;
    // The fourteen lookups run in field order, and the first null jumps to the throw below, so
    // each call reports at most one missing view even if several are absent.
    missingId: {
      id = R.id.bar;
      View bar = rootView.findViewById(id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      // findViewById is generic, so its result is cast to the variable's type on assignment; a
      // view with this ID but a different class raises ClassCastException instead of the
      // missing-view error.
      ConstraintLayout bottomSheet = rootView.findViewById(id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.btn_finish;
      CustomTextView btnFinish = rootView.findViewById(id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.btn_next;
      ImageView btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_previous;
      ImageView btnPrevious = rootView.findViewById(id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.ctaCustomer;
      // ctaCustomer is checked like the others, so removing it from the layout makes bind throw
      // for the whole screen rather than leaving the field null.
      CustomButton ctaCustomer = rootView.findViewById(id);
      if (ctaCustomer == null) {
        break missingId;
      }

      id = R.id.indicator;
      ConstraintLayout indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.infoTextConditionTiTle;
      CustomTextView infoTextConditionTiTle = rootView.findViewById(id);
      if (infoTextConditionTiTle == null) {
        break missingId;
      }

      id = R.id.onlyYouInfoCardView;
      CardView onlyYouInfoCardView = rootView.findViewById(id);
      if (onlyYouInfoCardView == null) {
        break missingId;
      }

      id = R.id.playDashboardImage;
      ImageView playDashboardImage = rootView.findViewById(id);
      if (playDashboardImage == null) {
        break missingId;
      }

      id = R.id.playDashboardInfo;
      CustomTextView playDashboardInfo = rootView.findViewById(id);
      if (playDashboardInfo == null) {
        break missingId;
      }

      id = R.id.playPageIndicator;
      CirclePageIndicator playPageIndicator = rootView.findViewById(id);
      if (playPageIndicator == null) {
        break missingId;
      }

      id = R.id.playViewPager;
      // findViewById searches the root's whole subtree, so how deeply the pager is nested in the
      // layout does not matter to this lookup.
      CustomPlayPager playViewPager = rootView.findViewById(id);
      if (playViewPager == null) {
        break missingId;
      }

      id = R.id.title_only_you;
      CustomTextView titleOnlyYou = rootView.findViewById(id);
      if (titleOnlyYou == null) {
        break missingId;
      }

      // The root is cast only after every child lookup has succeeded, and the argument order must
      // match the constructor's parameter list, which follows field order.
      return new FragmentPresentationPlayBinding((NestedScrollView) rootView, bar, bottomSheet,
          btnFinish, btnNext, btnPrevious, ctaCustomer, indicator, infoTextConditionTiTle,
          onlyYouInfoCardView, playDashboardImage, playDashboardInfo, playPageIndicator,
          playViewPager, titleOnlyYou);
    }
    // With id still set to the ID that failed, for example R.id.playViewPager when only the pager
    // is missing, getResourceName builds the full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
