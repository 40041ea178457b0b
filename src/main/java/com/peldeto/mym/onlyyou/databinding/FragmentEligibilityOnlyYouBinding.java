/*
 * Binds the eligibility layout: a customer button, three use-case title and description pairs, and
 * an overall title and description. The root ConstraintLayout doubles as the
 * bottomSheetEligibility field. inflate expands the layout and hands its root to bind, which
 * resolves nine child views by ID and returns a binding only when all are present. If any lookup
 * fails, bind throws NullPointerException naming the first missing view, and no partial binding is
 * created.
 */
package com.peldeto.mym.onlyyou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.onlyyou.R;
import com.peldeto.mym.view.CustomButton;
import com.peldeto.mym.view.CustomTextView;

/**
 * Each public field refers to a view inside the inflated hierarchy. The binding keeps no state of
 * its own beyond those references.
 */
public final class FragmentEligibilityOnlyYouBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, because bind assigns the root to both fields.
   */
  @NonNull
  public final ConstraintLayout bottomSheetEligibility;

  @NonNull
  public final CustomButton ctaCustomer;

  @NonNull
  public final CustomTextView onlyYouEligibilityUseCase1Desc;

  @NonNull
  public final CustomTextView onlyYouEligibilityUseCase1Title;

  @NonNull
  public final CustomTextView onlyYouEligibilityUseCase2Desc;

  @NonNull
  public final CustomTextView onlyYouEligibilityUseCase2Title;

  @NonNull
  public final CustomTextView onlyYouEligibilityUseCase3Desc;

  @NonNull
  public final CustomTextView onlyYouEligibilityUseCase3Title;

  @NonNull
  public final CustomTextView titleDescEligibilityOnlyYou;

  @NonNull
  public final CustomTextView titleEligibilityOnlyYou;

  /**
   * The constructor is private, so instances only come from bind, after every lookup has
   * succeeded.
   */
  private FragmentEligibilityOnlyYouBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetEligibility, @NonNull CustomButton ctaCustomer,
      @NonNull CustomTextView onlyYouEligibilityUseCase1Desc,
      @NonNull CustomTextView onlyYouEligibilityUseCase1Title,
      @NonNull CustomTextView onlyYouEligibilityUseCase2Desc,
      @NonNull CustomTextView onlyYouEligibilityUseCase2Title,
      @NonNull CustomTextView onlyYouEligibilityUseCase3Desc,
      @NonNull CustomTextView onlyYouEligibilityUseCase3Title,
      @NonNull CustomTextView titleDescEligibilityOnlyYou,
      @NonNull CustomTextView titleEligibilityOnlyYou) {
    this.rootView = rootView;
    this.bottomSheetEligibility = bottomSheetEligibility;
    this.ctaCustomer = ctaCustomer;
    this.onlyYouEligibilityUseCase1Desc = onlyYouEligibilityUseCase1Desc;
    this.onlyYouEligibilityUseCase1Title = onlyYouEligibilityUseCase1Title;
    this.onlyYouEligibilityUseCase2Desc = onlyYouEligibilityUseCase2Desc;
    this.onlyYouEligibilityUseCase2Title = onlyYouEligibilityUseCase2Title;
    this.onlyYouEligibilityUseCase3Desc = onlyYouEligibilityUseCase3Desc;
    this.onlyYouEligibilityUseCase3Title = onlyYouEligibilityUseCase3Title;
    this.titleDescEligibilityOnlyYou = titleDescEligibilityOnlyYou;
    this.titleEligibilityOnlyYou = titleEligibilityOnlyYou;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEligibilityOnlyYouBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEligibilityOnlyYouBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to size the root's layout params, and attachment is done below. If
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_eligibility_only_you, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEligibilityOnlyYouBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast and reused without a lookup. A root that is not a ConstraintLayout throws
      // ClassCastException before any child is checked.
      ConstraintLayout bottomSheetEligibility = (ConstraintLayout) rootView;

      // This fully qualified R and the imported R used by the lookups below are the same class, so
      // both forms refer to the same IDs.
      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.ctaCustomer;
      CustomButton ctaCustomer = rootView.findViewById(com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.ctaCustomer);
      if (ctaCustomer == null) {
        break missingId;
      }

      // Each use-case pair is checked description first, then title. This order decides which name
      // is reported. For example, if both onlyYouEligibilityUseCase2Desc and
      // onlyYouEligibilityUseCase2Title are missing, id last holds the Desc ID when the break
      // fires, so only the Desc view is named.
      id = R.OnlyYouResourceIds.onlyYouEligibilityUseCase1Desc;
      CustomTextView onlyYouEligibilityUseCase1Desc = rootView.findViewById(R.OnlyYouResourceIds.onlyYouEligibilityUseCase1Desc);
      if (onlyYouEligibilityUseCase1Desc == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.onlyYouEligibilityUseCase1Title;
      CustomTextView onlyYouEligibilityUseCase1Title = rootView.findViewById(R.OnlyYouResourceIds.onlyYouEligibilityUseCase1Title);
      if (onlyYouEligibilityUseCase1Title == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.onlyYouEligibilityUseCase2Desc;
      CustomTextView onlyYouEligibilityUseCase2Desc = rootView.findViewById(R.OnlyYouResourceIds.onlyYouEligibilityUseCase2Desc);
      if (onlyYouEligibilityUseCase2Desc == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.onlyYouEligibilityUseCase2Title;
      CustomTextView onlyYouEligibilityUseCase2Title = rootView.findViewById(R.OnlyYouResourceIds.onlyYouEligibilityUseCase2Title);
      if (onlyYouEligibilityUseCase2Title == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.onlyYouEligibilityUseCase3Desc;
      CustomTextView onlyYouEligibilityUseCase3Desc = rootView.findViewById(R.OnlyYouResourceIds.onlyYouEligibilityUseCase3Desc);
      if (onlyYouEligibilityUseCase3Desc == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.onlyYouEligibilityUseCase3Title;
      CustomTextView onlyYouEligibilityUseCase3Title = rootView.findViewById(R.OnlyYouResourceIds.onlyYouEligibilityUseCase3Title);
      if (onlyYouEligibilityUseCase3Title == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.titleDescEligibilityOnlyYou;
      CustomTextView titleDescEligibilityOnlyYou = rootView.findViewById(R.OnlyYouResourceIds.titleDescEligibilityOnlyYou);
      if (titleDescEligibilityOnlyYou == null) {
        break missingId;
      }

      // The last check. If it passes, every field has a non-null view and the binding is built.
      id = R.OnlyYouResourceIds.titleEligibilityOnlyYou;
      CustomTextView titleEligibilityOnlyYou = rootView.findViewById(R.OnlyYouResourceIds.titleEligibilityOnlyYou);
      if (titleEligibilityOnlyYou == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as bottomSheetEligibility, so both fields refer
      // to one view.
      return new FragmentEligibilityOnlyYouBinding((ConstraintLayout) rootView,
          bottomSheetEligibility, ctaCustomer, onlyYouEligibilityUseCase1Desc,
          onlyYouEligibilityUseCase1Title, onlyYouEligibilityUseCase2Desc,
          onlyYouEligibilityUseCase2Title, onlyYouEligibilityUseCase3Desc,
          onlyYouEligibilityUseCase3Title, titleDescEligibilityOnlyYou, titleEligibilityOnlyYou);
    }
    // id is always set before its lookup, so here it holds the ID that failed. getResourceName
    // turns that ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
