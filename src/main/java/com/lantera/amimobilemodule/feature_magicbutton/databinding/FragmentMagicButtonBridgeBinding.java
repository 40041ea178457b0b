/*
 * Gives typed access to the five views of the bridge screen: toolbar, image, description text and
 * two buttons. The inflate overloads create the tree and pass it to bind. bind checks every
 * required child in field order, then either builds the binding or throws naming the first missing
 * id. The binding sets no listeners or text, so callers wire behaviour on the public fields after
 * binding.
 */
package com.lantera.amimobilemodule.feature_magicbutton.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.feature_magicbutton.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomButton;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * UI of bridge.
 */
public final class FragmentMagicButtonBridgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomButton buyButton;

  @NonNull
  public final CustomButton connectButton;

  @NonNull
  public final ImageView magicbuttonDrawable;

  @NonNull
  public final CustomTextView mbDescription;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentMagicButtonBridgeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomButton buyButton, @NonNull CustomButton connectButton,
      @NonNull ImageView magicbuttonDrawable, @NonNull CustomTextView mbDescription,
      @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.connectButton = connectButton;
    this.magicbuttonDrawable = magicbuttonDrawable;
    this.mbDescription = mbDescription;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMagicButtonBridgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMagicButtonBridgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching waits for the flag check below. A true
    // flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_magic_button_bridge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMagicButtonBridgeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Five lookups share one exit: each null check breaks to the shared throw with id still set to
    // the lookup that failed. For a layout lacking mb_description, buy_button, connect_button and
    // magicbutton_drawable succeed first, then the break reports mb_description.
    missingId: {
      id = R.id.buy_button;
      CustomButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.connect_button;
      CustomButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.magicbutton_drawable;
      ImageView magicbuttonDrawable = ViewBindings.findChildViewById(rootView, id);
      if (magicbuttonDrawable == null) {
        break missingId;
      }

      id = R.id.mb_description;
      CustomTextView mbDescription = ViewBindings.findChildViewById(rootView, id);
      if (mbDescription == null) {
        break missingId;
      }

      // R.id.toolbarView is also used by other screens in this module. The lookup is scoped to
      // this rootView, so only the toolbar inside this tree is returned.
      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // Needs a ConstraintLayout root; any other root type throws ClassCastException.
      return new FragmentMagicButtonBridgeBinding((ConstraintLayout) rootView, buyButton,
          connectButton, magicbuttonDrawable, mbDescription, toolbarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
