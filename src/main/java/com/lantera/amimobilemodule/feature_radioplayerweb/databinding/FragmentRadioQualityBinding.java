/*
 * Binds the radio quality screen layout, which holds a radio group with two buttons under a
 * toolbar, into one object with a typed field for each of these views. The inflate overloads
 * create the layout and pass its root to bind, while bind finds each of the four children by id
 * and builds the binding only when every one is present. Otherwise it throws and names the first
 * child it could not find.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.feature_radioplayerweb.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;

/**
 * Binding class for radio quality screen.
 */
public final class FragmentRadioQualityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton highQualityRadioButton;

  @NonNull
  public final RadioButton normalQualityRadioButton;

  @NonNull
  public final RadioGroup qualityRadioGroup;

  @NonNull
  public final CustomToolbar toolbarView;

  private FragmentRadioQualityBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton highQualityRadioButton, @NonNull RadioButton normalQualityRadioButton,
      @NonNull RadioGroup qualityRadioGroup, @NonNull CustomToolbar toolbarView) {
    this.rootView = rootView;
    this.highQualityRadioButton = highQualityRadioButton;
    this.normalQualityRadioButton = normalQualityRadioButton;
    this.qualityRadioGroup = qualityRadioGroup;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRadioQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRadioQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent lets the inflater size the root for it, but attachment is left false so
    // the returned view is the layout root, which bind needs.
    View root = inflater.inflate(R.layout.fragment_radio_quality, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRadioQualityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The lookup order is high, normal, group, toolbar, and id is set before each lookup. If only
    // the toolbar is missing, the first three lookups pass and id still holds R.id.toolbarView
    // when the break jumps to the throw.
    missingId: {
      id = R.id.high_quality_radio_button;
      RadioButton highQualityRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (highQualityRadioButton == null) {
        break missingId;
      }

      id = R.id.normal_quality_radio_button;
      RadioButton normalQualityRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (normalQualityRadioButton == null) {
        break missingId;
      }

      id = R.id.quality_radio_group;
      RadioGroup qualityRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (qualityRadioGroup == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type fails here with
      // ClassCastException even after all four lookups succeed.
      return new FragmentRadioQualityBinding((LinearLayout) rootView, highQualityRadioButton,
          normalQualityRadioButton, qualityRadioGroup, toolbarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
