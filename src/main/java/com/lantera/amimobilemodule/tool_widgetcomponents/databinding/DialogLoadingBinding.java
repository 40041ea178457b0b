/*
 * Wraps the dialog_loading layout so callers get its ConstraintLayout root and its progress bar as
 * typed fields instead of looking them up by id. Both inflate overloads build the view tree and
 * pass it to bind. bind finds the child by id, casts the root and returns a holder whose fields
 * never change. bind can also be called on a view that was inflated elsewhere.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.tool_widgetcomponents.R;

public final class DialogLoadingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar loadingProgressBarView;

    private DialogLoadingBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull ProgressBar loadingProgressBarView) {
        this.rootView = rootView;
        this.loadingProgressBarView = loadingProgressBarView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the returned root is detached and gets no layout params from a
     * container.
     */
    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // The root is inflated unattached and added afterwards so that inflate returns the
        // inflated root itself. Passing true here would make inflate return the parent, and bind
        // would then cast the wrong view.
        View root = inflater.inflate(R.layout.dialog_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLoadingBinding bind(@NonNull View rootView) {
        
        int id;
        // Each failed lookup breaks out of this labeled block to one shared error path. Because id
        // still holds the last id tried, the error message names the view that was missing.
        missingId: {
            id = R.id.loadingProgressBarView;
            ProgressBar loadingProgressBarView = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgressBarView == null) {
                break missingId;
            }

            return new DialogLoadingBinding((ConstraintLayout) rootView, loadingProgressBarView
            );
        }
        // getResourceName turns the int id into a readable resource name, roughly
        // package:id/loadingProgressBarView, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
