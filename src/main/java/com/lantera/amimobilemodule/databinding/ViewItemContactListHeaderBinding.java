/*
 * Wraps the view_item_contact_list_header layout, whose root is a ConstraintLayout, in typed
 * fields for divider, header and reorder. inflate builds the tree and passes it to bind, the only
 * path to the private constructor. bind reaches the constructor only after all three lookups
 * succeed, and otherwise throws NullPointerException.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class ViewItemContactListHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView header;

  @NonNull
  public final ImageView reorder;

  /**
   * Private so that instances come only from bind, where each argument has already been checked
   * for null.
   */
  private ViewItemContactListHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull CustomTextView header, @NonNull ImageView reorder) {
    this.rootView = rootView;
    this.divider = divider;
    this.header = header;
    this.reorder = reorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static ViewItemContactListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemContactListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false, so attaching happens only through the addView call
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_item_contact_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemContactListHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // id tracks the current lookup. If divider is found but header is not, the break leaves id
      // at R.id.header, so the message names header and reorder is never looked up.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.header;
      CustomTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.reorder;
      ImageView reorder = ViewBindings.findChildViewById(rootView, id);
      if (reorder == null) {
        break missingId;
      }

      // The cast expects the layout root to be a ConstraintLayout.
      return new ViewItemContactListHeaderBinding((ConstraintLayout) rootView, divider, header,
          reorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
