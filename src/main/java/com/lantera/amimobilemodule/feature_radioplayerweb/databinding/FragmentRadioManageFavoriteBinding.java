/*
 * Wraps the fragment_radio_manage_favorite layout, rooted in a LinearLayout, in a holder for a
 * RecyclerView, a CustomToolbar and a nested PartViewSearchConfigBinding. The nested binding wraps
 * an included container found by id. inflate creates the tree and calls bind. bind checks list,
 * then the search container, then the toolbar. A missing id at any step ends in a
 * NullPointerException naming that id.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.feature_radioplayerweb.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.databinding.PartViewSearchConfigBinding;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

public final class FragmentRadioManageFavoriteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * This field is a binding rather than a view. The container view itself is reached through that
   * binding, and its children through its own fields.
   */
  @NonNull
  public final PartViewSearchConfigBinding searchContainerView;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentRadioManageFavoriteBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView list, @NonNull PartViewSearchConfigBinding searchContainerView,
      @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.list = list;
    this.searchContainerView = searchContainerView;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRadioManageFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRadioManageFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToParent true adds the root by hand, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_radio_manage_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRadioManageFavoriteBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.searchContainerView;
      // The container is fetched as a plain View because it is handed to the nested binding's
      // bind, not stored directly.
      View searchContainerView = ViewBindings.findChildViewById(rootView, id);
      if (searchContainerView == null) {
        break missingId;
      }
      // The nested bind runs before toolbarView is looked up. Any exception it raises propagates
      // out of this method, so a missing toolbar goes unreported in that case.
      PartViewSearchConfigBinding binding_searchContainerView = PartViewSearchConfigBinding.bind(searchContainerView);

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      return new FragmentRadioManageFavoriteBinding((LinearLayout) rootView, list,
          binding_searchContainerView, toolbarView);
    }
    // Only failures of the three lookups in this method reach here. id names whichever of list,
    // searchContainerView or toolbarView was tried last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
