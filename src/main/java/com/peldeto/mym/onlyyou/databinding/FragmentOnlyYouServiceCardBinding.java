/*
 * Binds the service card layout. inflate creates the view tree from fragment_only_you_service_card
 * and passes its root to bind, which finds six child views by id in a fixed order and wraps them
 * with the root in an immutable holder. The ConstraintLayout root serves as both rootView and
 * homeOnlyYouCard. ivSeparator is kept as a plain View, so any view type with that id passes,
 * while the other children must be of their declared widget types. bind returns only when all six
 * are found; otherwise it throws, naming the first missing id.
 */
package com.peldeto.mym.onlyyou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.onlyyou.R;
import com.peldeto.mym.view.CustomTextView;

public final class FragmentOnlyYouServiceCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView cardImg;

    @NonNull
    public final CustomTextView cardSubTitle;

    @NonNull
    public final CustomTextView cardTitle;

    @NonNull
    public final ConstraintLayout homeOnlyYouCard;

    @NonNull
    public final View ivSeparator;

    @NonNull
    public final ImageView onlyYouBadgeImg;

    @NonNull
    public final ImageView rightArrow;

    private FragmentOnlyYouServiceCardBinding(@NonNull ConstraintLayout rootView,
                                              @NonNull ImageView cardImg, @NonNull CustomTextView cardSubTitle,
                                              @NonNull CustomTextView cardTitle,
                                              @NonNull ConstraintLayout homeOnlyYouCard, @NonNull View ivSeparator,
                                              @NonNull ImageView onlyYouBadgeImg, @NonNull ImageView rightArrow) {
        this.rootView = rootView;
        this.cardImg = cardImg;
        this.cardSubTitle = cardSubTitle;
        this.cardTitle = cardTitle;
        this.homeOnlyYouCard = homeOnlyYouCard;
        this.ivSeparator = ivSeparator;
        this.onlyYouBadgeImg = onlyYouBadgeImg;
        this.rightArrow = rightArrow;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentOnlyYouServiceCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnlyYouServiceCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The root joins it through addView when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_only_you_service_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnlyYouServiceCardBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.card_img;
            // findViewById infers the target type from the variable, so a view with this id but of
            // another class fails with ClassCastException rather than taking the null branch.
            ImageView cardImg = rootView.findViewById(id);
            if (cardImg == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.card_sub_title;
            CustomTextView cardSubTitle = rootView.findViewById(id);
            if (cardSubTitle == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.card_title;
            CustomTextView cardTitle = rootView.findViewById(id);
            if (cardTitle == null) {
                break missingId;
            }

            // Unlike the lookups, this cast can fail only after card_img, card_sub_title and
            // card_title were found; a root of another type then throws ClassCastException.
            ConstraintLayout homeOnlyYouCard = (ConstraintLayout) rootView;

            // This id and right_arrow are read from com.peldeto.mym.onlyyou.R, the others from
            // com.peldeto.mym.onlyyou.R. Each must still name a view inside this layout, or
            // bind fails.
            id = R.OnlyYouResourceIds.iv_separator;
            View ivSeparator = rootView.findViewById(id);
            if (ivSeparator == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.only_you_badge_img;
            ImageView onlyYouBadgeImg = rootView.findViewById(id);
            if (onlyYouBadgeImg == null) {
                break missingId;
            }

            id = R.OnlyYouResourceIds.right_arrow;
            ImageView rightArrow = rootView.findViewById(id);
            if (rightArrow == null) {
                break missingId;
            }

            return new FragmentOnlyYouServiceCardBinding((ConstraintLayout) rootView, cardImg, cardSubTitle,
                    cardTitle, homeOnlyYouCard, ivSeparator, onlyYouBadgeImg, rightArrow);
        }
        // getResourceName turns the integer id into its package:type/entry name for the message.
        // An id unknown to these resources would raise Resources.NotFoundException here instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
