/*
 * Wraps the view_item_dialog_favorite_number layout in typed fields for a divider, a favorite
 * image and two CustomTextViews, number and type. inflate creates the tree and always routes it
 * through bind. bind finds the four children by ID and constructs the binding only when none is
 * missing, throwing NullPointerException otherwise.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class ViewItemDialogFavoriteNumberBinding implements ViewBinding {
  /**
   * Root view handed out by getRoot, stored as the LinearLayout that bind casts it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final CustomTextView number;

  @NonNull
  public final CustomTextView type;

  private ViewItemDialogFavoriteNumberBinding(@NonNull LinearLayout rootView,
      @NonNull View divider, @NonNull ImageView favorite, @NonNull CustomTextView number,
      @NonNull CustomTextView type) {
    this.rootView = rootView;
    this.divider = divider;
    this.favorite = favorite;
    this.number = number;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). The root is returned unattached.
   */
  @NonNull
  public static ViewItemDialogFavoriteNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemDialogFavoriteNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params only, and attachment is controlled by attachToParent
    // below.
    View root = inflater.inflate(R.layout.view_item_dialog_favorite_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemDialogFavoriteNumberBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // Each lookup overwrites id first, so a break reports the right view. With divider present
      // and favorite missing, the message names favorite and the last two lookups are skipped.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.favorite;
      ImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.number;
      CustomTextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.type;
      CustomTextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Reached only when all four views were found.
      return new ViewItemDialogFavoriteNumberBinding((LinearLayout) rootView, divider, favorite,
          number, type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
