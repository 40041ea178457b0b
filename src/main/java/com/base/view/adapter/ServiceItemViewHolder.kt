/*
 * Caches the row view that both sections bind into, which is null if the item layout lacks that
 * id.
 */
package com.base.view.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mym.R
import com.peldeto.mym.view.ItemConnectedServicesView

class ServiceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var itemConnectedServicesView: ItemConnectedServicesView? = itemView.findViewById(R.id.iv_service)
}
