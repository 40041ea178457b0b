/*
 * Binds the fragment_onboarding_error layout: a ConstraintLayout root exposing a CustomButton, a
 * CustomTextView, an ImageView and a CustomToolbar as public final fields. The inflate overloads
 * create the tree and defer to bind. bind resolves the four children in the order button,
 * description, drawable, toolbar, and builds the holder only when all four are found. A binding is
 * never half-filled, because any missing child throws before the constructor runs.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.tool_widgetcomponents.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomButton;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

public final class FragmentOnboardingErrorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomButton errorButton;

    @NonNull
    public final CustomTextView errorDescription;

    @NonNull
    public final ImageView errorDrawable;

    @NonNull
    public final CustomToolbar toolbarView;

    private FragmentOnboardingErrorBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull CustomButton errorButton, @NonNull CustomTextView errorDescription,
                                           @NonNull ImageView errorDrawable, @NonNull CustomToolbar toolbarView) {
        this.rootView = rootView;
        this.errorButton = errorButton;
        this.errorDescription = errorDescription;
        this.errorDrawable = errorDrawable;
        this.toolbarView = toolbarView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attachment, so the caller decides where the returned
     * root goes.
     */
    @NonNull
    public static FragmentOnboardingErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Adding the root to parent is a separate step after inflation. That keeps root as the
     * inflated layout, and it needs a non-null parent whenever attachToParent is true.
     */
    @NonNull
    public static FragmentOnboardingErrorBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_onboarding_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnboardingErrorBinding bind(@NonNull View rootView) {
        
        int id;
        missingId: {
            // id is overwritten just before each lookup, so after a break it holds the failing id.
            // For example, if error_drawable is absent, id equals R.id.error_drawable and the
            // message names that view, even though the button and description were found.
            id = R.id.error_button;
            CustomButton errorButton = ViewBindings.findChildViewById(rootView, id);
            if (errorButton == null) {
                break missingId;
            }

            id = R.id.error_description;
            CustomTextView errorDescription = ViewBindings.findChildViewById(rootView, id);
            if (errorDescription == null) {
                break missingId;
            }

            id = R.id.error_drawable;
            ImageView errorDrawable = ViewBindings.findChildViewById(rootView, id);
            if (errorDrawable == null) {
                break missingId;
            }

            id = R.id.toolbarView;
            CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            // Reached only after all four lookups succeed. The root must be a ConstraintLayout, or
            // this cast throws ClassCastException.
            return new FragmentOnboardingErrorBinding((ConstraintLayout) rootView, errorButton,
                    errorDescription, errorDrawable, toolbarView);
        }
        // A missing child is reported as a NullPointerException carrying the resource name, not
        // the raw integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
