/*
 * Binds the view_item_app_settings_downloadable layout: a ConstraintLayout root that doubles as
 * the container field, with a label and two image views. inflate creates the tree and passes it to
 * bind. bind finds the label, takes the root as container, then finds the download icon and icon,
 * and builds the binding only when all three lookups succeed.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class ViewItemAppSettingsDownloadableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView backupLabelView;

  /**
   * Same object as rootView, exposed publicly because rootView itself is private.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final ImageView icon;

  private ViewItemAppSettingsDownloadableBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView backupLabelView, @NonNull ConstraintLayout container,
      @NonNull ImageView downloadIcon, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.backupLabelView = backupLabelView;
    this.container = container;
    this.downloadIcon = downloadIcon;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemAppSettingsDownloadableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemAppSettingsDownloadableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, lends layout params only; attaching happens by hand so bind still gets
    // the root.
    View root = inflater.inflate(R.layout.view_item_app_settings_downloadable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemAppSettingsDownloadableBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backupLabelView;
      CustomTextView backupLabelView = ViewBindings.findChildViewById(rootView, id);
      if (backupLabelView == null) {
        break missingId;
      }

      // Taken from the root between lookups with no id involved, so id keeps backupLabelView's
      // value until the next assignment, and this step can never reach the throw below.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.download_icon;
      ImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      // Checked last; if download_icon is also missing, download_icon is the id reported because
      // its lookup runs first.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ViewItemAppSettingsDownloadableBinding((ConstraintLayout) rootView,
          backupLabelView, container, downloadIcon, icon);
    }
    // The id here is always one of the three looked up, never the container's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
