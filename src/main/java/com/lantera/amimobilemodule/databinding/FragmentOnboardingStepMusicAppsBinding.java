/*
 * Turns the music apps onboarding step layout into a binding that holds typed references to its
 * root LinearLayout, confirm button, list and toolbar. Both inflate overloads inflate the layout
 * and hand the root to bind, which looks up each required child by id and either builds the
 * binding through the private constructor or throws, naming the first view it could not find. The
 * fields are final and set once, so a binding keeps the views it was built from.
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
 * A view binding class for the onboarding's music apps step layout
 */
public final class FragmentOnboardingStepMusicAppsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomButton confirmButton;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final CustomToolbar toolbarView;

    private FragmentOnboardingStepMusicAppsBinding(@NonNull LinearLayout rootView,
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
    public static FragmentOnboardingStepMusicAppsBinding inflate(
            @NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false leaves the root detached and without parent
        // layout params, for the caller to add itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnboardingStepMusicAppsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params for the root here; attaching is done below, so
        // parent must be non-null whenever attachToParent is true, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_onboarding_step_music_apps, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnboardingStepMusicAppsBinding bind(@NonNull View rootView) {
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

            // Reached only when all three lookups succeeded; the cast fails with
            // ClassCastException if rootView is not a LinearLayout.
            return new FragmentOnboardingStepMusicAppsBinding((LinearLayout) rootView, confirmButton,
                    list, toolbarView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
