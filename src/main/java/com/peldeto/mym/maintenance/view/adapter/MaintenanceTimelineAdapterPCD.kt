/*
 * Builds and renders a vehicle maintenance timeline in a RecyclerView. setItems or
 * setPerformedItems clears the list and turns the given maintenance steps and technical checks
 * into ItemWrapper rows. It sorts them by date, adds string marker rows (TODAY, HEADER, CALENDAR,
 * WELCOME), and records todayPosition plus flags such as hasNextMaintenanceSoon and
 * isTodayHighlighted. getItemViewType reads each row's item with todayPosition and those flags to
 * pick a view type; onCreateViewHolder inflates the matching layout, ViewHolder looks up that
 * layout's views, and onBindViewHolder calls one bind method per type. Clicks go to the
 * OnClickAdapterV2Listener from setOnClickListener, and most text and prices come from
 * MaintenanceViewModel.
 */
package com.peldeto.mym.maintenance.view.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.getDifferenceDays
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.utils.formatDate
import com.peldeto.mym.maintenance.view.items.ItemWrapper
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.peldeto.mym.utilities.UIUtils
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.peldeto.mym.R as mymR

/**
 * The adapter keeps mutable state that every bind reads: the row list, todayPosition and the flags
 * computed in setItems. Because bind methods read these fields when they run, a row always
 * reflects whatever the last setItems or setPerformedItems call stored.
 */
