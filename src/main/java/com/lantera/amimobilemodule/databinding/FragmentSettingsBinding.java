/*
 * Inflates or wraps the fragment_settings layout and exposes its LinearLayout root plus ten child
 * views as final fields, so callers reach the settings switches, labels, toolbar and version label
 * without repeated lookups. Both inflate overloads lead into bind, which resolves every child by
 * id and only then calls the private constructor, so an instance exists only when all ten views
 * were found. A missing child ends bind with a NullPointerException naming the resource id, so no
 * binding is ever returned with null fields.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar;
import com.lantera.amimobilemodule.view.widget.VersionLabelDebugView;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot; bind casts the view it is given to LinearLayout, so
   * the layout's top element must be a LinearLayout or the cast throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view that bind found under the id of the matching name; none is
   * null once construction succeeds.
   */
  @NonNull
  public final ConstraintLayout doNotDisturbCl;

  @NonNull
  public final CustomTextView doNotDisturbTv;

  @NonNull
  public final LinearLayout settingsRowContainer;

  @NonNull
  public final SwitchCompat switchDoNotDisturb;

  @NonNull
  public final SwitchCompat switchTime;

  @NonNull
  public final CustomTextView switchTimeText;

  @NonNull
  public final SwitchCompat switchWeather;

  @NonNull
  public final CustomTextView switchWeatherText;

  @NonNull
  public final CustomToolbar toolbarView;

  @NonNull
  public final VersionLabelDebugView version;

  /**
   * Private so instances come only from bind, which has already checked every argument for null;
   * the values are stored as passed.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout doNotDisturbCl, @NonNull CustomTextView doNotDisturbTv,
      @NonNull LinearLayout settingsRowContainer, @NonNull SwitchCompat switchDoNotDisturb,
      @NonNull SwitchCompat switchTime, @NonNull CustomTextView switchTimeText,
      @NonNull SwitchCompat switchWeather, @NonNull CustomTextView switchWeatherText,
      @NonNull CustomToolbar toolbarView, @NonNull VersionLabelDebugView version) {
    this.rootView = rootView;
    this.doNotDisturbCl = doNotDisturbCl;
    this.doNotDisturbTv = doNotDisturbTv;
    this.settingsRowContainer = settingsRowContainer;
    this.switchDoNotDisturb = switchDoNotDisturb;
    this.switchTime = switchTime;
    this.switchTimeText = switchTimeText;
    this.switchWeather = switchWeather;
    this.switchWeatherText = switchWeatherText;
    this.toolbarView = toolbarView;
    this.version = version;
  }

  /**
   * Returns the exact LinearLayout given to bind, the top of the inflated hierarchy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and stays detached.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given: the parent only supplies
    // layout params, and the root is added by hand below, because attaching here would make
    // inflate return the parent instead of the root, and bind would then get the wrong view.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; null is only acceptable with
      // false.
      parent.addView(root);
    }
    // Inflation and lookup share one failure path, since bind performs every child check.
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup jump past the return to the shared throw, with id
    // still holding the id that failed.
    missingId: {
      id = R.id.do_not_disturb_cl;
      // Lookups run in id order, so when several views are absent the one reported is the first in
      // that order, for example do_not_disturb_cl rather than version when both are missing.
      ConstraintLayout doNotDisturbCl = ViewBindings.findChildViewById(rootView, id);
      if (doNotDisturbCl == null) {
        break missingId;
      }

      id = R.id.do_not_disturb_tv;
      CustomTextView doNotDisturbTv = ViewBindings.findChildViewById(rootView, id);
      if (doNotDisturbTv == null) {
        break missingId;
      }

      id = R.id.settings_row_container;
      LinearLayout settingsRowContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsRowContainer == null) {
        break missingId;
      }

      id = R.id.switch_do_not_disturb;
      SwitchCompat switchDoNotDisturb = ViewBindings.findChildViewById(rootView, id);
      if (switchDoNotDisturb == null) {
        break missingId;
      }

      id = R.id.switch_time;
      SwitchCompat switchTime = ViewBindings.findChildViewById(rootView, id);
      if (switchTime == null) {
        break missingId;
      }

      id = R.id.switch_time_text;
      CustomTextView switchTimeText = ViewBindings.findChildViewById(rootView, id);
      if (switchTimeText == null) {
        break missingId;
      }

      id = R.id.switch_weather;
      SwitchCompat switchWeather = ViewBindings.findChildViewById(rootView, id);
      if (switchWeather == null) {
        break missingId;
      }

      id = R.id.switch_weather_text;
      CustomTextView switchWeatherText = ViewBindings.findChildViewById(rootView, id);
      if (switchWeatherText == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      CustomToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.version;
      VersionLabelDebugView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root itself is cast, not looked up by id.
      return new FragmentSettingsBinding((LinearLayout) rootView, doNotDisturbCl, doNotDisturbTv,
          settingsRowContainer, switchDoNotDisturb, switchTime, switchTimeText, switchWeather,
          switchWeatherText, toolbarView, version);
    }
    // getResourceName turns the numeric id into a package:type/name string for the message, and
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
