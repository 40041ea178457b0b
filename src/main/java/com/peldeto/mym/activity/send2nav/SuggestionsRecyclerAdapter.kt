/*
 * Lists place suggestions as single-line text rows and forwards the tapped PlaceBO to the
 * listener. Each bound row stores its place as the view tag, and one shared click handler casts it
 * back on a tap. A null list gives zero rows.
 */
package com.peldeto.mym.activity.send2nav

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mmx.dealers.idealers.bo.PlaceBO
import com.peldeto.mym.R

class SuggestionsRecyclerAdapter(
    val context: Context,
    val values: List<PlaceBO>?,
    val listener: SendToNavFragment.OnPlaceListener
) : RecyclerView.Adapter<SuggestionsRecyclerAdapter.ViewHolder>() {

    private val mOnClickListener = View.OnClickListener { v ->
        // Perform action on click
        val item = v.tag as PlaceBO
        listener.onPlaceClick(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val place = values?.get(position)

        holder.bind(place)

        // Holders are recycled, so the tag is set on every bind to keep each tap tied to the place
        // currently shown.
        holder.rowView.tag = place
        holder.rowView.setOnClickListener(mOnClickListener)
    }

    override fun getItemCount(): Int {
        return values?.size ?: 0
    }

    inner class ViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView) {
        /**
         * The cast works only because the root view of android.R.layout.simple_list_item_1 is a
         * TextView.
         */
        var textName: TextView? = rowView as TextView

        fun bind(item: PlaceBO?) {
            // The suggestion color is applied on every bind, together with the name.
            textName?.setTextColor(ContextCompat.getColor(context, R.color.dealerColorSuggestion))
            textName?.text = item?.name
        }
    }
}
