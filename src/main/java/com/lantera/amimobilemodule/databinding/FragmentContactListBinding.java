/*
 * Binds fragment_contact_list. inflate builds the view tree, and bind finds the list and then the
 * toolbar by id and keeps both with the root. When a view is absent, bind stops at it and throws a
 * NullPointerException with its resource name.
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
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * Holds the views of the fragment_contact_list layout.
 */
public final class FragmentContactListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentContactListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list, @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.list = list;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root receives no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root instead of the parent; parent still
    // supplies layout parameters, and attaching is done below.
    View root = inflater.inflate(R.layout.fragment_contact_list, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactListBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the view being looked up, so a break leaves it naming the missing one.
    missingId: {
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
      // The root must be a ConstraintLayout or this cast fails.
      return new FragmentContactListBinding((ConstraintLayout) rootView, list, toolbarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
