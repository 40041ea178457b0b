/*
 * Binds the onboarding main layout, a LinearLayout root that holds one nested fragment container.
 * inflate and bind work together: inflate builds the tree and bind checks for the container by id
 * and wraps it. The container is the one required child, and a missing one stops bind with an
 * exception.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;

public final class FragmentOnboardingMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView nestedFragmentContainerView;

  private FragmentOnboardingMainBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView nestedFragmentContainerView) {
    this.rootView = rootView;
    // This container is the one child bind requires.
    this.nestedFragmentContainerView = nestedFragmentContainerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached through addView only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_onboarding_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingMainBinding bind(@NonNull View rootView) {
    // With a single lookup there is no labeled block; the failure is raised right where the null
    // is found.
    int id = R.id.nestedFragmentContainerView;
    FragmentContainerView nestedFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
    if (nestedFragmentContainerView == null) {
      // getResourceName turns the numeric id into a readable name for the exception text.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a LinearLayout throws ClassCastException here, after the container check
    // has passed.
    return new FragmentOnboardingMainBinding((LinearLayout) rootView, nestedFragmentContainerView);
  }
}
