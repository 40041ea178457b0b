/*
 * Shows home buttons in a RecyclerView. update replaces the whole backing list and redraws every
 * row. Each row's holder shows the label and icon and forwards taps to the listener given to the
 * adapter. That single listener is handed to every ViewHolder when it is created, so one callback
 * serves all rows.
 */
package com.lantera.amimobilemodule.view.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.databinding.ViewItemHomeButtonInfoBinding
import com.lantera.amimobilemodule.view.home.modelview.HomeButtonItemModelView

class HomeButtonRecyclerAdapter(private val listener: (HomeButtonItemModelView) -> Unit) :
    RecyclerView.Adapter<HomeButtonRecyclerAdapter.ViewHolder>() {

    private val dataList = mutableListOf<HomeButtonItemModelView>()

    fun update(dataList: List<HomeButtonItemModelView>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView attaches the row view itself.
        val binding = ViewItemHomeButtonInfoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(item = getItem(position))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    private fun getItem(position: Int): HomeButtonItemModelView {
        return dataList[position]
    }

    class ViewHolder(
        private val binding: ViewItemHomeButtonInfoBinding,
        private val listener: ((HomeButtonItemModelView) -> Unit)? = null
    ) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: HomeButtonItemModelView) {
            binding.homeButtonLabelView.text = item.label

            val iconDrawable = item.iconDrawable
            // Clearing the image for a null icon keeps a recycled row from showing the previous
            // item's icon.
            if (iconDrawable == null) {
                binding.imageview.setImageDrawable(null)
            } else {
                ImageLoader.loadImage(binding.imageview, iconDrawable)
            }
            // The click listener is set again on every bind, so a tap reports the item this row
            // currently shows.
            binding.root.setOnClickListener {
                listener?.invoke(item)
            }
        }
    }
}
