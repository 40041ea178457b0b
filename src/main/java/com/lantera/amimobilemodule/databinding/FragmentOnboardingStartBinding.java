/*
 * Binds the onboarding start layout, a LinearLayout root holding a confirm button, an intro text
 * view and a toolbar. inflate builds the tree and passes it to bind. bind checks the three ids one
 * after another and builds the holder only if all are present. If any is missing, it throws an
 * error naming the first id not found.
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
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomButton;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

public final class FragmentOnboardingStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomButton confirmButton;

  /**
   * This text view is found under R.id.onboarding_start_tv.
   */
  @NonNull
  public final CustomTextView onboardingStartTv;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentOnboardingStartBinding(@NonNull LinearLayout rootView,
      @NonNull CustomButton confirmButton, @NonNull CustomTextView onboardingStartTv,
      @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.onboardingStartTv = onboardingStartTv;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingStartBinding inflate(@NonNull LayoutInflater inflater) {
    // This form never attaches, so getRoot still has to be placed in a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent may be null, but only when attachToParent is false, because the addView below
    // would otherwise throw.
    View root = inflater.inflate(R.layout.fragment_onboarding_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingStartBinding bind(@NonNull View rootView) {
    int id;
    // The label gives all three checks one common failure exit, so no step needs its own throw.
    missingId: {
      id = R.id.confirm_button;
      CustomButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // This step runs only if the confirm button was found. If it fails, id holds
      // R.id.onboarding_start_tv and that name is reported.
      id = R.id.onboarding_start_tv;
      CustomTextView onboardingStartTv = ViewBindings.findChildViewById(rootView, id);
      if (onboardingStartTv == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // The root is cast after all lookups, so a wrong root type gives a ClassCastException
      // instead of the missing-view message.
      return new FragmentOnboardingStartBinding((LinearLayout) rootView, confirmButton,
          onboardingStartTv, toolbarView);
    }
    // The exception is a NullPointerException whose text carries the resource name of the failing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
