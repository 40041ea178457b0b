/*
 * Diff callback for the station list: rows match by station name and favourite flag, headers match
 * by their text, and a row never matches a header; content equality uses each item's equals.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter

import androidx.recyclerview.widget.DiffUtil

import com.lantera.amimobilemodule.feature_radioplayerweb.model.IRadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.model.RadioListHeaderModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.model.RadioListModelView

internal class RadioListModelViewDiffUtil : DiffUtil.ItemCallback<IRadioListModelView>() {

    override fun areItemsTheSame(oldItem: IRadioListModelView, newItem: IRadioListModelView): Boolean {
        return if (oldItem is RadioListModelView && newItem is RadioListModelView) {
            // Because isFavorite is part of identity, toggling a heart makes the row a different
            // item, so it is diffed as a removal plus an insertion rather than a change; rows with
            // a null name never match anything.
            oldItem.station.name != null && oldItem.station.name == newItem.station.name
                    && oldItem.isFavorite == newItem.isFavorite
        } else if (oldItem is RadioListHeaderModelView && newItem is RadioListHeaderModelView) {
            oldItem.header == newItem.header
        } else {
            false
        }
    }

    override fun areContentsTheSame(oldItem: IRadioListModelView, newItem: IRadioListModelView): Boolean {
        return if (oldItem is RadioListModelView && newItem is RadioListModelView) {
            oldItem == newItem
        } else if (oldItem is RadioListHeaderModelView && newItem is RadioListHeaderModelView) {
            oldItem == newItem
        } else {
            false
        }
    }

}
