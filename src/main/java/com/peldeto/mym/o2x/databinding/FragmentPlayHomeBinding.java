/*
 * Exposes the views of a layout with an image and two custom text views, plus the root itself
 * under a second field name. inflate produces the view tree and passes its root to bind, which
 * checks each required child and either returns a binding holding all of them or throws with the
 * resource name of the first one missing. bottomSheetViewPager and rootView end up as the same
 * object, so code using either reaches the same layout.
 */
package com.peldeto.mym.o2x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.o2x.R;
import com.peldeto.mym.view.CustomTextView;

public final class FragmentPlayHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetViewPager;

  @NonNull
  public final ImageView imgPlayHome;

  @NonNull
  public final CustomTextView subTitlePlayHomePage;

  @NonNull
  public final CustomTextView titlePlayHomePage;

  private FragmentPlayHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetViewPager, @NonNull ImageView imgPlayHome,
      @NonNull CustomTextView subTitlePlayHomePage, @NonNull CustomTextView titlePlayHomePage) {
    this.rootView = rootView;
    this.bottomSheetViewPager = bottomSheetViewPager;
    this.imgPlayHome = imgPlayHome;
    this.subTitlePlayHomePage = subTitlePlayHomePage;
    this.titlePlayHomePage = titlePlayHomePage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_play_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root layout itself serves as the bottom sheet view pager container
      ConstraintLayout bottomSheetViewPager = (ConstraintLayout) rootView;

      // IDs here come from the imported R, which is the same class the fully qualified references
      // in the other bindings point to.
      id = R.id.img_play_home;
      ImageView imgPlayHome = rootView.findViewById(id);
      if (imgPlayHome == null) {
        break missingId;
      }

      id = R.id.subTitlePlayHomePage;
      CustomTextView subTitlePlayHomePage = rootView.findViewById(id);
      if (subTitlePlayHomePage == null) {
        break missingId;
      }

      id = R.id.titlePlayHomePage;
      CustomTextView titlePlayHomePage = rootView.findViewById(id);
      if (titlePlayHomePage == null) {
        break missingId;
      }

      return new FragmentPlayHomeBinding((ConstraintLayout) rootView, bottomSheetViewPager,
          imgPlayHome, subTitlePlayHomePage, titlePlayHomePage);
    }
    // id holds the last ID assigned before the break, for example titlePlayHomePage when only that
    // text view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
