/*
 * Binds the onboarding disclaimer layout, whose root is a ConstraintLayout, to its button,
 * description text and toolbar. Construction always goes through bind, either directly or via
 * inflate. bind checks the three ids in order, returns an immutable holder when all are present,
 * and otherwise throws an exception naming the missing one.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomButton;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

public final class FragmentOnboardingDisclaimerBinding implements ViewBinding {
  /**
   * The private root is exposed only through getRoot, with the ConstraintLayout type the cast in
   * bind establishes.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomButton disclaimerButton;

  @NonNull
  public final CustomTextView disclaimerDescription;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentOnboardingDisclaimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomButton disclaimerButton, @NonNull CustomTextView disclaimerDescription,
      @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.disclaimerButton = disclaimerButton;
    this.disclaimerDescription = disclaimerDescription;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The view joins the parent solely through the
    // addView below, and only if the flag is true.
    View root = inflater.inflate(R.layout.fragment_onboarding_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingDisclaimerBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump straight to the shared error path below, and the
    // return is reached only when all three are present.
    missingId: {
      // The lookup order sets which id is reported: with both the button and the description
      // missing, the error names disclaimer_button, because that is checked first.
      id = R.id.disclaimer_button;
      CustomButton disclaimerButton = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerButton == null) {
        break missingId;
      }

      id = R.id.disclaimer_description;
      CustomTextView disclaimerDescription = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerDescription == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after every child
      // was found.
      return new FragmentOnboardingDisclaimerBinding((ConstraintLayout) rootView, disclaimerButton,
          disclaimerDescription, toolbarView);
    }
    // The message uses the resource name, not the raw integer, for the id left in id by the failed
    // step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
