/*
 * Shows a title with a progress stepper as one grid item, fed through a ListAdapter of
 * StepperInfoModelView. Binding finds the current step, sizes and fills the stepper, and hides it
 * when there is one step or none. A tap on an earlier step goes from the holder up to the adapter,
 * which hands the step to the optional routing manager, and then the optional listener gets the
 * step's content tag. Every position takes the same configurable span size through
 * getSpanSizeLookup.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.calravia.concatadapterextension.SpanSizeLookupOwner
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.databinding.ViewItemOnbordingStepperBinding
import com.lantera.amimobilemodule.view.onboarding.modelview.StepItemModelView
import com.lantera.amimobilemodule.view.onboarding.steps.interfaces.IOnboardingStepRoutingManager
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepperInfoModelView

import kotlin.math.max

import timber.log.Timber

class OnboardingStep_StepperAdapter(private val routingManager: IOnboardingStepRoutingManager?,
                                    private val listener: IOnboardingStep_StepperAdapter? = null,
                                    private val spanSize: Int = 2)
    : ListAdapter<StepperInfoModelView, OnboardingStep_StepperAdapter.OnboardingStep_StepperHolder>(StepperInfoModelViewDiffUtil()),
        SpanSizeLookupOwner {

    interface IOnboardingStep_StepperAdapter {
        fun onBackStepRedirection(stepTag: String)
    }

    class OnboardingStep_StepperHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_onbording_stepper, parent, false)
    ) {

        private val binding: ViewItemOnbordingStepperBinding = ViewItemOnbordingStepperBinding.bind(itemView)

        fun bind(item: StepperInfoModelView, listener: IOnboardingStep_StepperAdapter?) {
            val stepsList = item.stepItemList
            // The index is -1 when no step is flagged current, and then no step counts as earlier
            // in the click handler below.
            val index = stepsList.indexOfFirst { it.isCurrent }

            binding.onboardingStepperView.let { stepper ->
                stepper.apply {
                    setSize(stepsList.size, compute = false)
                    // The stepper's current position is 1-based. With the third step current,
                    // index 2 becomes 3. With no current step, index -1 is clamped to 1.
                    setCurrent(max(1, index + 1), compute = false)
                    // The first two setters pass compute = false and only this one passes true, so
                    // size and current are both set before anything is computed. The argument is
                    // the 0-based current index, which equals the number of steps before it.
                    setCompleted(index, compute = true)
                    // Only previous steps can be selected to go back
                    setOnUserItemClick { step ->
                        if(step.index < index) {
                            // Clicks on the current step or a later one fall through and do
                            // nothing. getOrNull logs an out-of-range step index instead of
                            // throwing.
                            stepsList
                                .getOrNull(step.index)
                                ?.let { stepItem ->
                                    (this@OnboardingStep_StepperHolder.bindingAdapter as OnboardingStep_StepperAdapter).performBackToStep(stepItem)
                                    listener?.onBackStepRedirection(stepItem.stepContentTag)
                                }
                                ?: run { Timber.d("step index ${step.index} is out of bounds") }
                        }
                    }
                    // INVISIBLE rather than GONE keeps the stepper's layout space when there is at
                    // most one step.
                    visibility = if(stepsList.size > 1) { View.VISIBLE } else { View.INVISIBLE }
                }
            }

            binding.onboardingStepTitleLabelView.text = item.titleLabel
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingStep_StepperHolder {
        return OnboardingStep_StepperHolder(parent)
    }

    override fun onBindViewHolder(holder: OnboardingStep_StepperHolder, position: Int) {
        holder.bind(getItem(position), listener)
    }

    override fun getSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return object: GridLayoutManager.SpanSizeLookup() {
            /**
             * Every position gets the constructor's spanSize, 2 by default, whatever the item.
             */
            override fun getSpanSize(position: Int): Int { return this@OnboardingStep_StepperAdapter.spanSize }
        }
    }

    /**
     * With a null routing manager this is a no-op, but the listener in bind is still called
     * afterwards.
     */
    fun performBackToStep(stepItem: StepItemModelView) {
        routingManager?.performBackToStep(stepItem)
    }

    class StepperInfoModelViewDiffUtil: DiffUtil.ItemCallback<StepperInfoModelView>() {

        override fun areItemsTheSame(oldItem: StepperInfoModelView, newItem: StepperInfoModelView): Boolean {
            // Identity and contents are both full equality. Any change to a StepperInfoModelView
            // is therefore diffed as a removal plus an insertion, not an in-place update.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: StepperInfoModelView, newItem: StepperInfoModelView): Boolean {
            return oldItem == newItem
        }

    }

}
