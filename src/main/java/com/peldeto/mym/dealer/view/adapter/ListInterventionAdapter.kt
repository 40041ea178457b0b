/*
 * Shows the view model's list of interventions as selectable rows, each a title TextView with a
 * checkbox. The selectedStats list holds one flag per row. It is seeded in init, refreshed in
 * bindView from the view model's selection, and flipped by row clicks. animateColors turns each
 * flag into background, title and icon colors. bindView also stores each operation's checkbox in
 * the caller's map and loads the row icon with Picasso. It then decides whether the row may be
 * toggled, and every toggle is reported to the view model through onInterventionSelection(true).
 */
package com.peldeto.mym.dealer.view.adapter

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.UIUtils
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.dealer.view.viewmodel.DealerAppointmentStep1FragmentViewModel
import com.peldeto.mym.view.CustomCheckBox
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ListInterventionAdapter(
    contexts: Context,
    mapInterventionForfait: MutableMap<OperationBO, CustomCheckBox>,
    dealerAppointmentStep1FragmentViewModel: DealerAppointmentStep1FragmentViewModel
) :
    RecyclerView.Adapter<ListInterventionAdapter.ViewHolder>(), KoinComponent {

    /**
     * Duration in milliseconds, used only for click-driven color changes; binding passes 0 so
     * colors jump straight to their end value.
     */
    private val ANIMATION_DURATION = 300
    /**
     * Indexed by adapter position and filled once in init, so it only covers the positions
     * listIntervention had when the adapter was built.
     */
    internal val selectedStats = ArrayList<Boolean>()
    private val uiUtils: UIUtils by inject()

    private var context = contexts
    private val mapIntervention = mapInterventionForfait
    private var baseFragmentViewModel: DealerAppointmentStep1FragmentViewModel =
        dealerAppointmentStep1FragmentViewModel
    /**
     * Resolved once in init: the expanded colors mark a selected row and the collapsed colors an
     * unselected one, and they are the endpoints animateColors moves between.
     */
    private var colorBackgroundExpanded: Int

    private var colorTitleExpanded: Int
    private var colorBackgroundCollapsed: Int
    private var colorTitleCollapsed: Int

    init {
        colorBackgroundCollapsed = uiUtils.getColorFromStyle(
            R.style.DealerAppointment_Group_LayoutCard,
            R.attr.cardBackgroundColor
        )
        colorBackgroundExpanded =
            context.resources.getColor(R.color.SelectedPackageColor, null)

        colorTitleExpanded =
            uiUtils.getTextColorFromStyle(R.style.DealerAppointmentInterventionTitleClicked)

        colorTitleCollapsed =
            uiUtils.getTextColorFromStyle(R.style.DealerAppointmentInterventionTitle)



        // the first operations are selected by default
        for (i in 0 until baseFragmentViewModel.listIntervention.size) {
            // With five interventions and firstoperationListSize 2, selectedStats starts as true,
            // true, false, false, false.
            if (i < baseFragmentViewModel.firstoperationListSize) {
                selectedStats.add(true)
            } else {
                selectedStats.add(false)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val listItem = LayoutInflater.from(context).inflate(
            com.peldeto.mym.dealer.R.layout.list_intervention_item_refacto, parent, false
        )
        return ViewHolder(listItem, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindView(holder, position)
    }

    override fun getItemCount(): Int {
        return baseFragmentViewModel.listIntervention.size
    }

    private fun bindView(holder: ViewHolder, position: Int) {
        val bo =
            baseFragmentViewModel.listIntervention[position]


        holder.txtName?.let {
            it.text = bo.title
        }

        // Each bind overwrites the entry for this operation, so the map holds the checkbox of the
        // holder most recently bound to it.
        mapIntervention[bo] = holder.customCheckBox

        // selectedStats drives the checkbox state and the title colors
        if (position == 0 && baseFragmentViewModel.firstoperationListSize > 0) {
            // Only position 0 is forced on here. Otherwise a non-null selectedIntervention decides
            // the flag, and when it is null the value from init or an earlier click stays.
            selectedStats!![position] = true
        } else if (baseFragmentViewModel.selectedIntervention != null && bo != null) {
            selectedStats!![position] =
                baseFragmentViewModel.selectedIntervention!!.contains(bo)
        }

        // Picasso calls this target: onPrepareLoad and onBitmapFailed show the maintenance icon.
        // onBitmapLoaded sets the bitmap at its own pixel size, then re-runs animateColors with no
        // duration so the new drawable is tinted to match the row's state.
        val target: Target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                val drawable: Drawable = BitmapDrawable(bitmap)
                drawable.setBounds(0, 0, bitmap.width, bitmap.height)
                TextViewCompat.setCompoundDrawablesRelative(
                    holder.txtName,
                    drawable,
                    null,
                    null,
                    null
                )

                animateColors(holder.txtName, selectedStats[position], 0)
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    holder.txtName,
                    R.drawable.ic_dealer_appointment_maintenance,
                    0, 0, 0
                )
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable) { // show the default maintenance icon while loading
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    holder.txtName,
                    R.drawable.ic_dealer_appointment_maintenance,
                    0, 0, 0
                )
            }
        }
        try {
            // Without an icon no load starts and the row gets back the layout's own drawable. Load
            // errors are only logged, and binding continues.
            if (bo.icon != null) {
                // Picasso holds the target only weakly, so the row's view keeps it until the load ends.
                holder.txtName.tag = target
                Picasso.get()
                    .load(bo.icon)
                    .into(target)
            } else {
                TextViewCompat.setCompoundDrawablesRelative(holder.txtName, holder.defaultDrawables[0],
                    holder.defaultDrawables[1], holder.defaultDrawables[2], holder.defaultDrawables[3])
            }

        } catch (e: Exception) {
            MyMLogger.e(e, "Could not load image")
        }

        // The eight values are x and y radii for each of the four corners, all 15. The cast
        // requires the title background to be a GradientDrawable.
        if (!baseFragmentViewModel.isDS()) {
            (holder.txtName.background
                    as GradientDrawable).cornerRadii =
                floatArrayOf(
                    15f, 15f, 15f, 15f,
                    15f, 15f, 15f, 15f
                )
        }

        // An operation already in the appointment, while editing, cannot be toggled if it is type
        // 0 or type 2 with at least one package. Any other case gets the toggle listener.
        // isInAppointment may return null, and == true counts that as not in the appointment.
        if (baseFragmentViewModel.isInEdition && isInAppointment(bo) == true) {
            if (bo.type == 0) {
                holder.txtName.setOnClickListener(null)
            } else if (bo.type == 2 && bo.packages != null && bo.packages?.size ?: 0 > 0) {
                holder.txtName.setOnClickListener(null)
            } else {
                holder.txtName.setOnClickListener {
                    // The flipped state is written to selectedStats so a later rebind of this
                    // position shows the same choice.
                    holder.customCheckBox.isChecked = !holder.customCheckBox.isChecked
                    selectedStats[position] = holder.customCheckBox.isChecked
                    baseFragmentViewModel.onInterventionSelection(true)
                    animateColors(holder.txtName, holder.customCheckBox.isChecked, ANIMATION_DURATION)
                }

            }
        } else {
            holder.txtName.setOnClickListener {
                holder.customCheckBox.isChecked = !holder.customCheckBox.isChecked
                selectedStats[position] = holder.customCheckBox.isChecked
                baseFragmentViewModel.onInterventionSelection(true)
                animateColors(holder.txtName, holder.customCheckBox.isChecked, ANIMATION_DURATION)
            }
        }

        // Runs on every bind after the listeners are set, so a recycled holder never keeps the
        // previous row's checkbox or colors.
        holder.customCheckBox.isChecked = selectedStats[position]
        animateColors(holder.txtName, selectedStats[position], 0)

        // Checked last so it wins over the listener set above: non-editable rows lose their click
        // handling and show the label instead of the checkbox, though the checkbox state is still
        // set.
        if (baseFragmentViewModel.listOperationsNotEditables?.contains(bo) == true) {
            holder.txtName.setOnClickListener(null)
            holder.txtNotEditable.visibility = View.VISIBLE
            holder.customCheckBox.visibility = View.GONE
        } else {
            holder.txtNotEditable.visibility = View.GONE
            holder.customCheckBox.visibility = View.VISIBLE
        }
    }

    /**
     * Returns false for a null operation and null when the view model has no appointmentBO.
     */
    private fun isInAppointment(operationBO: OperationBO?): Boolean? {
        return if (operationBO != null) baseFragmentViewModel.appointmentBO?.contains(operationBO) else false
    }

    /**
     * Looks the row views up once per inflated item. defaultDrawables is read at inflation, before
     * any icon is loaded, so rows without an icon can restore the layout's drawables after
     * recycling.
     */
    class ViewHolder(itemView: View, var type: Int) : RecyclerView.ViewHolder(itemView) {
        var txtName: TextView
        var customCheckBox: CustomCheckBox
        var txtNotEditable: TextView
        var defaultDrawables: Array<out Drawable?>

        init {



            txtName = itemView.findViewById<View>(com.peldeto.mym.dealer.R.id.txt_name) as TextView
            customCheckBox = itemView.findViewById<View>(com.peldeto.mym.dealer.R.id.customCheckBox) as CustomCheckBox
            txtNotEditable =
                itemView.findViewById<View>(com.peldeto.mym.dealer.R.id.txt_not_editable) as TextView
            defaultDrawables = TextViewCompat.getCompoundDrawablesRelative(txtName)

        }
    }

    /**
     * Every row uses view type 0, which onCreateViewHolder passes on as the holder's type.
     */
    override fun getItemViewType(position: Int): Int {


        return 0
    }

    /**
     * isVisible means the row is selected: it picks the drawable tint style and sets the direction
     * of both color animations. For a selected row the background runs from
     * colorBackgroundCollapsed to colorBackgroundExpanded and the title from colorTitleCollapsed
     * to colorTitleExpanded. An unselected row runs the reverse, and animationTime 0 shows the end
     * color at once.
     */
    fun animateColors(textView: TextView, isVisible: Boolean, animationTime: Int) {

        if (isVisible) uiUtils.colorCompoundDrawableLeft(
            R.style.DealerAppointment_Group_TextTitle, textView, true
        )
        else uiUtils.colorCompoundDrawableLeft(R.style.DealerAppointmentTitle, textView, true)


        val colorBackgroundAnimation: ValueAnimator
        if (isVisible) colorBackgroundAnimation =
            ValueAnimator.ofObject(
                ArgbEvaluator(),
                colorBackgroundCollapsed,
                colorBackgroundExpanded
            ) else colorBackgroundAnimation =
            ValueAnimator.ofObject(
                ArgbEvaluator(),
                colorBackgroundExpanded,
                colorBackgroundCollapsed
            )

        // SRC_IN keeps the background's shape and alpha and replaces only its color, so the
        // rounded corners survive the tint.
        colorBackgroundAnimation.addUpdateListener { animator ->
            textView.background.setColorFilter(
                animator.animatedValue as Int,
                PorterDuff.Mode.SRC_IN
            )
        }
        colorBackgroundAnimation.duration = animationTime.toLong()
        colorBackgroundAnimation.start()

        val titleColorAnimator: ValueAnimator
        if (isVisible) {
            titleColorAnimator = ValueAnimator.ofObject(
                ArgbEvaluator(),
                colorTitleCollapsed,
                colorTitleExpanded
            )

        } else {
            titleColorAnimator = ValueAnimator.ofObject(
                ArgbEvaluator(),
                colorTitleExpanded,
                colorTitleCollapsed
            )
        }

        // Runs alongside the background animation with the same duration, so title and background
        // reach their end colors together.
        titleColorAnimator.addUpdateListener { animator ->
            textView.setTextColor(animator.animatedValue as Int)
        }

        titleColorAnimator.duration = animationTime.toLong()
        titleColorAnimator.start()
    }
}
