/*
 * Builds the rows of a dialog-style list. The row at itemSelected gets one left icon and every
 * other row gets another, and each getView call also applies fixed padding and a text style.
 */
package com.base.view.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.peldeto.mym.R
import com.peldeto.mym.utilities.UIUtils

/**
 * Custom ArrayAdapter with icon on selected/unselected item.
 *
 * @param context
 * @param items
 * @param itemSelected
 * @param iconSelected
 * @param iconNotSelected
 */
class ArrayAdapterWithIcon(context: Context, items: List<String>, private val itemSelected: Int,
                           private val iconSelected: Int, private val iconNotSelected: Int)
    : ArrayAdapter<String>(context, android.R.layout.select_dialog_item, items) {

    override fun getView(position: Int, convertView: View?,
                         parent: ViewGroup): View {
        // The base adapter inflates or reuses the select_dialog_item row and writes the string
        // into its text1 view, which is then decorated here.
        val view = super.getView(position, convertView, parent)
        val textView = view.findViewById<View>(android.R.id.text1) as TextView
        // Both branches set the icon, so a recycled row never keeps the icon of the position it
        // showed before.
        if (position == itemSelected) {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconSelected, 0, 0, 0)
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconNotSelected, 0, 0, 0)
        }

        // Converts 12dp to pixels; at a density of 2.0 this gives 24px.
        textView.compoundDrawablePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f,
                context.resources.displayMetrics).toInt()

        // Handle setTextAppearance deprecation from API 23
        if (UIUtils.hasMarshmallow()) {
            textView.setTextAppearance(R.style.SettingsUnitPopupStyle)
        } else {
            @Suppress("DEPRECATION")
            textView.setTextAppearance(context, R.style.SettingsUnitPopupStyle)
        }

        return view
    }
}
