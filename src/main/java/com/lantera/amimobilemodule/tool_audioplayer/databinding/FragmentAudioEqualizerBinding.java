/*
 * Turns the inflated audio equalizer layout into one object with a typed field for each control a
 * fragment needs: the equalizer on/off switch and, for each of the four bands (bass, low, mid,
 * high), a label, a current-value text, decrease and increase image buttons and the band's own
 * ConstraintLayout. The inflate overloads create the layout and pass its root to bind. bind looks
 * up all 21 child views by id and calls the private constructor only when every lookup succeeds.
 * Because the fields are final and set once, a binding always refers to views from a single
 * inflation.
 */
package com.lantera.amimobilemodule.tool_audioplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.tool_audioplayer.R;

public final class FragmentAudioEqualizerBinding implements ViewBinding {
  /**
   * Not public; callers reach it only through getRoot. bind fills it by casting the given view, so
   * the layout's root must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bassCurrent;

  @NonNull
  public final ImageView bassDecreaseButton;

  @NonNull
  public final ImageView bassIncreaseButton;

  @NonNull
  public final TextView bassLabel;

  @NonNull
  public final ConstraintLayout bassLayout;

  /**
   * The one control not tied to a band; it is the switch for the equalizer as a whole.
   */
  @NonNull
  public final SwitchCompat equalizerEnabled;

  @NonNull
  public final TextView highCurrent;

  @NonNull
  public final ImageView highDecreaseButton;

  @NonNull
  public final ImageView highIncreaseButton;

  @NonNull
  public final TextView highLabel;

  @NonNull
  public final ConstraintLayout highLayout;

  @NonNull
  public final TextView lowCurrent;

  @NonNull
  public final ImageView lowDecreaseButton;

  @NonNull
  public final ImageView lowIncreaseButton;

  @NonNull
  public final TextView lowLabel;

  @NonNull
  public final ConstraintLayout lowLayout;

  @NonNull
  public final TextView midCurrent;

  @NonNull
  public final ImageView midDecreaseButton;

  @NonNull
  public final ImageView midIncreaseButton;

  @NonNull
  public final TextView midLabel;

  @NonNull
  public final ConstraintLayout midLayout;

