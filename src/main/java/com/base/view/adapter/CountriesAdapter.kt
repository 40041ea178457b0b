/*
 * Lists locales as single-choice radio rows labelled "Country (Language)", with both names given
 * in each locale's own language. The adapter keeps the chosen index in selectedPosition. Tapping a
 * row moves that index, redraws the old and new rows, and then tells the listener.
 */
package com.base.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.upperCaseFirstLetters
import com.peldeto.mym.R
import java.util.Locale

/**
 * Adapter for countries list.
 *
 * @param context
 * @param countriesList
 * @param selectedPosition
 * @param listener
 */
class CountriesAdapter(private val context: Context, private val countriesList: List<Locale>,
                       var selectedPosition: Int,
                       var listener: OnLocaleItemClickListener)
    : RecyclerView.Adapter<CountriesAdapter.CountriesListHolder>() {

    /**
     * Set in onCreateViewHolder, which RecyclerView always calls before binding a holder, so
     * onBindViewHolder can read it.
     */
    private lateinit var mContext: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountriesListHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_country, parent, false)
        mContext = context
        return CountriesListHolder(view)
    }

    override fun onBindViewHolder(holder: CountriesListHolder, position: Int) {
        val item = countriesList[position]
        holder.initialize(item, listener, selectedPosition, mContext)
        // Replaces the listener set inside initialize, so a tap runs this block, which updates the
        // selection before calling the listener.
        holder.radioButton.setOnClickListener {
            val copySelectedPosition = selectedPosition
            selectedPosition = position
            // A negative value means nothing was selected yet, so there is no old row to uncheck;
            // for example, moving from 2 to 5 redraws rows 2 and 5.
            if (copySelectedPosition >= 0) {
                notifyItemChanged(copySelectedPosition)
            }
            holder.radioButton.isChecked = true
            notifyItemChanged(selectedPosition)
            listener.onClick(item, selectedPosition)
        }
    }

    override fun getItemCount(): Int = countriesList.size

    class CountriesListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var view: View = itemView
        val radioButton: AppCompatRadioButton = itemView.findViewById<View>(R.id.radioButton) as AppCompatRadioButton

        /**
         * Initialize rows and row actions.
         *
         * @param item
         * @param action
         * @param selectedPosition
         */
        fun initialize(item: Locale, action: OnLocaleItemClickListener, selectedPosition: Int, context: Context) {
            val language = item.getDisplayLanguage(item).trim().upperCaseFirstLetters()
            var country = item.getDisplayCountry(item).trim().upperCaseFirstLetters()

            if (item.toString() == "fr_FR") {
                // For fr_FR the country name comes from a string resource with a trailing space,
                // so the label ends up with two spaces before the parenthesis.
                country = context.resources.getString(R.string.DOM_France_Label) + " "
            }

            country = "$country ($language)"
            radioButton.text = country
            // The checked state is recomputed on every bind so that a recycled radio button does
            // not stay checked.
            radioButton.isChecked = adapterPosition == selectedPosition

            radioButton.setOnClickListener { action.onClick(item, adapterPosition) }
        }
    }

    /**
     * Inner interface for managing items.
     */
    interface OnLocaleItemClickListener {
        fun onClick(locale: Locale, position: Int)
    }
}
