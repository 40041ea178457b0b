/*
 * Gives typed access to the six child views of the Magic Button unpair screen: toolbar, divider,
 * icon, title, description and a close button. Inflation always ends in bind, which walks the six
 * required ids in order and throws on the first one missing. Every public field of a returned
 * binding is therefore non-null. Text, images and click handling are applied by whoever holds the
 * binding.
 */
package com.lantera.amimobilemodule.feature_magicbutton.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.feature_magicbutton.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomButton;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * UI of unpair for Magic Button.
 */
public final class FragmentMagicButtonUnpairBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by R.id.close. Assigning the lookup to CustomButton means a view of another type under
   * that id fails with ClassCastException.
   */
  @NonNull
  public final CustomButton close;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentMagicButtonUnpairBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomButton close, @NonNull CustomTextView description, @NonNull View divider,
      @NonNull ImageView icon, @NonNull CustomTextView title, @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.close = close;
    this.description = description;
    this.divider = divider;
    this.icon = icon;
    this.title = title;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMagicButtonUnpairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMagicButtonUnpairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for layout params but not attached here. addView below
    // runs only for a true flag, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_magic_button_unpair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMagicButtonUnpairBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Six lookups share one exit, and each failure breaks with id at that view. For example, with
    // icon missing, close, description and divider are found, title and toolbarView are skipped,
    // and the message names icon.
    missingId: {
      id = R.id.close;
      CustomButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.description;
      CustomTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new FragmentMagicButtonUnpairBinding((ConstraintLayout) rootView, close, description,
          divider, icon, title, toolbarView);
    }
    // The resource name has the form package:id/entry, such as "<package>:id/icon" in the case
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
