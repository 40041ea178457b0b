package com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.ViewRadioSettingsItemBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station

/**
 * Radio settings list item holder.
 */
internal class RadioSettingsHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.view_radio_settings_item, parent, false)
    ) {

    private val binding: ViewRadioSettingsItemBinding = ViewRadioSettingsItemBinding.bind(itemView)

    /**
     * Bind ui with item.
     */
    fun bind(item: Station, listener: RadioSettingsAdapter.Listener) {
        // The rounded 5 dp corner shape is rebuilt on every bind, so a recycled row always gets
        // the same icon outline.
        binding.icon.shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setAllCorners(CornerFamily.ROUNDED, 5.dp.toFloat())
            .build()
        // A null name or description becomes empty text, so a reused row never keeps the previous
        // station's text.
        binding.name.text = item.name ?: ""
        binding.description.text = item.description ?: ""
        // Only the first multimedia entry is used. With a null or empty list, ImageLoader clears
        // the icon.
        ImageLoader.loadImage(binding.icon, item.multimedia?.firstOrNull()?.url)
        // Pressing the drag handle starts the drag of this row
        binding.drag.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                // Returning true consumes ACTION_DOWN on the handle. Every other action returns
                // false and passes on.
                listener.onHandleClick(this)
                true
            } else false
        }
    }
}
