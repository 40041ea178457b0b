/*
 * Binds the phone settings layout, a LinearLayout root with a list and a toolbar, to final typed
 * fields. inflate creates the view tree from the layout and hands it to bind, which looks up both
 * children by id. It builds the binding through the private constructor only when both exist, and
 * otherwise throws with the missing view's resource name.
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
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * A view binding class for the phone settings layout.
 */
public final class FragmentPhoneSettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final CustomToolbar toolbarView;

    private FragmentPhoneSettingsBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView list, @NonNull CustomToolbar toolbarView) {
        this.rootView = rootView;
        this.list = list;
        this.toolbarView = toolbarView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhoneSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching; the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPhoneSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_phone_settings, parent, false);
        // Attaching is done here rather than by the inflater, so the binding's root is the layout
        // root, not the parent; parent must be non-null in this branch.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhoneSettingsBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the id of the first missing one is reported.
        int id;
        missingId: {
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

            return new FragmentPhoneSettingsBinding((LinearLayout) rootView, list, toolbarView);
        }
        // Only two ids can reach this point: R.id.list if the list is absent, else
        // R.id.toolbarView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
