/*
 * Inflates the onboarding buttons row as a RecyclerView item and, on each bind, enables or
 * disables its confirm button from the model view and forwards taps to the adapter's listener.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.databinding.ViewItemOnbordingButtonsBinding
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView

class OnboardingStep_ButtonsHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_onbording_buttons, parent, false)
) {

    private val binding: ViewItemOnbordingButtonsBinding = ViewItemOnbordingButtonsBinding.bind(itemView)

    /**
     * The click listener is set again on every bind, so a recycled holder calls the listener
     * passed for the current item and not one from an earlier bind.
     */
    fun bind(item: StepButtonsModelView, listener: OnboardingStep_ButtonsAdapter.IOnboardingStep_ButtonsAdapter) {
        binding.confirmButton.let { button ->
            button.isEnabled = item.isConfirmedEnabled
            button.setOnClickListener { listener.onConfirmButtonClick() }
        }
    }

}
