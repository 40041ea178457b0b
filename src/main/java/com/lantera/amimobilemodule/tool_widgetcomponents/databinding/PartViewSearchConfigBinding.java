/*
 * Holds typed references into part_view_search_config: a LinearLayout root with an ImageView, a
 * CustomEditText and a CustomTextView. The inflate overloads only create the tree. All validation
 * happens in bind, which checks the three children by id and fails on the first one absent. The
 * public fields are final, so a binding keeps pointing at the same views for its whole life. A new
 * binding is needed whenever the layout is inflated again.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.tool_widgetcomponents.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomEditText;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class PartViewSearchConfigBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView searchConfigClearView;

    @NonNull
    public final CustomEditText searchConfigInputViewView;

    @NonNull
    public final CustomTextView searchConfigLabelView;

    private PartViewSearchConfigBinding(@NonNull LinearLayout rootView,
                                        @NonNull ImageView searchConfigClearView,
                                        @NonNull CustomEditText searchConfigInputViewView,
                                        @NonNull CustomTextView searchConfigLabelView) {
        this.rootView = rootView;
        this.searchConfigClearView = searchConfigClearView;
        this.searchConfigInputViewView = searchConfigInputViewView;
        this.searchConfigLabelView = searchConfigLabelView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PartViewSearchConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is used for layout params during inflation, and the view is attached by addView only
     * when asked. parent must then be non-null.
     */
    @NonNull
    public static PartViewSearchConfigBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.part_view_search_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any inflated instance of this layout, including one that was not inflated by this
     * class, as long as the three ids are present under rootView.
     */
    @NonNull
    public static PartViewSearchConfigBinding bind(@NonNull View rootView) {
        
        int id;
        missingId: {
            // Lookup order is searchConfigClearView, searchConfigInputViewView,
            // searchConfigLabelView. The first one not found decides which name the exception
            // reports.
            id = R.id.searchConfigClearView;
            ImageView searchConfigClearView = ViewBindings.findChildViewById(rootView, id);
            if (searchConfigClearView == null) {
                break missingId;
            }

            // The id and the field share the doubled "ViewView" name, so renaming the id in the
            // layout means renaming it here as well.
            id = R.id.searchConfigInputViewView;
            CustomEditText searchConfigInputViewView = ViewBindings.findChildViewById(rootView, id);
            if (searchConfigInputViewView == null) {
                break missingId;
            }

            id = R.id.searchConfigLabelView;
            CustomTextView searchConfigLabelView = ViewBindings.findChildViewById(rootView, id);
            if (searchConfigLabelView == null) {
                break missingId;
            }

            // Runs only when all three lookups returned views. The cast requires a LinearLayout
            // root.
            return new PartViewSearchConfigBinding((LinearLayout) rootView,
                    searchConfigClearView, searchConfigInputViewView, searchConfigLabelView);
        }
        // The failing id is converted to its resource name so the exception names a view rather
        // than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
