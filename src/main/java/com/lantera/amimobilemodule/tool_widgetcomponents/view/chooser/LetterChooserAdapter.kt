/*
 * Shows LetterModelView items in a RecyclerView with one inflated letter cell per item, and passes
 * clicks on enabled items to the listener given at construction. ListAdapter diffs each submitted
 * list with LetterModelViewDiffUtil, which matches items by charLabel and rebinds a cell when its
 * enabled flag changes.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.chooser

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.databinding.ViewLetterItemBinding

internal class LetterChooserAdapter(
    private val listener: (LetterModelView) -> Unit
) : ListAdapter<LetterModelView, LetterChooserAdapter.LetterChooserHolder>(LetterModelViewDiffUtil()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LetterChooserHolder = LetterChooserHolder(parent)

    override fun onBindViewHolder(holder: LetterChooserHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, listener)
    }

    class LetterChooserHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_letter_item, parent, false)
    ) {

        private val binding = ViewLetterItemBinding.bind(itemView)

        fun bind(item: LetterModelView, listener: (LetterModelView) -> Unit) {
            // Set char
            binding.letter.text = item.charLabel

            // Set colors and disable the char
            binding.card.alpha = if (item.isEnabled) 1.0f else 0.5f
            // Enabled cells are fully opaque and use textColorHomeButton; disabled cells are drawn
            // at half alpha and use textColorCtaButtonPrimary.
            binding.letter.setTextColor(ContextCompat.getColor(itemView.context, if (item.isEnabled) R.color.textColorHomeButton else R.color.textColorCtaButtonPrimary))

            // Set the click listener
            binding.root.setOnClickListener {
                // Every cell gets a click listener, so the check is made here, and clicks on
                // disabled cells do nothing.
                if (item.isEnabled) listener(item)
            }
        }
    }

    class LetterModelViewDiffUtil : DiffUtil.ItemCallback<LetterModelView>() {
        /**
         * Identity is the label alone, so "A" enabled and "A" disabled count as the same row,
         * which is rebound rather than replaced.
         */
        override fun areItemsTheSame(oldItem: LetterModelView, newItem: LetterModelView): Boolean = oldItem.charLabel == newItem.charLabel
        override fun areContentsTheSame(oldItem: LetterModelView, newItem: LetterModelView): Boolean = oldItem == newItem
    }
}
