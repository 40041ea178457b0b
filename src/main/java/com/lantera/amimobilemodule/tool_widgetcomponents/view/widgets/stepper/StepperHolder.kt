/*
 * Inflates one step cell whose root view carries text, and styles it from a step: it shows either
 * the number or no text, picks one of three backgrounds, and wires the click listener.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.stepper

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.databinding.ViewStepperStepBinding

class StepperHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.view_stepper_step,
        parent,
        false
    )
) {

    private val binding = ViewStepperStepBinding.bind(itemView)

    fun bind(
        item: Step,
        listener: StepperAdapter.IStepperAdapter
    ) {
        binding.root.apply {
            // Completed steps show no number, so only their background marks them.
            text = if (item.isCompleted) null else item.number.toString()
            setBackgroundResource(
                when {
                    item.isCurrent -> R.drawable.stepper_step_current
                    item.isCompleted -> R.drawable.stepper_step_completed
                    else -> R.drawable.stepper_step_next
                }
            )

            setOnClickListener {
                listener.onItemClicked(item)
            }
        }
    }
}
