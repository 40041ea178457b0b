/*
 * Gives typed access to the toolbar, step list and continue button of the bluetooth steps screen.
 * The inflate overloads produce the tree, and bind looks up the three children in order. It throws
 * with the resource name of the first absent one. The RecyclerView is exposed without an adapter
 * or layout manager, so the caller must set both before any items display.
 */
package com.lantera.amimobilemodule.feature_magicbutton.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.feature_magicbutton.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomButton;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * UI of steps that can be made using recyclerview.
 */
public final class FragmentMagicButtonStepsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView bluetoothStepRecyclerView;

  /**
   * Click handling for this button is left to whoever holds the binding.
   */
  @NonNull
  public final CustomButton btnBluetoothStepContinueView;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentMagicButtonStepsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView bluetoothStepRecyclerView,
      @NonNull CustomButton btnBluetoothStepContinueView, @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.bluetoothStepRecyclerView = bluetoothStepRecyclerView;
    this.btnBluetoothStepContinueView = btnBluetoothStepContinueView;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMagicButtonStepsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMagicButtonStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. Adding happens below when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_magic_button_steps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMagicButtonStepsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If bluetoothStepRecyclerView is missing, the first break fires with id still at that view,
    // and the button and toolbar are never searched.
    missingId: {
      id = R.id.bluetoothStepRecyclerView;
      RecyclerView bluetoothStepRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothStepRecyclerView == null) {
        break missingId;
      }

      id = R.id.btnBluetoothStepContinueView;
      CustomButton btnBluetoothStepContinueView = ViewBindings.findChildViewById(rootView, id);
      if (btnBluetoothStepContinueView == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, else ClassCastException.
      return new FragmentMagicButtonStepsBinding((LinearLayout) rootView, bluetoothStepRecyclerView,
          btnBluetoothStepContinueView, toolbarView);
    }
    // The message is built from the resource entry, for example "Missing required view with ID:
    // <package>:id/btnBluetoothStepContinueView" when only the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
