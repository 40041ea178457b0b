/*
 * Binds the phone layout to final typed fields: a LinearLayout root, the contacts and dialer
 * LinearLayouts, the favoriteLayout text view, the views headerDivider and listBottomFadeView, a
 * list and a toolbar. inflate creates the view tree from the layout resource and passes it to
 * bind, which resolves all seven children by id in a fixed order. The private constructor runs
 * only when every lookup succeeds, so each public field is non-null for the life of the binding;
 * otherwise bind throws naming the first missing view.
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
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * A view binding class for the phone layout.
 */
public final class FragmentPhoneBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout contacts;

    @NonNull
    public final LinearLayout dialer;

    @NonNull
    public final CustomTextView favoriteLayout;

    @NonNull
    public final View headerDivider;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final View listBottomFadeView;

    @NonNull
    public final CustomToolbar toolbarView;

    private FragmentPhoneBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contacts,
            @NonNull LinearLayout dialer, @NonNull CustomTextView favoriteLayout,
            @NonNull View headerDivider, @NonNull RecyclerView list,
            @NonNull View listBottomFadeView, @NonNull CustomToolbar toolbarView) {
        this.rootView = rootView;
        this.contacts = contacts;
        this.dialer = dialer;
        this.favoriteLayout = favoriteLayout;
        this.headerDivider = headerDivider;
        this.list = list;
        this.listBottomFadeView = listBottomFadeView;
        this.toolbarView = toolbarView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is left detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPhoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout params; the root is attached by hand below, which needs
        // parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_phone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhoneBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the id of the first missing one is reported.
        int id;
        // Seven lookups run in the order contacts, dialer, favorite_layout, header_divider, list,
        // listBottomFadeView, toolbarView; a break at any of them skips the rest and the
        // constructor.
        missingId: {
            id = R.id.contacts;
            LinearLayout contacts = ViewBindings.findChildViewById(rootView, id);
            if (contacts == null) {
                break missingId;
            }

            id = R.id.dialer;
            LinearLayout dialer = ViewBindings.findChildViewById(rootView, id);
            if (dialer == null) {
                break missingId;
            }

            id = R.id.favorite_layout;
            // The result is assigned as a CustomTextView, so a view of another type under this id
            // would throw ClassCastException here rather than be reported as missing.
            CustomTextView favoriteLayout = ViewBindings.findChildViewById(rootView, id);
            if (favoriteLayout == null) {
                break missingId;
            }

            id = R.id.header_divider;
            View headerDivider = ViewBindings.findChildViewById(rootView, id);
            if (headerDivider == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.listBottomFadeView;
            View listBottomFadeView = ViewBindings.findChildViewById(rootView, id);
            if (listBottomFadeView == null) {
                break missingId;
            }

            id = R.id.toolbarView;
            CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            return new FragmentPhoneBinding((LinearLayout) rootView, contacts, dialer, favoriteLayout,
                    headerDivider, list, listBottomFadeView, toolbarView);
        }
        // For example, if contacts and dialer are found but favorite_layout is not, id is
        // R.id.favorite_layout and the message names it, even if later views are missing too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
