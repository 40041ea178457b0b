/*
 * Lists charging tips as accordion rows, each showing a title. Tapping a title opens that tip's
 * description, plus an underlined link when a link label exists, and closes the row that was open
 * before. oldView remembers the last tapped row so that only one row stays open, and binding
 * resets a recycled row to collapsed. Tapping the link starts SamsWebViewActivity with the tip's
 * URL, using the context captured when rows are created.
 */
package com.peldeto.mym.remote.view.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.bouser.mym.bo.ChargingTipBO
import com.peldeto.mym.activity.SamsWebViewActivity
import com.peldeto.mym.remote.R
import com.peldeto.mym.view.CustomTextView

class ChargingTipAdapter(private var listChargingTips : List<ChargingTipBO>?) :
    RecyclerView.Adapter<ChargingTipAdapter.ViewHolder>() {

    /**
     * Holds the row view whose title was tapped last; it may still point to a row that has since
     * been collapsed.
     */
    private var oldView: View? = null
    /**
     * Set in every onCreateViewHolder. openInWebView relies on it, and this works because a link
     * can only be tapped on a row that has been created.
     */
    private lateinit var context: Context
    /**
     * Called only when a tap expands a row, and it receives the tapped title view.
     */
    var itemClickListener: View.OnClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_charging_tip, parent, false)
        return  ViewHolder(view)
    }


    override fun getItemCount(): Int {
        // A null list shows no rows.
        return listChargingTips?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A bound row starts collapsed and no longer counts as the open one.
        if(oldView == holder.itemView) oldView = null
        collapse(holder.itemView)
        holder.itemView.findViewById<CustomTextView>(R.RemoteIds.title_faq).text = listChargingTips?.get(position)?.title
        holder.itemView.findViewById<CustomTextView>(R.RemoteIds.description_faq).text = listChargingTips?.get(position)?.description
        holder.itemView.findViewById<CustomTextView>(R.RemoteIds.url_faq).text = listChargingTips?.get(position)?.url_label
        // OR-ing keeps the existing flags, so binding a recycled row again does no harm.
        holder.itemView.findViewById<CustomTextView>(R.RemoteIds.url_faq).paintFlags =
            holder.itemView.findViewById<CustomTextView>(R.RemoteIds.url_faq).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        holder.itemView.findViewById<CustomTextView>(R.RemoteIds.url_faq).setOnClickListener {
            // A tip with no url does nothing when tapped, even if its link label is shown.
            if(listChargingTips?.get(position)?.url != null){
                openInWebView(listChargingTips?.get(position)?.url!!)
            }
        }

        // Expands the tapped tip and collapses the previously expanded one
        holder.itemView.findViewById<CustomTextView>(R.RemoteIds.title_faq).setOnClickListener {

            // Example: tapping A expands A and sets oldView to A. Tapping B then collapses A,
            // expands B and sets oldView to B. Tapping B again collapses B and leaves oldView as
            // B, so a later tap on C collapses B once more, which does no harm.
            if(oldView != null && oldView != holder.itemView){
                collapse(oldView!!)
            }
            // The description's visibility is the only record of whether this row is open or
            // closed.
            if(holder.itemView.findViewById<CustomTextView>(R.RemoteIds.description_faq).visibility == View.VISIBLE){
                collapse(holder.itemView)
            }else {
                holder.itemView.findViewById<CustomTextView>(R.RemoteIds.description_faq).visibility = View.VISIBLE
                holder.itemView.findViewById<CustomTextView>(R.RemoteIds.title_faq).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    com.peldeto.mym.R.drawable.ic_arrow_up_collapse,
                    0)
                if(listChargingTips?.get(position)?.url_label != null)
                    holder.itemView.findViewById<CustomTextView>(R.RemoteIds.url_faq).visibility = View.VISIBLE
                else
                    holder.itemView.findViewById<CustomTextView>(R.RemoteIds.url_faq).visibility = View.GONE

                itemClickListener?.onClick(it)
            }
            oldView = holder.itemView

        }
    }

    /** Hides the row's description and link and turns its arrow down. */
    private fun collapse(row: View) {
        row.findViewById<CustomTextView>(R.RemoteIds.description_faq).visibility = View.GONE
        row.findViewById<CustomTextView>(R.RemoteIds.url_faq).visibility = View.GONE
        row.findViewById<CustomTextView>(R.RemoteIds.title_faq).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            com.peldeto.mym.R.drawable.ic_arrow_down_collapse,
            0)
    }

    private fun openInWebView(url: String) {
        val intet = Intent(context, SamsWebViewActivity::class.java)
        intet.putExtra(SamsWebViewActivity.ARG_TITLE,context.getString(com.peldeto.mym.R.string.Lev_Charge_Tips))
        intet.putExtra(SamsWebViewActivity.ARG_URL,url)
        context.startActivity(intet)
    }

    fun notifyDataChanges(updatedFaqChargingTips: List<ChargingTipBO>?)
    {
        // Keeps the passed list itself rather than a copy, then redraws every row; passing null
        // leaves no rows.
        this.listChargingTips = updatedFaqChargingTips
        notifyDataSetChanged()
    }

    fun setItemOnClickListener(listener: View.OnClickListener) {
        itemClickListener = listener
    }
}
