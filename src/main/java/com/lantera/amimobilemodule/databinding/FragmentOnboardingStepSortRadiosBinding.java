/*
 * Binds the radio sorting onboarding step layout, whose LinearLayout root holds a confirm button,
 * a list and a toolbar, to typed final fields. Views flow from inflate, which inflates the layout
 * resource, into bind, which resolves each child by id and calls the private constructor only when
 * all three are present. A missing view stops the binding with a NullPointerException naming that
 * view's resource.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomButton;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * A view binding class for the onboarding's radio sorting step layout
 */
public final class FragmentOnboardingStepSortRadiosBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomButton confirmButton;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final CustomToolbar toolbarView;

    private FragmentOnboardingStepSortRadiosBinding(@NonNull LinearLayout rootView,
            @NonNull CustomButton confirmButton, @NonNull RecyclerView list,
            @NonNull CustomToolbar toolbarView) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.list = list;
        this.toolbarView = toolbarView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOnboardingStepSortRadiosBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form for inflating without a parent; the root is returned detached and
        // carries no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnboardingStepSortRadiosBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_onboarding_step_sort_radios, parent, false);
        if (attachToParent) {
            // Only run when attaching was asked for; a null parent with attachToParent true throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnboardingStepSortRadiosBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the id of the first missing one is reported.
        int id;
        // Jumping out of this block with break skips the return, so the only way past it is the
        // error path below.
        missingId: {
            id = R.id.confirm_button;
            CustomButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.toolbarView;
            CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            return new FragmentOnboardingStepSortRadiosBinding((LinearLayout) rootView,
                    confirmButton, list, toolbarView);
        }
        // For example, with no confirm button in the tree, the first check breaks, id is still
        // R.id.confirm_button, and the message ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
