/*
 * Holds the views of the fragment_valet layout, one of which is a nested
 * FragmentPresentationValetBinding for an included section. inflate builds the tree and hands the
 * root to bind. bind looks up each id in turn, passing the included view to the nested bind, and
 * either returns a holder with final fields or throws naming the first id it cannot find.
 */
package com.peldeto.mym.onlyyou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.onlyyou.R;
import com.peldeto.mym.view.CustomButton;
import com.peldeto.mym.view.CustomTextView;

public final class FragmentValetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested holder built from the view found under layout_valet_presentation.
   */
  @NonNull
  public final FragmentPresentationValetBinding layoutValetPresentation;

  @NonNull
  public final CustomTextView titleOnlyYou;

  @NonNull
  public final CustomTextView titleValet;

  @NonNull
  public final CustomButton valetCloseBtn;

  @NonNull
  public final TextView valetTncLabel;

  private FragmentValetBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentPresentationValetBinding layoutValetPresentation,
      @NonNull CustomTextView titleOnlyYou, @NonNull CustomTextView titleValet,
      @NonNull CustomButton valetCloseBtn, @NonNull TextView valetTncLabel) {
    this.rootView = rootView;
    this.layoutValetPresentation = layoutValetPresentation;
    this.titleOnlyYou = titleOnlyYou;
    this.titleValet = titleValet;
    this.valetCloseBtn = valetCloseBtn;
    this.valetTncLabel = valetTncLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentValetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentValetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return the layout root; passing parent still
    // gives it layout params, and addView attaches it only when asked.
    View root = inflater.inflate(R.layout.fragment_valet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentValetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.OnlyYouResourceIds.layout_valet_presentation;
      View layoutValetPresentation = rootView.findViewById(id);
      if (layoutValetPresentation == null) {
        break missingId;
      }
      // If the nested bind throws, it does so before the remaining ids of this layout are checked.
      FragmentPresentationValetBinding binding_layoutValetPresentation = FragmentPresentationValetBinding.bind(layoutValetPresentation);

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.title_only_you;
      CustomTextView titleOnlyYou = rootView.findViewById(id);
      if (titleOnlyYou == null) {
        break missingId;
      }

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.title_valet;
      CustomTextView titleValet = rootView.findViewById(id);
      if (titleValet == null) {
        break missingId;
      }

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.valet_close_btn;
      CustomButton valetCloseBtn = rootView.findViewById(id);
      if (valetCloseBtn == null) {
        break missingId;
      }

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.valet_tnc_label;
      TextView valetTncLabel = rootView.findViewById(id);
      if (valetTncLabel == null) {
        break missingId;
      }

      // The root is cast without an earlier check, so a layout whose root is not a
      // ConstraintLayout fails here with ClassCastException after all lookups succeed.
      return new FragmentValetBinding((ConstraintLayout) rootView,
          binding_layoutValetPresentation, titleOnlyYou, titleValet, valetCloseBtn, valetTncLabel);
    }
    // Reached only via break, with id holding the first id whose lookup returned null; the
    // exception message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
