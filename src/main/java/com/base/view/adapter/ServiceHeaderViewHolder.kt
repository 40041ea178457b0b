/*
 * Caches a section header's title view, which is null when the layout lacks that id.
 */
package com.base.view.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

class ServiceHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var headerTextView: CustomTextView? = view.findViewById(R.id.headerTitleTextView)
}
