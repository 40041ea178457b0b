/*
 * Lists a contact's phone numbers with a plain RecyclerView.Adapter. ContactNumberHolder binds
 * each row, and clicks report only the number string to INumberChooserAdapter.
 */
package com.lantera.amimobilemodule.view.phone.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.model.contact.PhoneNumber

class ContactNumberAdapter(private val listener: INumberChooserAdapter) : RecyclerView.Adapter<ContactNumberHolder>() {

    private var _list: List<PhoneNumber> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactNumberHolder {
        return ContactNumberHolder(parent)
    }

    override fun onBindViewHolder(holder: ContactNumberHolder, position: Int) {
        holder.bind(_list[position], listener)
    }

    override fun getItemCount(): Int = _list.size

    // region Public

    fun submitList(list: List<PhoneNumber>) {
        _list = list
        // Every row is rebound after a replacement, which also refreshes the dividers that
        // ContactNumberHolder works out from position and item count.
        notifyDataSetChanged()
    }
    // endregion

    interface INumberChooserAdapter {
        fun onItemClick(number: String)
        fun onHeartClick(number: String)
    }
}
