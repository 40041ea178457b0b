/*
 * Wraps the fragment_favorite_radio_list layout, rooted in a ConstraintLayout, in a holder of
 * sixteen children. It has the same player controls, barriers, labels, image views and ViewPager2
 * as the all-radio list binding, plus a LinearLayout under add_to_favorite. inflate creates the
 * tree and calls bind. bind fetches each child by id in the order the fields are declared. It
 * returns a holder only when every lookup succeeds and otherwise throws a NullPointerException
 * naming the first missing id.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lantera.amimobilemodule.feature_radioplayerweb.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

/**
 * The fields are assigned once by the private constructor, and bind only reaches it after every
 * child is found, so none is ever null.
 */
public final class FragmentFavoriteRadioListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * add_to_favorite is the first lookup, so a layout missing it fails before any other child is
   * checked.
   */
  @NonNull
  public final LinearLayout addToFavorite;

  /**
   * barrier is kept as a plain View while barrier1 to barrier3 are Barrier, so callers need a cast
   * to use it as a Barrier.
   */
  @NonNull
  public final View barrier;

  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final Barrier barrier3;

  @NonNull
  public final ConstraintLayout buttons;

  @NonNull
  public final FrameLayout next;

  @NonNull
  public final ImageView nextIcon;

  @NonNull
  public final FrameLayout play;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final FrameLayout previous;

  @NonNull
  public final ImageView previousIcon;

  @NonNull
  public final CustomTextView radioName;

  @NonNull
  public final CustomTextView radioOnAir;

  @NonNull
  public final ImageView trame;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * The constructor is private; bind is the only caller and passes views it has already checked.
   */
  private FragmentFavoriteRadioListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addToFavorite, @NonNull View barrier, @NonNull Barrier barrier1,
      @NonNull Barrier barrier2, @NonNull Barrier barrier3, @NonNull ConstraintLayout buttons,
      @NonNull FrameLayout next, @NonNull ImageView nextIcon, @NonNull FrameLayout play,
      @NonNull ImageView playIcon, @NonNull FrameLayout previous, @NonNull ImageView previousIcon,
      @NonNull CustomTextView radioName, @NonNull CustomTextView radioOnAir,
      @NonNull ImageView trame, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.addToFavorite = addToFavorite;
    this.barrier = barrier;
    this.barrier1 = barrier1;
    this.barrier2 = barrier2;
    this.barrier3 = barrier3;
    this.buttons = buttons;
    this.next = next;
    this.nextIcon = nextIcon;
    this.play = play;
    this.playIcon = playIcon;
    this.previous = previous;
    this.previousIcon = previousIcon;
    this.radioName = radioName;
    this.radioOnAir = radioOnAir;
    this.trame = trame;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Hands back the root that bind cast and stored.
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteRadioListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteRadioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind always receives the layout's own root. Attaching
    // happens separately, and with attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_favorite_radio_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteRadioListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error can name the missing view.
    int id;
    // A null result from any lookup breaks out here, leaving id set to the resource that was not
    // found.
    missingId: {
      // Order matters for the error. If add_to_favorite is present but radio_name and trame are
      // both absent, the exception names radio_name, the earlier of the two.
      id = R.id.add_to_favorite;
      LinearLayout addToFavorite = ViewBindings.findChildViewById(rootView, id);
      if (addToFavorite == null) {
        break missingId;
      }

      id = R.id.barrier;
      View barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.barrier1;
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.barrier2;
      Barrier barrier2 = ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      id = R.id.barrier3;
      Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
      if (barrier3 == null) {
        break missingId;
      }

      id = R.id.buttons;
      ConstraintLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.next;
      FrameLayout next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.next_icon;
      ImageView nextIcon = ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        break missingId;
      }

      id = R.id.play;
      FrameLayout play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.play_icon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.previous;
      FrameLayout previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      id = R.id.previous_icon;
      ImageView previousIcon = ViewBindings.findChildViewById(rootView, id);
      if (previousIcon == null) {
        break missingId;
      }

      id = R.id.radio_name;
      CustomTextView radioName = ViewBindings.findChildViewById(rootView, id);
      if (radioName == null) {
        break missingId;
      }

      id = R.id.radio_on_air;
      CustomTextView radioOnAir = ViewBindings.findChildViewById(rootView, id);
      if (radioOnAir == null) {
        break missingId;
      }

      id = R.id.trame;
      ImageView trame = ViewBindings.findChildViewById(rootView, id);
      if (trame == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the root is not a ConstraintLayout, even though
      // all sixteen children were found.
      return new FragmentFavoriteRadioListBinding((ConstraintLayout) rootView, addToFavorite,
          barrier, barrier1, barrier2, barrier3, buttons, next, nextIcon, play, playIcon, previous,
          previousIcon, radioName, radioOnAir, trame, viewpager);
    }
    // Converts the last attempted id into its resource name for the message. Only one missing view
    // is ever reported per call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
