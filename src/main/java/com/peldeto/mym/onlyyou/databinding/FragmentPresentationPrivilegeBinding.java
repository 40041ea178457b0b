/*
 * Binds the fragment_presentation_privilege layout. inflate creates the tree, and bind wraps its
 * ConstraintLayout root together with an image, a title and a subtitle found by id. The root
 * doubles as bottomSheetViewPager, so both fields name one view. FragmentPrivilegeBinding.bind
 * also calls bind directly on a view found inside its own layout, so that view must be a
 * ConstraintLayout holding these three ids.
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

public final class FragmentPresentationPrivilegeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout bottomSheetViewPager;

    @NonNull
    public final ImageView imgOnlyYou;

    @NonNull
    public final CustomTextView titlePrivilege;

    @NonNull
    public final AppCompatTextView tvSubtitle;

    private FragmentPresentationPrivilegeBinding(@NonNull ConstraintLayout rootView,
                                                 @NonNull ConstraintLayout bottomSheetViewPager, @NonNull ImageView imgOnlyYou,
                                                 @NonNull CustomTextView titlePrivilege, @NonNull AppCompatTextView tvSubtitle) {
        this.rootView = rootView;
        this.bottomSheetViewPager = bottomSheetViewPager;
        this.imgOnlyYou = imgOnlyYou;
        this.titlePrivilege = titlePrivilege;
        this.tvSubtitle = tvSubtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPresentationPrivilegeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPresentationPrivilegeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToParent is false lets the inflater size the root from the
        // parent's layout params. addView then attaches it only on request and requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_presentation_privilege, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPresentationPrivilegeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // When bind is reached from FragmentPrivilegeBinding, this cast applies to the
            // included view found there, so a non-ConstraintLayout in that slot throws
            // ClassCastException here.
            ConstraintLayout bottomSheetViewPager = (ConstraintLayout) rootView;

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.img_only_you;
            ImageView imgOnlyYou = rootView.findViewById(id);
            if (imgOnlyYou == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.titlePrivilege;
            CustomTextView titlePrivilege = rootView.findViewById(id);
            if (titlePrivilege == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.tvSubtitle;
            AppCompatTextView tvSubtitle = rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            return new FragmentPresentationPrivilegeBinding((ConstraintLayout) rootView, bottomSheetViewPager,
                    imgOnlyYou, titlePrivilege, tvSubtitle);
        }
        // When reached through a nested bind, this exception propagates out of
        // FragmentPrivilegeBinding.bind unchanged, so its message names this layout's missing
        // child rather than the include.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
