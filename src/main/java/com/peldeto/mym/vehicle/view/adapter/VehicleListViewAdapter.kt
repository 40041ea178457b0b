/*
 * Shows the user's cars in a RecyclerView, followed by one extra "add vehicle" row, so positions
 * run from 0 to carList.size and the last one means that row. For each car, binding shows either a
 * logo or a text label. The car whose VIN equals selectedCarVin gets a different icon. Clicks go
 * back through onItemClick as (true, null) for the extra row and (false, car) for a car.
 */
package com.peldeto.mym.vehicle.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.entities.UserCarMYM
import com.base.utils.isO2XEligible
import com.peldeto.mym.vehicle.R
import java.util.Locale
import com.peldeto.mym.R as mymR

class VehicleListViewAdapter(
    private val context: Context,
    private val carList: List<UserCarMYM>,
    private val selectedCarVin: String,
    private val isDs: Boolean= false,
    private val isOpel: Boolean,
    private val onItemClick: (Boolean, UserCarMYM?) -> Unit // Callback when an item is clicked
) : RecyclerView.Adapter<VehicleListViewAdapter.ViewHolder>() {

    /**
     * Holds the three views of one row. The isDs white background is set once here, when the
     * holder is created, and stays when the holder is reused.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val carNameView: TextView = view.findViewById(R.id.textItem)
        val selectedView: ImageView = view.findViewById(R.id.imageItem)
        val rockseImageView : ImageView = view.findViewById(R.id.car_dropdown_rockse_iv)

        init {
            if (isDs) {
                view.setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.white)
                )
            }
            view.setOnClickListener {
                val position = adapterPosition
                // The index one past the list is the add row. With 3 cars, position 3 reports
                // (true, null) and positions 0 to 2 report their car.
                if (position == carList.size) {
                    onItemClick(true, null)
                } else {
                    onItemClick(false, carList[position])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.menu_list_car_item_refacto, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Hidden first because holders are reused. Only displayOpelO2X shows this image, so
        // without this reset a reused row could keep it.
        holder.rockseImageView.visibility = View.GONE
        if (position == carList.size) {
            holder.carNameView.text = context.getString(mymR.string.AddVehicle_PageTitle).let { vehicleRequest ->
                if (isDs) vehicleRequest.uppercase(Locale.ROOT) else vehicleRequest
            }
            // Clears any logo background left by a car that was earlier bound to this holder.
            holder.carNameView.setBackgroundResource(0)
            holder.selectedView.setImageResource(mymR.drawable.ic_add_car)
        } else {
            val car = carList[position]
            // Eligibility is checked first, and the isOpel flag alone then picks which of the two
            // logo displays is used.
            if (car.toMMX().isO2XEligible()) {
                if (isOpel) {
                    displayOpelO2X(holder)
                } else {
                    displayCitreonO2X(holder)
                }
            } else {
                // For cars that are not eligible, the model name, compared ignoring case, still
                // selects a logo display for AMI and Rocks-e.
                when {
                    car.shortModel.equals("AMI", true) ->{
                        displayCitreonO2X(holder)
                    }

                    car.shortModel.equals("Rocks-e", true) ->{
                        displayOpelO2X(holder)
                    }
                    else -> {
                        // The label is the prefix string, a space and the model when shortModel is
                        // non-empty. A null or empty model falls back to the VIN.
                        holder.carNameView.text = car.shortModel.takeIf { !it.isNullOrEmpty() }
                            ?.let {
                                context.getString(mymR.string.current_car_brand_prefix) + " " + car.shortModel
                            }
                            ?: car.vin

                        holder.carNameView.setBackgroundResource(0) // Reset background if needed
                    }
                }
            }
            // Display icon for selected or unselected items
            if (car.vin == selectedCarVin) {
                // Selection is matched by VIN alone, and the add row never gets either car icon.
                holder.selectedView.setImageResource(mymR.drawable.ic_car)
            } else {
                holder.selectedView.setImageResource(mymR.drawable.ic_car_unselected)
            }
        }
    }

    private fun displayCitreonO2X(holder: VehicleListViewAdapter.ViewHolder) {
        // The text is emptied so the background drawable alone stands for the car.
        holder.carNameView.text = ""
        holder.carNameView.setBackgroundResource(mymR.drawable.ic_logo_o2c)
    }

    private fun displayOpelO2X(holder: VehicleListViewAdapter.ViewHolder) {
        holder.carNameView.text = ""
        // Drops any logo background from an earlier bind so only the separate image view shows.
        holder.carNameView.setBackgroundResource(0)
        holder.rockseImageView.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int = carList.size + 1 // Includes the "Add Car" item
}
