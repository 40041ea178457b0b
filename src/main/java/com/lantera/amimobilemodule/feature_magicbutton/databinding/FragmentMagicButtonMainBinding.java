/*
 * Gives typed access to the single fragment container on the Magic Button main screen. inflate
 * builds the tree and bind confirms the container exists, returning the binding or throwing when
 * it is absent.
 */
package com.lantera.amimobilemodule.feature_magicbutton.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.feature_magicbutton.R;

/**
 * UI of main fragment for Magic Button.
 */
public final class FragmentMagicButtonMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Host view for nested fragments; this class only exposes it and does not add or replace
   * fragments.
   */
  @NonNull
  public final FragmentContainerView nestedFragmentContainerView;

  private FragmentMagicButtonMainBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView nestedFragmentContainerView) {
    this.rootView = rootView;
    this.nestedFragmentContainerView = nestedFragmentContainerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMagicButtonMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMagicButtonMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView. With false,
    // the caller attaches getRoot() whenever it chooses.
    View root = inflater.inflate(R.layout.fragment_magic_button_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMagicButtonMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With one lookup there is one break, so any failure reports nestedFragmentContainerView.
    missingId: {
      id = R.id.nestedFragmentContainerView;
      FragmentContainerView nestedFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (nestedFragmentContainerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new FragmentMagicButtonMainBinding((LinearLayout) rootView,
          nestedFragmentContainerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
