/*
 * Shows a list of tagging records in a RecyclerView and opens a detail screen for the tapped
 * record. Each row inflates item_tagging_log and fills in the event and date. It then shows one of
 * two text views based on the event: a record whose event equals "oly_member" shows its screen
 * name, and every other record shows a combined description. Tapping a row passes the whole record
 * to TaggingLogDetailActivity as an intent extra.
 */
package com.base.view.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.TaggingData
import com.base.view.activities.TaggingLogDetailActivity
import com.peldeto.mym.R

class TaggingLogAdapter(
    private val context: Context,
    private val taggingList: List<TaggingData>
) : RecyclerView.Adapter<TaggingLogAdapter.TaggingLogListHolder>() {

    /**
     * Looks up the four text views once per inflated row, so each bind reuses them without
     * searching the layout again.
     */
    class TaggingLogListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var view = itemView
        var txtTaggingLogEvent: TextView = view.findViewById(R.id.txt_tagging_log_event)
        var txtTaggingLogPageName: TextView = view.findViewById(R.id.txt_tagging_log_pagename)
        var txtTaggingLogDesc: TextView = view.findViewById(R.id.txt_tagging_log_desc)
        var txtTaggingLogDate: TextView = view.findViewById(R.id.txt_tagging_log_date)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaggingLogListHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_tagging_log, parent, false)
        return TaggingLogListHolder(view)
    }

    override fun onBindViewHolder(holder: TaggingLogListHolder, position: Int) {

        val data: TaggingData = taggingList[position]

        holder.txtTaggingLogEvent.run {
            text = data.event
        }

        holder.txtTaggingLogDate.run {
            text = data.date
        }

        // Both text views get an explicit visibility in each branch because a recycled row keeps
        // whatever visibility the previous record set.
        if ("oly_member" == data.event){
            holder.txtTaggingLogPageName.run {
                visibility = View.VISIBLE
            }
            holder.txtTaggingLogDesc.run {
                visibility = View.GONE
            }

            holder.txtTaggingLogPageName.run {
                text = data.screenName
            }

        }
        else {
            holder.txtTaggingLogPageName.run {
                visibility = View.GONE
            }
            holder.txtTaggingLogDesc.run {
                visibility = View.VISIBLE
            }

            holder.txtTaggingLogDesc.run {
                // Joins three fields with single spaces; if a field is a nullable null, Kotlin
                // string concatenation writes it as the text "null".
                text = data.virtualScreenName+" "+ data.screenClass+" "+data.clickName
            }

        }

        // The listener captures this bind's record and is replaced on every bind, so a recycled
        // row opens the record it currently shows.
        holder.itemView.setOnClickListener {
            launchDetailTaggingLog(holder.view.context, data)
        }
    }

    private fun launchDetailTaggingLog(context: Context, taggingData: TaggingData){
        val intent = Intent(context, TaggingLogDetailActivity::class.java).apply {
            // putExtra with a custom object compiles only if TaggingData is Parcelable or
            // Serializable.
            putExtra(TaggingLogDetailActivity.EXTRA_TAGGING_DATA, taggingData)
        }
        // Uses the row view's context, passed in from the click listener, rather than the
        // adapter's stored context.
        context.startActivity(intent)
    }

    override fun getItemCount(): Int {
        return taggingList.size
    }
}
