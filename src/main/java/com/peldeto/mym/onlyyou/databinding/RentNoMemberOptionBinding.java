/*
 * Holds the two text views of the rent_no_member_option layout. inflate builds the tree and hands
 * its root to bind, which looks up both ids and returns a holder, or throws naming the first id
 * not found. FragmentRentDetailBinding calls bind on an included view of its own layout.
 */
package com.peldeto.mym.onlyyou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.onlyyou.R;

public final class RentNoMemberOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView rentNoMemberDescription;

  @NonNull
  public final TextView rentNoMemberOption;

  private RentNoMemberOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView rentNoMemberDescription, @NonNull TextView rentNoMemberOption) {
    this.rootView = rootView;
    this.rentNoMemberDescription = rentNoMemberDescription;
    this.rentNoMemberOption = rentNoMemberOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RentNoMemberOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RentNoMemberOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false so inflate returns the layout root itself; parent supplies layout params
    // only, and attaching is done by addView below when requested.
    View root = inflater.inflate(R.layout.rent_no_member_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RentNoMemberOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if both views are absent the exception names this id.
      id = R.OnlyYouResourceIds.rent_no_member_description;
      TextView rentNoMemberDescription = rootView.findViewById(id);
      if (rentNoMemberDescription == null) {
        break missingId;
      }

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.rent_no_member_option;
      TextView rentNoMemberOption = rootView.findViewById(id);
      if (rentNoMemberOption == null) {
        break missingId;
      }

      // Unchecked cast: a root of another type throws ClassCastException here.
      return new RentNoMemberOptionBinding((ConstraintLayout) rootView, rentNoMemberDescription,
          rentNoMemberOption);
    }
    // Reached only by break; id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
