/*
 * Shows trip categories as a single-choice list of checkable rows and reports a pick to a
 * listener. getView takes the row that ArrayAdapter builds from the given resource and labels it
 * with the category. It sets the checked state from the preselected category: the row whose id
 * matches, or the last row when none was given. A tap toggles the row and notifies the listener
 * only when the row ends up checked. The tap does not change the stored selection, so a row
 * rebound later shows the initial state again.
 */
package com.peldeto.mym.activity.trips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.peldeto.mmx.user.iuser.bo.TripCategory;

import java.util.List;

public class CategoriesAdapter extends ArrayAdapter<TripCategory> {

    public interface CategoriesAdapterListener {
        public void onCategorySelected(TripCategory pTripCategory);
    }
    
    private List<TripCategory> items;
    private TripCategory selectedCategory;
    private CategoriesAdapterListener listener;

    public CategoriesAdapter(Context context, int resource, int textViewResourceId,
            List<TripCategory> objects, TripCategory selectedCategory, CategoriesAdapterListener listener) {
        super(context, resource, textViewResourceId, objects);
        
        this.items = objects;
        this.selectedCategory = selectedCategory;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        
        // The root view of the resource must be a CheckedTextView, or this cast throws.
        final CheckedTextView checkedTextView = (CheckedTextView) super.getView(position, convertView, parent);
        checkedTextView.setText(items.get(position).getLabel());

        checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedTextView.setChecked(!checkedTextView.isChecked());
                // Tapping a checked row unchecks it without any callback.
                if (CategoriesAdapter.this.listener != null && checkedTextView.isChecked()) {
                    CategoriesAdapter.this.listener.onCategorySelected(items.get(position));
                }
            }
        });

        if (selectedCategory != null) {
            if (items.get(position).getId() == selectedCategory.getId()) {
                checkedTextView.setChecked(true);
            }
            else {
                checkedTextView.setChecked(false);
            }
        }
        else {
            if (position == (items.size() - 1)) {
                checkedTextView.setChecked(true);
            }
            else {
                checkedTextView.setChecked(false);
            }
        }
        
        return checkedTextView;
    }

}
