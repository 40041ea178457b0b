/*
 * Gives typed access to one settings row of the Magic Button screen: a container and its text.
 * Each inflate path ends in bind, which finds the container first and then the text. A row layout
 * lacking the container is therefore reported before the text is searched.
 */
package com.lantera.amimobilemodule.feature_magicbutton.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.feature_magicbutton.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

/**
 * Layout for single row in settings of Magic Button.
 */
public final class FragmentMagicButtonSettingsRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ConstraintLayout found by id inside the row, separate from the LinearLayout root returned by
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout flicButton;

  @NonNull
  public final CustomTextView flicButtonText;

  private FragmentMagicButtonSettingsRowBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout flicButton, @NonNull CustomTextView flicButtonText) {
    this.rootView = rootView;
    this.flicButton = flicButton;
    this.flicButtonText = flicButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMagicButtonSettingsRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the root with no parent, which suits callers that add rows to a container
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMagicButtonSettingsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the row layout params for that parent.
    // Attaching is left to the flag, so parent is only dereferenced when it is true.
    View root = inflater.inflate(R.layout.fragment_magic_button_settings_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMagicButtonSettingsRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.flic_button;
      ConstraintLayout flicButton = ViewBindings.findChildViewById(rootView, id);
      if (flicButton == null) {
        break missingId;
      }

      id = R.id.flic_button_text;
      CustomTextView flicButtonText = ViewBindings.findChildViewById(rootView, id);
      if (flicButtonText == null) {
        break missingId;
      }

      // Throws ClassCastException unless the row root is a LinearLayout.
      return new FragmentMagicButtonSettingsRowBinding((LinearLayout) rootView, flicButton,
          flicButtonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
