/*
 * Shows ContactItem rows through PhoneSettingsHolder, diffed by ContactItemDiffCallback, and
 * passes the listener to each holder as it is bound.
 */
package com.lantera.amimobilemodule.view.phone.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.view.phone.modelview.ContactItemDiffCallback

class PhoneSettingsAdapter(private val listener: Listener) : ListAdapter<ContactItem, PhoneSettingsHolder>(
    ContactItemDiffCallback(),
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneSettingsHolder {
        val holder = PhoneSettingsHolder(parent)
        return holder
    }

    override fun onBindViewHolder(holder: PhoneSettingsHolder, position: Int) {
        holder.bind(getItem(position), listener)
    }

    /**
     * The callback receives the ViewHolder rather than an item, so the owner gets the row's view
     * and position. Because it is a fun interface, callers can pass a lambda.
     */
    fun interface Listener {
        fun onHandleClick(viewHolder: RecyclerView.ViewHolder)
    }
}
