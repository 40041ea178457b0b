/*
 * Binds a layout that holds a single confirm button under a LinearLayout root. inflate reads the
 * layout and passes the root to bind. bind checks that the button exists and then calls the
 * private constructor, or throws with the button's resource name when it is absent.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomButton;

public final class ViewItemOnbordingButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomButton confirmButton;

  private ViewItemOnbordingButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomButton confirmButton) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemOnbordingButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemOnbordingButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root proper layout params. The
    // optional addView then attaches that same root.
    View root = inflater.inflate(R.layout.view_item_onbording_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemOnbordingButtonsBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing, it is reported by its ID.
    int id;
    missingId: {
      id = R.id.confirm_button;
      // The button is found among the root's descendants and cast to CustomButton, so a view of
      // another class under this ID throws ClassCastException.
      CustomButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails even though the button was found.
      return new ViewItemOnbordingButtonsBinding((LinearLayout) rootView, confirmButton);
    }
    // With only one lookup, id here is always the confirm button's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
