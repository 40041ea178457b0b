/*
 * Wraps the view_item_favorite_contact layout in typed fields for a bottom divider, a
 * ShapeableImageView icon and name and type text views. Both inflate overloads end in bind. bind
 * checks the four children by ID in turn and builds the binding only when all are present, and a
 * missing child becomes a NullPointerException naming its ID.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class ViewItemFavoriteContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomDivider;

  /**
   * A ShapeableImageView, so bind's lookup must find a view of that type under R.id.icon or the
   * assignment fails with ClassCastException.
   */
  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final CustomTextView name;

  @NonNull
  public final CustomTextView type;

  private ViewItemFavoriteContactBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomDivider, @NonNull ShapeableImageView icon, @NonNull CustomTextView name,
      @NonNull CustomTextView type) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.icon = icon;
    this.name = name;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemFavoriteContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since the root is added to it with addView.
   */
  @NonNull
  public static ViewItemFavoriteContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_item_favorite_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemFavoriteContactBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // If bottom_divider is found but icon is not, id stays R.id.icon. The break then skips name
      // and type, and the thrown message names icon.
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.icon;
      ShapeableImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      CustomTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.type;
      CustomTextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // The root cast needs the layout's top element to be a LinearLayout.
      return new ViewItemFavoriteContactBinding((LinearLayout) rootView, bottomDivider, icon, name,
          type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
