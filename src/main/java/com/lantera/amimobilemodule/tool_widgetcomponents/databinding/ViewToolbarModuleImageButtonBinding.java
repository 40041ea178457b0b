/*
 * Binds view_toolbar_module_image_button, a ConstraintLayout root with one required ImageView
 * exposed as toolbarImageButtonView. Either inflate overload passes the tree to bind. bind looks
 * up the image by id and throws with its resource name if it is missing. A returned binding
 * therefore always holds both the root and the image view.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.tool_widgetcomponents.R;

public final class ViewToolbarModuleImageButtonBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView toolbarImageButtonView;

    private ViewToolbarModuleImageButtonBinding(@NonNull ConstraintLayout rootView,
                                                @NonNull ImageView toolbarImageButtonView) {
        this.rootView = rootView;
        this.toolbarImageButtonView = toolbarImageButtonView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Calls the three-argument form with no parent and no attachment.
     */
    @NonNull
    public static ViewToolbarModuleImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is added to parent afterwards only when attachToParent is true, so bind always
     * receives the inflated ConstraintLayout. parent must be non-null in that case.
     */
    @NonNull
    public static ViewToolbarModuleImageButtonBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_toolbar_module_image_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewToolbarModuleImageButtonBinding bind(@NonNull View rootView) {
        
        int id;
        // With a single required child, the labeled block has one exit. Breaking out means
        // toolbarImageButtonView was not found under rootView.
        missingId: {
            id = R.id.toolbarImageButtonView;
            ImageView toolbarImageButtonView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarImageButtonView == null) {
                break missingId;
            }

            // Runs only when the image was found. The root must be a ConstraintLayout for the cast
            // to succeed.
            return new ViewToolbarModuleImageButtonBinding((ConstraintLayout) rootView,
                    toolbarImageButtonView);
        }
        // The id is turned into its resource name so the exception names the missing image view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
