/*
 * Wraps the toolbar title layout, a lone CustomTextView root, as a ViewBinding with no child
 * fields. inflate resolves layout params against the optional parent, attaches by hand when asked,
 * then hands the view to bind.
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

public final class ViewToolbarModuleTitleBinding implements ViewBinding {

    @NonNull
    private final CustomTextView rootView;

    private ViewToolbarModuleTitleBinding(@NonNull CustomTextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public CustomTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewToolbarModuleTitleBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewToolbarModuleTitleBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        View root = layoutInflater.inflate(R.layout.view_toolbar_module_title, viewGroup, false);
        // attachToRoot true needs a non-null viewGroup, since addView is called on it directly.
        if (attachToRoot) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewToolbarModuleTitleBinding bind(@NonNull View rootView) {
        // The explicit check gives a NullPointerException naming rootView to callers that ignore
        // the @NonNull hint.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root must be a CustomTextView, or this cast throws ClassCastException.
        return new ViewToolbarModuleTitleBinding((CustomTextView) rootView);
    }
}
