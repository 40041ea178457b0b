/*
 * Binds the navigation apps onboarding step layout to typed fields for its LinearLayout root,
 * confirm button, list and toolbar. Callers either inflate the layout, which ends in bind, or call
 * bind on a view already inflated from it. bind checks the three required children in order and
 * fails fast with the first missing id. The fields are final and assigned only in the private
 * constructor, which bind alone calls.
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
 * A view binding class for the onboarding's navigation apps step layout
 */
public final class FragmentOnboardingStepNavigationAppsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomButton confirmButton;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final CustomToolbar toolbarView;

    private FragmentOnboardingStepNavigationAppsBinding(@NonNull LinearLayout rootView,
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
    public static FragmentOnboardingStepNavigationAppsBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Same as the three-argument overload with no parent, so the root gets no parent layout
        // params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnboardingStepNavigationAppsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_onboarding_step_navigation_apps, parent,
                false);
        // Attaching after inflating with false has the same effect as letting the inflater attach,
        // but keeps root as the layout's own root view rather than the parent, so bind receives
        // the expected view.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnboardingStepNavigationAppsBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the id of the first missing one is reported.
        int id;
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

            return new FragmentOnboardingStepNavigationAppsBinding((LinearLayout) rootView,
                    confirmButton, list, toolbarView);
        }
        // Reached only through a break, with id still set to the lookup that failed: if the button
        // and list are found but not the toolbar, id is R.id.toolbarView and the message names
        // that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
