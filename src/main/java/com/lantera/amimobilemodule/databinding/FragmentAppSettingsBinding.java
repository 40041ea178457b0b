/*
 * Binds fragment_app_settings. inflate creates the view tree and hands the root to bind. bind
 * fetches two lists, five text views, the suggested-apps container and the toolbar by id in a
 * fixed order, and keeps them as public fields next to the root. The first id not found stops the
 * lookups with a NullPointerException naming it, so a returned binding has every field set.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * Holds the views of the fragment_app_settings layout.
 */
public final class FragmentAppSettingsBinding implements ViewBinding {
  /**
   * Reachable only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView installed;

  @NonNull
  public final CustomTextView installedAppsEmptyText;

  @NonNull
  public final CustomTextView installedAppsText;

  @NonNull
  public final CustomTextView myApps;

  @NonNull
  public final CustomTextView otherApps;

  @NonNull
  public final RecyclerView suggested;

  @NonNull
  public final LinearLayout suggestedLayout;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentAppSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView installed, @NonNull CustomTextView installedAppsEmptyText, @NonNull CustomTextView installedAppsText, @NonNull CustomTextView myApps, @NonNull CustomTextView otherApps, @NonNull RecyclerView suggested, @NonNull LinearLayout suggestedLayout, @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.installed = installed;
    this.installedAppsEmptyText = installedAppsEmptyText;
    this.installedAppsText = installedAppsText;
    this.myApps = myApps;
    this.otherApps = otherApps;
    this.suggested = suggested;
    this.suggestedLayout = suggestedLayout;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the layout root itself rather than parent,
    // while parent still shapes the layout parameters; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_app_settings, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppSettingsBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that fails breaks out with id still naming that view, so only the first missing one
    // is reported even if later ones are missing too.
    missingId: {
      id = R.id.installed;
      RecyclerView installed = ViewBindings.findChildViewById(rootView, id);
      if (installed == null) {
        break missingId;
      }
      id = R.id.installedAppsEmptyText;
      CustomTextView installedAppsEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (installedAppsEmptyText == null) {
        break missingId;
      }
      id = R.id.installedAppsText;
      CustomTextView installedAppsText = ViewBindings.findChildViewById(rootView, id);
      if (installedAppsText == null) {
        break missingId;
      }
      id = R.id.myApps;
      CustomTextView myApps = ViewBindings.findChildViewById(rootView, id);
      if (myApps == null) {
        break missingId;
      }
      id = R.id.otherApps;
      CustomTextView otherApps = ViewBindings.findChildViewById(rootView, id);
      if (otherApps == null) {
        break missingId;
      }
      id = R.id.suggested;
      RecyclerView suggested = ViewBindings.findChildViewById(rootView, id);
      if (suggested == null) {
        break missingId;
      }
      id = R.id.suggestedLayout;
      LinearLayout suggestedLayout = ViewBindings.findChildViewById(rootView, id);
      if (suggestedLayout == null) {
        break missingId;
      }
      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // The root is cast, so a layout whose root is not a ConstraintLayout fails here with a
      // ClassCastException.
      return new FragmentAppSettingsBinding((ConstraintLayout) rootView, installed, installedAppsEmptyText, installedAppsText, myApps, otherApps, suggested, suggestedLayout, toolbarView);
    }
    // getResourceName gives the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
