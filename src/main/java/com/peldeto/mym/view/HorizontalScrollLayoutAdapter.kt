package com.peldeto.mym.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mym.R

class HorizontalScrollLayoutAdapter internal constructor(context: Context?, data: List<Item>) :
    RecyclerView.Adapter<HorizontalScrollLayoutAdapter.ViewHolder?>() {

    companion object {
        var viewHolder: ViewHolder? = null
    }

    private val mData: List<Item>
    private val mInflater: LayoutInflater
    private var mClickListener: ItemClickListener? = null
    private var view: View? = null

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        view = mInflater.inflate(R.layout.layout_horizontal_scroll_item, parent, false)
        return ViewHolder(view!!)
    }

    // binds the data to the views in each row

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = mData[position]
        holder.textViewItem.text = item.label
        holder.imageViewItem.setImageResource(item.drawable)
        // Reserving two lines keeps item heights even whether a label is short or long.
        holder.textViewItem.setMinLines(2)
        // Both branches set alpha and clickability because holders are recycled and would
        // otherwise keep the previous item's state.
        if (item.activateButton) {
            holder.itemView.alpha = 1.0f
            holder.itemView.isClickable = true
        } else {
            // Disabled items are dimmed to 30% opacity, and turning off clickability stops taps
            // from reaching onClick.
            holder.itemView.alpha = 0.3f
            holder.itemView.isClickable = false
        }
    }

    // total number of rows
    override fun getItemCount(): Int {
        return mData.size
    }


    // stores and recycles views as they are scrolled off screen

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var textViewItem: TextView
        var imageViewItem: ImageView

        init {
            textViewItem = itemView.findViewById(R.id.textViewItem)
            imageViewItem = itemView.findViewById(R.id.imageViewItem)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder's data is pending
            // an update, so listeners should check it before calling getItem.
            mClickListener?.onItemClick(view, adapterPosition)
        }

    }

    // convenience method for getting data at click position
    fun getItem(id: Int): Item {
        // An id outside 0 until mData.size throws IndexOutOfBoundsException.
        return mData[id]
    }

    // allows clicks events to be caught
    fun setClickListener(itemClickListener: ItemClickListener?) {
        mClickListener = itemClickListener
    }

    // implemented to respond to click events
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    // data is passed into the constructor
    init {
        mInflater = LayoutInflater.from(context)
        // The list is kept by reference, so later changes to it need a notify call to be shown.
        mData = data
    }

    class Item(val drawable: Int, val label: String) {
        @JvmField
        var activateButton = true
    }


}
