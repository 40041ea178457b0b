/*
 * Gives typed access to the one text view inside the permission hint layout. The inflate overloads
 * build the tree and pass it to bind. bind returns the binding, or throws when the text view is
 * absent.
 */
package com.lantera.amimobilemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantera.amimobilemodule.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

/**
 * Layout for permissions hint.
 */
public final class ViewItemTutorialPermissionInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by R.id.perissionTutorialInfoView, the only required child of this layout.
   */
  @NonNull
  public final CustomTextView perissionTutorialInfoView;

  private ViewItemTutorialPermissionInfoBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView perissionTutorialInfoView) {
    this.rootView = rootView;
    this.perissionTutorialInfoView = perissionTutorialInfoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemTutorialPermissionInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemTutorialPermissionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the root comes back unattached. With it true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_item_tutorial_permission_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemTutorialPermissionInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.perissionTutorialInfoView;
      CustomTextView perissionTutorialInfoView = ViewBindings.findChildViewById(rootView, id);
      if (perissionTutorialInfoView == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root; any other root type throws ClassCastException.
      return new ViewItemTutorialPermissionInfoBinding((FrameLayout) rootView,
          perissionTutorialInfoView);
    }
    // getResourceName returns the full package:type/entry name, so the message reads like "Missing
    // required view with ID: <package>:id/perissionTutorialInfoView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
