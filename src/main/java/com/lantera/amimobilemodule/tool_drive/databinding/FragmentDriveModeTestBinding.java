/*
 * Turns the drive-mode test layout into typed view fields. inflate expands the layout resource,
 * attaches it to the parent if asked, and passes the root to bind. bind looks up the share button
 * and the recycler view by id and wraps them together with the root LinearLayout.
 */
package com.lantera.amimobilemodule.tool_drive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.tool_drive.R;

public final class FragmentDriveModeTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnShareView;

  @NonNull
  public final RecyclerView driveModeTestRecyclerView;

  private FragmentDriveModeTestBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnShareView, @NonNull RecyclerView driveModeTestRecyclerView) {
    this.rootView = rootView;
    this.btnShareView = btnShareView;
    this.driveModeTestRecyclerView = driveModeTestRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriveModeTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriveModeTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the inflated root itself rather than the parent,
    // which is what bind needs. Attaching is then done by hand, so attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_drive_mode_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriveModeTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnShareView;
      Button btnShareView = ViewBindings.findChildViewById(rootView, id);
      if (btnShareView == null) {
        break missingId;
      }

      id = R.id.driveModeTestRecyclerView;
      RecyclerView driveModeTestRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (driveModeTestRecyclerView == null) {
        break missingId;
      }

      // The cast relies on the layout's root element being a LinearLayout; any other root type
      // throws ClassCastException here.
      return new FragmentDriveModeTestBinding((LinearLayout) rootView, btnShareView,
          driveModeTestRecyclerView);
    }
    // The id is turned back into its resource name so the exception names the missing view instead
    // of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
