/*
 * Lists trip categories as rows, each with a coloured short label, a display name and an on/off
 * switch. Switch changes and label clicks go out through CallBack, and the adapter's own list
 * stays unchanged. New state reaches the rows only when a list is passed to updateData, which
 * rebinds every row. The switch-enabling rule and each circle's alpha are recomputed only at that
 * point. Row 0 is styled as the fixed other category and has no label click.
 */
package com.peldeto.mym.smartapps.view.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.TripCategoryMyM
import com.peldeto.mmx.user.iuser.bo.TripCategory
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

/**
 * Trip categories adapter
 */
class TripCategoriesAdapter(
    private val context: Context,
    private var dataSet: List<TripCategoryMyM>,
    private val callback: CallBack
) :
    RecyclerView.Adapter<TripCategoriesAdapter.ViewHolder>() {
    companion object {
        const val LABEL_MIN_LENGTH = 1
        /**
         * Smallest number of enabled categories at which an enabled switch may still be turned
         * off.
         */
        const val MIN_CATEGORIES_ENABLED = 2
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TripCategoriesAdapter.ViewHolder {
        //  inflate the item Layout
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(com.peldeto.mym.smartapps.R.layout.item_trip_manage_category, viewGroup, false)
        return ViewHolder(v)
    }

    /**
     * Circle colours picked by row position, one entry per row for up to five rows.
     */
    private val categoriesColors = intArrayOf(
        R.color.dashBoardGraphCategory1,
        R.color.dashBoardGraphCategory2,
        R.color.dashBoardGraphCategory3,
        R.color.dashBoardGraphCategory4,
        R.color.dashBoardGraphCategory5
    )

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val m = dataSet[position]
        // Clears the listener left by a recycled row, so that setting isChecked below does not
        // report a change for the previous category.
        viewHolder.switch.setOnCheckedChangeListener(null)
        viewHolder.switch.isChecked = m.isEnabled
        // An enabled category can be switched off only while two or more are enabled; a disabled
        // one can always be switched on. Example: with A and B on and C off, all three switches
        // are usable; after A is turned off and the list is rebound, B's switch locks because the
        // count is 1.
        viewHolder.switch.isEnabled = getCountChecked() >= MIN_CATEGORIES_ENABLED || !m.isEnabled
        viewHolder.switch.setOnCheckedChangeListener { _ , isChecked ->
            callback.onCheckedChanged(m, isChecked)
        }
        viewHolder.shortLabel.text = m.shortLabel

        viewHolder.label.text = getCategoryLabel(context, m.toMMX())
        // Row 0 gets no label click handler, and setting null clears a handler left on a recycled
        // row.
        if (position > 0)
            viewHolder.label.setOnClickListener { view ->
                callback.onLabelClick(view as TextView, m)
            }
        else
            viewHolder.label.setOnClickListener(null)
        if (position == 0) {
            viewHolder.shortLabel.setBackgroundResource(R.drawable.bg_tripscategories_circles_disabled)
            viewHolder.label.setTextColor(context.getColor(R.color.OtherCategory))
            viewHolder.shortLabel.alpha = 1f
        } else {
            viewHolder.label.setTextColor(context.getColor(R.color.EmptyCategory))
            viewHolder.shortLabel.setBackgroundResource(R.drawable.bg_tripscategories_circles)
            if (m.isEnabled)
                viewHolder.shortLabel.alpha = 1f
            else
                viewHolder.shortLabel.alpha = 0.3f
        }
        viewHolder.shortLabel.setTextColor(context.getColor(R.color.ShortTextCategory))
        val drawable: GradientDrawable? = viewHolder.shortLabel.background.current as GradientDrawable
        // Tints the short label's shape background with the colour for this row's position.
        drawable?.setColor(ContextCompat.getColor(context, categoriesColors[position]))

    }

    fun updateData(data: List<TripCategoryMyM>) {
        this.dataSet = data
        // Rebinds every row, which also re-evaluates the switch rule that depends on the whole
        // list.
        notifyDataSetChanged()
    }

    override fun getItemCount() = dataSet.size

    /**
     * ViewHolder
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val shortLabel: CustomTextView = view.findViewById(com.peldeto.mym.smartapps.R.id.txt_category_short_label)
        val label: CustomTextView = view.findViewById(com.peldeto.mym.smartapps.R.id.txt_category_label)
        val switch: SwitchCompat = view.findViewById(com.peldeto.mym.smartapps.R.id.icon_switch)
    }

    private fun renameShortLabels(currentCategory: TripCategoryMyM): String {
        dataSet.forEach {
            if ((currentCategory.label?.length ?: 0) > LABEL_MIN_LENGTH && it.id != currentCategory.id
                && it.shortLabel == currentCategory.shortLabel
            ) {
                return (currentCategory.label?.substring(0, 2)?.capitalize() ?: currentCategory.shortLabel) ?: ""
            }
        }
        return currentCategory.shortLabel ?: ""
    }


    private fun getCountChecked(): Int {
        return dataSet.count {
            it.isEnabled
        }
    }

    fun getCategoryLabel(context: Context, category: TripCategory?): String? {
        // Falls back to the other string for a null category, or for one whose short label matches
        // the default-none short label ignoring case; otherwise it returns the category's own
        // label, which may be null.
        return if (category == null || context.getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel)
                .equals(category.shortLabel, true)
        ) {
            context.getString(R.string.TripsCategory_Other)
        } else category.label
    }


    /**
     * CallBack
     */
    interface CallBack {
        fun onCheckedChanged(category: TripCategoryMyM, isChecked: Boolean)
        fun onLabelClick(textLabel: TextView, category: TripCategoryMyM)
    }
}