  /**
   * Private so that bind is the only caller, which means every argument has already been checked
   * for null.
   */
  private FragmentAudioEqualizerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bassCurrent, @NonNull ImageView bassDecreaseButton,
      @NonNull ImageView bassIncreaseButton, @NonNull TextView bassLabel,
      @NonNull ConstraintLayout bassLayout, @NonNull SwitchCompat equalizerEnabled,
      @NonNull TextView highCurrent, @NonNull ImageView highDecreaseButton,
      @NonNull ImageView highIncreaseButton, @NonNull TextView highLabel,
      @NonNull ConstraintLayout highLayout, @NonNull TextView lowCurrent,
      @NonNull ImageView lowDecreaseButton, @NonNull ImageView lowIncreaseButton,
      @NonNull TextView lowLabel, @NonNull ConstraintLayout lowLayout, @NonNull TextView midCurrent,
      @NonNull ImageView midDecreaseButton, @NonNull ImageView midIncreaseButton,
      @NonNull TextView midLabel, @NonNull ConstraintLayout midLayout) {
    this.rootView = rootView;
    this.bassCurrent = bassCurrent;
    this.bassDecreaseButton = bassDecreaseButton;
    this.bassIncreaseButton = bassIncreaseButton;
    this.bassLabel = bassLabel;
    this.bassLayout = bassLayout;
    this.equalizerEnabled = equalizerEnabled;
    this.highCurrent = highCurrent;
    this.highDecreaseButton = highDecreaseButton;
    this.highIncreaseButton = highIncreaseButton;
    this.highLabel = highLabel;
    this.highLayout = highLayout;
    this.lowCurrent = lowCurrent;
    this.lowDecreaseButton = lowDecreaseButton;
    this.lowIncreaseButton = lowIncreaseButton;
    this.lowLabel = lowLabel;
    this.lowLayout = lowLayout;
    this.midCurrent = midCurrent;
    this.midDecreaseButton = midDecreaseButton;
    this.midIncreaseButton = midIncreaseButton;
    this.midLabel = midLabel;
    this.midLayout = midLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioEqualizerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root is built without a parent's layout params and
    // stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioEqualizerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the returned view is the layout root and not
    // the parent; bind needs the layout root to find its children.
    View root = inflater.inflate(R.layout.fragment_audio_equalizer, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true and a null parent,
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioEqualizerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported by name.
    int id;
    // Labeled block: any failed lookup breaks out to the code after it with id still set to that
    // view's id. Control reaches the return only if all 21 lookups succeed.
    missingId: {
      // Lookups run in a fixed order (bass, the switch, then high, low and mid), so when several
      // views are missing, only the first in this order is reported.
      id = R.id.bass_current;
      // Searches the children of rootView for the id; null here means the layout has no view with
      // it, which stops binding.
      TextView bassCurrent = ViewBindings.findChildViewById(rootView, id);
      if (bassCurrent == null) {
        break missingId;
      }

      id = R.id.bass_decrease_button;
      ImageView bassDecreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (bassDecreaseButton == null) {
        break missingId;
      }

      id = R.id.bass_increase_button;
      ImageView bassIncreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (bassIncreaseButton == null) {
        break missingId;
      }

      id = R.id.bass_label;
      TextView bassLabel = ViewBindings.findChildViewById(rootView, id);
      if (bassLabel == null) {
        break missingId;
      }

      id = R.id.bass_layout;
      ConstraintLayout bassLayout = ViewBindings.findChildViewById(rootView, id);
      if (bassLayout == null) {
        break missingId;
      }

      // The switch is looked up between the bass and high groups, so a missing switch is reported
      // before any missing high, low or mid view.
      id = R.id.equalizer_enabled;
      SwitchCompat equalizerEnabled = ViewBindings.findChildViewById(rootView, id);
      if (equalizerEnabled == null) {
        break missingId;
      }

      id = R.id.high_current;
      TextView highCurrent = ViewBindings.findChildViewById(rootView, id);
      if (highCurrent == null) {
        break missingId;
      }

      id = R.id.high_decrease_button;
      ImageView highDecreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (highDecreaseButton == null) {
        break missingId;
      }

      id = R.id.high_increase_button;
      ImageView highIncreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (highIncreaseButton == null) {
        break missingId;
      }

      id = R.id.high_label;
      TextView highLabel = ViewBindings.findChildViewById(rootView, id);
      if (highLabel == null) {
        break missingId;
      }

      id = R.id.high_layout;
      ConstraintLayout highLayout = ViewBindings.findChildViewById(rootView, id);
      if (highLayout == null) {
        break missingId;
      }

      id = R.id.low_current;
      TextView lowCurrent = ViewBindings.findChildViewById(rootView, id);
      if (lowCurrent == null) {
        break missingId;
      }

      id = R.id.low_decrease_button;
      ImageView lowDecreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (lowDecreaseButton == null) {
        break missingId;
      }

      id = R.id.low_increase_button;
      ImageView lowIncreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (lowIncreaseButton == null) {
        break missingId;
      }

      id = R.id.low_label;
      TextView lowLabel = ViewBindings.findChildViewById(rootView, id);
      if (lowLabel == null) {
        break missingId;
      }

      id = R.id.low_layout;
      ConstraintLayout lowLayout = ViewBindings.findChildViewById(rootView, id);
      if (lowLayout == null) {
        break missingId;
      }

      id = R.id.mid_current;
      TextView midCurrent = ViewBindings.findChildViewById(rootView, id);
      if (midCurrent == null) {
        break missingId;
      }

      id = R.id.mid_decrease_button;
      ImageView midDecreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (midDecreaseButton == null) {
        break missingId;
      }

      id = R.id.mid_increase_button;
      ImageView midIncreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (midIncreaseButton == null) {
        break missingId;
      }

      id = R.id.mid_label;
      TextView midLabel = ViewBindings.findChildViewById(rootView, id);
      if (midLabel == null) {
        break missingId;
      }

      id = R.id.mid_layout;
      ConstraintLayout midLayout = ViewBindings.findChildViewById(rootView, id);
      if (midLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; this check comes
      // only after all the child lookups have passed.
      return new FragmentAudioEqualizerBinding((ConstraintLayout) rootView, bassCurrent,
          bassDecreaseButton, bassIncreaseButton, bassLabel, bassLayout, equalizerEnabled,
          highCurrent, highDecreaseButton, highIncreaseButton, highLabel, highLayout, lowCurrent,
          lowDecreaseButton, lowIncreaseButton, lowLabel, lowLayout, midCurrent, midDecreaseButton,
          midIncreaseButton, midLabel, midLayout);
    }
    // Converts the numeric id into its full resource name, such as a name ending in id/bass_label,
    // so the error names the missing view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown when bind finds a required view missing, whether it was called from inflate or
    // directly; callers get no partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
