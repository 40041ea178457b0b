/*
 * Lists trip categories as checkable rows followed by one extra Configure row, and reports taps to
 * a listener. The constructor appends a null to the caller's list, which ArrayAdapter shares, so
 * the null becomes the last item. getItemViewType maps that null to the settings type, and getView
 * gives it its own layout. Category rows are checked from the preselected category, where an id of
 * -1 stands for id 0 and no preselection checks the first row.
 */
package com.peldeto.mym.activity.trips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mym.R;

import java.util.List;

class TripCategoriesAdapter extends ArrayAdapter<TripCategory> {

    public interface CategoriesAdapterListener {
        public void onCategorySelected(TripCategory pTripCategory);
    }

    private List<TripCategory> items;
    private TripCategory selectedCategory;
    private CategoriesAdapterListener listener;

    private int TYPE_NORMAL = 0;
    private int TYPE_SETTINGS = 1;

    public TripCategoriesAdapter(Context context, int resource, int textViewResourceId,
            List<TripCategory> objects, TripCategory selectedCategory, CategoriesAdapterListener listener) {
        super(context, resource, textViewResourceId, objects);

        // The list must be mutable, and the change is visible to the caller too; passing the same
        // list to a second adapter adds a second null row.
        this.items = objects;
        // trailing null entry is rendered as the "configure" row
        this.items.add(null);
        this.selectedCategory = selectedCategory;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returned values must stay between 0 and getViewTypeCount() - 1.
        return (getItem(position) != null ? TYPE_NORMAL : TYPE_SETTINGS);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View view;
        final int type = getItemViewType(position);

        if (TYPE_NORMAL == type) {

            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_trip_choice_category, parent, false);
            } else {
                view = convertView;
            }

            CheckedTextView checkedTextView = (CheckedTextView)view;

            TripCategory category = items.get(position);
            checkedTextView.setText(TripsProvider.getCategoryLabel(checkedTextView.getContext(), category));

            if (selectedCategory != null && category != null) {
                // a selected id of -1 matches the category with id 0
                if ((category.getId() == selectedCategory.getId())
                        || (selectedCategory.getId() == -1
                        && category.getId() == 0)) {
                    checkedTextView.setChecked(true);
                }
                else {
                    checkedTextView.setChecked(false);
                }
            }
            else {
                checkedTextView.setChecked(selectedCategory == null && position == 0);
            }

        }
        else {
            // The settings row never reuses convertView and is inflated fresh each time.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_trip_choice_category_manage, parent, false);
            ((CheckedTextView)view).setText(R.string.Common_Configure);
        }

        final CheckedTextView checkedTextView = (CheckedTextView)view;

        checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedTextView.setChecked(!checkedTextView.isChecked());
                if (TripCategoriesAdapter.this.listener != null && checkedTextView.isChecked()) {
                    // For the Configure row the item is null, so the listener receives null when
                    // that row turns checked.
                    TripCategoriesAdapter.this.listener.onCategorySelected(items.get(position));
                }
            }
        });

        return view;
    }
}
