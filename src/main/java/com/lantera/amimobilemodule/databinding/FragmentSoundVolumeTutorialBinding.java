/*
 * Wraps the fragment_sound_volume_tutorial layout, whose root must be a ConstraintLayout, and
 * holds its divider, toolbar, tutorial image and tutorial text as final fields. The inflate
 * overloads create the hierarchy and hand it to bind, which looks up the four children and builds
 * the binding only if every one is present. Otherwise bind throws a NullPointerException naming
 * the first missing id.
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
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

public final class FragmentSoundVolumeTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so a view of any class carrying the divider id satisfies bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final CustomToolbar toolbarView;

  @NonNull
  public final ImageView tutorialImg;

  @NonNull
  public final CustomTextView tutorialText;

  /**
   * Private so that only bind, after its null checks, can create an instance.
   */
  private FragmentSoundVolumeTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull CustomToolbar toolbarView, @NonNull ImageView tutorialImg,
      @NonNull CustomTextView tutorialText) {
    this.rootView = rootView;
    this.divider = divider;
    this.toolbarView = toolbarView;
    this.tutorialImg = tutorialImg;
    this.tutorialText = tutorialText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoundVolumeTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoundVolumeTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by hand below so bind receives the
    // inflated root, not the parent.
    View root = inflater.inflate(R.layout.fragment_sound_volume_tutorial, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoundVolumeTutorialBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The order of lookups decides which id is reported: if both toolbarView and tutorial_text are
    // absent, toolbarView is named because it is checked first.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tutorial_img;
      ImageView tutorialImg = ViewBindings.findChildViewById(rootView, id);
      if (tutorialImg == null) {
        break missingId;
      }

      id = R.id.tutorial_text;
      CustomTextView tutorialText = ViewBindings.findChildViewById(rootView, id);
      if (tutorialText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if bind is handed a root of another
      // type.
      return new FragmentSoundVolumeTutorialBinding((ConstraintLayout) rootView, divider,
          toolbarView, tutorialImg, tutorialText);
    }
    // id holds the last value assigned, which is the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
