/*
 * Holds the four views of the layout_accessory layout. inflate builds the view tree and passes its
 * root to bind, which finds each child by id in the order button, description, image, title. It
 * either returns a holder with all four or throws on the first id not found.
 */
package com.peldeto.mym.onlyyou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.onlyyou.R;

public final class LayoutAccessoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button accessoryBtn;

  @NonNull
  public final TextView accessoryDescription;

  @NonNull
  public final ImageView accessoryImg;

  @NonNull
  public final TextView accessoryTitle;

  private LayoutAccessoryBinding(@NonNull ConstraintLayout rootView, @NonNull Button accessoryBtn,
      @NonNull TextView accessoryDescription, @NonNull ImageView accessoryImg,
      @NonNull TextView accessoryTitle) {
    this.rootView = rootView;
    this.accessoryBtn = accessoryBtn;
    this.accessoryDescription = accessoryDescription;
    this.accessoryImg = accessoryImg;
    this.accessoryTitle = accessoryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccessoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccessoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false so the inflated root, not parent, is returned; parent is used for layout
    // params only.
    View root = inflater.inflate(R.layout.layout_accessory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccessoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before every lookup so that, after a break, it identifies which view was absent.
      id = R.OnlyYouResourceIds.accessory_btn;
      Button accessoryBtn = rootView.findViewById(id);
      if (accessoryBtn == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.accessory_description;
      TextView accessoryDescription = rootView.findViewById(id);
      if (accessoryDescription == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.accessory_img;
      ImageView accessoryImg = rootView.findViewById(id);
      if (accessoryImg == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.accessory_title;
      TextView accessoryTitle = rootView.findViewById(id);
      if (accessoryTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout is unchecked, so a different root type throws
      // ClassCastException here.
      return new LayoutAccessoryBinding((ConstraintLayout) rootView, accessoryBtn,
          accessoryDescription, accessoryImg, accessoryTitle);
    }
    // Only reached by break; the message ends with the resource name of the id that failed, for
    // instance accessory_img when the image lookup returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
