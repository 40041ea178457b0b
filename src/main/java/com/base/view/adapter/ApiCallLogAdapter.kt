/*
 * Adapts a flat list of section headers and recorded API calls to a RecyclerView, inflating a
 * different layout for each kind of row.
 */
package com.base.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.mym.R

class ApiCallLogAdapter(private var sectionedApiCalls: List<ApiCallCellItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Unknown view types fall back to the API call layout.
            TYPE_SECTION -> SectionApiCallViewHolder(parent.inflate(R.layout.section_api_call))
            TYPE_API_CALL -> ApiCallViewHolder(parent.inflate(R.layout.api_call_item))
            else -> ApiCallViewHolder(parent.inflate(R.layout.api_call_item))
        }
    }

    override fun getItemCount() = sectionedApiCalls.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = sectionedApiCalls[holder.adapterPosition]
        when (row) {
            is ApiCallCellItem.ApiResponse -> (holder as ApiCallViewHolder).bind(row)
            is ApiCallCellItem.Section -> (holder as SectionApiCallViewHolder).bind(row.url)
        }
    }

    /**
     * The when is exhaustive over the sealed class, so each row maps to 0 for a section or 1 for a
     * call, which onCreateViewHolder and onBindViewHolder rely on to pair layouts with holder
     * casts.
     */
    override fun getItemViewType(position: Int) = when (sectionedApiCalls[position]) {
        is ApiCallCellItem.ApiResponse -> TYPE_API_CALL
        is ApiCallCellItem.Section -> TYPE_SECTION
    }

    /**
     * Swaps in the whole new list and redraws every row, with no per-item diffing.
     */
    fun notifyDataChanges(updatedApiCalls: List<ApiCallCellItem>) {
        sectionedApiCalls = updatedApiCalls
        notifyDataSetChanged()
    }

    companion object {
        const val TYPE_SECTION = 0
        const val TYPE_API_CALL = 1
    }
}
