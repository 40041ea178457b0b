/*
 * Binds the permission tutorial layout, a ConstraintLayout root, to final typed fields for its
 * divider, recycler view and toolbar. inflate creates the view tree from the layout and passes it
 * to bind, which looks the three children up by id and builds the binding only when none is
 * missing. The divider is found as a plain View, so any view type with that id satisfies its
 * check.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * A view binding class for the permission tutorial layout.
 */
public final class FragmentPermissionTutorialBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final RecyclerView permissionTutorialRecyclerView;

    @NonNull
    public final CustomToolbar toolbarView;

    private FragmentPermissionTutorialBinding(@NonNull ConstraintLayout rootView,
            @NonNull View divider, @NonNull RecyclerView permissionTutorialRecyclerView,
            @NonNull CustomToolbar toolbarView) {
        this.rootView = rootView;
        this.divider = divider;
        this.permissionTutorialRecyclerView = permissionTutorialRecyclerView;
        this.toolbarView = toolbarView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPermissionTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPermissionTutorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only informs the root's layout params here; attaching happens below and needs
        // parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_permission_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPermissionTutorialBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the id of the first missing one is reported.
        int id;
        // The checks run divider, recycler view, toolbar; id always holds the id of the latest
        // check, so a break reports exactly that one.
        missingId: {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.permissionTutorialRecyclerView;
            RecyclerView permissionTutorialRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (permissionTutorialRecyclerView == null) {
                break missingId;
            }

            id = R.id.toolbarView;
            CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            // The cast needs rootView to be a ConstraintLayout; a view of another type throws
            // ClassCastException.
            return new FragmentPermissionTutorialBinding((ConstraintLayout) rootView, divider,
                    permissionTutorialRecyclerView, toolbarView);
        }
        // If only the toolbar is absent, id is R.id.toolbarView here and the exception message
        // names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
