/*
 * Exposes the view_custom_toolbar layout, whose root is the platform android.widget.Toolbar,
 * together with three FrameLayout containers for the center, left and right positions. bind finds
 * the containers in the order center, left, right, and throws naming the first one missing.
 * Otherwise it returns a holder with all three set. The containers are plain FrameLayouts, so
 * content placed in a slot is added to the field's view.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.tool_widgetcomponents.R;

public final class ViewCustomToolbarBinding implements ViewBinding {
    @NonNull
    private final Toolbar rootView;

    @NonNull
    public final FrameLayout toolbarCenterContainerView;

    @NonNull
    public final FrameLayout toolbarLeftContainerView;

    @NonNull
    public final FrameLayout toolbarRightContainerView;

    private ViewCustomToolbarBinding(@NonNull Toolbar rootView,
                                     @NonNull FrameLayout toolbarCenterContainerView,
                                     @NonNull FrameLayout toolbarLeftContainerView,
                                     @NonNull FrameLayout toolbarRightContainerView) {
        this.rootView = rootView;
        this.toolbarCenterContainerView = toolbarCenterContainerView;
        this.toolbarLeftContainerView = toolbarLeftContainerView;
        this.toolbarRightContainerView = toolbarRightContainerView;
    }

    @Override
    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, which leaves the Toolbar without layout params until it is
     * attached.
     */
    @NonNull
    public static ViewCustomToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaching is done by addView after inflation, so the Toolbar, not the parent, is what
     * reaches bind. A null parent with attachToParent true cannot work.
     */
    @NonNull
    public static ViewCustomToolbarBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_custom_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewCustomToolbarBinding bind(@NonNull View rootView) {
        
        int id;
        missingId: {
            // The center container is checked first. If every container is absent, the exception
            // therefore names toolbarCenterContainerView.
            id = R.id.toolbarCenterContainerView;
            FrameLayout toolbarCenterContainerView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarCenterContainerView == null) {
                break missingId;
            }

            id = R.id.toolbarLeftContainerView;
            FrameLayout toolbarLeftContainerView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLeftContainerView == null) {
                break missingId;
            }

            // The right container is the last required child. After this check, every container
            // field is guaranteed non-null.
            id = R.id.toolbarRightContainerView;
            FrameLayout toolbarRightContainerView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarRightContainerView == null) {
                break missingId;
            }

            // The cast succeeds only if the root is android.widget.Toolbar or a subclass of it.
            // The AndroidX appcompat Toolbar does not extend that class.
            return new ViewCustomToolbarBinding((Toolbar) rootView, toolbarCenterContainerView,
                    toolbarLeftContainerView, toolbarRightContainerView);
        }
        // A missing container is reported by its resource name inside a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
