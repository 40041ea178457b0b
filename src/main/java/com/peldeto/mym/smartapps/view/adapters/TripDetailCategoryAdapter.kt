/*
 * Backs a category chooser for a trip. It appends a null entry to the given list and shows each
 * real category as a checkable row, with the one matching selectedCategory ticked. The null entry
 * is rendered as a Configure row. A click that ticks a row is sent to
 * TripsDetailsViewModel.onCategorySelected, with -1 standing for the Configure row.
 */
package com.peldeto.mym.smartapps.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

import com.base.domain.entities.TripCategoryMyM
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsViewModel

class TripDetailCategoryAdapter(
    context: Context,
    resource: Int,
    textViewResourceId: Int,
    objects: ArrayList<TripCategoryMyM?>,
    private var selectedCategory: TripCategoryMyM?,
    private val tripsDetailsViewModel: TripsDetailsViewModel
) :
    ArrayAdapter<TripCategoryMyM>(context, resource, textViewResourceId, objects as List<TripCategoryMyM>) {

    private var TYPE_NORMAL = 0
    private val TYPE_SETTINGS = 1


    private var items: ArrayList<TripCategoryMyM?>? = objects

    /**
     * Adds the trailing null to the caller's list itself. items and the superclass share that
     * list, so with three categories getCount returns 4 and position 3 becomes the settings row.
     */
    init {
        objects?.let {
            objects.add(null)
        }
    }

    override fun getCount() = items?.size ?: 0

    override fun getViewTypeCount() = 2

    override fun getItemViewType(position: Int): Int {
        // Any null entry, such as the appended placeholder, gets the settings layout.
        return if (getItem(position) != null) {
            TYPE_NORMAL
        } else {
            TYPE_SETTINGS
        }
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val type = getItemViewType(position)
        var rslt: CheckedTextView
        if (TYPE_NORMAL == type) {
            // Normal
            rslt = convertView as CheckedTextView? ?: LayoutInflater.from(context)
                .inflate(R.layout.item_trip_choice_category, parent, false) as CheckedTextView

            val category = items?.get(position)
            rslt.text = tripsDetailsViewModel.getCategoryLabel(category)

            // A selected id of -1 (none) checks the category with id 0
            selectedCategory?.let {
                rslt.isChecked = (category?.id == selectedCategory?.id)
                        || (selectedCategory?.id == -1 && category?.id == 0)
            } ?: run {
                rslt.isChecked = selectedCategory == null && position == 0
            }


        } else {
            // Manage: Inflate the view for the settings item
            rslt = LayoutInflater.from(context).inflate(R.layout.item_trip_choice_category_manage, parent, false) as CheckedTextView
            rslt.setText(com.peldeto.mym.R.string.Common_Configure)

        }
        // Toggles the row's own check mark. Only a click that leaves the row checked notifies the
        // view model, so unticking does nothing else.
        rslt.setOnClickListener {
            rslt.isChecked = !rslt.isChecked
            if (rslt.isChecked) {
                if (items?.get(position) == null) {
                    tripsDetailsViewModel.onCategorySelected((-1))
                } else {
                    tripsDetailsViewModel.onCategorySelected(items?.get(position))
                }
            }
        }
        return rslt

    }
}
