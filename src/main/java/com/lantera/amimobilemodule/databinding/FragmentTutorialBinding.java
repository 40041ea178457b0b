/*
 * Wraps the fragment_tutorial layout under a ConstraintLayout root and exposes the support text,
 * toolbar and tutorial RecyclerView as final fields. Callers either inflate, which builds the
 * hierarchy and calls bind, or call bind directly on an existing view. bind resolves the three
 * children in turn and either returns a complete binding or throws a NullPointerException naming
 * the missing id.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

public final class FragmentTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView contactSupport;

  @NonNull
  public final CustomToolbar toolbarView;

  /**
   * Handed over as found; no adapter or layout manager is set here, so the caller has to supply
   * both before any rows appear.
   */
  @NonNull
  public final RecyclerView tutorialRv;

  private FragmentTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView contactSupport, @NonNull CustomToolbar toolbarView,
      @NonNull RecyclerView tutorialRv) {
    this.rootView = rootView;
    this.contactSupport = contactSupport;
    this.toolbarView = toolbarView;
    this.tutorialRv = tutorialRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root has no parent and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the layout's own root, which bind
    // requires.
    View root = inflater.inflate(R.layout.fragment_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // contact_support is looked up first, so it is the id reported when it and any later view are
    // both absent.
    missingId: {
      id = R.id.contact_support;
      CustomTextView contactSupport = ViewBindings.findChildViewById(rootView, id);
      if (contactSupport == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tutorial_rv;
      RecyclerView tutorialRv = ViewBindings.findChildViewById(rootView, id);
      if (tutorialRv == null) {
        break missingId;
      }

      // The root is not looked up by id; it is only cast, and the cast fails for a root that is
      // not a ConstraintLayout.
      return new FragmentTutorialBinding((ConstraintLayout) rootView, contactSupport, toolbarView,
          tutorialRv);
    }
    // Builds the message from the id left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
