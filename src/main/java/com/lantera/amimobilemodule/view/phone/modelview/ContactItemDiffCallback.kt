/*
 * DiffUtil callback for the phone contact list: with id as identity, a contact whose name or
 * numbers change is rebound in place rather than replaced.
 */
package com.lantera.amimobilemodule.view.phone.modelview

import androidx.recyclerview.widget.DiffUtil
import com.lantera.amimobilemodule.model.contact.ContactItem

/**
 * Contacts match by id; contents compare by equality.
 */
class ContactItemDiffCallback : DiffUtil.ItemCallback<ContactItem>() {
    override fun areItemsTheSame(oldItem: ContactItem, newItem: ContactItem): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ContactItem, newItem: ContactItem): Boolean =
        oldItem == newItem
}
