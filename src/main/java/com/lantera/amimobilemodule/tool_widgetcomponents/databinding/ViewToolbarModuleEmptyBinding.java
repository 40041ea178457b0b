/*
 * Wraps view_toolbar_module_empty, a FrameLayout with no referenced children, so the binding is
 * only its root. inflate creates the view and bind checks it for null and casts it. Callers reach
 * the view only through getRoot.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantera.amimobilemodule.tool_widgetcomponents.R;

public final class ViewToolbarModuleEmptyBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ViewToolbarModuleEmptyBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the returned frame is detached and without container layout
     * params.
     */
    @NonNull
    public static ViewToolbarModuleEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * addView runs only when attachToParent is true, and parent must be non-null in that case.
     */
    @NonNull
    public static ViewToolbarModuleEmptyBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_toolbar_module_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewToolbarModuleEmptyBinding bind(@NonNull View rootView) {
        // No child lookups happen, so this null check is the only guard before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a FrameLayout throws ClassCastException here.
        return new ViewToolbarModuleEmptyBinding((FrameLayout) rootView);
    }
}
