/*
 * Displays a growing list of strings in a RecyclerView, with the most recently appended string at
 * the top. Each row inflates the platform's single-line list item and casts it to a TextView.
 * append adds to the end of the backing list and redraws every row. getItemList returns a copy of
 * the list.
 */
package com.lantera.amimobilemodule.tool_drive.view.test.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class DriveModeTestAdapter : RecyclerView.Adapter<DriveModeTestAdapter.DriveModeTestHolder>() {
    class DriveModeTestHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
    ) {
        fun bind(item: String) {
            (itemView as TextView).text = item
        }
    }
    private val _list = mutableListOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriveModeTestHolder {
        return DriveModeTestHolder(parent)
    }

    /**
     * Reverses the index: with three items, position 0 binds index 2 and position 2 binds index 0.
     */
    override fun onBindViewHolder(holder: DriveModeTestHolder, position: Int) {
        // Newest item is shown first
        holder.bind(_list[_list.size - position - 1])
    }

    override fun getItemCount() = _list.size

    fun append(item: String) {
        _list.add(item)
        // Appending to the end changes what every displayed position maps to, so the whole list is
        // refreshed.
        notifyDataSetChanged()
    }

    fun getItemList(): List<String> = _list.toList()
}
