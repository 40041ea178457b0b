/*
 * Binds the radio player fragment layout into one object whose fields give typed access to its
 * child views. Either inflate overload creates the layout and passes its root to bind, or a caller
 * hands an already inflated root straight to bind. bind looks up each child by id and calls the
 * private constructor only once every lookup has succeeded, so a finished binding never holds a
 * null field. The root must be a FrameLayout and all seven children must be found, otherwise bind
 * throws.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.lantera.amimobilemodule.feature_radioplayerweb.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.GestureSlider;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * Binding class for radio player fragment.
 */
public final class FragmentRadioPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final GestureSlider gestureSlider;

  @NonNull
  public final FragmentContainerView nestedFragmentContainerView;

  /**
   * Holds a binding built around the overlay view rather than the view itself, so the overlay's
   * own children are reached through this nested object.
   */
  @NonNull
  public final ViewRadioVolumeOverlayBinding overlay;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final CustomToolbar toolbarView;

  /**
   * A ViewStub shows nothing until it is inflated, and inflating replaces it in the hierarchy, so
   * this final field keeps pointing to the stub afterwards.
   */
  @NonNull
  public final ViewStub volumeTutorial;

  private FragmentRadioPlayerBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull GestureSlider gestureSlider,
      @NonNull FragmentContainerView nestedFragmentContainerView,
      @NonNull ViewRadioVolumeOverlayBinding overlay, @NonNull TabLayout tabs,
      @NonNull CustomToolbar toolbarView, @NonNull ViewStub volumeTutorial) {
    this.rootView = rootView;
    this.divider = divider;
    this.gestureSlider = gestureSlider;
    this.nestedFragmentContainerView = nestedFragmentContainerView;
    this.overlay = overlay;
    this.tabs = tabs;
    this.toolbarView = toolbarView;
    this.volumeTutorial = volumeTutorial;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRadioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRadioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it. Attaching
    // stays false here and is done by hand below, so the returned view is the layout's own root
    // and not the parent.
    View root = inflater.inflate(R.layout.fragment_radio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRadioPlayerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor, while id
    // still holds the id that failed. Reaching the return means every view was found. Because
    // lookups run in a fixed order, the error names only the first gap: if both divider and tabs
    // are absent, the message names divider.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.gesture_slider;
      GestureSlider gestureSlider = ViewBindings.findChildViewById(rootView, id);
      if (gestureSlider == null) {
        break missingId;
      }

      id = R.id.nestedFragmentContainerView;
      FragmentContainerView nestedFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (nestedFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }
      ViewRadioVolumeOverlayBinding binding_overlay = ViewRadioVolumeOverlayBinding.bind(overlay);

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.volume_tutorial;
      ViewStub volumeTutorial = ViewBindings.findChildViewById(rootView, id);
      if (volumeTutorial == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a FrameLayout, which is a
      // different error from the missing-view one below.
      return new FragmentRadioPlayerBinding((FrameLayout) rootView, divider, gestureSlider,
          nestedFragmentContainerView, binding_overlay, tabs, toolbarView, volumeTutorial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
