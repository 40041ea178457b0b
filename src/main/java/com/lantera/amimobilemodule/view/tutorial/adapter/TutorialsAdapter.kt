/*
 * Shows tutorials as a list of rows with their names and passes the tapped tutorial to the
 * listener given to the constructor. Every holder gets that same listener. The bottom divider is
 * hidden on the first row and shown on all others. update replaces the whole list and redraws it.
 */
package com.lantera.amimobilemodule.view.tutorial.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.databinding.ViewItemTutorialBinding
import com.lantera.amimobilemodule.view.tutorial.modelview.TutorialModelView

internal class TutorialsAdapter(
    private val listener: (TutorialModelView) -> Unit
) : RecyclerView.Adapter<TutorialsAdapter.TutorialHolder>() {

    private val dataList = mutableListOf<TutorialModelView>()

    //region Override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialHolder {
        // The holder's listener is nullable with a null default, so a holder built without one
        // ignores taps.
        return TutorialHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: TutorialHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
    //endregion

    //region Helpers
    private fun getItem(position: Int): TutorialModelView {
        return dataList[position]
    }

    /**
     * Copies the given items into the adapter's own list and redraws every row; an empty list
     * clears the screen.
     */
    fun update(dataList: List<TutorialModelView>) {
        this.dataList.run {
            clear()
            addAll(dataList)
            notifyDataSetChanged()
        }
    }
    //endregion

    //region ViewHolder class
    internal class TutorialHolder(
        parent: ViewGroup,
        private val listener: ((TutorialModelView) -> Unit)? = null
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_item_tutorial, parent, false)
    ) {
        //region Variables
        private val binding: ViewItemTutorialBinding = ViewItemTutorialBinding.bind(itemView)
        //endregion

        fun bind(item: TutorialModelView) {

            binding.run {

                tutorialName.text = item.name

                // The click listener is set again on each bind, so a recycled row reports the item
                // it now shows, not an earlier one.
                root.setOnClickListener {
                    listener?.invoke(item)
                }

                // Visibility is set in both branches, so recycled rows never keep a stale divider.
                // For example, with three items, row 0 has no bottom divider and rows 1 and 2 show
                // one.
                tutorialDividerBottom.visibility = when (bindingAdapterPosition) {
                    0 -> View.GONE
                    else -> View.VISIBLE
                }
            }
        }
    }
    //endregion
}
