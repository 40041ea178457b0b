/*
 * Gives typed access to the four child views of the tutorial list item layout. Both inflate
 * overloads create the view tree and hand it to bind. bind finds each required child by id, then
 * either returns a binding holding them or throws. A caller that already has an inflated tree can
 * call bind on its own.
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

/**
 * Layout for tutorial list items.
 */
public final class ViewItemTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View tutorialDividerBottom;

  @NonNull
  public final View tutorialDividerTop;

  @NonNull
  public final ImageView tutorialIcon;

  @NonNull
  public final CustomTextView tutorialName;

  private ViewItemTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull View tutorialDividerBottom, @NonNull View tutorialDividerTop,
      @NonNull ImageView tutorialIcon, @NonNull CustomTextView tutorialName) {
    this.rootView = rootView;
    this.tutorialDividerBottom = tutorialDividerBottom;
    this.tutorialDividerTop = tutorialDividerTop;
    this.tutorialIcon = tutorialIcon;
    this.tutorialName = tutorialName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a root with no parent, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static ViewItemTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build the root's layout
    // params from it, while adding the root stays under attachToParent. A true flag with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_item_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemTutorialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and id is set before each one, so a break leaves id on the first
    // missing view. For example, if tutorial_icon is absent, tutorial_name is never searched and
    // the message names tutorial_icon.
    missingId: {
      id = R.id.tutorial_divider_bottom;
      View tutorialDividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDividerBottom == null) {
        break missingId;
      }

      id = R.id.tutorial_divider_top;
      View tutorialDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDividerTop == null) {
        break missingId;
      }

      id = R.id.tutorial_icon;
      ImageView tutorialIcon = ViewBindings.findChildViewById(rootView, id);
      if (tutorialIcon == null) {
        break missingId;
      }

      id = R.id.tutorial_name;
      CustomTextView tutorialName = ViewBindings.findChildViewById(rootView, id);
      if (tutorialName == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new ViewItemTutorialBinding((ConstraintLayout) rootView, tutorialDividerBottom,
          tutorialDividerTop, tutorialIcon, tutorialName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
