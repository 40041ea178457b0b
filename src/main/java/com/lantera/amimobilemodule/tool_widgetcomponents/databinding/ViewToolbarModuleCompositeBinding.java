/*
 * Binds view_toolbar_module_composite, a LinearLayout root that is also exposed as the field
 * compositeToolbarModuleView. bind does no child lookup. It checks the root for null and passes
 * the same object as both the root and the field. getRoot and the field therefore always refer to
 * one view, and views added through either one appear in both.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantera.amimobilemodule.tool_widgetcomponents.R;

public final class ViewToolbarModuleCompositeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout compositeToolbarModuleView;

    private ViewToolbarModuleCompositeBinding(@NonNull LinearLayout rootView,
                                              @NonNull LinearLayout compositeToolbarModuleView) {
        this.rootView = rootView;
        this.compositeToolbarModuleView = compositeToolbarModuleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewToolbarModuleCompositeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because the root is added to it after
     * inflation.
     */
    @NonNull
    public static ViewToolbarModuleCompositeBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_toolbar_module_composite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewToolbarModuleCompositeBinding bind(@NonNull View rootView) {
        // The null check stands in for child validation, since the only named view is the root
        // itself.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The field is the root view, not a child. Both constructor arguments below are the same
        // LinearLayout.
        LinearLayout compositeToolbarModuleView = (LinearLayout) rootView;

        // Both casts need rootView to be a LinearLayout. A different type throws
        // ClassCastException on the first one.
        return new ViewToolbarModuleCompositeBinding((LinearLayout) rootView,
                compositeToolbarModuleView);
    }
}
