/*
 * Binds the contact number chooser layout, a LinearLayout root holding a list and a toolbar, to
 * typed references. inflate builds the tree and forwards it to bind, which looks up both children
 * in order. bind then either builds the binding or throws an error naming the first id it could
 * not find.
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
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

public final class FragmentOnboardingContactNumberChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentOnboardingContactNumberChooserBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView list, @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.list = list;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingContactNumberChooserBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingContactNumberChooserBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then adding by hand keeps the parent's layout params while
    // the flag alone decides attachment. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_onboarding_contact_number_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingContactNumberChooserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If list is absent, the toolbar is never checked and R.id.list is the id named in the
      // error.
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

      // The root is cast only after both lookups succeed, so a wrong root type surfaces as a
      // ClassCastException rather than the missing-view error.
      return new FragmentOnboardingContactNumberChooserBinding((LinearLayout) rootView, list,
          toolbarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
