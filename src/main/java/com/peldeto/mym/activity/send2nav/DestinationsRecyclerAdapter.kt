/*
 * Shows the saved destinations as a list. A tap passes the destination to the listener. A long
 * press marks one row as selected and shows its trash control. Tapping trash removes the item and
 * notifies both listeners. Each row view and each trash icon holds its bound destination as a tag,
 * and the shared click handlers read that tag back. Selection is a single adapter-wide value, and
 * every change rebinds the whole list so that only the matching row is highlighted.
 */
package com.peldeto.mym.activity.send2nav

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.peldeto.bouser.mym.bo.SendToNavDestination
import com.peldeto.mym.R

class DestinationsRecyclerAdapter(
    val context: Context,
    val values: ArrayList<SendToNavDestination>?,
    val listener: SendToNavFragment.OnListDestinationsListener?,
    val itemClickListener: View.OnClickListener?
) : RecyclerView.Adapter<DestinationsRecyclerAdapter.ViewHolder>() {

    /**
     * At most one destination is selected at a time; bind compares it with ==, so the equality of
     * SendToNavDestination decides which row is highlighted.
     */
    private var selected: SendToNavDestination? = null

    private val onClickListener = View.OnClickListener { v ->
        val dest = v.tag as SendToNavDestination
        listener?.onSelectClick(dest)
    }

    private val onTrashClickListener = View.OnClickListener { v ->
        val dest = v.tag as SendToNavDestination
        selected = null
        // The list is changed in place, so the ArrayList the caller passed in also loses the item;
        // positions shift, which is why the whole data set is refreshed.
        values?.remove(dest)
        notifyDataSetChanged()
        listener?.onDeleteClick(dest)
        // itemClickListener receives the trash view, not the row.
        itemClickListener?.onClick(v)
    }

    private val onLongClickListener = View.OnLongClickListener { v ->
        selected = v.tag as SendToNavDestination
        notifyDataSetChanged()
        // Returning true consumes the long press, so the row's normal click does not also fire.
        true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_send_to_nav_destination, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = values?.get(position)
        holder.bind(data)
        // The listeners are shared instances and holders are recycled, so the tags must be set
        // again on every bind or a tap would report a stale destination.
        holder.rowView.tag = data
        holder.rowView.setOnLongClickListener(onLongClickListener)
        holder.rowView.setOnClickListener(onClickListener)
        holder.trash.tag = data
        holder.trash.setOnClickListener(onTrashClickListener)
    }


    override fun getItemCount(): Int {
        return values?.size ?: 0
    }

    inner class ViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView) {
        var container: LinearLayout = rowView.findViewById(R.id.send2nav_container_trash)
        var trash: ImageView = rowView.findViewById(R.id.send2nav_trash)
        var destination: TextView = rowView.findViewById(R.id.send2nav_destination_text)

        fun bind(item: SendToNavDestination?) {
            destination.text = item?.address
            // The null check keeps rows with no item from matching when nothing is selected,
            // because null == null would highlight them.
            if (item != null && item == selected) {
                container.visibility = View.VISIBLE
                destination.setTextColor(ContextCompat.getColor(context, R.color.sendToNavColorItemSelectedDestination))
            } else {
                container.visibility = View.GONE
                destination.setTextColor(ContextCompat.getColor(context, R.color.sendToNavColorItemDestination))
            }
        }
    }
}
