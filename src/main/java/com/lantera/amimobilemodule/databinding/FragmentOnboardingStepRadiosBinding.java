/*
 * Binds the radios onboarding step layout, a LinearLayout root holding a confirm button, a list
 * and a toolbar, to final typed fields. Inflation goes through the inflate overloads into bind,
 * which does the id lookups. The private constructor is reached only once every lookup has
 * returned a view, so no field is ever null.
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
 * A view binding class for the onboarding's radios step layout
 */
public final class FragmentOnboardingStepRadiosBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomButton confirmButton;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final CustomToolbar toolbarView;

    private FragmentOnboardingStepRadiosBinding(@NonNull LinearLayout rootView,
            @NonNull CustomButton confirmButton, @NonNull RecyclerView list,
            @NonNull CustomToolbar toolbarView) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.list = list;
        this.toolbarView = toolbarView;
    }

    /**
     * Returns the root typed as LinearLayout, narrowing the View that ViewBinding declares, so
     * callers can use it without a cast.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOnboardingStepRadiosBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnboardingStepRadiosBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_onboarding_step_radios, parent, false);
        // When attaching, parent must be non-null; with attachToParent false a null parent is
        // allowed and the root is returned detached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnboardingStepRadiosBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the id of the first missing one is reported.
        int id;
        // The labeled block lets any failed lookup skip the constructor call with one break and
        // fall through to the error path, with id keeping the last id tried.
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

            return new FragmentOnboardingStepRadiosBinding((LinearLayout) rootView, confirmButton,
                    list, toolbarView);
        }
        // getResourceName turns the numeric id into its full name, such as package:id/list when
        // the list was the missing view, so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
