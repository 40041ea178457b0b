/*
 * Shows a vehicle maintenance timeline in a RecyclerView, newest date at the top. Rows are
 * maintenance steps, technical checks, one today row, year section rows, and a header and footer.
 * setItems builds and sorts the rows and computes shared state (todayPosition,
 * hasNextMaintenanceSoon, isTodayHighlighted, per-row hasMenu) that getItemViewType and the
 * bindView* methods read later. Rows above todayPosition count as future and rows below as past.
 * onCreateViewHolder picks a layout per view type, ViewHolder looks up the views that layout has,
 * and onBindViewHolder dispatches to one binder per type, whose clicks go to the listener set
 * through setOnClickListener.
 */
package com.peldeto.mym.maintenance.view.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.getDifferenceDays
import com.base.utils.getYear
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.view.fragments.MaintenanceCalendarTimeLineFragment
import com.peldeto.mym.maintenance.view.items.ItemWrapper
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.peldeto.mym.utilities.UIUtils
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent

/**
 * Keeps the given list instance as items, so setItems and removeAll mutate the caller's list in
 * place. Position-based state such as todayPosition is only meaningful after setItems has run.
 */
class MaintenanceCalendarTimelineAdapter(
        context: Context,
        items: java.util.ArrayList<ItemWrapper?>,
        maintenanceViewModel: MaintenanceViewModel
) : RecyclerView.Adapter<MaintenanceCalendarTimelineAdapter.ViewHolder>(), KoinComponent {

    /**
     * Threshold compared with getDifferenceDays(Date(), date). A result at or below 30 marks a
     * step as due soon, both in setItems and in initCommonMaintenanceStepFuture.
     */
    private val NEXT_MAINTENANCE_ALERT_RANGE = 30
    /**
     * View-type codes returned by getItemViewType and stored in ViewHolder.type. Only their
     * distinctness matters, so 12 being out of sequence changes nothing.
     */
    private var TYPE_ITEM_TODAY : Int = 0
    private val TYPE_ITEM_WARRANTY: Int = 1
    private val TYPE_ITEM_MAINTENANCE_FUTURE: Int = 2
    private val TYPE_ITEM_MAINTENANCE_FUTURE_SOON: Int = 3
    private val TYPE_ITEM_MAINTENANCE_PAST_PERFORMED: Int = 4
    private val TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM: Int = 5
    private val TYPE_ITEM_TODAY_WITH_ALERTS: Int = 6
    private val TYPE_ITEM_TECHNICAL_CHECK_FUTURE: Int = 7
    private val TYPE_ITEM_TECHNICAL_CHECK_PAST: Int = 8
    private val TYPE_ITEM_MAINTENANCE_PAST_NO_NEED_PERFORM: Int = 12

    /**
     * Types for the marker rows that setItems inserts around and between the real entries.
     */
    private val TYPE_ITEM_HEADER: Int = 9
    private val TYPE_ITEM_FOOTER: Int = 10
    private val TYPE_ITEM_SECTION: Int = 11


    /**
     * True when the nearest future maintenance step above today is within
     * NEXT_MAINTENANCE_ALERT_RANGE. getItemViewType uses it to turn the row just above today into
     * TYPE_ITEM_MAINTENANCE_FUTURE_SOON.
     */
    private var hasNextMaintenanceSoon: Boolean = false
    /**
     * Chosen in setItems from alerts, a soon step or an open past step. bindViewTodaySimple
     * switches the today row to alert colours when it is set.
     */
    private var isTodayHighlighted: Boolean = false

    /**
     * Mileage shown on the today row and passed back through onMileageClickListener when it is
     * editable.
     */
    private var carMileage: Long = 0L
    private var resSelectableItemBackground: android.graphics.drawable.Drawable? = null
    private var context: Context
    var items: java.util.ArrayList<ItemWrapper?> = arrayListOf()
    private var vin: String? = null
    private var maintenanceViewModel: MaintenanceViewModel? = null
    /**
     * Alerts from the last setItems call. Null or empty selects the plain today layout; one alert
     * shows its title, and more show a count.
     */
    private var currentAlerts: List<AlertBO>? = null
    private var isMileageEditable = false

    /**
     * Marker payloads stored in ItemWrapper.item and matched by equality in getItemViewType. Any
     * other String payload is treated as the today row.
     */
    private val HEADER = "HEADER"
    private val FOOTER = "FOOTER"
    private val SECTION = "SECTION"
    private val TODAY = "TODAY"

    /**
     * Index of the today row in items, header included once setItems finishes. Rows at smaller
     * indices are future and rows at larger ones past.
     */
    private var todayPosition = 0
    private var onClickListener: OnClickListener? = null

    /**
     * Assigns the constructor values to the fields and resolves the selectable background drawable
     * once for this context.
     */
    init {
        this.context = context
        this.items = items
        this.maintenanceViewModel = maintenanceViewModel
        resSelectableItemBackground = UIUtils.getAppCompatSselectableItemBackground(context)
    }


    /**
     * Maps a view type to a layout. All maintenance, warranty and technical-check types share one
     * row layout and differ only in how they are bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View
        if (viewType == TYPE_ITEM_MAINTENANCE_FUTURE_SOON || viewType == TYPE_ITEM_MAINTENANCE_FUTURE
                || viewType == TYPE_ITEM_MAINTENANCE_PAST_PERFORMED || viewType == TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM
                || viewType == TYPE_ITEM_MAINTENANCE_PAST_NO_NEED_PERFORM
                || viewType == TYPE_ITEM_WARRANTY || viewType == TYPE_ITEM_TECHNICAL_CHECK_FUTURE
                || viewType == TYPE_ITEM_TECHNICAL_CHECK_PAST) {
            v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.v2_item_maintenance_calendar, parent, false)
        } else if (viewType == TYPE_ITEM_TODAY_WITH_ALERTS) {
            v = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_maintenance_timeline_today_simple_with_alert_calendar, parent, false)
        } else if (viewType == TYPE_ITEM_TODAY) {
            v = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_maintenance_timeline_today_simple_calendar, parent, false)
        } else if (viewType == TYPE_ITEM_HEADER) {
            v = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_maintenance_timeline_header_calendar, parent, false)
        } else if (viewType == TYPE_ITEM_FOOTER) {
            v = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_maintenance_timeline_empty_footer_calendar, parent, false)
        } else if (viewType == TYPE_ITEM_SECTION) {
            v = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_maintenance_year_section_calender, parent, false)
        } else {
            // Header rows and any unknown type both land here.
            v = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_maintenance_timeline_header_calendar, parent, false)
        }
        // The view type travels with the holder, so onBindViewHolder dispatches on holder.type
        // rather than recomputing it for the position.
        return ViewHolder(v, viewType)
    }


    /**
     * Header and footer types match no branch, so their rows are left exactly as inflated.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val type = holder.type
        if (type == TYPE_ITEM_MAINTENANCE_FUTURE) {
            bindViewMaintenanceStepFutureNormal(holder, position)
        } else if (type == TYPE_ITEM_MAINTENANCE_FUTURE_SOON) {
            bindViewMaintenanceStepFutureSoon(holder, position)
        } else if (type == TYPE_ITEM_MAINTENANCE_PAST_PERFORMED) {
            bindViewMaintenanceStepPastPerformed(holder, position)
        } else if (type == TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM) {
            bindViewMaintenanceStepPastNeedPerform(holder, position)
        } else if (type == TYPE_ITEM_MAINTENANCE_PAST_NO_NEED_PERFORM) {
            bindViewMaintenanceStepPastNoNeedPerform(holder, position)
        } else if (type == TYPE_ITEM_WARRANTY) {
            bindViewWarrantyDate(holder, position)
        } else if (type == TYPE_ITEM_TODAY_WITH_ALERTS) {
            bindViewTodayWithAlerts(holder, position)
        } else if (type == TYPE_ITEM_TODAY) {
            bindViewTodaySimple(holder, position)
        } else if (type == TYPE_ITEM_TECHNICAL_CHECK_FUTURE) {
            bindViewTechnicalCheckFuture(holder, position)
        } else if (type == TYPE_ITEM_TECHNICAL_CHECK_PAST) {
            bindViewTechnicalCheckPast(holder, position)
        } else if (type == TYPE_ITEM_SECTION) {
            bindViewSection(holder, position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Derives the type from the payload and its place relative to todayPosition. A step is
     * TYPE_ITEM_MAINTENANCE_FUTURE by default, and a null wrapper or payload also keeps that
     * default.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = TYPE_ITEM_MAINTENANCE_FUTURE
        when (val itemValue = items.get(position)?.item) {
            is String -> {
                viewType = if (itemValue == HEADER) {
                    TYPE_ITEM_HEADER
                } else if (itemValue == FOOTER) {
                    TYPE_ITEM_FOOTER
                } else if (itemValue == SECTION) {
                    TYPE_ITEM_SECTION
                } else if (currentAlerts == null || currentAlerts!!.isEmpty()) {
                    TYPE_ITEM_TODAY
                } else {
                    TYPE_ITEM_TODAY_WITH_ALERTS
                }
            }
            is MaintenanceStepBO -> {
                // Category 1 is checked before isPerformed, so such a step is always shown as
                // warranty. Unperformed steps at or above today keep the future type.
                viewType = if (1 == itemValue.category) {
                    TYPE_ITEM_WARRANTY
                } else if (itemValue.isPerformed) {
                    TYPE_ITEM_MAINTENANCE_PAST_PERFORMED
                } else if (position <= todayPosition) {
                    //Nothing to do here
                    viewType
                } else {
                    // Unperformed steps below today: the loop scans from today down to just before
                    // the footer and stops at the first unperformed step. Only that step is "need
                    // perform"; later ones are "no need". For example, with today at 5 and
                    // unperformed steps at 7 and 9, row 7 gets PAST_NEED_PERFORM and row 9
                    // PAST_NO_NEED_PERFORM. The scan does not skip category 1, but it does stop at
                    // the row being typed.
                    for (i in todayPosition until items.size - 1) {
                        if (items[i]?.item is MaintenanceStepBO) {
                            val step = items[i]?.item as MaintenanceStepBO
                            if (!step.isPerformed) {
                                viewType = if (position == i) {
                                    TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM
                                } else {
                                    TYPE_ITEM_MAINTENANCE_PAST_NO_NEED_PERFORM
                                }
                                break
                            }
                        }
                    }
                    viewType
                }
            }
            is TechnicalCheckBO -> {
                // Technical checks are split only by side of today: below is past, and at or above
                // is future.
                viewType = if (position > todayPosition) {
                    TYPE_ITEM_TECHNICAL_CHECK_PAST
                } else {
                    TYPE_ITEM_TECHNICAL_CHECK_FUTURE
                }
            }
        }

        // Only the row directly above today can become "soon", and only if it still has the
        // default future type and setItems found the nearest future step to be due.
        return if (TYPE_ITEM_MAINTENANCE_FUTURE == viewType && (position == todayPosition - 1) && hasNextMaintenanceSoon) {
            TYPE_ITEM_MAINTENANCE_FUTURE_SOON
        } else {
            viewType
        }
    }

    /**
     * The icon set here is replaced by initCommonMaintenanceStepFuture, which picks the arrow or
     * alert arrow from the step's date.
     */
    private fun bindViewMaintenanceStepFutureNormal(holder: ViewHolder, position: Int) {
        val item = items[position]!!.item as MaintenanceStepBO

        if (item.isPerformed) {
            holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_timeline_check)
        } else {
            holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_timeline_gris)
        }
        initCommonMaintenanceStepFuture(holder, position, item)
    }

    /**
     * Shared binding for future steps: label, due-soon styling and click handling. The click
     * listener set here is replaced by initItemClickAndItemMenu whenever the row has a menu.
     */
    private fun initCommonMaintenanceStepFuture(holder: ViewHolder, position: Int, step: MaintenanceStepBO) {
        when (step.category) {
            5 -> {
                // Category 5 steps are labelled with their first operation's title. When there are
                // no operations, the text is not set here.
                if (step.operations?.isNotEmpty() == true) {
                    holder.txtDate?.text = step.operations?.get(0)?.title
                }
            }
            else -> {
                // Other categories show the theoretical age from displayDateTheo and the rounded
                // theoretical mileage, combined through one format string.
                holder.txtDate?.let { textView ->
                    val toDisplayText = context.getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel_YearAndMileage, displayDateTheo(step), maintenanceViewModel?.getRoundedDistanceWithUnit(step.mileageTheo))
                    textView.text = toDisplayText
                }
            }
        }

        // The hasMenu value is read at bind time and captured in the lambda together with the
        // bound position.
        val hasMenu = items[position]!!.hasMenu
        holder.itemView.setOnClickListener({ onClickListener?.onMaintenanceItemClickListener(position, hasMenu) })
        // Uses dateComputed only, not the theoricDate fallback that setItems may have used to
        // place the row.
        if (getDifferenceDays(Date(), step.dateComputed) <= NEXT_MAINTENANCE_ALERT_RANGE) {
            holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_fleche_alert)
            holder.txtDate?.setTextColor(context.resources.getColor(com.peldeto.mym.R.color.maintenance_alert_color, null))
        } else {
            holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_fleche)
            holder.txtDate?.setTextColor(context.resources.getColor(com.peldeto.mym.R.color.MaintenanceZoomedTimeLineTitleColor, null))
        }
        initItemClickAndItemMenu(holder, position)
    }

    /**
     * Replaces the row's click listener only when the wrapper has hasMenu. The listener then
     * routes by payload: steps go to the maintenance callback and everything else to the
     * technical-check callback. Without a menu, any listener set earlier is kept.
     */
    private fun initItemClickAndItemMenu(holder: ViewHolder, position: Int) {
        val hasMenu = items[position]?.hasMenu ?: false
        if (hasMenu) {
            holder.itemView.setOnClickListener {
                if (onClickListener != null) {
                    val isTechnicalCheckAtMaintenance = items[position]?.item is MaintenanceStepBO
                    if (isTechnicalCheckAtMaintenance) {
                        onClickListener?.onMaintenanceItemClickListener(position, hasMenu)
                    } else {
                        onClickListener?.onTechnicalCheckItemClickListener(position)
                    }
                }
            }
        }
    }

    /**
     * Formats the step's age through the view model. The result is null when no view model is
     * present.
     */
    private fun displayDateTheo(stepBO: MaintenanceStepBO): String? {
        return maintenanceViewModel?.getFormattedYearsAndMonths(stepBO.age)
    }


    /**
     * Shares all styling with normal future steps; the layout was the same, only the view type
     * differs.
     */
    private fun bindViewMaintenanceStepFutureSoon(holder: ViewHolder, position: Int) {
        val item = items[position]?.item as MaintenanceStepBO
        initCommonMaintenanceStepFuture(holder, position, item)
    }

    /**
     * A performed step's icon and colour depend on its source. The "DIMBO" source is split into
     * authorized and independent dealer; any other or blank source counts as manual.
     */
    private fun bindViewMaintenanceStepPastPerformed(holder: ViewHolder, position: Int) {
        val item = items.get(position)!!.item as MaintenanceStepBO
        //--Logic to change icon if performed manually or by dealers
        if (item.isPerformed) {
            val itemSource = item.source
            if (!itemSource.isNullOrBlank() && item.source.equals("DIMBO")) {
                if (item.isAuthorized_dealer) {
                    holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_icon_psa_dealer)
                    holder.txtDate?.setTextColor(context.resources.getColor(com.peldeto.mym.R.color.primary_color_2, null))
                } else {
                    holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_icon_independent_dealer)
                    holder.txtDate?.setTextColor(context.resources.getColor(com.peldeto.mym.R.color.maintenance_manual_performed_txt_color, null))
                }
            } else {
                holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_icon_manual_performed)
                holder.txtDate?.setTextColor(context.resources.getColor(com.peldeto.mym.R.color.maintenance_manual_performed_txt_color, null))
            }
        }
        UIUtils.addRippleToBackground(holder.itemView)
        //bindview for text dependind on data provided
        val date = item.dateComputed
        // Computed only to test that a date exists; the label itself uses age and theoretical
        // mileage.
        val realDate = date?.let {
            val mills = date.time
            val flags = DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            DateUtils.formatDateTime(context, mills, flags)
        }

        when (item.category) {
            5 -> {
                // An empty operations list leaves the label empty.
                holder.txtDate?.text = item?.operations?.getOrNull(0)?.title
            }
            else -> {
                // The label is shown only when there is a computed date and a positive computed
                // mileage; otherwise it is cleared. For example, mileageComputed 0 leaves the row
                // without text.
                if (realDate != null && item.mileageComputed > 0) {
                    holder.txtDate?.let { textView ->
                        val toDisplayText = context.getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel_YearAndMileage,
                                displayDateTheo(item), maintenanceViewModel?.getRoundedDistanceWithUnit(item.mileageTheo) ?: null)
                        textView.text = toDisplayText
                    }
                } else {
                    holder.txtDate?.text = null
                }
            }
        }
        initItemClickAndItemMenu(holder, position)
    }

    /**
     * The first unperformed past step, as chosen by getItemViewType. It always gets the alert icon
     * and alert text colour.
     */
    private fun bindViewMaintenanceStepPastNeedPerform(holder: ViewHolder, position: Int) {
        val item = items[position]!!.item as MaintenanceStepBO
        holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_fleche_alert)
        when (item.category) {
            5 -> {
                val title = item?.operations?.getOrNull(0)?.title
                holder.txtDate?.text = title
            }
            else -> {
                holder.txtDate?.let { textView ->
                    val toDisplayText = context.getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel_YearAndMileage,
                            displayDateTheo(item), maintenanceViewModel?.getRoundedDistanceWithUnit(item.mileageTheo) ?: null)
                    textView.text = toDisplayText
                }
            }
        }
        holder.txtDate?.setTextColor(context.resources.getColor(com.peldeto.mym.R.color.maintenance_alert_color, null))
        initItemClickAndItemMenu(holder, position)
    }

    /**
     * Later unperformed past steps get the empty "passed" icon. The text colour is not set here.
     */
    private fun bindViewMaintenanceStepPastNoNeedPerform(holder: ViewHolder, position: Int) {
        val item = items[position]?.item as MaintenanceStepBO
        holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_icon_passed_empty)
        when (item.category) {
            5 -> {
                val title = item?.operations?.getOrNull(0)?.title
                holder.txtDate?.text = title
            }
            else -> {
                holder.txtDate?.let { textView ->
                    val toDisplayText = context.getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel_YearAndMileage,
                            displayDateTheo(item), maintenanceViewModel?.getRoundedDistanceWithUnit(item.mileageTheo) ?: null)

                    textView.text = toDisplayText
                }
            }
        }
        initItemClickAndItemMenu(holder, position)
    }

    /**
     * Label is the guarantee start text, " - ", and the wrapper date. The connector line, arrow
     * and details icon are hidden so this row looks like a timeline end.
     */
    private fun bindViewWarrantyDate(holder: ViewHolder, position: Int) {
        holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_timeline_gris)

        holder.txtDate?.let { textView ->
            val toDisplayText = context.getString(com.peldeto.mym.R.string.MaintenanceTimeline_StartGuarantyLabel) + " - " +
                    items[position]?.date?.let { date ->
                        DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
                    }

            textView.text = toDisplayText
        }
        holder.lineViewDown?.visibility = View.INVISIBLE
        holder.flesh?.visibility = View.INVISIBLE
        holder.imgArrowDetails?.visibility = View.GONE
    }

    /**
     * Binds the today part first, at todayPosition, then fills the alert line above it.
     */
    private fun bindViewTodayWithAlerts(holder: ViewHolder, position: Int) {
        bindViewTodaySimple(holder, todayPosition)
        holder.alertToDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_fleche_alert)
        holder.alertTxtDate?.setTextColor(context.resources.getColor(com.peldeto.mym.R.color.maintenance_alert_color))
        if ((currentAlerts?.size ?: 0) == 1) {
            holder.alertTxtDate?.let { textView ->

                val toDisplayText = currentAlerts?.get(0)?.let {
                    UIUtils.getStringResourceByName(context,
                            maintenanceViewModel?.getAlertTitle(it))
                }

                textView.text = toDisplayText
            }
        } else if ((currentAlerts?.size ?: 0) > 1) {
            holder.alertTxtDate?.let { textView -> textView.text = context.getString(com.peldeto.mym.R.string.Home_Alerts_Multiple, maintenanceViewModel?.getNumberFormatNoDec()?.format(currentAlerts?.size?.toLong())) }
        }
        // A price is looked up only when user email, selected car VIN and the first alert's code
        // are all present. Otherwise it stays null.
        val minOperationPriceForAlert = maintenanceViewModel?.getUserEmailId()?.let {
            maintenanceViewModel?.getSelectedCar()?.vin?.let { vin ->
                currentAlerts?.get(0)?.code?.let { code -> maintenanceViewModel?.getMinOperationPriceForAlert(code, it, vin) }
            }
        }
        // Replaces the listener set by bindViewTodaySimple. The tap is forwarded only when a price
        // was found and a listener exists, passing the alerts, the shown alert text, the price and
        // the user's last operations for the first alert code.
        holder.itemView.setOnClickListener {
            if (minOperationPriceForAlert != null && onClickListener !=null) {
                onClickListener?.onAlertsClickListener(currentAlerts, holder.alertTxtDate?.text.toString(),
                        minOperationPriceForAlert,
                        maintenanceViewModel?.getUserEmailId()?.let { emailId ->
                            maintenanceViewModel?.getSelectedCar()?.vin?.let { vin ->
                                maintenanceViewModel?.getLastUserOperations(emailId, vin, 0, listOfNotNull(currentAlerts?.get(0)?.code))
                            }
                        })
            }

        }
    }

    /**
     * Colours follow isTodayHighlighted. Both branches set every styled view, so a recycled holder
     * does not keep the other state's colours.
     */
    private fun bindViewTodaySimple(holder: ViewHolder, position: Int) {

        if (isTodayHighlighted) {
            holder.txtDate?.setBackgroundColor(ContextCompat.getColor(context, com.peldeto.mym.R.color.maintenance_alert_color))
            holder.toDayRoundedIcon?.setBackgroundResource(com.peldeto.mym.R.drawable.ic_rond_fleche_alert)
            holder.toDayRoundedIcon?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, com.peldeto.mym.R.color.maintenance_alert_color))
            holder.toDayTriangleIcon?.setBackgroundResource(com.peldeto.mym.R.drawable.ic_fleche_alert)
            holder.toDayTriangleIcon?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, com.peldeto.mym.R.color.maintenance_alert_color))
            holder.txtDateLine2?.setBackgroundColor(ContextCompat.getColor(context, com.peldeto.mym.R.color.maintenance_alert_color))
        } else {
            holder.txtDate?.setBackgroundColor(ContextCompat.getColor(context, com.peldeto.mym.R.color.ToDayBackgroundColor))
            holder.toDayRoundedIcon?.background = null
            holder.toDayRoundedIcon?.backgroundTintList = null
            holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_fleche)
            holder.toDayTriangleIcon?.setBackgroundResource(com.peldeto.mym.R.drawable.ic_fleche_a)
            holder.toDayTriangleIcon?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, com.peldeto.mym.R.color.ToDayBackgroundColor))
            holder.txtDateLine2?.setBackgroundColor(ContextCompat.getColor(context, com.peldeto.mym.R.color.ToDayBackgroundColor))
        }

        // A missing date uses 0, which is not today, so the formatted-date branch runs and yields
        // null text.
        if (DateUtils.isToday(items[position]?.date?.time ?: 0)) {
            holder.txtDate?.let { textView -> textView.text = context.getString(com.peldeto.mym.R.string.Common_Today) }
        } else {
            holder.txtDate?.let { textView -> textView.text = items[position]?.date?.let { date ->
                DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR) } }
        }
        // Second line shows carMileage rounded with its unit through the view model.
        val todayMileageString = maintenanceViewModel?.getRoundedDistanceWithUnit(carMileage)
        holder.txtDateLine2?.text = todayMileageString
        maintenanceViewModel?.isUnitDistanceChanged(false)
        // Only an editable mileage makes the row clickable. Otherwise the listener is cleared and
        // the mileage text is restyled with the today span style.
        if (isMileageEditable) {
            holder.editableIcon?.visibility = View.VISIBLE
            holder.itemView.setOnClickListener { onClickListener?.onMileageClickListener(carMileage) }
        } else {
            holder.editableIcon?.visibility = View.GONE
            UIUtils.spanTextApperanceTextView(holder.txtDateLine2, todayMileageString, todayMileageString,
                    com.peldeto.mym.R.style.MaintenanceItem_Today_TextToday)
            holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * Every technical check shows the same inspection label, and isAlert alone chooses alert or
     * normal styling. setItems gives technical checks hasMenu, so initItemClickAndItemMenu resets
     * the click to the same technical-check callback.
     */
    private fun bindViewTechnicalCheckFuture(holder: ViewHolder, position: Int) {
        val item = items[position]?.item as TechnicalCheckBO
        holder.txtDate?.setText(com.peldeto.mym.R.string.MaintenanceTimeline_VehicleInspection_Label)

        holder.itemView.setOnClickListener {
            onClickListener?.onTechnicalCheckItemClickListener(position)
        }
        if (item.isAlert) { //if techical check is an alert
            holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_fleche_alert)
            holder.txtDate?.setTextColor(context.resources.getColor(com.peldeto.mym.R.color.maintenance_alert_color))
        } else {
            holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_fleche)
            holder.txtDate?.setTextColor(context.resources.getColor(com.peldeto.mym.R.color.MaintenanceZoomedTimeLineTitleColor))
        }
        initItemClickAndItemMenu(holder, position)
    }

    /**
     * Past checks add a ripple. The icon is chosen by priority: alert first, then performed, then
     * the empty "passed" icon.
     */
    private fun bindViewTechnicalCheckPast(holder: ViewHolder, position: Int) {
        val item = items[position]?.item as TechnicalCheckBO
        holder.txtDate?.setText(com.peldeto.mym.R.string.MaintenanceTimeline_VehicleInspection_Label)
        UIUtils.addRippleToBackground(holder.itemView)
        holder.itemView.setOnClickListener {
            onClickListener?.onTechnicalCheckItemClickListener(position)
        }
        if (item.isAlert) { //if techical check is an alert
            holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_fleche_alert)
            holder.txtDate?.setTextColor(context.resources.getColor(com.peldeto.mym.R.color.maintenance_alert_color))

        } else if (item.isPerformed()) {
            holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_icon_manual_performed)
            holder.txtDate?.setTextColor(context.resources.getColor(com.peldeto.mym.R.color.MaintenanceZoomedTimeLineTitleColor))

        } else {
            holder.toDayRoundedIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_icon_passed_empty)
            holder.txtDate?.setTextColor(context.resources.getColor(com.peldeto.mym.R.color.MaintenanceZoomedTimeLineTitleColor))
        }
        initItemClickAndItemMenu(holder, position)
    }

    /**
     * Prints only the year of the section's date. The section date is set 5 seconds before the
     * first entry of that year, so the year matches that entry.
     */
    private fun bindViewSection(holder: ViewHolder, position: Int) {
        val date = items[position]!!.date
        holder.year?.let { textView ->
            textView.text = getYear(date).toString()
        }
    }

    /**
     * Returns the live list, not a copy, so changes by the caller show up in the adapter.
     */
    fun getItems(): List<ItemWrapper?> {
        return items
    }

    /**
     * Rebuilds all rows and the state that getItemViewType and the binders read. The date argument
     * is used only for the header and footer rows.
     */
    fun setItems(vin: String?,
                 stepItems: List<MaintenanceStepBO>,
                 technicalCheckItems: List<TechnicalCheckBO>?,
                 mileage: Long,
                 currentAlerts: List<AlertBO>?,
                 date: Date?,
                 isMileageEditable: Boolean) {
        // Clears the old rows and notifies before the new list is built.
        removeAll()
        this.vin = vin
        carMileage = mileage
        this.currentAlerts = currentAlerts
        this.isMileageEditable = isMileageEditable
        val listItems = ArrayList<ItemWrapper?>()
        // A step is placed by its computed date, or by its theoretical date when no computed date
        // exists.
        stepItems.forEach {
            val date: Date? = if (it.dateComputed != null) it.dateComputed else it.theoricDate
            listItems.add(ItemWrapper(it, date, true))
        }
        //Adding TODAY element
        listItems.add(ItemWrapper(TODAY, Date()))
        // Every technical check gets hasMenu, so its tap is always handled by
        // initItemClickAndItemMenu.
        if (technicalCheckItems != null) {
            technicalCheckItems.forEach {
                val item = ItemWrapper(it, it.theoricDate)
                item.hasMenu = true
                listItems.add(item)
            }
        }
        // Most recent date first
        listItems.sortWith(Comparator { row1, row2 -> row2?.date!!.compareTo(row1?.date) })
        // TODAY is always present, so sections are added only when there is at least one other
        // entry.
        if (listItems.size > 1) {
            //Add Year section
            var key = 0
            // Walks from older to newer entries, starting at the last index, so the oldest
            // entry is examined first. key starts at 0, so the first examined entry always
            // opens a section. Years never decrease in this direction, so each later year opens
            // exactly one more section.
            for (i in listItems.size - 1 downTo 0) {
                // After the sort a date is expected; the current time is only a fallback.
                val newYear = getYear(listItems[i]?.date ?: Date())
                if (newYear > key) {
                    // The section is dated 5 seconds before the oldest entry of its year, so the
                    // descending re-sort puts it right after that year's entries. For example,
                    // 2025-03, 2024-11 and 2024-02 become 2025-03, S2025, 2024-11, 2024-02, S2024.
                    val sectionItemToAdd = ItemWrapper(SECTION, Date((listItems[i]?.date?.time
                            ?: 0) - TimeUnit.SECONDS.toMillis(5)))
                    listItems.add(sectionItemToAdd)
                    key = newYear
                }
            }
        }
        // Re-sorts with the section rows included, again newest first.
        listItems.sortWith(Comparator { row1, row2 -> row2?.date?.compareTo(row1?.date)!! })

        // Records the index of the single TODAY row; header insertion shifts it later.
        for (i in listItems.indices) {
            if (listItems.get(i)?.item is String && listItems?.get(i)?.item == TODAY) {
                todayPosition = i
            }
        }

        // Reset, because the flag must not carry over from an earlier call when today has no row
        // above it.
        hasNextMaintenanceSoon = false
        if (todayPosition > 0) {
            // Walks upward from the row just above today to the nearest future maintenance step.
            // That step gets hasMenu if it is not performed, and its date decides
            // hasNextMaintenanceSoon; the loop stops at that first step.
            for (i: Int in todayPosition - 1 downTo 0) {
                if (listItems?.get(i)?.item is MaintenanceStepBO) {
                    if (!(listItems?.get(i)?.item as MaintenanceStepBO).isPerformed) {
                        listItems?.get(i)?.hasMenu = true
                    }
                    hasNextMaintenanceSoon = getDifferenceDays(Date(), listItems[i]?.date) <= NEXT_MAINTENANCE_ALERT_RANGE
                    break
                }
            }
        }
        //showintToDayImage
        var performedIsLeft = false
        // Walks downward into the past, giving hasMenu to each step passed. It stops at the first
        // unperformed non-warranty step and sets performedIsLeft. If there is none, j ends at
        // listItems.size.
        var j = todayPosition + 1
        while (j < listItems.size) {
            if (listItems[j]?.item is MaintenanceStepBO) {
                listItems[j]?.hasMenu = true
                if (!(listItems[j]?.item as MaintenanceStepBO).isPerformed && 1 != (listItems?.get(j)?.item as MaintenanceStepBO).category) {
                    performedIsLeft = true
                    break
                }
            }
            j++
        }

        // The today row is highlighted when any one of three holds: there are current alerts, the
        // next step is soon, or an open past step remains.
        isTodayHighlighted = currentAlerts?.isNotEmpty() == true || hasNextMaintenanceSoon || performedIsLeft

        //step item here should be the first item to display menu
        for (item in j + 1 until listItems.size) {
            if (listItems[item]?.item is MaintenanceStepBO) {
                listItems[item]?.hasMenu = true
                break
            }
        }

        // Always true because TODAY was added. The increment keeps todayPosition pointing at today
        // after the header is put at index 0.
        if (listItems.size > 0) {
            todayPosition++
            listItems.add(0, ItemWrapper(HEADER, date))
            listItems.add(ItemWrapper(FOOTER, date))
        }
        // items was emptied by removeAll, so the whole new list is reported as inserted from 0.
        items.addAll(listItems)
        notifyItemRangeInserted(0, items.size)
    }

    /**
     * Empties the shared list and refreshes the whole view. The fields computed by setItems are
     * left as they were.
     */
    fun removeAll() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Index of the today row in items, header counted, as last computed by setItems.
     */
    fun getTodayPosition(): Int {
        return todayPosition
    }

    /**
     * The fragment is accepted as the listener type, so it must implement OnClickListener. The
     * callbacks are then invoked through the null-safe calls in the binders.
     */
    fun setOnClickListener(onClickListener: MaintenanceCalendarTimeLineFragment) {
        this.onClickListener = onClickListener
    }

    /**
     * Looks up only the views its type's layout has. Every other field stays null, which is why
     * binders access views with ?.
     */
    inner class ViewHolder(itemView: View, var type: Int) : RecyclerView.ViewHolder(itemView) {

        var lineViewDown: View? = null
        var flesh: View? = null
        var toDayRoundedIcon: ImageView? = null
        var txtDate: TextView? = null
        var imgArrowDetails: View? = null
        var toDayTriangleIcon: ImageView? = null
        var alertToDayRoundedIcon: ImageView? = null
        var txtDateLine2: TextView? = null
        var alertTxtDate: TextView? = null
        var editableIcon: ImageView? = null
        var year: TextView? = null

        /**
         * Header, footer and all step and check types take the normal lookup path.
         */
        init {
            if (type == TYPE_ITEM_TODAY) {
                bindTodayView()
            } else if (type == TYPE_ITEM_TODAY_WITH_ALERTS) {
                bintAlertTOdayView()
            } else if (type == TYPE_ITEM_SECTION) {
                bindSectionItem()
            } else {
                bindNormalItem()
            }
        }

        /**
         * Hard casts: the today layouts must contain all five ids, or creating the holder throws.
         */
        private fun bindTodayView() {
            txtDateLine2 = itemView.findViewById<View>(R.ViewIds.txtTimeLine2) as TextView
            toDayRoundedIcon = itemView.findViewById<View>(R.ViewIds.toDayRoundedIcon) as ImageView
            toDayTriangleIcon = itemView.findViewById<View>(R.ViewIds.toDayTriangleIcon) as ImageView
            editableIcon = itemView.findViewById<View>(R.ViewIds.editableIcon) as ImageView
            txtDate = itemView.findViewById<View>(R.ViewIds.txtTime) as TextView
        }

        /**
         * The alert layout holds the today views as well as the alert icon and text.
         */
        private fun bintAlertTOdayView() {
            bindTodayView()
            alertToDayRoundedIcon = itemView.findViewById<View>(R.ViewIds.alerttoDayRoundedIcon) as ImageView
            alertTxtDate = itemView.findViewById<View>(R.ViewIds.alerttxtTime) as TextView
        }

        private fun bindSectionItem() {
            year = itemView.findViewById<View>(R.ViewIds.year) as TextView
        }

        /**
         * Safe casts and plain lookups leave fields null when a layout, such as the header or
         * footer, lacks an id.
         */
        private fun bindNormalItem() {
            txtDate = itemView.findViewById<View>(R.ViewIds.txtTime) as? TextView
            toDayRoundedIcon = itemView.findViewById<View>(R.ViewIds.toDayRoundedIcon) as? ImageView
            lineViewDown = itemView.findViewById<View>(R.ViewIds.lineViewDown)
            flesh = itemView.findViewById<View>(R.ViewIds.upFlesh)
            imgArrowDetails = itemView.findViewById<View>(R.ViewIds.imageButton)
        }
    }
}
