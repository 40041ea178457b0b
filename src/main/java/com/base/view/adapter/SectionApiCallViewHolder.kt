package com.base.view.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

class SectionApiCallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**View container of used to display url api call*/
    private var urlApiCall: CustomTextView? = itemView.findViewById(R.id.url_api_call)

    /**
     * Display url api call in cleaned and simplify mode
     *
     * @param url
     */
    fun bind(url: String) {
        // urlApiCall is null when the row layout has no url_api_call view, and then nothing is
        // shown.
        urlApiCall?.text = getUrlDisplayText(url)
    }
}
