/*
 * Feeds the onboarding step's buttons from a submitted list of StepButtonsModelView, using
 * StepButtonsModelViewDiffUtil for updates. Each entry is bound through
 * OnboardingStep_ButtonsHolder together with the listener. A span-size lookup is exposed through
 * SpanSizeLookupOwner.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import com.calravia.concatadapterextension.SpanSizeLookupOwner
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.diffutil.StepButtonsModelViewDiffUtil
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView

class OnboardingStep_ButtonsAdapter(private val listener: IOnboardingStep_ButtonsAdapter) : ListAdapter<StepButtonsModelView, OnboardingStep_ButtonsHolder>(
    StepButtonsModelViewDiffUtil()
), SpanSizeLookupOwner {
    interface IOnboardingStep_ButtonsAdapter {
        /**
         * Carries no item or position, so the owner cannot tell which entry was clicked.
         */
        fun onConfirmButtonClick()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingStep_ButtonsHolder =
        OnboardingStep_ButtonsHolder(parent)

    override fun onBindViewHolder(holder: OnboardingStep_ButtonsHolder, position: Int) {
        holder.bind(getItem(position), listener)
    }

    override fun getSpanSizeLookup(): GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // Every position takes 2 spans, so in a two-span grid each entry fills a whole row, unlike
        // the single-span station tiles.
        override fun getSpanSize(position: Int): Int = 2
    }
}
