/*
 * Binds the onboarding end layout, a LinearLayout root with a confirm button and a toolbar.
 * inflate produces the tree and bind checks both children in order. bind returns a holder whose
 * fields are fixed for its lifetime, or throws an error naming the first id it did not find.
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
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

public final class FragmentOnboardingEndBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomButton confirmButton;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentOnboardingEndBinding(@NonNull LinearLayout rootView,
      @NonNull CustomButton confirmButton, @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingEndBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form always returns a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a view is never added twice when
    // attachToParent is true. A null parent combined with a true flag throws at addView.
    View root = inflater.inflate(R.layout.fragment_onboarding_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingEndBinding bind(@NonNull View rootView) {
    int id;
    // Both lookups share one exit: on a null result id is left as it is and control jumps past the
    // return.
    missingId: {
      id = R.id.confirm_button;
      CustomButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after both children are found.
      return new FragmentOnboardingEndBinding((LinearLayout) rootView, confirmButton, toolbarView);
    }
    // For example, a layout without a toolbar leaves id at R.id.toolbarView, and its resource name
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
