/*
 * Shows AddPrecondModel entries, each in an AddPrecondScheduleView built in code, and routes their
 * clicks to one callback. The owner sets onClick and then calls setData, which copies the entries
 * into data and redraws every row. When a view reports an Int, onClick receives it together with
 * that row's adapter position.
 */
package com.peldeto.mym.remote.view.activities.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mym.remote.view.custom.AddPrecondScheduleView
import com.peldeto.mym.remote.view.model.AddPrecondModel

class AddPrecondFooterAdapter :
    RecyclerView.Adapter<AddPrecondFooterAdapter.FooterViewHolder>() {
    val data = mutableListOf<AddPrecondModel>()

    /**
     * This is read once per holder in onCreateViewHolder, so it must be set before rows are
     * created. Assigning it later does not reach holders that already exist.
     */
    var onClick: ((Int,Int) -> Unit)? = null
    class FooterViewHolder( itemView: View, private val listener: ((Int,Int) -> Unit)?,
    ) : RecyclerView.ViewHolder(itemView) {
        private var addPrecondView: AddPrecondScheduleView
        init {
            addPrecondView = itemView as AddPrecondScheduleView
        }

        fun bind(dataModel:AddPrecondModel){
            addPrecondView.bind(dataModel) {
                listener?.invoke(it, bindingAdapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        val context = parent.context
        val view = AddPrecondScheduleView(context)
        return FooterViewHolder(view,onClick)
    }

    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(newData: List<AddPrecondModel>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }
}
