/*
 * Binds a layout with two buttons to typed fields so callers can reach them without repeated
 * lookups. Both inflate overloads lead into bind, which finds each required view by ID and either
 * builds the binding or throws naming the first view it could not find.
 */
package com.peldeto.mym.o2x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.o2x.R;

public final class FragmentContactO2xBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnContactO2c;

  @NonNull
  public final Button btnSosO2c;

  private FragmentContactO2xBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnContactO2c, @NonNull Button btnSosO2c) {
    this.rootView = rootView;
    this.btnContactO2c = btnContactO2c;
    this.btnSosO2c = btnSosO2c;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactO2xBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactO2xBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view below keeps the return value as the inflated root
    // instead of the parent, while still letting the parent supply layout parameters.
    View root = inflater.inflate(R.layout.fragment_contact_o2x, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactO2xBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just tried, so the
    // thrown message names that view.
    missingId: {
      id = com.peldeto.mym.o2x.R.id.btn_contact_o2c;
      Button btnContactO2c = rootView.findViewById(id);
      if (btnContactO2c == null) {
        break missingId;
      }

      id = com.peldeto.mym.o2x.R.id.btn_sos_o2c;
      Button btnSosO2c = rootView.findViewById(id);
      if (btnSosO2c == null) {
        break missingId;
      }

      return new FragmentContactO2xBinding((ConstraintLayout) rootView, btnContactO2c, btnSosO2c);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
