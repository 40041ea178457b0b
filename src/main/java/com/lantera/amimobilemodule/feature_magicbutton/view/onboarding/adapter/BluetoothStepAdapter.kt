/*
 * Renders a numbered list of Bluetooth setup steps in a RecyclerView, each row showing a step
 * marker and an HTML-capable description. The adapter hands its three constructor callbacks to
 * every holder: one for row taps, one for links inside the description, and one that reports which
 * step is current. Each bind reads the current position again, so a row's highlight reflects that
 * value only as of its last bind. A completed step always shows the done mark, even when it is
 * also the current step.
 */
package com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.lantera.amimobilemodule.feature_magicbutton.R
import com.lantera.amimobilemodule.feature_magicbutton.databinding.ViewItemBluetoothStepBinding
import com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.modelview.BluetoothStepItemModelView
import com.lantera.amimobilemodule.tool_widgetcomponents.view.extensions.setLinkClickListener
import com.lantera.amimobilemodule.tool_widgetcomponents.view.extensions.setTextWithHtmlCheck

internal class BluetoothStepAdapter(
    private val itemClickListener: (BluetoothStepItemModelView) -> Unit,
    private val linkClickListener: (String) -> Boolean,
    private val currentPosition: () -> Int
) : ListAdapter<BluetoothStepItemModelView, BluetoothStepAdapter.OnboardingStep_StepperHolder>(
    StepperInfoModelViewDiffUtil()
) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OnboardingStep_StepperHolder {
        // The holder inflates its own layout from the parent, so creating one needs only the
        // parent and the shared callbacks.
        return OnboardingStep_StepperHolder(parent, itemClickListener, linkClickListener, currentPosition)
    }

    override fun onBindViewHolder(holder: OnboardingStep_StepperHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class OnboardingStep_StepperHolder(
        parent: ViewGroup,
        private val itemClickListener: (BluetoothStepItemModelView) -> Unit,
        private val linkClickListener: (String) -> Boolean,
        private val currentPosition: () -> Int
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_bluetooth_step, parent, false)
    ) {

        private val binding = ViewItemBluetoothStepBinding.bind(itemView)

        init {
            with(binding.bluetoothDescriptionLabelView) {
                // The link listener is set once per holder rather than on every bind because it
                // does not depend on the bound item, and the Boolean result of linkClickListener
                // is passed back to the view.
                this.setLinkClickListener { href -> linkClickListener(href) }
            }
        }

        fun bind(item: BluetoothStepItemModelView) {
            with(binding.bluetoothStepNumberView) {
                // Read once per bind, so changing the current step restyles a row only after that
                // row is rebound.
                val currentPositionBlock = currentPosition()
                // Branch order matters: completion is checked before position, so a completed row
                // at the current position still gets the done drawable.
                when {
                    item.isCompleted -> {
                        this.setBackgroundResource(R.drawable.ic_mark_done)
                        // The number stays set but is drawn transparent, so only the check mark is
                        // visible.
                        this.setTextColor(Color.TRANSPARENT)
                    }
                    currentPositionBlock == bindingAdapterPosition -> {
                        this.setBackgroundResource(R.drawable.shape_step_circle_white)
                        this.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.textColorCtaButtonPrimary
                            )
                        )
                    }
                    else -> {
                        this.setBackgroundResource(R.drawable.shape_step_circle_grey)
                        this.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                    }
                }
                // The label is 1-based from the absolute position, so the third row shows "3".
                this.text = (absoluteAdapterPosition + 1).toString()
            }
            binding.bluetoothDescriptionLabelView.setTextWithHtmlCheck(item.label)
            binding.root.setOnClickListener {
                // Taps on rows whose eventTag is null are ignored, and the listener receives the
                // whole item rather than the tag.
                item.eventTag?.let {
                    itemClickListener(item)
                }
            }
        }
    }

    /**
     * Both checks always return false, so DiffUtil treats every item in a newly submitted list as
     * different and rebinds every row, which reapplies the step styling on each submit.
     */
    class StepperInfoModelViewDiffUtil : DiffUtil.ItemCallback<BluetoothStepItemModelView>() {

        override fun areItemsTheSame(
            oldItem: BluetoothStepItemModelView,
            newItem: BluetoothStepItemModelView
        ): Boolean {
            return false
        }

        override fun areContentsTheSame(
            oldItem: BluetoothStepItemModelView,
            newItem: BluetoothStepItemModelView
        ): Boolean {
            return false
        }

    }

}
