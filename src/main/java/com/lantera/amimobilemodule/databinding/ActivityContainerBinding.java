/*
 * Binds the activity_container layout. inflate creates the view tree and passes its root to bind,
 * which looks up the fragment container and the startup loading include by id and wraps them with
 * the root. A missing id stops the lookups with a NullPointerException that names it.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.databinding.ViewScreenLoadingBinding;

/**
 * Holds the views of the activity_container layout.
 */
public final class ActivityContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ViewScreenLoadingBinding startupLoadingView;

  private ActivityContainerBinding(@NonNull ConstraintLayout rootView, @NonNull FragmentContainerView fragmentContainerView, @NonNull ViewScreenLoadingBinding startupLoadingView) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
    this.startupLoadingView = startupLoadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, while the
    // parent still supplies layout parameters; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_container, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view that was not
    // found, so the message names the first missing one.
    missingId: {
      id = R.id.fragmentContainerView;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }
      id = R.id.startupLoadingView;
      View startupLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (startupLoadingView == null) {
        break missingId;
      }
      // The loading view is an included layout and gets its own binding, whose bind checks that
      // layout's views in turn.
      ViewScreenLoadingBinding binding_startupLoadingView = ViewScreenLoadingBinding.bind(startupLoadingView);
      // The root is cast, so bind must be given a view whose root is a ConstraintLayout.
      return new ActivityContainerBinding((ConstraintLayout) rootView, fragmentContainerView, binding_startupLoadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
