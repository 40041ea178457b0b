/*
 * Binds the fragment_only_you layout to typed fields. inflate builds the view tree and hands its
 * root to bind, which looks up each child by id and stores it in one immutable holder. The
 * ConstraintLayout root fills both rootView and bottomSheetViewPager, so the two fields refer to
 * the same object. bind checks the children in a fixed order and fails on the first one
 * findViewById cannot locate. A caller gets either a binding whose every field is non-null or an
 * exception.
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

public final class FragmentOnlyYouBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout bottomSheetViewPager;

    @NonNull
    public final ImageView imgOnlyYou;

    @NonNull
    public final CustomTextView titleOnlyYouPage;

    @NonNull
    public final AppCompatTextView tvSubtitle;

    private FragmentOnlyYouBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull ConstraintLayout bottomSheetViewPager, @NonNull ImageView imgOnlyYou,
                                   @NonNull CustomTextView titleOnlyYouPage, @NonNull AppCompatTextView tvSubtitle) {
        this.rootView = rootView;
        this.bottomSheetViewPager = bottomSheetViewPager;
        this.imgOnlyYou = imgOnlyYou;
        this.titleOnlyYouPage = titleOnlyYouPage;
        this.tvSubtitle = tvSubtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentOnlyYouBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnlyYouBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed with attachToParent false so the inflater can build the root's layout
        // params from the parent without adding it. The add happens below only on request, and
        // then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_only_you, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnlyYouBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
            // ClassCastException instead of the missing-view error.
            ConstraintLayout bottomSheetViewPager = (ConstraintLayout) rootView;

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.img_only_you;
            ImageView imgOnlyYou = rootView.findViewById(id);
            if (imgOnlyYou == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.titleOnlyYouPage;
            CustomTextView titleOnlyYouPage = rootView.findViewById(id);
            if (titleOnlyYouPage == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.tvSubtitle;
            AppCompatTextView tvSubtitle = rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            return new FragmentOnlyYouBinding((ConstraintLayout) rootView, bottomSheetViewPager, imgOnlyYou,
                    titleOnlyYouPage, tvSubtitle);
        }
        // id still holds the last id assigned, the one whose lookup returned null. For example, a
        // layout lacking tvSubtitle reaches here after img_only_you and titleOnlyYouPage were
        // found, and the message shows tvSubtitle's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