class MaintenanceTimelineAdapterPCD(
    private var context: Context,
    maintenanceViewModel: MaintenanceViewModel,
) : RecyclerView.Adapter<MaintenanceTimelineAdapterPCD.ViewHolder>() {
    /**
     * Window in days, used in two places. initCommonMaintenanceStepFuture uses it to switch a
     * future step to the alert icon and color. setItems uses it to decide hasNextMaintenanceSoon.
     * Both checks use <=, so a step exactly 30 days away still counts.
     */
    private val NEXT_MAINTENANCE_ALERT_RANGE = 30 // days

    private var resSelectableItemBackground: android.graphics.drawable.Drawable? = UIUtils.getAppCompatSselectableItemBackground(context)
    /**
     * Nullable copy of the constructor argument. Calls through it use safe calls, so with a null
     * model their results are null.
     */
    private var maintenanceViewModel: MaintenanceViewModel? = maintenanceViewModel
    /**
     * Rows backing the adapter, public and nullable. setItems and setPerformedItems clear this
     * list and refill it in place rather than replacing it, and getItemCount reports 0 when it is
     * null.
     */
    var items: ArrayList<ItemWrapper>? = ArrayList()
    private var vin: String? = null
    /**
     * Mileage from the last setItems or setPerformedItems call. It is shown on the today rows and
     * passed back to onMileageClickListener.
     */
    private var carMileage: Long = 0
    /**
     * Alerts from the last setItems call. A non-empty list turns the TODAY row into
     * TYPE_ITEM_TODAY_WITH_ALERTS, whose binder reads the first alert's date and code.
     */
    private var currentAlerts: List<AlertBO>? = null
    private var operationBOs: List<OperationBO>? = null
    /**
     * True when the nearest maintenance step above TODAY is due within
     * NEXT_MAINTENANCE_ALERT_RANGE days. It is set by setItems and read by getItemViewType to give
     * the row just above TODAY the soon type.
     */
    private var hasNextMaintenanceSoon = false
    /**
     * Whether the preferred dealer passes maintenanceViewModel.isDealerPRDV. It is false when
     * there is no preferred dealer.
     */
    private var dealerWithPRDV = false

    /**
     * View type ids. getItemViewType returns one of these, and onCreateViewHolder and the
     * ViewHolder init branch on them. onBindViewHolder dispatches on the type stored in the
     * holder, so the values must stay distinct.
     */
    private val TYPE_ITEM_MAINTENANCE_FUTURE = 2

    var TYPE_ITEM_MAINTENANCE_FUTURE_SOON = 3
    val TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM = 5
    private val TYPE_ITEM_TODAY_WITH_ALERTS = 6
    private val TYPE_ITEM_TECHNICAL_CHECK_FUTURE = 7
    private val TYPE_ITEM_TECHNICAL_CHECK_PAST = 8
    private val TYPE_ITEM_HEADER = 9

    private val TYPE_ITEM_WELCOME = 11
    private val TYPE_ITEM_REGISTRATION_DATE = 16
    private val TYPE_ITEM_CALENDAR = 18
    /**
     * The plain today row uses type 0. It is also the type chosen for any String item that is not
     * one of the named markers.
     */
    private var TYPE_ITEM_TODAY = 0
    private val TYPE_ITEM_MAINTENANCE_PERFORMED = 20
    private val TYPE_ITEM_TECHNICAL_MAINTENANCE_PERFORMED = 21

    /**
     * Set at the end of setItems when there are current alerts, a soon maintenance, an unperformed
     * step below TODAY, or an alerting technical check. It switches bindViewTodaySimple to the
     * alert colors.
     */
    private var isTodayHighlighted = false
    /**
     * Copied from setItems. When true, the today rows show the edit icon and forward taps to
     * onMileageClickListener with carMileage.
     */
    private var isMileageEditable = false

    /**
     * Index of the TODAY row in items, counted after the HEADER and WELCOME rows inserted above
     * it. getItemViewType treats rows with a larger index as past and the row at todayPosition - 1
     * as the next upcoming one.
     */
    var todayPosition: Int = 0
    /**
     * User preference key that records the welcome intro was shown; read and written in
     * addWelcomeView.
     */
    private val WELCOME_INTRO = "WELCOME_INTRO"
    private var showWelcome = false


    /**
     * Inflates the layout for the view type returned by getItemViewType. Several types share a
     * layout: the two future types and the need-perform type; the two performed types; technical
     * check future and registration. The ViewHolder then looks up a different subset of views in
     * each. Unknown types fall back to the header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        if (viewType == TYPE_ITEM_MAINTENANCE_FUTURE_SOON || viewType == TYPE_ITEM_MAINTENANCE_FUTURE) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_maintenance_timeline_v2, parent, false)
        } else if (viewType == TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_maintenance_timeline_v2, parent, false)
        } else if (viewType == TYPE_ITEM_MAINTENANCE_PERFORMED) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_maintenance_done_timeline, parent, false)
        } else if (viewType == TYPE_ITEM_TECHNICAL_MAINTENANCE_PERFORMED) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_maintenance_done_timeline, parent, false)
        } else if (viewType == TYPE_ITEM_TODAY_WITH_ALERTS) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_maintenance_timeline_today_with_alerts_v2, parent, false)
        } else if (viewType == TYPE_ITEM_TODAY) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_maintenance_timeline_today_simple_v2, parent, false)
        } else if (viewType == TYPE_ITEM_TECHNICAL_CHECK_FUTURE) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_technical_check_timeline_v2, parent, false)
        } else if (viewType == TYPE_ITEM_TECHNICAL_CHECK_PAST) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_technical_check_timeline_past_v2, parent, false)
        } else if (viewType == TYPE_ITEM_HEADER) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_maintenance_timeline_header, parent, false)
        } else if (viewType == TYPE_ITEM_WELCOME) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_maintenance_timeline_intro_v2, parent, false)
        } else if (viewType == TYPE_ITEM_REGISTRATION_DATE) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_technical_check_timeline_v2, parent, false)
        } else if (viewType == TYPE_ITEM_CALENDAR) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_maintenance_calendar_pcd, parent, false)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_maintenance_timeline_header, parent, false)
        }
        // Header and registration rows are made non-clickable; every other row can receive the
        // click listeners set in the binders.
        view.setClickable(!(viewType == TYPE_ITEM_HEADER || viewType == TYPE_ITEM_REGISTRATION_DATE))

        return ViewHolder(view, viewType)
    }

    /**
     * Dispatches on holder.type, which is fixed when the holder is created, instead of recomputing
     * the type. HEADER and WELCOME rows, and any unknown type, have no binder and keep their
     * layout as inflated.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val type = holder.type
        if (type == TYPE_ITEM_MAINTENANCE_FUTURE) {
            bindViewMaintenanceStepFutureNormal(holder, position)
        } else if (type == TYPE_ITEM_MAINTENANCE_FUTURE_SOON) {
            bindViewMaintenanceStepFutureSoon(holder, position)
        } else if (type == TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM) {
            bindViewMaintenanceStepPastNeedPerform(holder, position)
        } else if (type == TYPE_ITEM_MAINTENANCE_PERFORMED) {
            bindViewMaintenanceStepPerformed(holder, position)
        } else if (type == TYPE_ITEM_TECHNICAL_MAINTENANCE_PERFORMED) {
            bindViewTechnicalMaintenanceStepPerformed(holder, position)
        } else if (type == TYPE_ITEM_TODAY_WITH_ALERTS) {
            bindViewTodayWithAlerts(holder, position)
        } else if (type == TYPE_ITEM_TODAY) {
            bindViewTodaySimple(holder, position)
        } else if (type == TYPE_ITEM_TECHNICAL_CHECK_FUTURE) {
            bindViewTechnicalCheckFuture(holder, position)
        } else if (type == TYPE_ITEM_TECHNICAL_CHECK_PAST) {
            bindViewTechnicalCheckPast(holder, position)
        } else if (type == TYPE_ITEM_REGISTRATION_DATE) {
            bindViewWarrantyDate(holder, position)
        } else if (type == TYPE_ITEM_CALENDAR) {
            bindViewMaintenanceCalendar(holder, position)
        }
    }

    /**
     * Chooses the view type from the row's item and its place relative to todayPosition. Rows are
     * sorted newest first, so an index above todayPosition is in the past. For example, with
     * todayPosition 3 and hasNextMaintenanceSoon false, an unperformed step at index 4 becomes
     * TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM, while at index 2 it stays
     * TYPE_ITEM_MAINTENANCE_FUTURE. An item of no handled type keeps TYPE_ITEM_MAINTENANCE_FUTURE.
     */
    override fun getItemViewType(position: Int): Int {
        var type = TYPE_ITEM_MAINTENANCE_FUTURE
        val item = items?.get(position)?.item
        if (item is String) {
            if (item == "HEADER") {
                type = TYPE_ITEM_HEADER
            } else if (item == "WELCOME") {
                type = TYPE_ITEM_WELCOME
            } else if (item == "REGISTRATION") {
                type = TYPE_ITEM_REGISTRATION_DATE
            } else if (item == "CALENDAR") {
                type = TYPE_ITEM_CALENDAR
            } else {
                if (currentAlerts != null && !currentAlerts!!.isEmpty()) {
                    type = TYPE_ITEM_TODAY_WITH_ALERTS
                } else {
                    type = TYPE_ITEM_TODAY
                }
            }
        } else if (item is MaintenanceStepBO) {
            // Performed steps get the done layout wherever they sit. An unperformed step below
            // TODAY is typed past due here only while no maintenance is soon; otherwise it stays
            // future here and the non-OV block below decides.
            if (item.isPerformed) {
                type = TYPE_ITEM_MAINTENANCE_PERFORMED
            } else if (position > todayPosition && !hasNextMaintenanceSoon) {
                type = TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM
            } else {
                type = TYPE_ITEM_MAINTENANCE_FUTURE
            }
        } else if (item is TechnicalCheckBO) {
            // Technical checks have no soon variant: unperformed checks below TODAY are past, and
            // the rest are future.
            if (item.isPerformed) {
                type = TYPE_ITEM_TECHNICAL_MAINTENANCE_PERFORMED
            } else if (position > todayPosition) {
                type = TYPE_ITEM_TECHNICAL_CHECK_PAST
            } else {
                type = TYPE_ITEM_TECHNICAL_CHECK_FUTURE
            }
        }

        // Outside OV contexts, the future step just above TODAY becomes the soon type when
        // hasNextMaintenanceSoon is set. A future-typed step below TODAY is moved back to
        // past-need-perform. That second branch is how past steps get that type when
        // hasNextMaintenanceSoon is true, since the earlier check skipped them.
        if (!UIUtils.isOV(context)) {
            if (TYPE_ITEM_MAINTENANCE_FUTURE == type && position == todayPosition - 1 && hasNextMaintenanceSoon) {
                type = TYPE_ITEM_MAINTENANCE_FUTURE_SOON
            } else if (TYPE_ITEM_MAINTENANCE_FUTURE == type && position > todayPosition) {
                val stepBo = item as MaintenanceStepBO?
                if (stepBo != null && !stepBo.isPerformed) {
                    type = TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM
                }
            }
        }

        return type
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Binds an upcoming step that is not the soon one. The default clock icons are set first so
     * that initCommonMaintenanceStepFuture can replace them when the step falls within the alert
     * range; that call must come after them. The contact action is shown without highlight.
     */
    private fun bindViewMaintenanceStepFutureNormal(holder: ViewHolder, position: Int) {
        val stepBo = items?.get(position)?.item as MaintenanceStepBO?
        holder.iconPicto?.setImageResource(mymR.drawable.ic_maintenance_bg_time)
        holder.imgPictoDetail?.setImageResource(mymR.drawable.ic_maintenance_picto_car)
        if (stepBo != null) {
            initCommonMaintenanceStepFuture(holder, position, stepBo)
        }
        if (stepBo != null) {
            initContact(holder, true, false, stepBo)
        }
    }

    /**
     * Shared binding for both future step types: title, date or mileage text, alert styling,
     * description and row click. A category 5 step takes its title from its first operation, or
     * null if there is none, and a fixed additional-operations description.
     */
    private fun initCommonMaintenanceStepFuture(
        holder: ViewHolder,
        position: Int,
        step: MaintenanceStepBO,
    ) {
        if (step.category == 5) {
            holder.txtTitle?.setText(step.operations?.getOrNull(0)?.title)
        } else {
            holder.txtTitle?.setText(mymR.string.MaintenanceTimeline_PeridodicEventLabel)
        }
        // The formatted date is only tested for null here. When both a date and a positive
        // computed mileage exist, the row shows the relative estimate from getEstimatedString
        // instead. With neither, this method does not set the txtDate text.
        val date: String? = step.dateComputed?.let {
            DateUtils.formatDateTime(
                context,
                it.time,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
            )
        }

        if (date != null && step.mileageComputed > 0) {
            holder.txtDate?.text = step.dateComputed?.let { getEstimatedString(it, true) }
        } else if (step.mileageComputed > 0) {
            holder.txtDate?.text = maintenanceViewModel?.getRoundedDistanceWithUnit(step.mileageComputed)
        } else if (date != null) {
            holder.txtDate?.text = date
        }

        // The first argument is the current time, so the alert range is measured from now rather
        // than from the date passed to setItems.
        val diffInDays = getDifferenceDays(Date(), step.dateComputed)
        if (diffInDays <= NEXT_MAINTENANCE_ALERT_RANGE) {
            holder.iconPicto?.setImageResource(mymR.drawable.ic_b_g_entretien_alerte)
            holder.imgPictoDetail?.setImageResource(mymR.drawable.ic_maintenance_picto_car)
            holder.txtDate?.setTextColor(
                context.getResources().getColor(mymR.color.maintenance_alert_color, null)
            )
        } else {
            holder.txtDate?.setTextColor(
                context.getResources().getColor(mymR.color.MaintenanceTimeLineTitleColor, null)
            )
        }
        if (step.category == 5) {
            holder.txtDescription?.setText(mymR.string.Maintenance_PeriodicEvent_Additional_Operations)
        } else {
            displayDateTheo(holder, step)
        }

        // hasMenu is read once at bind time and captured together with position. A null value
        // makes the row click do nothing.
        val needMenu: Boolean? = items?.get(position)?.hasMenu
        holder.itemView.setOnClickListener { v ->
            if (needMenu != null) {
                onClickListener?.onMaintenanceItemClickListener(position, needMenu)
            }
        }
    }

    /**
     * Turns a target date into relative text counted in calendar months, using the deprecated Date
     * year and month fields. diffinMonths is the difference of year*12+month values, so a date 14
     * months ahead gives 14. The last branch turns that into 14 / 12 = 1 year with the singular
     * label. isMaintenance picks Common_Estimated_In over Common_In_Duration.
     */
    private fun getEstimatedString(estimatedDate: Date, isMaintenance: Boolean): String {
        val todayDate = Date()
        val todaysTotalMonths: Int = todayDate.getYear() * 12 + todayDate.getMonth()
        val estimatedTotalMonths: Int =
            estimatedDate.getYear() * 12 + estimatedDate.getMonth()
        val diffinMonths = estimatedTotalMonths - todaysTotalMonths
        var estimatedInMonth = ""

        // Reached for a target in the same calendar month as today, whatever the day.
        if (diffinMonths == 0) {
            val diffinDays = TimeUnit.DAYS.convert(
                diffinMonths.toLong(),
                TimeUnit.MILLISECONDS
            )
            var strDay: String
            strDay = context.getString(mymR.string.Common_Time_Day_Long_Plural)
            if (diffinDays > 1) strDay = context.getString(mymR.string.Common_Time_Day_Long)

            if (diffinDays == 0L) {
                estimatedInMonth = context.getString(mymR.string.Maintenance_ToBeDone)
            } else {
                if (isMaintenance) {
                    estimatedInMonth = context.getString(
                        mymR.string.Common_Estimated_In,
                        "${maintenanceViewModel?.getNumberFormatNoDec()?.format(diffinDays)} $strDay"
                    )
                } else {
                    estimatedInMonth = context.getString(
                        mymR.string.Common_In_Duration,
                        "${maintenanceViewModel?.getNumberFormatNoDec()?.format(diffinDays)} $strDay"
                    )
                }
            }
        } else if (diffinMonths <= 12) {
            if (isMaintenance) {
                estimatedInMonth = context.getString(
                    mymR.string.Common_Estimated_In,
                    "${maintenanceViewModel?.getNumberFormatNoDec()?.format(diffinMonths.toLong())} " + context.getString(
                        mymR.string.Common_Time_Month_Long
                    )
                )
            } else {
                estimatedInMonth = context.getString(
                    mymR.string.Common_In_Duration,
                    "${maintenanceViewModel?.getNumberFormatNoDec()?.format(diffinMonths.toLong())} " + context.getString(
                        mymR.string.Common_Time_Month_Long
                    )
                )
            }
        } else if (diffinMonths > 12) {
            // Whole years come from integer division: 23 months gives 1 year, and 24 gives 2 with
            // the plural label.
            val nbYears = diffinMonths / 12
            if (isMaintenance) {
                estimatedInMonth = context.getString(
                    mymR.string.Common_Estimated_In,
                    "${maintenanceViewModel?.getNumberFormatNoDec()?.format(nbYears.toLong())} " + getYearsPlurals(nbYears)
                )
            } else {
                estimatedInMonth = context.getString(
                    mymR.string.Common_In_Duration,
                    nbYears.toString() + " " + getYearsPlurals(nbYears)
                )
            }
        }

        return estimatedInMonth
    }

    /**
     * Returns the singular label for 1, and also for 0 or negative counts; the plural label is
     * used only above 1.
     */
    private fun getYearsPlurals(nbYears: Int): String {
        val year = if (nbYears > 1) {
            context.getString(mymR.string.Common_Time_Year_Long_Plural)
        } else {
            context.getString(mymR.string.Common_Time_Year_Long)
        }
        return year
    }

    /**
     * Writes the step's theoretical interval into txtDescription: the age as formatted by the
     * model, then Common_Or and the rounded theoretical mileage when mileageTheo is positive. For
     * example, mileageTheo 0 shows only the age text.
     */
    private fun displayDateTheo(
        holder: ViewHolder,
        stepBo: MaintenanceStepBO,
    ) {
        val formattedYearsAndMonths = maintenanceViewModel?.getFormattedYearsAndMonths(stepBo.age)
        if (stepBo.mileageTheo <= 0) {
            holder.txtDescription?.text = formattedYearsAndMonths
        } else {
            holder.txtDescription?.text = "$formattedYearsAndMonths " + context.getString(
                mymR.string.Common_Or
            ) + " " + maintenanceViewModel?.getRoundedDistanceWithUnit(stepBo.mileageTheo)
        }
    }


    /**
     * Shows or hides the contact action and wires its click. For a maintenance step, the click
     * passes packagesMinimalPrice and a one-element list holding operationBO, or an empty list
     * when operationBO is null. Other item kinds send price 0 with no step and no alerts.
     * highlight only changes the text color, and only when the UIUtils brand check used here
     * returns true.
     */
    private fun initContact(
        holder: ViewHolder,
        displayContact: Boolean,
        highlight: Boolean,
        abstractMaintenanceBO: AbstractMaintenanceBO,
    ) {
        if (displayContact) {
            holder.txtContact?.visibility = View.VISIBLE

            holder.txtContact?.setOnClickListener { v ->
                if (onClickListener != null) {
                    if (abstractMaintenanceBO is MaintenanceStepBO) {
                        val abstractMaintenanceBOQ = abstractMaintenanceBO
                        if (abstractMaintenanceBOQ.operationBO != null) {
                            onClickListener?.onContactClickListener(
                                abstractMaintenanceBOQ.packagesMinimalPrice,
                                ArrayList(listOf(abstractMaintenanceBOQ.operationBO)),
                                abstractMaintenanceBOQ,
                                null
                            )
                        } else {
                            onClickListener?.onContactClickListener(
                                abstractMaintenanceBOQ.packagesMinimalPrice,
                                ArrayList(),
                                abstractMaintenanceBOQ,
                                null
                            )
                        }
                    } else {
                        onClickListener!!.onContactClickListener(0, ArrayList(0), null, null)
                    }
                }
            }
            if (highlight && UIUtils.isPeugeot(context)) {
                holder.txtContact?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        mymR.color.maintenance_alert_color
                    )
                )
            } else {
                holder.txtContact?.setTextColor(
                    UIUtils.getTextColor(context, mymR.style.MaintenanceItem_TextAction2)
                )
            }
        } else {
            holder.txtContact?.visibility = View.GONE
        }
    }

    /**
     * Binds the future step just above TODAY when maintenance is soon.
     * initCommonMaintenanceStepFuture runs first; txtDate is then overwritten with
     * Maintenance_ToBeDone but keeps the color that call set. The contact action is highlighted.
     */
    private fun bindViewMaintenanceStepFutureSoon(holder: ViewHolder, position: Int) {
        val stepBo = items?.get(position)?.item as MaintenanceStepBO?
        holder.priceView?.visibility = View.GONE
        if (stepBo != null) {
            initCommonMaintenanceStepFuture(holder, position, stepBo)
        }
        holder.txtDate?.setText(mymR.string.Maintenance_ToBeDone)
        if (stepBo != null) {
            initContact(holder, true, true, stepBo)
        }
    }

    /**
     * Binds a past step with its formatted computed date and rounded mileage joined by " - ",
     * written only when both are present, under the generic periodic title.
     */
    private fun bindViewMaintenanceStepPastPerformed(holder: ViewHolder, position: Int) {
        val stepBo = items?.get(position)?.item as MaintenanceStepBO?
        val date: String? = stepBo?.dateComputed?.let {
            DateUtils.formatDateTime(
                context,
                it.time,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
            )
        }
        if (stepBo != null && date != null && stepBo.mileageComputed > 0) {
            holder.txtDate?.text = date + " - " + maintenanceViewModel?.getRoundedDistanceWithUnit(
                stepBo.mileageComputed
            )
        }
        holder.txtTitle?.setText(context.getString(mymR.string.MaintenanceTimeline_PeridodicEventLabel))
        if (stepBo != null) {
            displayDateTheo(holder, stepBo)
        }
    }

    /**
     * Binds an unperformed past step with the alert icon, the not-realised label in alert color,
     * and the contact action without highlight. A category 5 step uses its first operation's title
     * and the additional-operations description, as in the future binder.
     */
    private fun bindViewMaintenanceStepPastNeedPerform(holder: ViewHolder, position: Int) {
        val stepBo = items?.get(position)?.item as MaintenanceStepBO?
        holder.iconPicto?.setImageResource(mymR.drawable.ic_b_g_entretien_alerte)
        holder.imgPictoDetail?.setImageResource(mymR.drawable.ic_maintenance_picto_car)
        holder.txtDate?.setText(mymR.string.Maintenance_Declaration_NotRealised)
        holder.txtDate?.setTextColor(
            context.getResources().getColor(mymR.color.maintenance_alert_color, null)
        )

        if (stepBo != null && stepBo.category == 5) {
            holder.txtTitle?.setText(stepBo.operations?.getOrNull(0)?.title)
        } else {
            holder.txtTitle?.setText(mymR.string.MaintenanceTimeline_PeridodicEventLabel)
        }
        if (stepBo != null && stepBo.category == 5) {
            holder.txtDescription?.setText(mymR.string.Maintenance_PeriodicEvent_Additional_Operations)
        } else if (stepBo != null) {
            displayDateTheo(holder, stepBo)
        }
        if (stepBo != null) {
            initContact(holder, true, false, stepBo)
        }

        val needMenu: Boolean? = items?.get(position)?.hasMenu
        holder.itemView.setOnClickListener { v ->
            if (needMenu != null) {
                onClickListener?.onMaintenanceItemClickListener(position, needMenu)
            }
        }
    }

    /**
     * Click lambdas read this field when tapped, so replacing or clearing it also changes clicks
     * on rows that are already bound.
     */
    private var onClickListener: OnClickAdapterV2Listener? = null

    fun setOnClickListener(onClickListener: OnClickAdapterV2Listener?) {
        this.onClickListener = onClickListener
    }

    /**
     * Binds a performed maintenance step. When source equals "DIMBO" (case-sensitive),
     * isAuthorized_dealer chooses between the two dealer labels and icons. Any other source,
     * including a null step, is shown as manually declared. Title and description follow the same
     * category 5 rule as the other binders.
     */
    private fun bindViewMaintenanceStepPerformed(holder: ViewHolder, position: Int) {
        val stepBo = items?.get(position)?.item as MaintenanceStepBO?
        if (stepBo?.source.equals("DIMBO", ignoreCase = false)) {
            if (stepBo != null) {
                if (stepBo.isAuthorized_dealer) {
                    holder.txtDate?.setText(mymR.string.Maintenance_PSADealer)
                    holder.txtDate?.setTextAppearance(mymR.style.maintenance_performed_txtTime_style_psa_dealer)
                    holder.imgPictoDetail?.setImageResource(mymR.drawable.icon_dealer_psa)
                } else {
                    holder.txtDate?.setText(mymR.string.Maintenance_IndependantDealer)
                    holder.txtDate?.setTextAppearance(mymR.style.maintenance_performed_txtTime_style)
                    holder.imgPictoDetail?.setImageResource(mymR.drawable.icon_dealer_independent)
                }
            }
        } else {
            holder.txtDate?.setText(mymR.string.DimboManuallyDeclared)
            holder.txtDate?.setTextAppearance(mymR.style.maintenance_performed_txtTime_style)
            holder.imgPictoDetail?.setImageResource(mymR.drawable.icon_maintenance_manual)
        }

        if (stepBo == null || stepBo.category != 5 || stepBo.operations.isNullOrEmpty()) {
            holder.txtTitle?.setText(mymR.string.MaintenanceTimeline_PeridodicEventLabel)
        } else {
            holder.txtTitle?.setText(stepBo.operations?.get(0)?.title)
        }
        if (stepBo != null && stepBo.category == 5) {
            holder.txtDescription?.setText(mymR.string.Maintenance_PeriodicEvent_Additional_Operations)
        } else if (stepBo != null) {
            // performedMileage only decides whether mileage is shown; the value printed is
            // mileageComputed, converted by the model and followed by its distance unit.
            if (stepBo.performedMileage > 0) {
                val details = context.getString(
                    mymR.string.MaintenancePerformed_DetailPage,
                    stepBo.dateComputed?.let { formatDate(it.time) },
                    "${maintenanceViewModel?.convertMileage(stepBo.mileageComputed)} ${maintenanceViewModel?.getDistanceUnit()}"
                )
                holder.txtDescription?.text = details
            } else {
                val details = context.getString(
                    mymR.string.MaintenancePerformed_DetailPage,
                    stepBo.dateComputed?.let { formatDate(it.time) },
                    ""
                )
                holder.txtDescription?.text = details
            }
        }

        val performedCommand: Boolean? = items?.get(position)?.hasMenu
        // The click first reports an analytics event whose label follows the same source and
        // dealer split used for the date text. It then forwards the position and hasMenu, provided
        // hasMenu was set.
        holder.itemView.setOnClickListener { v ->
            if (stepBo?.source.equals("DIMBO", ignoreCase = false)
            ) {
                if (stepBo != null && stepBo.isAuthorized_dealer) {
                    maintenanceViewModel?.pushClickEvent(
                        "MAINTENANCE_PERFORM",
                        "CLICK_MAINTENANCE_DETAIL",
                        "LABEL_OPEN_MAINTENANCE_PSA",
                        ""
                    )
                } else {
                    maintenanceViewModel?.pushClickEvent(
                        "MAINTENANCE_PERFORM",
                        "CLICK_MAINTENANCE_DETAIL",
                        "LABEL_OPEN_MAINTENANCE_INDEPENDENT",
                        ""
                    )
                }
            } else {
                maintenanceViewModel?.pushClickEvent(
                    "MAINTENANCE_PERFORM",
                    "CLICK_MAINTENANCE_DETAIL",
                    "LABEL_OPEN_MAINTENANCE_MANUALLY",
                    ""
                )
            }
            if (performedCommand != null) {
                onClickListener?.onMaintenanceItemClickListener(position, performedCommand)
            }
        }
    }


    /**
     * Binds a performed technical check, always labelled as manually declared, with its
     * theoretical date in the description. The row click sends only the position.
     */
    private fun bindViewTechnicalMaintenanceStepPerformed(holder: ViewHolder, position: Int) {
        val technicalCheckBO = items?.get(position)?.item as TechnicalCheckBO?
        holder.txtTitle?.text =
            context.getString(mymR.string.MaintenanceTimeline_VehicleInspection_Label)

        holder.txtDate?.setText(mymR.string.DimboManuallyDeclared)
        holder.txtDate?.setTextAppearance(mymR.style.maintenance_performed_txtTime_style)
        holder.imgPictoDetail?.setImageResource(mymR.drawable.icon_maintenance_manual)
        if (technicalCheckBO != null) {
            holder.txtDescription?.text = context.getResources()?.getString(
                mymR.string.DimboPerformedDate_TechnicalControl,
                technicalCheckBO.theoricDate?.let { formatDate(it.time) },
                ""
            )
        }
        val performedCommand = items?.get(position)?.hasMenu
        holder.itemView.setOnClickListener { v ->
            onClickListener?.onTechnicalCheckItemClickListener(
                position
            )
        }
    }

    /**
     * Binds the today row when there are current alerts. Colors switch to the alert palette, the
     * first line reads Common_Today, and the second shows the rounded car mileage, editable when
     * isMileageEditable is true. With a single alert, the title and price come from
     * currentAlerts[0]; with several, the title shows their count.
     */
    private fun bindViewTodayWithAlerts(holder: ViewHolder, position: Int) {
        holder.txtDateLine2?.setBackgroundColor(
            ContextCompat.getColor(context, mymR.color.maintenance_alert_color)
        )
        holder.imgPictoDetail?.setBackgroundResource(mymR.drawable.ic_rond_fleche_alert)
        holder.toDayTriangleIcon?.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, mymR.color.maintenance_alert_color)
        )
        holder.alerTxtTime?.setTextColor(
            context.getResources().getColor(mymR.color.MaintenanceTimeLineTitleColorAlert, null)
        )
        holder.txtDate?.setText(mymR.string.Common_Today)
        val mileage = maintenanceViewModel?.getRoundedDistanceWithUnit(carMileage)
        holder.txtDateLine2?.text = mileage
        if (isMileageEditable) {
            holder.editableIcon?.visibility = View.VISIBLE
            UIUtils.spanTextApperanceTextView(
                holder.txtDateLine2,
                mileage,
                mileage,
                mymR.style.MaintenanceItem_Today_TextMileageEditable
            )
            holder.txtDateLine2?.setOnClickListener { v ->
                onClickListener?.onMileageClickListener(
                    carMileage
                )
            }
        } else {
            holder.editableIcon?.visibility = View.GONE
            UIUtils.spanTextApperanceTextView(
                holder.txtDateLine2,
                mileage,
                mileage,
                mymR.style.MaintenanceItem_Today_TextToday
            )
            holder.txtDateLine2?.setOnClickListener(null)
        }


        // The first alert's date and today are compared as formatted strings, so two times on the
        // same calendar day match. Otherwise the text becomes Common_Since with the alert date.
        val currentDate: String? =
            currentAlerts?.get(0)?.dateAlert?.let {
                DateUtils.formatDateTime(
                    context,
                    it.time,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                )
            }
        val todayDate = DateUtils.formatDateTime(
            context,
            Calendar.getInstance().timeInMillis,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
        )
        if (currentAlerts != null) {
            if (currentDate.equals(todayDate, ignoreCase = true)) {
                holder.alerTxtTime?.text = currentDate
            } else {
                holder.alerTxtTime?.text = context.getString(mymR.string.Common_Since, currentDate)
            }
        }

        // Clears any child views left in groupAlerts from an earlier bind of this holder.
        holder.groupAlerts?.removeAllViews()
        var minOperationPrice: Int? = null
        var priceTotalOps = 0
        if (currentAlerts?.size == 1) {
            val alertBO: AlertBO? = currentAlerts?.get(0)
            // The title string resource is looked up by name, built from the alert code padded to
            // three digits; code 7 gives ShortAlertVehicle_007. Locale.FRANCE fixes the locale
            // used to format the number.
            holder.txtTitle?.text = UIUtils.getStringResourceByName(
                context,
                "ShortAlertVehicle_" + String.format(Locale.FRANCE, "%03d", Integer.valueOf(alertBO?.code))
            )

            val taxoCode: String? = currentAlerts?.get(0)?.code
            val userEmailId: String? = maintenanceViewModel?.getUserEmailId()
            val vin: String? = maintenanceViewModel?.getSelectedCar()?.vin
            // The price lookup needs the code, the user email and the selected car VIN. If any is
            // missing, or the lookup returns null, minOperationPrice stays null and priceTotalOps
            // stays 0.
            if (taxoCode != null && userEmailId != null && vin != null) {
                minOperationPrice = maintenanceViewModel?.getMinOperationPriceForAlert(taxoCode, userEmailId, vin)
            }
            priceTotalOps = minOperationPrice ?: 0
        } else {
            // Otherwise the title is Home_Alerts_Multiple with the alert count. getItemViewType
            // picks this row type only for a non-empty list, so this branch shows two or more
            // alerts.
            holder.txtTitle?.text = holder.txtTitle?.context?.getString(
                mymR.string.Home_Alerts_Multiple,
                maintenanceViewModel?.getNumberFormatNoDec()?.format(currentAlerts?.size?.toLong())
            )
        }

        // Both click handlers look up the user's last operations for the first alert's code at
        // click time, and pass priceTotalOps as computed at bind time. Without an email or VIN,
        // the operations list stays null.
        holder.itemView.setOnClickListener { v ->
            if (onClickListener != null) {
                val userEmailId: String? = maintenanceViewModel?.getUserEmailId()
                val vin: String? = maintenanceViewModel?.getSelectedCar()?.vin
                var lastUserOperationBO: List<OperationBO>? = null
                if (userEmailId != null && vin != null) {
                    lastUserOperationBO = maintenanceViewModel?.getLastUserOperations(
                        userEmailId,
                        vin,
                        0,
                        listOfNotNull(currentAlerts?.get(0)?.code)
                    )
                }
                onClickListener!!.onAlertsClickListener(
                    currentAlerts,
                    holder.txtTitle?.text.toString(), priceTotalOps, lastUserOperationBO
                )
            }
        }

        // The contact action sends the same price and operations as the row click, but passes the
        // alert list in place of a step.
        holder.txtContact?.setOnClickListener { v ->
            if (onClickListener != null) {
                val userEmailId: String? = maintenanceViewModel?.getUserEmailId()
                val vin: String? = maintenanceViewModel?.getSelectedCar()?.vin
                var lastUserOperationBO: List<OperationBO>? = null
                if (userEmailId != null && vin != null) {
                    lastUserOperationBO = maintenanceViewModel?.getLastUserOperations(
                        userEmailId,
                        vin,
                        0,
                        listOfNotNull(currentAlerts?.get(0)?.code)
                    )
                }
                onClickListener!!.onContactClickListener(
                    priceTotalOps,
                    lastUserOperationBO,
                    null,
                    currentAlerts
                )
            }
        }
    }

    /**
     * Tints the calendar picto white and opens the calendar through the listener when the row is
     * tapped.
     */
    private fun bindViewMaintenanceCalendar(holder: ViewHolder, position: Int) {
        holder.imgPictoDetail?.setColorFilter(
            ContextCompat.getColor(context, mymR.color.white),
            PorterDuff.Mode.SRC_IN
        )
        holder.itemView.setOnClickListener { v -> onClickListener?.onCalendarClickListener() }
    }

    /**
     * Binds the plain today row. isTodayHighlighted selects alert or normal colors for the icons
     * and both text lines. The first line shows Common_Today when the row's date is today,
     * otherwise the formatted date; the second line shows the rounded mileage.
     */
    private fun bindViewTodaySimple(holder: ViewHolder, position: Int) {

        if (isTodayHighlighted) {
            holder.toDayRoundedIcon?.setImageResource(mymR.drawable.ic_rond_fleche_alert)
            holder.toDayTriangleIcon?.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, mymR.color.maintenance_alert_color)
            )

            holder.toDayTriangleIcon?.setBackgroundResource(mymR.drawable.ic_fleche_alert)
            holder.toDayTriangleIcon?.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, mymR.color.maintenance_alert_color)
            )
            holder.txtDate?.setBackgroundColor(
                ContextCompat.getColor(context, mymR.color.maintenance_alert_color)
            )

            holder.txtDate?.setTextColor(
                ContextCompat.getColor(context, mymR.color.TodayDateColorAlert)
            )
            holder.txtDateLine2?.setTextColor(
                ContextCompat.getColor(context, mymR.color.TodayDateColorAlert)
            )
            holder.txtDateLine2?.setBackgroundColor(
                ContextCompat.getColor(context, mymR.color.maintenance_alert_color)
            )
        } else {
            holder.toDayRoundedIcon?.setImageResource(mymR.drawable.ic_rond_fleche)
            holder.toDayTriangleIcon?.setBackgroundResource(mymR.drawable.ic_fleche_a)
            holder.toDayTriangleIcon?.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, mymR.color.ToDayBackgroundColor)
            )
            holder.txtDate?.setBackgroundColor(
                ContextCompat.getColor(context, mymR.color.ToDayBackgroundColor)
            )

            holder.txtDate?.setTextColor(ContextCompat.getColor(context, mymR.color.TodayDateColor))
            holder.txtDateLine2?.setTextColor(
                ContextCompat.getColor(context, mymR.color.TodayDateColor)
            )
            holder.txtDateLine2?.setBackgroundColor(
                ContextCompat.getColor(context, mymR.color.ToDayBackgroundColor)
            )
        }
        // A null row date becomes 0, which DateUtils.isToday rejects; the formatted branch then
        // writes null text.
        val itemTime: Long = items?.get(position)?.date?.time ?: 0L
        if (DateUtils.isToday(itemTime)) {
            holder.txtDate?.text = context.getString(mymR.string.Common_Today)
        } else {
            holder.txtDate?.text = items?.get(position)?.date?.let {
                DateUtils.formatDateTime(
                    context,
                    it.time,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                )
            }
        }

        val mileage = maintenanceViewModel?.getRoundedDistanceWithUnit(carMileage)
        holder.txtDateLine2?.text = mileage
        // Outside OV contexts, the whole row opens the mileage editor when isMileageEditable is
        // true; otherwise the edit icon is hidden and the row click is cleared. In OV contexts
        // this block does not run.
        if (!UIUtils.isOV(context)) {
            if (isMileageEditable) {
                holder.editableIcon?.visibility = View.VISIBLE
                holder.itemView.setOnClickListener { v ->
                    onClickListener?.onMileageClickListener(
                        carMileage
                    )
                }
            } else {
                holder.editableIcon?.visibility = View.GONE
                UIUtils.spanTextApperanceTextView(
                    holder.txtDateLine2,
                    mileage,
                    mileage,
                    mymR.style.MaintenanceItem_Today_TextToday
                )
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    /**
     * Binds an upcoming technical check. isAlert picks the alert or normal icon and date color,
     * and the contact action is hidden. The date text is the relative duration from
     * getEstimatedString with isMaintenance false, or null when there is no theoretical date.
     */
    private fun bindViewTechnicalCheckFuture(holder: ViewHolder, position: Int) {
        var date: String?
        val technicalCheckBO = items?.get(position)?.item as TechnicalCheckBO?
        if (technicalCheckBO != null) {
            if (technicalCheckBO.isAlert) {
                holder.iconPicto?.setImageResource(mymR.drawable.ic_b_g_entretien_alerte)
                holder.imgPictoDetail?.setImageResource(mymR.drawable.ic_technical_check_picto)
                holder.txtDate?.setTextColor(
                    context.getResources().getColor(mymR.color.maintenance_alert_color, null)
                )
            } else {
                holder.iconPicto?.setImageResource(mymR.drawable.ic_maintenance_bg_time)
                holder.imgPictoDetail?.setImageResource(mymR.drawable.ic_technical_check_picto)
                holder.txtDate?.setTextColor(
                    context.getResources().getColor(mymR.color.MaintenanceTimeLineTitleColor, null)
                )
            }
        }

        if (technicalCheckBO != null) {
            initContact(holder, false, true, technicalCheckBO)
        }
        if (technicalCheckBO != null) {
            val theoricDate = technicalCheckBO.theoricDate
            date = if ((theoricDate != null)) getEstimatedString(theoricDate, false) else null
        } else {
            date = null
        }
        holder.txtDate?.text = date
        holder.itemView.setOnClickListener { v ->
            onClickListener?.onTechnicalCheckItemClickListener(
                position
            )
        }
    }

    /**
     * Binds a past technical check, with the contact action hidden in both isAlert branches. The
     * date reads not realised for an unperformed check, otherwise its formatted theoretical date.
     * addRippleToBackground runs on every bind, before the click listener is set.
     */
    private fun bindViewTechnicalCheckPast(holder: ViewHolder, position: Int) {
        val technicalCheckBO = items?.get(position)?.item as TechnicalCheckBO?
        if (technicalCheckBO != null) {
            if (technicalCheckBO.isAlert) {
                holder.iconPicto?.setImageResource(mymR.drawable.ic_b_g_entretien_alerte)
                holder.imgPictoDetail?.setImageResource(mymR.drawable.ic_technical_check_picto)
                holder.txtDate?.setTextColor(
                    context.getResources().getColor(mymR.color.maintenance_alert_color, null)
                )
                initContact(holder, false, true, technicalCheckBO)
            } else {
                holder.iconPicto?.setImageResource(mymR.drawable.ic_maintenance_bg_time)
                holder.imgPictoDetail?.setImageResource(mymR.drawable.ic_technical_check_picto)
                holder.txtDate?.setTextColor(
                    context.getResources().getColor(mymR.color.MaintenanceTimeLineTitleColor, null)
                )
                initContact(holder, false, true, technicalCheckBO)
            }
        }
        if (technicalCheckBO != null) {
            if (!technicalCheckBO.isPerformed) {
                holder.txtDate?.setText(mymR.string.Maintenance_Declaration_NotRealised)
            } else {
                holder.txtDate?.text =
                    technicalCheckBO.theoricDate?.let {
                        DateUtils.formatDateTime(
                            context,
                            it.time,
                            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                        )
                    }
            }
        }

        UIUtils.addRippleToBackground(holder.itemView)
        holder.itemView.setOnClickListener { v ->
            onClickListener?.onTechnicalCheckItemClickListener(position)
        }
    }


    /**
     * Binds the registration row: its date, formatted, is inserted into
     * MaintenanceTimeline_StartGuarantyLabel, and a null date is passed through as null.
     */
    private fun bindViewWarrantyDate(holder: ViewHolder, position: Int) {
        val warrantyDate: String? =
            items?.get(position)?.date?.let {
                DateUtils.formatDateTime(
                    context,
                    it.time,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                )
            }
        holder.toDayRoundedIcon?.setImageResource(mymR.drawable.ic_rond_fleche_registration)
        holder.txtDate?.text =
            context.getString(
                mymR.string.MaintenanceTimeline_StartGuarantyLabel,
                warrantyDate
            )
    }

    /**
     * Caches the views each layout needs, chosen once by viewType at creation. Views a layout
     * lacks stay null, and binders reach every field through ?., so a lookup that finds nothing
     * makes the matching update a no-op.
     */
    inner class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        var type: Int
        var fleshImg: ImageView? = null
        var txtDate: TextView? = null
        var txtTitle: TextView? = null
        var txtDescription: TextView? = null
        var iconPicto: ImageView? = null
        var imgPictoDetail: ImageView? = null
        var iconMore: ImageButton? = null
        var background: LinearLayout? = null
        var editableIcon: ImageView? = null
        var toDayRoundedIcon: ImageView? = null
        var toDayTriangleIcon: ImageView? = null
        var alerTxtTime: TextView? = null
        var txtDateLine2: TextView? = null
        var groupAlerts: ViewGroup? = null
        var txtContact: TextView? = null
        var priceView: View? = null
        var borderVertical: View? = null

        init {
            this.type = viewType

            // Future types hide priceView at creation, and the soon binder hides it again on each
            // bind. The need-perform branch leaves it as the layout defines it.
            if (TYPE_ITEM_MAINTENANCE_FUTURE == viewType || TYPE_ITEM_MAINTENANCE_FUTURE_SOON == viewType) {
                bindCommon()
                txtDescription = itemView.findViewById<View>(R.ViewIds.txtDescription) as? TextView
                iconMore = itemView.findViewById<View>(R.ViewIds.img_menu) as? ImageButton
                txtContact = itemView.findViewById<View>(R.ViewIds.actionRDV) as? TextView
                priceView = itemView.findViewById<Group>(R.ViewIds.priceView)
                priceView?.visibility = View.GONE
            } else if (TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM == viewType) {
                bindCommon()
                iconMore = itemView.findViewById<View>(R.ViewIds.img_menu) as? ImageButton
                txtDescription = itemView.findViewById<View>(R.ViewIds.txtDescription) as? TextView
                txtContact = itemView.findViewById<View>(R.ViewIds.actionRDV) as? TextView
                priceView = itemView.findViewById<Group>(R.ViewIds.priceView)
            } else if (TYPE_ITEM_MAINTENANCE_PERFORMED == viewType || TYPE_ITEM_TECHNICAL_MAINTENANCE_PERFORMED == viewType) {
                txtDate = itemView.findViewById<View>(R.ViewIds.txtTime) as? TextView
                txtTitle = itemView.findViewById<View>(R.ViewIds.txtTitle) as? TextView
                txtDescription = itemView.findViewById<View>(R.ViewIds.txtDescription) as? TextView
                fleshImg = itemView.findViewById<ImageView>(R.ViewIds.fleshImg)
                imgPictoDetail = itemView.findViewById<View>(R.ViewIds.imgPictoDetail) as? ImageView
            } else if (TYPE_ITEM_TODAY_WITH_ALERTS == viewType) {
                bindCommon()
                txtDescription = itemView.findViewById<View>(R.ViewIds.txtDescription) as? TextView
                txtDateLine2 = itemView.findViewById<View>(R.ViewIds.txtTimeLine2) as? TextView
                groupAlerts = itemView.findViewById<View>(R.ViewIds.container_alerts) as? ViewGroup
                txtContact = itemView.findViewById<View>(R.ViewIds.actionRDV) as? TextView
                background = itemView.findViewById<View>(R.ViewIds.background) as? LinearLayout
                toDayRoundedIcon = itemView.findViewById<View>(R.ViewIds.toDayRoundedIcon) as? ImageView
                toDayTriangleIcon = itemView.findViewById<View>(R.ViewIds.toDayTriangleIcon) as? ImageView
                alerTxtTime = itemView.findViewById<View>(R.ViewIds.alerTxtTime) as? TextView
                editableIcon = itemView.findViewById<View>(R.ViewIds.editableIcon) as? ImageView
            } else if (TYPE_ITEM_TECHNICAL_CHECK_FUTURE == viewType || TYPE_ITEM_TECHNICAL_CHECK_PAST == viewType) {
                bindCommon()
                iconMore = itemView.findViewById<View>(R.ViewIds.img_menu) as? ImageButton
                txtContact = itemView.findViewById<View>(R.ViewIds.actionRDV) as? TextView
            } else if (TYPE_ITEM_CALENDAR == viewType) {
                bindCommon()
            } else {
                editableIcon = itemView.findViewById<View>(R.ViewIds.editableIcon) as? ImageView
                txtDate = itemView.findViewById<View>(R.ViewIds.txtTime) as? TextView
                txtDateLine2 = itemView.findViewById<View>(R.ViewIds.txtTimeLine2) as? TextView
                background = itemView.findViewById<View>(R.ViewIds.background) as? LinearLayout
                toDayRoundedIcon = itemView.findViewById<View>(R.ViewIds.toDayRoundedIcon) as? ImageView
                toDayTriangleIcon = itemView.findViewById<View>(R.ViewIds.toDayTriangleIcon) as? ImageView
            }
        }

        /**
         * Looks up the views shared by the timeline layouts: date, title, both pictos, the
         * vertical border and the arrow image.
         */
        private fun bindCommon() {
            txtDate = itemView.findViewById<View>(R.ViewIds.txtTime) as? TextView
            txtTitle = itemView.findViewById<View>(R.ViewIds.txtTitle) as? TextView
            iconPicto = itemView.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.imgPicto) as? ImageView
            borderVertical = itemView.findViewById<View>(R.ViewIds.border_vertical)
            imgPictoDetail = itemView.findViewById<View>(R.ViewIds.imgPictoDetail) as? ImageView
            fleshImg = itemView.findViewById<View>(R.ViewIds.fleshImg) as? ImageView
        }
    }

    /**
     * Empties the list in place and notifies a full data change. Does nothing when items is null.
     */
    fun removeAll() {
        if (items != null) {
            items!!.removeAll(items!!)
            notifyDataSetChanged()
        }
    }

    /**
     * Reports whether addWelcomeView has inserted the welcome row; this class only ever sets the
     * flag to true.
     */
    fun showWelcome(): Boolean? {
        return showWelcome
    }

    /** Returns true when the welcome row was added. */
    private fun addWelcomeView(itemsToAdd: MutableList<ItemWrapper>): Boolean {
        // With no email, the preference lookup is skipped and treated as absent, so the welcome
        // row is added but nothing is stored.
        val userEmailId = maintenanceViewModel?.getUserEmailId()
        val preference = userEmailId?.let { maintenanceViewModel?.getUserPreference(it, WELCOME_INTRO) }
        if (preference == null) {
            if (userEmailId != null) {
                maintenanceViewModel?.updateUserPreference(userEmailId, WELCOME_INTRO, "1")
            }
            itemsToAdd.add(0, ItemWrapper("WELCOME", Date()))
            showWelcome = true
            return true
        }
        return false
    }

    /**
     * Rebuilds the timeline around date. From the steps it keeps at most one upcoming step and the
     * last past-due step in input order. From technical checks it keeps the last past-due one, the
     * first upcoming one, and every alerting one not already taken as past due. It then adds
     * TODAY, sorts newest first, computes todayPosition, hasNextMaintenanceSoon and
     * isTodayHighlighted, and adds HEADER, CALENDAR and possibly WELCOME rows before inserting
     * everything.
     */
    fun setItems(
        vin: String?,
        stepItems: List<MaintenanceStepBO>,
        technicalCheckItems: List<TechnicalCheckBO>?,
        mileage: Long,
        currentAlerts: List<AlertBO>?,
        date: Date?,
        isMileageEditable: Boolean,
        operationBOs: List<OperationBO>?,
    ) {
        // removeAll notifies a full change before the new rows are inserted at the end of this
        // method.
        removeAll()
        this.vin = vin
        this.carMileage = mileage
        this.currentAlerts = currentAlerts
        this.isMileageEditable = isMileageEditable
        this.operationBOs = operationBOs

        val dealerBO: DealerBO? = maintenanceViewModel?.getPreferedDealer()
        dealerWithPRDV = dealerBO != null && (maintenanceViewModel?.isDealerPRDV(dealerBO) ?: false)
        val listItems: ArrayList<ItemWrapper> = ArrayList<ItemWrapper>()
        var firstFutureFound = false
        var lastPastStep: MaintenanceStepBO? = null

        for (stepBO in stepItems) {
            // A step's date is dateComputed, or theoricDate when that is null. A missing step
            // date, or a null date argument, counts as 0 in the difference.
            val stepDate =
                if (stepBO.dateComputed != null) stepBO.dateComputed else stepBO.theoricDate
            val diff = ((stepDate?.time ?: 0L) - (date?.time ?: 0L))
            // TimeUnit conversion truncates toward zero, so a step 20 hours ahead gives 0 days and
            // is treated as past due below, while one 30 hours ahead gives 1.
            val diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
            // Each unperformed, non-category-1 step due today or earlier overwrites lastPastStep,
            // so only the last such step in input order is kept. Performed and category 1 steps
            // match neither branch and are left out.
            if (!stepBO.isPerformed && diffInDays <= 0 && 1 != stepBO.category) {
                lastPastStep = stepBO
                continue
            } else if (stepDate != null && !stepBO.isPerformed && ((stepDate.compareTo(date) >= 0)) && !firstFutureFound && 1 != stepBO.category) {
                firstFutureFound = true
                val item: ItemWrapper = ItemWrapper(stepBO, stepDate)
                item.hasMenu = true
                listItems.add(item)
            }
        }
        if (lastPastStep != null && 1 != lastPastStep.category) {
            run {
                val stepDate =
                    if (lastPastStep.dateComputed != null) lastPastStep.dateComputed else lastPastStep.theoricDate
                val item: ItemWrapper = ItemWrapper(lastPastStep, stepDate)
                item.hasMenu = true
                // The past step is inserted at index 0; its final place comes from the sort below.
                listItems.add(0, item)
            }
        }
        // TODAY carries the current time rather than date, so the sort positions it by now.
        listItems.add(ItemWrapper("TODAY", Date()))

        // Add in the list technical checks
        firstFutureFound = false
        var lastPastTechnicalCheckBO: TechnicalCheckBO? = null
        if (technicalCheckItems != null) {
            for (technicalCheckBO in technicalCheckItems) {
                val checkDate = technicalCheckBO.theoricDate
                val diff = ((checkDate?.time ?: 0L) - (date?.time ?: 0L))
                val diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
                // Unlike steps, a check counts as past only when the truncated difference is
                // negative, so a check less than a full day overdue gives 0 and is not taken as
                // past.
                if (!technicalCheckBO.isPerformed && diffInDays < 0) {
                    lastPastTechnicalCheckBO = technicalCheckBO
                    continue
                } else if (technicalCheckBO.isAlert) {
                    val item = ItemWrapper(technicalCheckBO, technicalCheckBO.theoricDate)
                    item.hasMenu = true
                    listItems.add(item)
                } else if ((technicalCheckBO.theoricDate?.compareTo(date) ?: 0) > 0 && !firstFutureFound) {
                    firstFutureFound = true
                    val item = ItemWrapper(technicalCheckBO, technicalCheckBO.theoricDate)
                    item.hasMenu = true
                    listItems.add(item)
                }
            }
        }
        if (lastPastTechnicalCheckBO != null) {
            run {
                val item =
                    ItemWrapper(lastPastTechnicalCheckBO, lastPastTechnicalCheckBO.theoricDate)
                item.hasMenu = true
                listItems.add(0, item)
            }
        }

        // Newest first (future steps above TODAY, as the view types read them), with a null date
        // taken as now. Within the same truncated day, a
        // category 1 step on the left sorts after the other item, and a category 1 step on the
        // right sorts before it.
        Collections.sort(listItems, object : Comparator<ItemWrapper> {
            override fun compare(o1: ItemWrapper, o2: ItemWrapper): Int {
                val date1 = o1.date ?: Date()
                val date2 = o2.date ?: Date()
                // A difference under 24 hours in either direction truncates to 0 days and counts
                // as the same day.
                val diffInDays = TimeUnit.DAYS.convert(
                    (date1.time - date2.time),
                    TimeUnit.MILLISECONDS
                )
                if (diffInDays == 0L) {
                    if (o1.item is MaintenanceStepBO) {
                        val step1 = o1.item as MaintenanceStepBO
                        if (1 == step1.category) {
                            return 1
                        }
                    } else if (o2.item is MaintenanceStepBO) {
                        val step2 = o2.item as MaintenanceStepBO
                        if (1 == step2.category) {
                            return -1
                        }
                    }
                }
                return date2.compareTo(date1)
            }
        })
        // The sort moves TODAY, so its index is found again by scanning. The list holds exactly
        // one TODAY row.
        for (i in listItems.indices) {
            if (listItems.get(i).item == "TODAY") {
                todayPosition = i
            }
        }
        // Calc if next maintenance is soon
        hasNextMaintenanceSoon = false
        // Walks upward from the row just above TODAY to the nearest maintenance step. Only that
        // step decides, checked against the 30-day range from now; technical checks in between are
        // skipped.
        if (todayPosition > 0) {
            for (i in todayPosition - 1 downTo 0) {
                if (listItems[i].item is MaintenanceStepBO) {
                    hasNextMaintenanceSoon = getDifferenceDays(Date(), listItems[i].date) <= NEXT_MAINTENANCE_ALERT_RANGE
                    break
                }
            }
        }
        // Highlight today view
        var maintenanceToPerform = false
        // Looks only at rows below TODAY, that is the past rows, for an unperformed non-category-1
        // step.
        for (item in listItems.drop(todayPosition + 1)) {
            if (item.item is MaintenanceStepBO) {
                val step = item.item as MaintenanceStepBO
                if (!step.isPerformed && 1 != step.category) {
                    maintenanceToPerform = true
                    break
                }
            }
        }

        var alertsToPerform = false
        // Alerting technical checks are taken from the input list, whether or not they were added
        // as rows.
        if (technicalCheckItems != null) {
            for (tc in technicalCheckItems) {
                if (tc.isAlert) {
                    alertsToPerform = true
                    break
                }
            }
        }
        this.isTodayHighlighted =
            (!currentAlerts.isNullOrEmpty() || hasNextMaintenanceSoon || maintenanceToPerform ||
                    alertsToPerform)
        // listItems always holds at least the TODAY row, so HEADER is inserted at 0, which shifts
        // todayPosition by one, and CALENDAR is appended last.
        if (listItems.size > 0) {
            todayPosition++
            listItems.add(0, ItemWrapper("HEADER", date))
            listItems.add(ItemWrapper("CALENDAR", date))
        }

        // The welcome row is inserted at index 0 when the intro has not been seen yet, and
        // todayPosition moves down with it.
        if (addWelcomeView(listItems)) {
            todayPosition++
        }
        // Rows are appended to the emptied items and announced as one inserted range starting at
        // 0.
        items?.addAll(listItems)
        notifyItemRangeInserted(0, items?.size ?: 0)
    }

    /**
     * Builds the history view from performed steps and performed technical checks only, sorted
     * with ItemWrapperComparator and wrapped by HEADER, CALENDAR and possibly WELCOME rows. No
     * TODAY row is added.
     */
    fun setPerformedItems(
        vin: String?,
        stepItems: List<MaintenanceStepBO>,
        technicalCheckItems: List<TechnicalCheckBO>?,
        mileage: Long,
        currentAlerts: List<AlertBO>?,
        date: Date?,
        isMileageEditable: Boolean,
        operationBOs: List<OperationBO>?,
    ) {
        removeAll()
        this.vin = vin
        this.carMileage = mileage
        this.currentAlerts = currentAlerts
        this.isMileageEditable = isMileageEditable
        this.operationBOs = operationBOs

        val dealerBO: DealerBO? = maintenanceViewModel?.getPreferedDealer()

        // ?: binds tighter than &&, so this gives the same result as the computation in setItems.
        dealerWithPRDV = dealerBO != null && maintenanceViewModel?.isDealerPRDV(dealerBO) ?: false
        val listItems: ArrayList<ItemWrapper> = ArrayList<ItemWrapper>()
        for (stepBO in stepItems) {
            val stepDate =
                if (stepBO.dateComputed != null) stepBO.dateComputed else stepBO.theoricDate
            if (stepBO.isPerformed) {
                val item: ItemWrapper = ItemWrapper(stepBO, stepDate)
                item.hasMenu = true
                listItems.add(item)
            }
        }

        if (technicalCheckItems != null) {
            for (technicalCheckBO in technicalCheckItems) {
                if (technicalCheckBO.isPerformed) {
                    val item = ItemWrapper(technicalCheckBO, technicalCheckBO.theoricDate)
                    item.hasMenu = true
                    listItems.add(item)
                }
            }
        }

        // Different days sort by date descending; on the same day a category 2 step goes first.
        listItems.sortWith(ItemWrapperComparator())

        // HEADER and CALENDAR are added even when there are no performed items. Performed rows get
        // their view type from isPerformed alone, so the todayPosition shift does not change how
        // they render.
        if (listItems.size >= 0) {
            todayPosition++
            listItems.add(0, ItemWrapper("HEADER", date))
            listItems.add(ItemWrapper("CALENDAR", date))
        }

        // Unlike in setItems, the result here does not shift todayPosition.
        addWelcomeView(listItems)
        items?.addAll(listItems)
        if (items != null) {
            notifyItemRangeInserted(0, items!!.size)
        }
    }
}
