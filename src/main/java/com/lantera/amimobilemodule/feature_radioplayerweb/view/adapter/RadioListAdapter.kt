/*
 * Adapter for the station list, which mixes two row kinds from one list of IRadioListModelView:
 * station rows with name, description, rounded icon and a favourite heart, and section headers
 * with an optional reorder button. The view type chosen from each item's class decides both which
 * holder is created and which bind runs, and both holders send taps to one IRadioListAdapter
 * listener.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.ViewRadioListHeaderItemBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.ViewRadioListItemBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.model.IRadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.model.RadioListHeaderModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.model.RadioListModelView

internal class RadioListAdapter(
    private val listener: IRadioListAdapter
) : ListAdapter<IRadioListModelView, RadioListAdapter.IRadioListHolder>(
    RadioListModelViewDiffUtil()
) {

    // View types: 0 = station row, 1 = section header
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IRadioListHolder {
        // Any view type other than 0 gets a header holder.
        return if (viewType == 0) {
            RadioListHolder(parent)
        } else {
            RadioListHeaderHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so IRadioListModelView is sealed with these two subtypes;
        // adding a subtype needs a new type number here and handling in both create and bind.
        return when (getItem(position)) {
            is RadioListModelView -> 0
            is RadioListHeaderModelView -> 1
        }
    }

    override fun onBindViewHolder(holder: IRadioListHolder, position: Int) {
        // The casts depend on getItemViewType and onCreateViewHolder agreeing: a header item gives
        // type 1, so the holder built for it is a RadioListHeaderHolder.
        if (getItemViewType(position) ==  0) {
            val radioHolder = (holder as RadioListHolder)
            radioHolder.bind(getItem(position) as RadioListModelView, listener)
        } else {
            val headerHolder = (holder as RadioListHeaderHolder)
            headerHolder.bind(getItem(position) as RadioListHeaderModelView, listener)
        }
    }

    /**
     * Common base that lets one adapter hold both row kinds; each subclass inflates its own layout
     * without attaching it to the parent.
     */
    internal abstract class IRadioListHolder(parent: ViewGroup, resId: Int) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            resId,
            parent,
            false
        )
    )

    internal class RadioListHeaderHolder(parent: ViewGroup) : IRadioListHolder(parent, R.layout.view_radio_list_header_item) {

        private val binding = ViewRadioListHeaderItemBinding.bind(itemView)

        fun bind(item: RadioListHeaderModelView, listener: IRadioListAdapter) {

            binding.header.text = item.header

            binding.reorder.run {
                // The reorder button shows only in a favourite section that also allows
                // reordering; when hidden it still keeps its click listener.
                isVisible = item.isFavorite && item.isReorderVisible
                setOnClickListener {
                    listener.onReorderClick()
                }
            }

        }

    }

    /**
     * Taps from both holders arrive here: a heart tap passes the whole station row item, while a
     * reorder tap carries no data.
     */
    internal interface IRadioListAdapter {
        fun onHeartClick(item: RadioListModelView)
        fun onReorderClick()
    }

    internal class RadioListHolder(parent: ViewGroup) : IRadioListHolder(parent, R.layout.view_radio_list_item) {

        private val binding = ViewRadioListItemBinding.bind(itemView)

        fun bind(item: RadioListModelView, listener: IRadioListAdapter) {

            val shape = ShapeAppearanceModel.builder()
                .setAllCorners(CornerFamily.ROUNDED, 5.dp.toFloat())
                .build()
            binding.icon.shapeAppearanceModel = shape
            // A null name or description becomes empty text, so a recycled row does not keep the
            // previous station's text.
            binding.name.text = item.station.name ?: ""
            binding.description.text = item.station.description ?: ""
            // Without multimedia, no image load starts and ImageLoader shows the placeholder.
            ImageLoader.loadImage(
                binding.icon,
                item.station.multimedia?.firstOrNull()?.url,
                placeholderResId = R.drawable.ic_radio_placeholder_small
            )

            // The heart icon follows the item's isFavorite flag; the click only hands the item to
            // the listener, which decides how to toggle it.
            val favoriteIcon = if (item.isFavorite) {
                R.drawable.ic__1658_favorite_check_solid
            } else {
                R.drawable.ic__1660_favorite_uncheck_solid
            }
            binding.favorite.setImageResource(favoriteIcon)
            binding.favorite.setOnClickListener {
                listener.onHeartClick(item)
            }

        }

    }

}
