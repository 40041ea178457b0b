/*
 * Shows ContactItem rows with a single holder type, diffed by ContactItemDiffCallback.
 * PhoneFavoriteHolder binds each row, and row clicks hand the whole item to Listener.
 */
package com.lantera.amimobilemodule.view.phone.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.view.phone.modelview.ContactItemDiffCallback

class PhoneFavoriteAdapter(private val listener: Listener) : ListAdapter<ContactItem, PhoneFavoriteHolder>(ContactItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneFavoriteHolder {
        return PhoneFavoriteHolder(parent)
    }

    override fun onBindViewHolder(holder: PhoneFavoriteHolder, position: Int) {
        holder.bind(getItem(position), listener)
    }

    /**
     * The only callback is a click on the whole row.
     */
    interface Listener {
        fun onItemClick(item: ContactItem)
    }
}
