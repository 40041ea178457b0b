/*
 * Binds the contact sorting onboarding step layout to final typed fields for its LinearLayout
 * root, confirm button, list and toolbar. The two inflate overloads create the view tree from the
 * layout resource and pass it to bind; bind can also be used alone on a view inflated elsewhere.
 * bind tries confirm_button, list and toolbarView in that order and throws at the first one
 * absent, so only a complete binding is ever returned.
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
 * A view binding class for the onboarding's contact sorting step layout
 */
public final class FragmentOnboardingStepSortContactsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomButton confirmButton;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final CustomToolbar toolbarView;

    private FragmentOnboardingStepSortContactsBinding(@NonNull LinearLayout rootView,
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
    public static FragmentOnboardingStepSortContactsBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnboardingStepSortContactsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving the parent while passing false lets the inflater apply the root's layout
        // attributes against that parent without adding it yet.
        View root = inflater.inflate(R.layout.fragment_onboarding_step_sort_contacts, parent,
                false);
        // Attaching is done by hand after inflating, so parent must not be null here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnboardingStepSortContactsBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the id of the first missing one is reported.
        int id;
        missingId: {
            // Each lookup sets id first, so that a break leaves id pointing at the view that was
            // not found.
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

            // The cast assumes rootView is a LinearLayout; any other view type throws
            // ClassCastException.
            return new FragmentOnboardingStepSortContactsBinding((LinearLayout) rootView,
                    confirmButton, list, toolbarView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
