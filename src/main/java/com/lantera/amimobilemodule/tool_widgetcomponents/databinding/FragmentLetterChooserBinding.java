/*
 * Gives typed access to the fragment_letter_chooser layout: a LinearLayout root that holds a
 * RecyclerView and a CustomToolbar. Inflation always goes through bind. bind looks up both
 * children by id in a fixed order and throws with the name of the first one that is absent. A
 * returned binding therefore always has both fields set, and the private constructor assigns them
 * once.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.tool_widgetcomponents.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

public final class FragmentLetterChooserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final CustomToolbar toolbarView;

    private FragmentLetterChooserBinding(@NonNull LinearLayout rootView,
                                         @NonNull RecyclerView list, @NonNull CustomToolbar toolbarView) {
        this.rootView = rootView;
        this.list = list;
        this.toolbarView = toolbarView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating without a parent. The root's layout params are then left for whoever
     * attaches it later.
     */
    @NonNull
    public static FragmentLetterChooserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null, because the root is added to it after
     * inflation. If it is false, parent only supplies layout params for the root.
     */
    @NonNull
    public static FragmentLetterChooserBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_letter_chooser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLetterChooserBinding bind(@NonNull View rootView) {
        
        int id;
        missingId: {
            // The list is looked up before toolbarView. If both are missing, the exception names
            // list, because the block exits at the first failure.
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

            // The cast requires the top-level view to be a LinearLayout. A view of another type
            // passed to bind throws ClassCastException here.
            return new FragmentLetterChooserBinding((LinearLayout) rootView, list, toolbarView
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
