/*
 * Binds the view_connection_status layout, whose LinearLayout root also serves as the connection
 * status bar, plus one ImageView inside it. bind needs only one id lookup, because the bar field
 * is the root itself. It either returns the binding or throws a NullPointerException naming the
 * image view's id.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;

public final class ViewConnectionStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView; bind fills both from one cast of the root.
   */
  @NonNull
  public final LinearLayout connectionStatusBarView;

  @NonNull
  public final ImageView connectionStatusImageView;

  private ViewConnectionStatusBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout connectionStatusBarView,
      @NonNull ImageView connectionStatusImageView) {
    this.rootView = rootView;
    this.connectionStatusBarView = connectionStatusBarView;
    this.connectionStatusImageView = connectionStatusImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConnectionStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConnectionStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind receives the layout's root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_connection_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewConnectionStatusBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // No id lookup here: the root is the bar view, so this cannot yield null, though it throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout connectionStatusBarView = (LinearLayout) rootView;

      // This is the only lookup that can fail, so its id is the only one the thrown message can
      // name.
      id = R.id.connectionStatusImageView;
      ImageView connectionStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatusImageView == null) {
        break missingId;
      }

      return new ViewConnectionStatusBinding((LinearLayout) rootView, connectionStatusBarView,
          connectionStatusImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
