/*
 * Wraps the accessories layout: a RecyclerView with a title and two plain divider views, plus a
 * no-accessory image, title and description, and a ConstraintLayout Group. inflate expands the
 * layout and passes its root to bind. bind resolves all eight child views by ID in a fixed order
 * and builds the binding only when every one is found. As a result, each public field is non-null
 * once an instance exists, and getRoot returns the same ConstraintLayout the lookups ran against.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.onlyyou.R;

public final class FragmentAccessoriesListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView accessoriesList;

  @NonNull
  public final TextView accessoryTitle;

  @NonNull
  public final View lineView;

  @NonNull
  public final TextView noAccessoryDescription;

  @NonNull
  public final Group noAccessoryGroup;

  @NonNull
  public final ImageView noAccessoryImg;

  @NonNull
  public final TextView noAccessoryTitle;

  @NonNull
  public final View titleDivider;

  /**
   * The constructor is private, so bind is the only way to create an instance, and each field
   * arrives already checked for null.
   */
  private FragmentAccessoriesListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView accessoriesList, @NonNull TextView accessoryTitle,
      @NonNull View lineView, @NonNull TextView noAccessoryDescription,
      @NonNull Group noAccessoryGroup, @NonNull ImageView noAccessoryImg,
      @NonNull TextView noAccessoryTitle, @NonNull View titleDivider) {
    this.rootView = rootView;
    this.accessoriesList = accessoriesList;
    this.accessoryTitle = accessoryTitle;
    this.lineView = lineView;
    this.noAccessoryDescription = noAccessoryDescription;
    this.noAccessoryGroup = noAccessoryGroup;
    this.noAccessoryImg = noAccessoryImg;
    this.noAccessoryTitle = noAccessoryTitle;
    this.titleDivider = titleDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessoriesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessoriesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent only for layout params and is attached by hand. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_accessories_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessoriesListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first miss. For example, if the layout
    // holds accessories_list and accessory_title but no lineView, the first two succeed, id is set
    // to lineView's ID, the lookup returns null, and the break reports lineView. Any later IDs are
    // never checked.
    missingId: {
    id = R.OnlyYouResourceIds.accessories_list;
    RecyclerView accessoriesList = rootView.findViewById(R.OnlyYouResourceIds.accessories_list);
    if (accessoriesList == null) {
      break missingId;
    }

    id = R.OnlyYouResourceIds.accessory_title;
    TextView accessoryTitle = rootView.findViewById(R.OnlyYouResourceIds.accessory_title);
    if (accessoryTitle == null) {
      break missingId;
    }

    id = R.OnlyYouResourceIds.lineView;
    View lineView = rootView.findViewById(R.OnlyYouResourceIds.lineView);
    if (lineView == null) {
      break missingId;
    }

    id = R.OnlyYouResourceIds.no_accessory_description;
    TextView noAccessoryDescription = rootView.findViewById(R.OnlyYouResourceIds.no_accessory_description);
    if (noAccessoryDescription == null) {
      break missingId;
    }

    id = R.OnlyYouResourceIds.no_accessory_group;
    // A Group is itself a View, so findViewById returns it like any other child. It is required
    // here just as strictly as the visible views.
    Group noAccessoryGroup = rootView.findViewById(R.OnlyYouResourceIds.no_accessory_group);
    if (noAccessoryGroup == null) {
      break missingId;
    }

    id = R.OnlyYouResourceIds.no_accessory_img;
    ImageView noAccessoryImg = rootView.findViewById(R.OnlyYouResourceIds.no_accessory_img);
    if (noAccessoryImg == null) {
      break missingId;
    }

    id = R.OnlyYouResourceIds.no_accessory_title;
    TextView noAccessoryTitle = rootView.findViewById(R.OnlyYouResourceIds.no_accessory_title);
    if (noAccessoryTitle == null) {
      break missingId;
    }

    id = R.OnlyYouResourceIds.titleDivider;
    View titleDivider = rootView.findViewById(R.OnlyYouResourceIds.titleDivider);
    if (titleDivider == null) {
      break missingId;
    }

    // The root is cast only after all lookups pass. A non-ConstraintLayout root throws
    // ClassCastException here, not the missing-view error.
    return new FragmentAccessoriesListBinding((ConstraintLayout) rootView, accessoriesList,
        accessoryTitle, lineView, noAccessoryDescription, noAccessoryGroup, noAccessoryImg,
        noAccessoryTitle, titleDivider);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message. For
    // an ID unknown to the resources it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
