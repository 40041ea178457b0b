/*
 * Binds the fragment_privilege layout, which nests the privilege presentation layout. bind finds
 * the view with id layout_privilege_presentation and binds it at once through
 * FragmentPresentationPrivilegeBinding.bind, storing that binding instead of the raw view. It then
 * finds the subscribe button and two titles in the outer tree. Callers reach the nested image,
 * title and subtitle through layoutPrivilegePresentation.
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

public final class FragmentPrivilegeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds a full nested binding. Its getRoot returns the view found under
     * layout_privilege_presentation, which bind requires to be a ConstraintLayout.
     */
    @NonNull
    public final FragmentPresentationPrivilegeBinding layoutPrivilegePresentation;

    @NonNull
    public final CustomButton subscribePrivilegeBtn;

    @NonNull
    public final CustomTextView titleOnlyYou;

    @NonNull
    public final CustomTextView titlePrivilege;

    private FragmentPrivilegeBinding(@NonNull ConstraintLayout rootView,
            @NonNull FragmentPresentationPrivilegeBinding layoutPrivilegePresentation,
            @NonNull CustomButton subscribePrivilegeBtn, @NonNull CustomTextView titleOnlyYou,
            @NonNull CustomTextView titlePrivilege) {
        this.rootView = rootView;
        this.layoutPrivilegePresentation = layoutPrivilegePresentation;
        this.subscribePrivilegeBtn = subscribePrivilegeBtn;
        this.titleOnlyYou = titleOnlyYou;
        this.titlePrivilege = titlePrivilege;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPrivilegeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPrivilegeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params only. The root is added afterwards when attachToParent is
        // true, which needs a non-null parent, and bind runs on that same root.
        View root = inflater.inflate(R.layout.fragment_privilege, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPrivilegeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            id = R.OnlyYouResourceIds.layout_privilege_presentation;
            View layoutPrivilegePresentation = rootView.findViewById(id);
            if (layoutPrivilegePresentation == null) {
                break missingId;
            }
            // The nested bind runs before the outer lookups continue. If the included layout lacks
            // one of its own children, the exception comes from there and names that child, even
            // when subscribe_privilege_btn is also missing.
            FragmentPresentationPrivilegeBinding binding_layoutPrivilegePresentation = FragmentPresentationPrivilegeBinding.bind(layoutPrivilegePresentation);

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.subscribe_privilege_btn;
            CustomButton subscribePrivilegeBtn = rootView.findViewById(id);
            if (subscribePrivilegeBtn == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.title_only_you;
            CustomTextView titleOnlyYou = rootView.findViewById(id);
            if (titleOnlyYou == null) {
                break missingId;
            }

            // These lookups search from the outer root, so they also descend into the included
            // layout. title_privilege is its own id, apart from the nested titlePrivilege, and
            // both must resolve for a binding to be returned.
            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.title_privilege;
            CustomTextView titlePrivilege = rootView.findViewById(id);
            if (titlePrivilege == null) {
                break missingId;
            }

            return new FragmentPrivilegeBinding((ConstraintLayout) rootView, binding_layoutPrivilegePresentation,
                    subscribePrivilegeBtn, titleOnlyYou, titlePrivilege);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
