/*
 * Binds one reorderable station row: a rounded icon, the name, the description, a drag handle and
 * a bottom divider. The image is reloaded only when the station's image URL differs from the one
 * this holder last loaded. Text, shape, handle and divider are reset on every bind.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.databinding.ViewItemOnboardingSortRadioBinding
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteStationModelView

class OnboardingSortRadiosHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.view_item_onboarding_sort_radio, parent, false)
) {
    private val binding: ViewItemOnboardingSortRadioBinding = ViewItemOnboardingSortRadioBinding.bind(itemView)

    /**
     * Last URL passed to ImageLoader by this holder; it starts null and survives recycling.
     */
    private var url: String? = null

    fun bind(item: FavoriteStationModelView, listener: OnboardingSortRadiosAdapter.IOnboardingSortRadiosAdapter) {
        // Skips the request when the URL repeats, for example when the row is rebound after a move
        // with the same station.
        if (url != item.station.imageUrl) {
            url = item.station.imageUrl
            ImageLoader.loadImage(binding.icon, url)
        }

        // Multiplying 5.dp by 1.0f gives the Float radius that setAllCorners requires.
        binding.icon.shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, 5.dp * 1.0f).build()
        binding.name.text = item.station.name
        binding.description.text = item.station.description

        // A touch-down on the handle is consumed and reported with this holder; any other action
        // returns false.
        binding.drag.setOnTouchListener { _, event ->
            return@setOnTouchListener if (event.action == MotionEvent.ACTION_DOWN) {
                listener.onHandleClick(this)
                true
            } else {
                false
            }
        }
        // Only the last item shows the bottom divider
        binding.bottomDivider.visibility = if (bindingAdapterPosition != (bindingAdapter?.itemCount ?: 0) - 1) View.GONE else View.VISIBLE
    }
}
