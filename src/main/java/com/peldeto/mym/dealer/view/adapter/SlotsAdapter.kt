/*
 * Shows a list of time slots in a RecyclerView, formatting each slot's start time and coloring the
 * row by selection or discount, then reports a tap to the listener along with screen coordinates
 * for a tooltip. Selection is kept in two places: the adapter's selectedItem/selectedPosition and
 * each SlotItem's isSelected flag. Clicks and setSelection update both, then call
 * notifyItemChanged so onBindViewHolder redraws the affected rows. The items list is held by
 * reference, and clear() empties it in place.
 */
package com.peldeto.mym.dealer.view.adapter

import android.content.Context
import android.graphics.Color
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.domain.entities.SlotItem
import com.peldeto.mym.dealer.domain.entities.SlotsAdapterListener

import java.util.Date

/**
 * Every row uses the same view type and layout; rows are told apart only by their bound SlotItem.
 */
class SlotsAdapter(private val context: Context,
                    private var items: MutableList<SlotItem>,
                    private val listener: SlotsAdapterListener
) : RecyclerView.Adapter<SlotsAdapter.SlotViewHolder>() {

    companion object {
        private const val ITEM_TYPE_SLOT = 1
    }

    /**
     * The item whose isSelected flag onItemViewClicked clears before it marks a new one.
     * setSelectedItem replaces it without touching any flag.
     */
    private var selectedItem: SlotItem? = null
    var selectedPosition: Int = 0
        private set

    init {
        setHasStableIds(true)
    }

    /**
     * True only for the last position. On an empty list itemCount - 1 is -1, so no position
     * matches.
     */
    fun isFooter(position: Int) = (position == itemCount - 1)
        
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotViewHolder {
        return SlotViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dealer_agenda_time_slot_refacto, parent, false))
    }

    override fun onBindViewHolder(holder: SlotViewHolder, position: Int) {
        if(isFooter(holder.adapterPosition)){
            holder.textView.text = ""
        }
        val item = items[holder.adapterPosition]
        // slotDate is null when slotBO is null or startTime is null or empty. Such a row is shown
        // blank and cannot be clicked.
        val slotDate: Date? = if (item.slotBO?.startTime?.isNotEmpty() == true) {
            item.slotBO?.getStartAsDate()
        } else {
            null
        }
        if (slotDate != null) {
            // FORMAT_SHOW_TIME shows only the time of day, in the device's locale and 12/24-hour
            // setting.
            holder.textView.text = DateUtils.formatDateTime(context, slotDate.time, DateUtils.FORMAT_SHOW_TIME)
            if (item.isSelected) {
                holder.itemView.setBackgroundResource(com.peldeto.mym.R.drawable.bg_dealer_agenda_selected)
                holder.textView.setTextColor(Color.WHITE)
            } else {
                holder.itemView.setBackgroundResource(0)
                // A null discount counts as 0, so only a positive discount gets the happy-hours
                // color.
                if ((item.slotBO?.discount ?: 0) > 0) {
                    holder.textView.setTextColor(ContextCompat.getColor(context, com.peldeto.mym.R.color.colorDealerAgendaSlotHappyHours))
                } else {
                    holder.textView.setTextColor(ContextCompat.getColor(context, com.peldeto.mym.R.color.colorDealerAgendaSlotNormal))
                }
            }

            holder.itemView.setOnClickListener {
                // holder.adapterPosition is read at click time, so the position passed is the
                // row's current one, not the one at bind time.
                onItemViewClicked(holder, item, holder.adapterPosition)
            }
        } else {
            holder.textView.text = ""
            holder.itemView.setBackgroundResource(0)
            holder.itemView.setOnClickListener(null)
        }
    }

    private fun onItemViewClicked(holder: SlotViewHolder, item: SlotItem, position: Int) {
        //Unselect old item
        selectedItem?.isSelected = false
        // Redraws the old row so its background and text color return to the unselected look.
        notifyItemChanged(items.indexOf(selectedItem))

        // Prepare tooltip
        var tooltipX = 0
        var tooltipY = 0
        if ((item.slotBO?.discount ?: 0) > 0) {
            val anchorLocation = IntArray(2)
            holder.itemView.getLocationOnScreen(anchorLocation)
            val anchorX = anchorLocation[0]
            val anchorY = anchorLocation[1]
            // The tooltip is placed near the right edge and above the row. Example: anchor (50,
            // 300), width 100 and height 40 give x = 50 + 100*92/100 = 142 and y = 300 - 40*27/10
            // = 300 - 108 = 192. Rows without a discount send (0, 0).
            tooltipX = anchorX + holder.itemView.width * 92 / 100
            tooltipY = anchorY- (holder.itemView.height * 27/10)
        }

        // Select new item
        item.isSelected = true
        selectedItem = item
        selectedPosition = position
        notifyItemChanged(position)
        listener.onSlotSelected(item,tooltipX, tooltipY)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setSelection(position: Int) {
        selectedItem = items[position]
        selectedItem?.isSelected = true
        notifyItemChanged(position)
        selectedPosition = position
    }

    fun setSelectedItem(selectedItem: SlotItem?) {
        this.selectedItem = selectedItem
    }

    override fun getItemCount() = items.size

    /**
     * IDs equal positions, so with setHasStableIds(true) an ID identifies a slot index, not a
     * particular SlotItem.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getItemViewType(position: Int): Int {
        return ITEM_TYPE_SLOT
    }

    inner class SlotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(com.peldeto.mym.dealer.R.id.text)
    }
}
