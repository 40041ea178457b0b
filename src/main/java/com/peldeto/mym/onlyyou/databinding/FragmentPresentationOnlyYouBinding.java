/*
 * Binds the fragment_presentation_only_you layout, whose root is a NestedScrollView, to seventeen
 * typed child fields. inflate builds the tree and passes its root to bind, which resolves each
 * child with findViewById in the order the fields are declared. It stops at the first id that
 * yields null. Only when all seventeen lookups succeed is the root cast and the private
 * constructor called, so every instance holds non-null references in all fields. No child is the
 * root itself, so bottomSheet and indicator are separate layouts found by id.
 */
package com.peldeto.mym.onlyyou.databinding;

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

import com.peldeto.mym.onlyyou.R;
import com.peldeto.mym.onlyyou.view.adapter.CustomOnlyYouPager;
import com.peldeto.mym.view.CustomButton;
import com.peldeto.mym.view.CustomTextView;
import com.viewpagerindicator.IconPageIndicator;

public final class FragmentPresentationOnlyYouBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Held as a plain View, so any widget with the bar id satisfies bind; callers get only View
     * methods without a cast.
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
    public final ImageView infoIcon;

    @NonNull
    public final CustomTextView infoTextConditionOne;

    @NonNull
    public final CustomTextView infoTextConditionTiTle;

    @NonNull
    public final CustomTextView infoTextConditionTwo;

    @NonNull
    public final CustomTextView infoTextContact;

    @NonNull
    public final CustomTextView infoTextTiTle;

    @NonNull
    public final CardView onlyYouInfoCardView;

    /**
     * Typed as the library IconPageIndicator, so the view with this id must be that class or a
     * subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final IconPageIndicator onlyYouPageIndicator;

    /**
     * Must be a CustomOnlyYouPager instance. A plain pager under the same id makes the lookup in
     * bind fail with ClassCastException rather than a missing-view error.
     */
    @NonNull
    public final CustomOnlyYouPager onlyYouViewPager;

    @NonNull
    public final CustomTextView titleOnlyYou;

    private FragmentPresentationOnlyYouBinding(@NonNull NestedScrollView rootView, @NonNull View bar,
            @NonNull ConstraintLayout bottomSheet, @NonNull CustomTextView btnFinish, @NonNull ImageView btnNext,
            @NonNull ImageView btnPrevious, @NonNull CustomButton ctaCustomer,
            @NonNull ConstraintLayout indicator, @NonNull ImageView infoIcon,
            @NonNull CustomTextView infoTextConditionOne, @NonNull CustomTextView infoTextConditionTiTle,
            @NonNull CustomTextView infoTextConditionTwo, @NonNull CustomTextView infoTextContact,
            @NonNull CustomTextView infoTextTiTle, @NonNull CardView onlyYouInfoCardView,
            @NonNull IconPageIndicator onlyYouPageIndicator, @NonNull CustomOnlyYouPager onlyYouViewPager,
            @NonNull CustomTextView titleOnlyYou) {
        // Stores the views exactly as bind resolved them. The constructor is private, so bind is
        // the only path that creates a binding, and the non-null guarantee rests on its checks.
        this.rootView = rootView;
        this.bar = bar;
        this.bottomSheet = bottomSheet;
        this.btnFinish = btnFinish;
        this.btnNext = btnNext;
        this.btnPrevious = btnPrevious;
        this.ctaCustomer = ctaCustomer;
        this.indicator = indicator;
        this.infoIcon = infoIcon;
        this.infoTextConditionOne = infoTextConditionOne;
        this.infoTextConditionTiTle = infoTextConditionTiTle;
        this.infoTextConditionTwo = infoTextConditionTwo;
        this.infoTextContact = infoTextContact;
        this.infoTextTiTle = infoTextTiTle;
        this.onlyYouInfoCardView = onlyYouInfoCardView;
        this.onlyYouPageIndicator = onlyYouPageIndicator;
        this.onlyYouViewPager = onlyYouViewPager;
        this.titleOnlyYou = titleOnlyYou;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPresentationOnlyYouBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPresentationOnlyYouBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching still lets the parent supply layout params for the root.
        // bind runs after any addView, so the returned binding wraps the same view that was added.
        // attachToParent true with a null parent throws on addView.
        View root = inflater.inflate(R.layout.fragment_presentation_only_you, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPresentationOnlyYouBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // Each lookup reassigns id before searching, so when a break leaves the block, id
            // names exactly the view that failed. findViewById also matches the root itself and
            // searches every nested level, so a child may sit at any depth.
            id = R.OnlyYouResourceIds.bar;
            View bar = rootView.findViewById(id);
            if (bar == null) {
                break missingId;
            }

            id = R.OnlyYouResourceIds.bottomSheet;
            ConstraintLayout bottomSheet = rootView.findViewById(id);
            if (bottomSheet == null) {
                break missingId;
            }

            id = R.OnlyYouResourceIds.btn_finish;
            CustomTextView btnFinish = rootView.findViewById(id);
            if (btnFinish == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.btn_next;
            ImageView btnNext = rootView.findViewById(id);
            if (btnNext == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.btn_previous;
            ImageView btnPrevious = rootView.findViewById(id);
            if (btnPrevious == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.ctaCustomer;
            CustomButton ctaCustomer = rootView.findViewById(id);
            if (ctaCustomer == null) {
                break missingId;
            }

            id = R.OnlyYouResourceIds.indicator;
            ConstraintLayout indicator = rootView.findViewById(id);
            if (indicator == null) {
                break missingId;
            }

            id = R.OnlyYouResourceIds.infoIcon;
            ImageView infoIcon = rootView.findViewById(id);
            if (infoIcon == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.infoTextConditionOne;
            CustomTextView infoTextConditionOne = rootView.findViewById(id);
            if (infoTextConditionOne == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.infoTextConditionTiTle;
            CustomTextView infoTextConditionTiTle = rootView.findViewById(id);
            if (infoTextConditionTiTle == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.infoTextConditionTwo;
            CustomTextView infoTextConditionTwo = rootView.findViewById(id);
            if (infoTextConditionTwo == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.infoTextContact;
            CustomTextView infoTextContact = rootView.findViewById(id);
            if (infoTextContact == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.infoTextTiTle;
            CustomTextView infoTextTiTle = rootView.findViewById(id);
            if (infoTextTiTle == null) {
                break missingId;
            }

            id = R.OnlyYouResourceIds.onlyYouInfoCardView;
            CardView onlyYouInfoCardView = rootView.findViewById(id);
            if (onlyYouInfoCardView == null) {
                break missingId;
            }

            // The page indicator and the pager are looked up independently; bind does not link
            // them, so any wiring between the two is left to the caller.
            id = R.OnlyYouResourceIds.onlyYouPageIndicator;
            IconPageIndicator onlyYouPageIndicator = rootView.findViewById(id);
            if (onlyYouPageIndicator == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.onlyYouViewPager;
            CustomOnlyYouPager onlyYouViewPager = rootView.findViewById(id);
            if (onlyYouViewPager == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.title_only_you;
            CustomTextView titleOnlyYou = rootView.findViewById(id);
            if (titleOnlyYou == null) {
                break missingId;
            }

            // The root is cast only here, after all seventeen lookups. A root that is not a
            // NestedScrollView therefore surfaces as ClassCastException only when every child was
            // found; a missing child is reported first.
            return new FragmentPresentationOnlyYouBinding((NestedScrollView) rootView, bar, bottomSheet, btnFinish,
                    btnNext, btnPrevious, ctaCustomer, indicator, infoIcon, infoTextConditionOne,
                    infoTextConditionTiTle, infoTextConditionTwo, infoTextContact, infoTextTiTle, onlyYouInfoCardView,
                    onlyYouPageIndicator, onlyYouViewPager, titleOnlyYou);
        }
        // Worked case: if only infoTextContact is absent, the eleven lookups before it succeed and
        // id is set to its id. findViewById returns null and the block is left. The message ends
        // with that resource name, and the five later views are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
