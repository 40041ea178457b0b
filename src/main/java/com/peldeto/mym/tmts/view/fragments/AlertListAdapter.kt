/*
 * Binds a list of AlertModel entries into RecyclerView rows, where categoryCode decides whether a
 * row is a section header or an alert item. The caller passes in the list and a click callback.
 * onCreateViewHolder inflates one layout for every row, and onBindViewHolder shows either the
 * header text or the alert widgets group inside it. Clicks on alert rows go to
 * OnAlertItemClickInterface with the row position and its model; header rows get no click handler.
 */
package com.peldeto.mym.tmts.view.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.base.utils.getElapsedTime
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.R
import com.peldeto.mym.R as mymR
import com.peldeto.mym.view.CustomTextView

class AlertListAdapter (
    private val context: Context,
    private val alertDataSet: List<AlertModel>,
    private val onAlertItemClick: OnAlertItemClickInterface
) : RecyclerView.Adapter<AlertListAdapter.ViewHolder>() {

    /**
     * Finds every child view once, when the holder is created, so binding does not repeat
     * findViewById; one layout holds both the header text and the alert widgets.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: CustomTextView = view.findViewById(R.id.alert_header_txt)
        val alertTitle: CustomTextView = view.findViewById(R.id.alert_item_title)
        val alertDescription: CustomTextView = view.findViewById(R.id.alert_item_description)
        val alertCategory: ImageView = view.findViewById(R.id.alert_item_category)
        /**
         * Group that shows or hides all alert item widgets together; it is always set to the
         * opposite visibility of header.
         */
        val alertGrp: Group = view.findViewById(R.id.alert_list_grp)
        val alertItem: ConstraintLayout = view.findViewById(R.id.alert_item)
        val alertRead: ImageView = view.findViewById(R.id.alert_item_read)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.layout_alert_list_item, viewGroup, false)

        // viewType is ignored, so header rows and alert rows share the same inflated layout and
        // can be recycled into each other.
        return ViewHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // A null categoryCode becomes -1, which goes to the alert-item branch and clears the
        // category icon through setImageResource(0).
        val categoryCode = alertDataSet[position].categoryCode ?: -1
        when (categoryCode) {
            // Code 0 is a header row. The click listener is cleared because a recycled view may
            // still hold the listener from an earlier alert row.
            0 -> {
                viewHolder.alertGrp.visibility = View.GONE
                viewHolder.header.visibility = View.VISIBLE
                viewHolder.header.text = alertDataSet[position].title
                viewHolder.alertItem.setOnClickListener(null)
                // type is compared with "New" ignoring case, so "new" and "NEW" both give a white
                // background; any other value gets the old-alert colour.
                if(alertDataSet[position].type.equals("New", true)) {
                    viewHolder.alertItem.setBackgroundColor(context.getColor(mymR.color.white))
                }
                else {
                    viewHolder.alertItem.setBackgroundColor(context.getColor(mymR.color.background_old_color))
                }
            }
            else -> {
                // 1 shows the maintenance icon and 2 the security icon. Any other code clears the
                // image, so a recycled row never keeps the icon from its previous binding.
                when (categoryCode) {
                    1 -> {
                        viewHolder.alertCategory.setImageResource(mymR.drawable.ic_alert_category_maintenance)
                    }
                    2 -> {
                        viewHolder.alertCategory.setImageResource(mymR.drawable.ic_alert_category_security)
                    }
                    else -> {
                        viewHolder.alertCategory.setImageResource(0)
                    }
                }
                if(alertDataSet[position].type.equals("New", true)) {
                    viewHolder.alertItem.setBackgroundColor(context.getColor(mymR.color.white))
                }
                else {
                    viewHolder.alertItem.setBackgroundColor(context.getColor(mymR.color.background_old_color))
                }
                // readState 1 clears the icon and 0 shows the read icon; any other value leaves
                // the image untouched.
                when (alertDataSet[position].readState) {
                    1 -> {
                        viewHolder.alertRead.setImageResource(0)
                    }
                    0 -> {
                        viewHolder.alertRead.setImageResource(mymR.drawable.ic_alert_read)
                    }
                }
                viewHolder.header.visibility = View.GONE
                viewHolder.alertTitle.text =  alertDataSet[position].titleTranslation
                // The description is the elapsed time for createdTime followed by a name in
                // brackets. The name is the vehicle name, or the vin when the vehicle name is null
                // or empty; for example, vehicleName "" with vin "ABC" ends with " (ABC)".
                if(alertDataSet[position].vehicleName.isNullOrEmpty()) {
                    viewHolder.alertDescription.text =  getElapsedTime(context,alertDataSet[position].createdTime) + " (" + alertDataSet[position].vin + ")"
                }
                else {
                    viewHolder.alertDescription.text = getElapsedTime(context,alertDataSet[position].createdTime) + " (" + alertDataSet[position].vehicleName + ")"
                }
                viewHolder.alertGrp.visibility = View.VISIBLE
                // The listener captures position at bind time and reads alertDataSet[position]
                // only when the click happens.
                viewHolder.alertItem.setOnClickListener {
                    onAlertItemClick.onAlertItemClick(position, alertDataSet[position])
                }
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int = alertDataSet.size


    /**
     * Callback for taps on alert rows; the fragment supplies it as an anonymous object.
     */
    interface OnAlertItemClickInterface{
        fun onAlertItemClick(position:Int, alertModel: AlertModel?)
    }
}
