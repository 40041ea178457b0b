/*
 * Wraps the view_item_home_button_info layout, a ConstraintLayout holding a CustomTextView label
 * and an ImageView, in two typed fields. inflate builds the tree and passes it to bind. bind finds
 * both children by ID before calling the private constructor, or throws NullPointerException
 * naming the first one missing.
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

public final class ViewItemHomeButtonInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView homeButtonLabelView;

  @NonNull
  public final ImageView imageview;

  /**
   * Private, since bind is the only caller and it passes views already checked for null.
   */
  private ViewItemHomeButtonInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView homeButtonLabelView, @NonNull ImageView imageview) {
    this.rootView = rootView;
    this.homeButtonLabelView = homeButtonLabelView;
    this.imageview = imageview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent supplying layout params.
   */
  @NonNull
  public static ViewItemHomeButtonInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemHomeButtonInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the root's layout params here, and adding it to parent is left to the
    // check below.
    View root = inflater.inflate(R.layout.view_item_home_button_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemHomeButtonInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // id must be set before each lookup. If homeButtonLabelView is missing, id is
      // R.id.homeButtonLabelView at the break and imageview is never searched.
      id = R.id.homeButtonLabelView;
      CustomTextView homeButtonLabelView = ViewBindings.findChildViewById(rootView, id);
      if (homeButtonLabelView == null) {
        break missingId;
      }

      id = R.id.imageview;
      ImageView imageview = ViewBindings.findChildViewById(rootView, id);
      if (imageview == null) {
        break missingId;
      }

      return new ViewItemHomeButtonInfoBinding((ConstraintLayout) rootView, homeButtonLabelView,
          imageview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
