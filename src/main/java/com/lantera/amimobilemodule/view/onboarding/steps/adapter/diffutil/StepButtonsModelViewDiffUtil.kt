package com.lantera.amimobilemodule.view.onboarding.steps.adapter.diffutil

import androidx.recyclerview.widget.DiffUtil
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView

/**
 * The step buttons row is a single item; its contents compare by equality.
 */
class StepButtonsModelViewDiffUtil : DiffUtil.ItemCallback<StepButtonsModelView>() {
    override fun areItemsTheSame(oldItem: StepButtonsModelView, newItem: StepButtonsModelView): Boolean =
        true

    override fun areContentsTheSame(oldItem: StepButtonsModelView, newItem: StepButtonsModelView): Boolean =
        oldItem == newItem
}
