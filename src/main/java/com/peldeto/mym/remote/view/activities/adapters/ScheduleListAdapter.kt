/*
 * Shows PrecondScheduleModel entries, each in a PrecondScheduleView built in code, and reports
 * each view's Int to onClick with the row's adapter position. The owner must set onClick before
 * rows exist, because each holder keeps the callback it received when it was created.
 */
package com.peldeto.mym.remote.view.activities.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mym.remote.view.custom.PrecondScheduleView
import com.peldeto.mym.remote.view.model.PrecondScheduleModel

class ScheduleListAdapter :
    RecyclerView.Adapter<ScheduleListAdapter.ScheduleViewHolder>() {
    val data = mutableListOf<PrecondScheduleModel>()

    var onClick: ((Int,Int) -> Unit)? = null

    class ScheduleViewHolder( itemView: View, private val listener: ((Int,Int) -> Unit)?,
    ) : RecyclerView.ViewHolder(itemView) {
        private var customView: PrecondScheduleView

        init {
            customView = itemView as PrecondScheduleView
        }

        fun bind(dataModel:PrecondScheduleModel){
            customView.bind(dataModel) {
                listener?.invoke(it, bindingAdapterPosition)

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
        val context = parent.context
        val view = PrecondScheduleView(context)
        return ScheduleViewHolder(view,onClick)
    }

    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The parameter shadows the field, hence this.data. The entries are copied, so later edits to
     * the caller's list do not reach the adapter until setData is called again.
     */
    fun setData(data: List<PrecondScheduleModel>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }
}
