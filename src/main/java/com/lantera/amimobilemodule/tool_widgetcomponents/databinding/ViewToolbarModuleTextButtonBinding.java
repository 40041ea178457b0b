/*
 * Inflates or wraps the toolbar text-button layout, whose root view is a single CustomTextView,
 * and exposes it as a ViewBinding. Both inflate overloads end in bind, which builds the binding
 * from that root.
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

public final class ViewToolbarModuleTextButtonBinding implements ViewBinding {

    @NonNull
    private final CustomTextView rootView;

    @NonNull
    public final CustomTextView toolbarButtonLabel;

    private ViewToolbarModuleTextButtonBinding(@NonNull CustomTextView rootView, CustomTextView toolbarButtonLabel) {
        this.rootView = rootView;
        this.toolbarButtonLabel = toolbarButtonLabel;
    }

    @Override
    @NonNull
    public CustomTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewToolbarModuleTextButtonBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewToolbarModuleTextButtonBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // The parent is passed only so the layout params are resolved against it; attaching is
        // done by hand below, so attachToRoot true needs a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.view_toolbar_module_text_button, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewToolbarModuleTextButtonBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The label field and the root are the same view, cast to CustomTextView; any other root
        // type makes the cast throw ClassCastException.
        CustomTextView toolbarButtonLabel = (CustomTextView) rootView;

        return new ViewToolbarModuleTextButtonBinding((CustomTextView) rootView, toolbarButtonLabel);
    }
}
