/*
 * Binds view_stepper_step, whose top-level view is itself a CustomTextView, so the binding has no
 * child fields. inflate creates that single view and bind wraps it. getRoot returns the
 * CustomTextView directly, so callers can set text on the root without any further lookup.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantera.amimobilemodule.tool_widgetcomponents.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class ViewStepperStepBinding implements ViewBinding {
    @NonNull
    private final CustomTextView rootView;

    private ViewStepperStepBinding(@NonNull CustomTextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public CustomTextView getRoot() {
        return rootView;
    }

    /**
     * Creates the step view with no parent, so the caller attaches it later.
     */
    @NonNull
    public static ViewStepperStepBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, the view is added to parent after inflation, and parent must be
     * non-null.
     */
    @NonNull
    public static ViewStepperStepBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_stepper_step, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewStepperStepBinding bind(@NonNull View rootView) {
        // A null view is rejected here with message "rootView". Casting null would not fail by
        // itself.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root must be a CustomTextView or a subclass of it, or this cast throws
        // ClassCastException.
        return new ViewStepperStepBinding((CustomTextView) rootView);
    }
}
