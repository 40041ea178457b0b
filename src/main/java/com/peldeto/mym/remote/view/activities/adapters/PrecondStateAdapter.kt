/*
 * Shows PrecondStateModel entries, each in a PrecondStateView built in code, and passes each
 * view's reported Int to onClick together with that row's adapter position. setData copies the
 * given entries into data and redraws all rows.
 */
package com.peldeto.mym.remote.view.activities.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mym.remote.view.custom.PrecondStateView
import com.peldeto.mym.remote.view.model.PrecondStateModel

class PrecondStateAdapter :
    RecyclerView.Adapter<PrecondStateAdapter.PrecondStateViewHolder>() {
    val data = mutableListOf<PrecondStateModel>()
    var onClick: ((Int, Int) -> Unit)? = null

    class PrecondStateViewHolder(itemView: View, private val listener: ((Int, Int) -> Unit)?) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateViewHolder only ever makes PrecondStateView items; any
         * other view would throw ClassCastException.
         */
        private var customView: PrecondStateView = itemView as PrecondStateView

        fun bind(precondStateModel: PrecondStateModel) {
            customView.bind(precondStateModel) {
                // bindingAdapterPosition is read at click time, so it follows moves. It is
                // NO_POSITION (-1) once the row is no longer bound.
                listener?.invoke(it,bindingAdapterPosition)

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrecondStateViewHolder {
        val context = parent.context
        val view = PrecondStateView(context)
        return PrecondStateViewHolder(view,onClick)
    }

    override fun onBindViewHolder(holder: PrecondStateViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(newData: List<PrecondStateModel>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }
}
