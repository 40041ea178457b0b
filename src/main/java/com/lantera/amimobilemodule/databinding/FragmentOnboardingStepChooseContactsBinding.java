/*
 * Binds the onboarding contact selection layout, a LinearLayout root with a confirm button, a list
 * and a toolbar. Either inflate path ends in bind. bind checks the children in a fixed order and
 * builds the holder once all three are found. If one is missing, it throws an error naming that
 * view.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomButton;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

public final class FragmentOnboardingStepChooseContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomButton confirmButton;

  /**
   * The list is found under R.id.list.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentOnboardingStepChooseContactsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomButton confirmButton, @NonNull RecyclerView list,
      @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.list = list;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingStepChooseContactsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingStepChooseContactsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. The flag below decides it, and a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_onboarding_step_choose_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingStepChooseContactsBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks here with id unchanged, which makes the reported view the first
    // missing one in check order.
    missingId: {
      id = R.id.confirm_button;
      CustomButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // If the confirm button is missing too, the error names confirm_button instead, because the
      // list is checked only after it.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // The cast to LinearLayout follows all three checks, so it fails only when every child
      // exists but the root type differs.
      return new FragmentOnboardingStepChooseContactsBinding((LinearLayout) rootView,
          confirmButton, list, toolbarView);
    }
    // The raw id is turned into its resource name before the exception is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
