/*
 * Shows a list of permission notes, one row per item, where each row displays the text for the
 * item's label key and a link inside it opens the app's permission settings screen. Rows are
 * created by the view holder, which inflates its own layout and binds it. The list is replaced
 * wholesale through update, which redraws every row.
 */
package com.lantera.amimobilemodule.view.tutorial.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.databinding.ViewItemTutorialPermissionInfoBinding
import com.lantera.amimobilemodule.tool_widgetcomponents.view.extensions.setLinkClickListener
import com.lantera.amimobilemodule.view.tutorial.modelview.PermissionTutorialInfoModelView

class PermissionTutorialRecyclerAdapter : RecyclerView.Adapter<PermissionTutorialRecyclerAdapter.PermissionTutorialHolder>() {

    /**
     * The adapter keeps its own list, so later changes to the list passed into update do not reach
     * the rows until update is called again.
     */
    private val dataList = mutableListOf<PermissionTutorialInfoModelView>()

    //region Override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionTutorialHolder {
        return PermissionTutorialHolder(parent)
    }

    override fun onBindViewHolder(holder: PermissionTutorialHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
    //endregion

    //region Helpers
    private fun getItem(position: Int): PermissionTutorialInfoModelView {
        return dataList[position]
    }

    /**
     * Clears, refills and then redraws everything with no per-item animation; an empty list leaves
     * no rows.
     */
    fun update(dataList: List<PermissionTutorialInfoModelView>) {
        this.dataList.run {
            clear()
            addAll(dataList)
            notifyDataSetChanged()
        }
    }
    //endregion

    //region ViewHolder class
    class PermissionTutorialHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_item_tutorial_permission_info, parent, false)
    ) {
        //region Variables
        private val binding: ViewItemTutorialPermissionInfoBinding = ViewItemTutorialPermissionInfoBinding.bind(itemView)
        //endregion

        fun bind(item: PermissionTutorialInfoModelView) {

            // The link listener and text are set again on every bind, so a recycled holder never
            // keeps a previous item's state.
            binding.perissionTutorialInfoView.run {

                setLinkClickListener {
                    // The row's own context is used to launch the settings screen.
                    ExternalIntentUtils.openAppPermissionSettingsScreen(itemView.context)
                    true
                }

                // Only the label key is shown; the item's permission value is not used by the row.
                setTextKey(item.infoLabelKey)
            }
        }
    }
    //endregion
}
