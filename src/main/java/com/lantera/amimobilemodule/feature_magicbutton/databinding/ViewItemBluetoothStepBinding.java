/*
 * Wraps the view_item_bluetooth_step layout in a typed holder for its root ConstraintLayout and
 * its two CustomTextView children. Both inflate overloads build the view tree and pass it to bind.
 * bind looks up each child by id in a fixed order. It either builds the holder or throws, naming
 * the first id it could not find.
 */
package com.lantera.amimobilemodule.feature_magicbutton.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.feature_magicbutton.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

/**
 * Instances come only from bind, so once a binding is returned every public field is set and never
 * changes.
 */
public final class ViewItemBluetoothStepBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView bluetoothDescriptionLabelView;

  @NonNull
  public final CustomTextView bluetoothStepNumberView;

  private ViewItemBluetoothStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView bluetoothDescriptionLabelView,
      @NonNull CustomTextView bluetoothStepNumberView) {
    this.rootView = rootView;
    this.bluetoothDescriptionLabelView = bluetoothDescriptionLabelView;
    this.bluetoothStepNumberView = bluetoothStepNumberView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemBluetoothStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemBluetoothStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent lets it build layout params for the root, while attachToRoot
    // stays false so attaching is left to the next step. Passing attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.view_item_bluetooth_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemBluetoothStepBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error can name the missing view.
    int id;
    // Each break skips the return and lands on the error path with id still holding the failed
    // lookup. For example, a missing step number view leaves id at R.id.bluetoothStepNumberView.
    missingId: {
      id = R.id.bluetoothDescriptionLabelView;
      CustomTextView bluetoothDescriptionLabelView = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothDescriptionLabelView == null) {
        break missingId;
      }

      id = R.id.bluetoothStepNumberView;
      CustomTextView bluetoothStepNumberView = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothStepNumberView == null) {
        break missingId;
      }

      // If bind is handed a root that is not a ConstraintLayout, this cast throws
      // ClassCastException.
      return new ViewItemBluetoothStepBinding((ConstraintLayout) rootView,
          bluetoothDescriptionLabelView, bluetoothStepNumberView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
