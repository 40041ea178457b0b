/*
 * Binds the stepper header layout under a LinearLayout root, exposing a step title text view and a
 * StepperView. Either inflate overload produces the root and hands it to bind. bind resolves the
 * title first and then the stepper. It creates the binding only when both exist and otherwise
 * throws with the first missing ID.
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

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.stepper.StepperView;

public final class ViewItemOnbordingStepperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView onboardingStepTitleLabelView;

  @NonNull
  public final StepperView onboardingStepperView;

  private ViewItemOnbordingStepperBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView onboardingStepTitleLabelView,
      @NonNull StepperView onboardingStepperView) {
    this.rootView = rootView;
    this.onboardingStepTitleLabelView = onboardingStepTitleLabelView;
    this.onboardingStepperView = onboardingStepperView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemOnbordingStepperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemOnbordingStepperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attachment is a separate step, so the root passed to
    // bind is the stepper layout itself.
    View root = inflater.inflate(R.layout.view_item_onbording_stepper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemOnbordingStepperBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // These IDs are camelCase in the layout. They are matched exactly, so renaming either one
      // there breaks this lookup.
      id = R.id.onboardingStepTitleLabelView;
      CustomTextView onboardingStepTitleLabelView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingStepTitleLabelView == null) {
        break missingId;
      }

      id = R.id.onboardingStepperView;
      // The found view is cast to StepperView. A different widget under this ID throws
      // ClassCastException instead of reaching the null check.
      StepperView onboardingStepperView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingStepperView == null) {
        break missingId;
      }

      // The cast to LinearLayout ties the binding to that root type.
      return new ViewItemOnbordingStepperBinding((LinearLayout) rootView,
          onboardingStepTitleLabelView, onboardingStepperView);
    }
    // id is the title ID if the title was missing, and otherwise the stepper ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
