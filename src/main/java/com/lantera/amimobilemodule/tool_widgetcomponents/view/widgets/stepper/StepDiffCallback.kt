/*
 * Tells the list adapter that steps with the same number are one row, and that the row is rebound
 * when any field changes.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.stepper

import androidx.recyclerview.widget.DiffUtil

class StepDiffCallback : DiffUtil.ItemCallback<Step>() {
    override fun areItemsTheSame(oldItem: Step, newItem: Step) = oldItem.number == newItem.number

    override fun areContentsTheSame(oldItem: Step, newItem: Step) = oldItem == newItem
}
