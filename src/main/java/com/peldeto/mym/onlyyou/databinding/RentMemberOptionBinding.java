/*
 * Holds the six views of the rent_member_option layout. inflate builds the tree and passes its
 * root to bind, which searches it for each id in declaration order. bind stops at the first lookup
 * that returns null and throws with that id's resource name; otherwise it returns a holder with
 * final fields. FragmentRentDetailBinding calls bind on a view nested inside its own layout.
 */
package com.peldeto.mym.onlyyou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.onlyyou.R;

public final class RentMemberOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Kept as a plain View, so the lookup accepts any view type for this id.
   */
  @NonNull
  public final View cardViewOption1;

  @NonNull
  public final ImageView imgCopyIcon;

  @NonNull
  public final TextView rentMemberDescription;

  @NonNull
  public final TextView rentMemberOption1;

  @NonNull
  public final TextView rentMemberOption2;

  @NonNull
  public final TextView txtUserId;

  private RentMemberOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View cardViewOption1, @NonNull ImageView imgCopyIcon,
      @NonNull TextView rentMemberDescription, @NonNull TextView rentMemberOption1,
      @NonNull TextView rentMemberOption2, @NonNull TextView txtUserId) {
    this.rootView = rootView;
    this.cardViewOption1 = cardViewOption1;
    this.imgCopyIcon = imgCopyIcon;
    this.rentMemberDescription = rentMemberDescription;
    this.rentMemberOption1 = rentMemberOption1;
    this.rentMemberOption2 = rentMemberOption2;
    this.txtUserId = txtUserId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RentMemberOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RentMemberOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate without attaching so the returned view is the layout root that bind expects; parent
    // still gives it layout params.
    View root = inflater.inflate(R.layout.rent_member_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RentMemberOptionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the exception code below, skipping
    // the constructor.
    missingId: {
      id = R.OnlyYouResourceIds.card_view_option1;
      // findViewById searches rootView and all its descendants, so the view may sit at any depth
      // of this layout.
      View cardViewOption1 = rootView.findViewById(id);
      if (cardViewOption1 == null) {
        break missingId;
      }

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.img_copy_icon;
      ImageView imgCopyIcon = rootView.findViewById(id);
      if (imgCopyIcon == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.rent_member_description;
      TextView rentMemberDescription = rootView.findViewById(id);
      if (rentMemberDescription == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.rent_member_option1;
      TextView rentMemberOption1 = rootView.findViewById(id);
      if (rentMemberOption1 == null) {
        break missingId;
      }

      id = R.OnlyYouResourceIds.rent_member_option2;
      TextView rentMemberOption2 = rootView.findViewById(id);
      if (rentMemberOption2 == null) {
        break missingId;
      }

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.txt_user_id;
      TextView txtUserId = rootView.findViewById(id);
      if (txtUserId == null) {
        break missingId;
      }

      // The root is cast unchecked; a root that is not a ConstraintLayout throws
      // ClassCastException even when all six views were found.
      return new RentMemberOptionBinding((ConstraintLayout) rootView, cardViewOption1, imgCopyIcon,
          rentMemberDescription, rentMemberOption1, rentMemberOption2, txtUserId);
    }
    // Only reached via break; id still holds the failed id, for example txt_user_id if every
    // earlier lookup succeeded and that one returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
