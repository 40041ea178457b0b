/*
 * Binds the home layout, whose root ConstraintLayout is exposed both through getRoot and as
 * bottomSheet, along with a ViewPager2. inflate expands the layout and hands its root to bind.
 * bind reuses the root for bottomSheet and looks up only the pager by ID, throwing naming the
 * pager if it is absent.
 */
package com.peldeto.mym.onlyyou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.peldeto.mym.onlyyou.R;

public final class FragmentHomeOnlyYouBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final ViewPager2 onlyYouViewPager;

  /**
   * The constructor is private, so bind is the only way to create an instance.
   */
  private FragmentHomeOnlyYouBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheet, @NonNull ViewPager2 onlyYouViewPager) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.onlyYouViewPager = onlyYouViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeOnlyYouBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeOnlyYouBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens by hand after inflation, so passing true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_home_only_you, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeOnlyYouBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is made here because the root itself is used. A non-ConstraintLayout root throws
      // ClassCastException at this cast.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.onlyYouViewPager;
      ViewPager2 onlyYouViewPager = rootView.findViewById(com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.onlyYouViewPager);
      if (onlyYouViewPager == null) {
        break missingId;
      }

      // rootView and bottomSheet receive the same object.
      return new FragmentHomeOnlyYouBinding((ConstraintLayout) rootView, bottomSheet,
          onlyYouViewPager);
    }
    // Reached only when the pager lookup returns null, so the message always names
    // onlyYouViewPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
