/*
 * Binds one row of the radio settings screen, which holds three text views, into an object with
 * typed fields for them. inflate creates the row and passes its root to bind, and bind finds each
 * text view by id, checking the two labels before the quality text. A binding exists only when all
 * three are present and the root is a LinearLayout; otherwise bind throws.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.feature_radioplayerweb.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

/**
 * Binding class for a row in radio settings screen.
 */
public final class FragmentRadioSettingsRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView streamingLabel;

  /**
   * A separate text view with its own id, distinct from streamingLabel, and checked right after it
   * in bind.
   */
  @NonNull
  public final CustomTextView streamingLabel1;

  @NonNull
  public final CustomTextView streamingQuality;

  private FragmentRadioSettingsRowBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView streamingLabel, @NonNull CustomTextView streamingLabel1,
      @NonNull CustomTextView streamingQuality) {
    this.rootView = rootView;
    this.streamingLabel = streamingLabel;
    this.streamingLabel1 = streamingLabel1;
    this.streamingQuality = streamingQuality;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRadioSettingsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRadioSettingsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment to the parent is done by hand below, so inflate always returns the row's own
    // root, which bind then reads.
    View root = inflater.inflate(R.layout.fragment_radio_settings_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRadioSettingsRowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is updated before each lookup. The break therefore leaves id equal to the view that was
    // not found: with only the quality text missing, it holds R.id.streaming_quality.
    missingId: {
      id = R.id.streaming_label;
      CustomTextView streamingLabel = ViewBindings.findChildViewById(rootView, id);
      if (streamingLabel == null) {
        break missingId;
      }

      id = R.id.streaming_label_1;
      CustomTextView streamingLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (streamingLabel1 == null) {
        break missingId;
      }

      id = R.id.streaming_quality;
      CustomTextView streamingQuality = ViewBindings.findChildViewById(rootView, id);
      if (streamingQuality == null) {
        break missingId;
      }

      return new FragmentRadioSettingsRowBinding((LinearLayout) rootView, streamingLabel,
          streamingLabel1, streamingQuality);
    }
    // This runs only after a break, so id names a lookup that failed and never one that succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
