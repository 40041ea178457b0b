/*
 * Feeds each submitted list of steps into recycler rows. Every row gets a new holder, and each
 * bound step is handed the click listener. The step diff callback decides which rows change.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.stepper

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

class StepperAdapter(
    private val listener: IStepperAdapter
) : ListAdapter<Step, StepperHolder>(StepDiffCallback()) {

    interface IStepperAdapter {
        fun onItemClicked(item: Step)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepperHolder =
        StepperHolder(parent)

    override fun onBindViewHolder(holder: StepperHolder, position: Int) {
        getItem(position).also { item ->
            holder.bind(item, listener)
        }
    }
}
