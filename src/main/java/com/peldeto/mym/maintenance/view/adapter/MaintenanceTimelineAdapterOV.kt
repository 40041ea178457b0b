/*
 * Renders a maintenance timeline in a RecyclerView from a list of OVItemTimeline items, each of
 * which carries its own row type. The owner pushes data through refreshAdapter, which replaces the
 * list and the zoom and mileage-edit flags and redraws every row. getItemViewType turns an item
 * into a view type, onCreateViewHolder inflates the layout for it, ViewHolder looks up only that
 * layout's views, and onBindViewHolder casts the item to its concrete class and fills those views.
 * Row clicks and the shared onClickListener report back through OnTimelineOVAdapterListener, and
 * the view model converts the mileage shown on the today row.
 */
package com.peldeto.mym.maintenance.view.adapter

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.view.items.ItemAlertOV
import com.peldeto.mym.maintenance.view.items.ItemDecoratorYearOV
import com.peldeto.mym.maintenance.view.items.ItemIntervention
import com.peldeto.mym.maintenance.view.items.ItemRegistrationOV
import com.peldeto.mym.maintenance.view.items.ItemTodayOV
import com.peldeto.mym.maintenance.view.items.OVItemTimeline
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.base.utils.SpannableUtils
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.utilities.UnitService
import com.peldeto.mym.view.ImageTimelineView

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The constructor arguments are copied into the fields below by init. The view model stays a
 * public var that can be replaced later; the listener cannot.
 */
class MaintenanceTimelineAdapterOV(
        listener: OnTimelineOVAdapterListener,
        maintenanceViewModel: MaintenanceViewModel?) : RecyclerView.Adapter<MaintenanceTimelineAdapterOV.ViewHolder>() {

    /**
     * The adapter's own copy of the rows, filled only by refreshAdapter, so changes to the
     * caller's list appear only after the next refresh.
     */
    private var listItemTimeline : ArrayList<OVItemTimeline> = ArrayList()
    /**
     * Read by both getItemViewType and onBindViewHolder, which must agree on it. They do, because
     * it changes only inside refreshAdapter together with a full redraw.
     */
    private var isZoom : Boolean = false
    /**
     * Affects only whether the today row's edit-mileage icon is visible.
     */
    private var isMileageEditable : Boolean = false

    private var onTimelineOVAdapterListener: OnTimelineOVAdapterListener? = null
    /**
     * Used only to convert the today row's mileage; when it is null, the mileage is left out of
     * that row.
     */
    var maintenanceViewModel: MaintenanceViewModel? = null

    /**
     * Row types that items carry in typeItemTimeline. They are instance values so the inner
     * ViewHolder can read them. Because intervention also uses -3 as a view type, no item type may
     * be -3.
     */
    val TYPE_TIMELINE_WELCOME = 0
    val TYPE_TIMELINE_TODAY = 1
    val TYPE_TIMELINE_REGISTRATION = 2
    val TYPE_TIMELINE_INTERVENTION_OV = 3
    val TYPE_TIMELINE_DECORATOR_YEAR = 4
    val TYPE_TIMELINE_HEADER = 5
    val TYPE_TIMELINE_FOOTER = 6
    val TYPE_TIMELINE_ALERT = 7
    val TYPE_TIMELINE_CALENDAR = 8

    init {
        this.onTimelineOVAdapterListener = listener
        this.maintenanceViewModel = maintenanceViewModel
    }

    /**
     * Example: calling this with isZoom true after false changes every intervention's view type
     * from -3 to 3. After notifyDataSetChanged, RecyclerView then creates new holders with the
     * zoomed layout instead of rebinding the old ones.
     */
    fun refreshAdapter(list: List<OVItemTimeline>, isZoom : Boolean,isMileageEditable:Boolean){
        listItemTimeline.clear()
        listItemTimeline.addAll(list)
        this.isZoom = isZoom
        this.isMileageEditable = isMileageEditable
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The item's own typeItemTimeline is the view type, so items must carry one of the TYPE_
        // values below. Interventions without zoom use the negated type, so each layout has its own pool.
        val type = listItemTimeline[position].typeItemTimeline
        return if (type == TYPE_TIMELINE_INTERVENTION_OV && !isZoom) -TYPE_TIMELINE_INTERVENTION_OV else type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View
        if(viewType == TYPE_TIMELINE_TODAY){
            view = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_timeline_today, parent, false)
        }else if(viewType == TYPE_TIMELINE_REGISTRATION){
            view = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_timeline_registration, parent, false)
        } else if(viewType == TYPE_TIMELINE_INTERVENTION_OV || viewType == -TYPE_TIMELINE_INTERVENTION_OV){
            // The intervention layout is chosen from the view type, which getItemViewType derives from isZoom.
            // onBindViewHolder picks the matching binder from the same flag, because each layout
            // exposes different views.
            if(viewType == TYPE_TIMELINE_INTERVENTION_OV) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_timeline_intervention_ov, parent, false)
            }else{
                view = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_timeline_intervention_dezoom, parent, false)
            }
        } else if(viewType == TYPE_TIMELINE_WELCOME){
            view = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_maintenance_timeline_intro_v2, parent, false)
        } else if(viewType == TYPE_TIMELINE_DECORATOR_YEAR){
            view = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_timeline_decorator_year, parent, false)
        } else if(viewType == TYPE_TIMELINE_HEADER){
            view = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_timeline_header, parent, false)
        } else if(viewType == TYPE_TIMELINE_ALERT) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_timeline_alert, parent, false)
        } else{
            // Footer, calendar and any other type share this empty header layout; the calendar
            // holder still looks up its icon and type views in it.
            view = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_timeline_header_empty, parent, false)
        }
        // Both intervention layouts get a holder typed 3, so ViewHolder's lookup and
        // onBindViewHolder's dispatch treat them alike.
        return ViewHolder(view,if (viewType == -TYPE_TIMELINE_INTERVENTION_OV) TYPE_TIMELINE_INTERVENTION_OV else viewType)
    }

    override fun getItemCount(): Int {
        return listItemTimeline.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Dispatch uses the type the holder was created with. Welcome, header, footer and unknown
        // types are shown as inflated, with nothing bound; the calendar row opens the calendar.
        when (holder.type) {
            TYPE_TIMELINE_TODAY -> bindMaintenanceTimelineToday(holder, position, listItemTimeline[position])
            TYPE_TIMELINE_REGISTRATION -> bindMaintenanceTimelineRegistration(holder, position, listItemTimeline[position])
            TYPE_TIMELINE_INTERVENTION_OV -> if(isZoom) bindMaintenanceTimelineIntervention(holder, position, listItemTimeline[position]) else bindMaintenanceTimelineInterventionZoom(holder, position, listItemTimeline[position])
            TYPE_TIMELINE_DECORATOR_YEAR -> bindMaintenanceTimelineDecoratorYear(holder, position, listItemTimeline[position])
            TYPE_TIMELINE_ALERT -> bindMaintenanceTimelineAlert(holder, position, listItemTimeline[position])
            TYPE_TIMELINE_CALENDAR -> bindMaintenanceTimelineCalendar(holder, position, listItemTimeline[position])
        }
    }

    /**
     * Fills an alert row with its date, formatted with abbreviated month and year, and a state
     * text. A click on the alert root goes to the shared onClickListener.
     */
    private fun bindMaintenanceTimelineAlert(holder: ViewHolder, position: Int, item: OVItemTimeline) {
        val alert = item as ItemAlertOV
        val alertDate = alert.date?.time
        val stringDate = alertDate?.let { DateUtils.formatDateTime(holder.ctx, it, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH) }
        holder.alertDate?.text = holder.ctx?.getString(com.peldeto.mym.R.string.Alerts_Date, stringDate)
        val alertSize = alert.listAlert?.size
        var string : String
        // A single alert uses a string resource looked up by name from its code, zero-padded to
        // three digits; code 7 gives ShortAlertVehicle_007.
        if(alertSize != null && alertSize == 1){
            string =  "ShortAlertVehicle_" + String.format(Locale.FRANCE,"%03d", alert.listAlert?.get(0)?.code?.toInt())
            string = UIUtils.getStringResourceByName(holder.ctx,string)
        }else{
            // A null alert list counts as 0, so zero and several alerts both use the
            // multiple-alerts text with the count.
            string = holder.ctx?.getString(com.peldeto.mym.R.string.Home_Alerts_Multiple, (alertSize ?: 0).toString()).toString()
        }
        holder.alertState?.text = string
        holder.alertview?.setOnClickListener(onClickListener)
    }

    /**
     * Shows the item's date as a four-digit year in the default locale, so a date in 2019 gives
     * "2019".
     */
    private fun bindMaintenanceTimelineDecoratorYear(holder: ViewHolder, position: Int, item: OVItemTimeline) {
        val decoratorYear = item as ItemDecoratorYearOV
        val yearFormat = SimpleDateFormat("yyyy")
        yearFormat.format(decoratorYear.date)
        holder.tvYear?.text = yearFormat.format(decoratorYear.date)
    }

    /**
     * Binder for the zoomed-out intervention layout. Only the value text is set, and no click
     * listener is attached.
     */
    private fun bindMaintenanceTimelineInterventionZoom(holder: ViewHolder, position: Int, item: OVItemTimeline) {
        val intervention = item as ItemIntervention
        holder.tvValue?.text = "test dezoom " + intervention.label
    }

    /**
     * Fills the zoomed intervention row. The date uses abbreviated month and year and is empty
     * when the item has no date.
     */
    private fun bindMaintenanceTimelineIntervention(holder: ViewHolder, position: Int, item: OVItemTimeline) {
        val intervention = item as ItemIntervention
        val interventionDate = intervention.date?.time
        val stringDate = interventionDate?.let { DateUtils.formatDateTime(holder.ctx, it, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH) }
        holder.tvDate?.text = stringDate
        // Holders are recycled, so the date is shown and contact and state are hidden on every bind.
        // Only id 200 shows contact and state again.
        holder.tvDate?.visibility = View.VISIBLE
        holder.tvContact?.visibility = View.GONE
        holder.tvState?.visibility = View.GONE
        // Only these three intervention ids set a label and icon; any other id clears them.
        when (intervention.id) {
            220 -> {
                holder.tvType?.setText(com.peldeto.mym.R.string.MaintenanceTimeline_TheoricEventLabel_TimingBelt)
                holder.ivIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_maintenance_ov_bg)
            }
            208 -> {
                holder.tvType?.setText(com.peldeto.mym.R.string.MaintenanceTimeline_VehicleInspection_Label)
                holder.ivIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_technical_ov_bg)
            }
            200 -> {

                // States 1 and 2 replace the date with a state text and a matching icon. Any other
                // state keeps the date and the standard icon.
                if(intervention.state == 1 || intervention.state == 2){
                    holder.tvDate?.visibility = View.GONE
                    when(intervention.state) {
                        1 -> holder.tvState?.setText(com.peldeto.mym.R.string.Maintenance_ToBeDone)
                        2 -> holder.tvState?.setText(com.peldeto.mym.R.string.Maintenance_Declaration_NotRealised)
                    }
                    holder.tvState?.visibility = View.VISIBLE
                    when(intervention.state) {
                        1 -> holder.ivIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_maintenance_alert)
                        2 -> holder.ivIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_maintenance_ov_bg_past)
                    }
                } else{
                    holder.tvDate?.visibility = View.VISIBLE
                    holder.ivIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_maintenance_ov_bg)
                }
                holder.tvContact?.visibility = View.VISIBLE
                holder.tvContact?.setText(com.peldeto.mym.R.string.Maintenance_Packages_Meeting)

                holder.tvType?.setText(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel)
            }
            else -> {
                holder.tvType?.text = null
                holder.ivIcon?.setImageResource(0)
            }
        }
        // Every intervention row, whatever its id, reports the same technical-check click.
        holder.itemView.setOnClickListener {
            onTimelineOVAdapterListener?.onTechnicalCheckItemClickListener()
        }
    }

    /**
     * Puts the registration date, formatted like the other dates, into the guarantee-start text.
     */
    private fun bindMaintenanceTimelineRegistration(holder: ViewHolder, position: Int, item: OVItemTimeline) {
        val timelineRegistration = item as ItemRegistrationOV
        val timelineRegistrationDate = timelineRegistration.date?.time
        val stringDate = timelineRegistrationDate?.let { DateUtils.formatDateTime(holder.ctx, it, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH) }
        holder.tvTextRegistration?.text = holder.ctx?.getString(com.peldeto.mym.R.string.MaintenanceTimeline_StartGuarantyLabel,stringDate)
    }

    /**
     * Fills the today row with a date label, an optional mileage, a background and icon chosen by
     * how soon the next maintenance is, and the edit-mileage icon.
     */
    private fun bindMaintenanceTimelineToday(holder: ViewHolder, position: Int, item: OVItemTimeline) {
        val timelineToday = item as ItemTodayOV
        val timelineTodayDate = timelineToday.date?.time
        var stringDate = holder.ctx?.getString(com.peldeto.mym.R.string.Common_Today)
        // The item's date must be non-null, since !! throws otherwise. A date on the current day
        // keeps the Common_Today text; any other day shows the formatted date.
        if(!DateUtils.isToday(timelineTodayDate!!)){
            stringDate = timelineTodayDate?.let { DateUtils.formatDateTime(holder.ctx, it, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH) }
        }

        // Mileage goes through the view model's conversion and then UnitService's rounding with
        // unit. A null mileage or a null view model leaves milaige null.
        var timelineTodayMiliage = timelineToday.mileage?.let { maintenanceViewModel?.convertMileage(it) }
        var milaige = timelineTodayMiliage?.let{
            UnitService.getInstance(holder.ctx).getRoundedDistanceWithUnit(it.toFloat())
        }
        // The mileage is appended with a leading space, or nothing when absent, and SpannableUtils
        // applies the bold span.
        holder.tvTextToday?.text = SpannableUtils().setBoldSpan(stringDate.orEmpty(), milaige?.let { " " + it }.orEmpty(), 1)
        if (timelineToday.isNextMaintenanceSoon1()) {
            holder.tvTextToday?.setBackgroundResource(com.peldeto.mym.R.drawable.icon_timeline_today_to_be_done)
            holder.ivImage?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_fleche_alert)
        } else {
            holder.tvTextToday?.setBackgroundResource(com.peldeto.mym.R.drawable.icon_timeline_today)
            holder.ivImage?.setImageResource(com.peldeto.mym.R.drawable.ic_rond_fleche)
        }
        // The listener is set on every bind, but the icon can only be tapped when
        // isMileageEditable makes it visible.
        holder.ivEditMileage?.setOnClickListener(onClickListener)
        holder.ivEditMileage?.visibility = if (isMileageEditable) View.VISIBLE else View.GONE
    }

    /**
     * Calendar rows reuse the intervention view ids for their icon and label, and a tap on the
     * whole row opens the calendar.
     */
    private fun bindMaintenanceTimelineCalendar(holder: ViewHolder, position: Int, item: OVItemTimeline) {
        holder.tvType?.setText(com.peldeto.mym.R.string.DimboCalendar)
        holder.ivIcon?.setImageResource(com.peldeto.mym.R.drawable.ic_maintenance_calendar_bg)

        holder.itemView.setOnClickListener {
            onTimelineOVAdapterListener?.onCalendarListener()
        }
    }

    /**
     * One listener shared by all holders, which tells taps apart by view id: edit mileage or alert
     * root. Taps on any other id are ignored. It is a property, so it already exists when the
     * first bind runs.
     */
    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.ViewIds.iv_edit_miliage -> onTimelineOVAdapterListener?.onClickEditMileage()
            R.ViewIds.root_alert -> onTimelineOVAdapterListener?.onClickAlert()
        }
    }

    /**
     * Each holder keeps the view type it was created with and finds only that type's views. All
     * other view fields stay null, which is why every binder uses safe calls.
     */
    inner class ViewHolder(itemView : View,viewType: Int?): RecyclerView.ViewHolder(itemView) {

        var type: Int? = null
        var ctx: Context? = null

        var tvTextToday: TextView? = null
        var ivImage: ImageTimelineView? = null
        var ivEditMileage: ImageView? = null

        var tvTextRegistration: TextView? = null

        var ivIcon: ImageTimelineView? = null
        var tvDate: TextView? = null
        var tvState: TextView? = null
        var tvType: TextView? = null
        var tvContact: TextView? = null
        var tvValue: TextView? = null

        var tvYear: TextView? = null

        var alertview: View? = null
        var alertDate: TextView? = null
        var alertState: TextView? = null

        init {
            type = viewType
            // Only the today, registration, intervention, decorator-year, alert and calendar types
            // look up views. Welcome, header and footer holders keep only type and ctx.
            ctx = itemView?.context
            if(viewType != null && TYPE_TIMELINE_TODAY == viewType) {
                tvTextToday = itemView?.findViewById(R.ViewIds.tv_today)
                ivImage = itemView?.findViewById(R.ViewIds.iv_intervention)
                ivEditMileage = itemView?.findViewById(R.ViewIds.iv_edit_miliage)
            } else if(viewType != null && TYPE_TIMELINE_REGISTRATION == viewType) {
                tvTextRegistration = itemView?.findViewById(R.ViewIds.tv_registration)
            } else if(viewType != null && TYPE_TIMELINE_INTERVENTION_OV == viewType) {
                ivIcon = itemView?.findViewById(R.ViewIds.iv_intervention)
                tvDate = itemView?.findViewById(R.ViewIds.tv_date)
                tvState = itemView?.findViewById(R.ViewIds.tv_state)
                tvType = itemView?.findViewById(R.ViewIds.tv_type)
                tvContact = itemView?.findViewById(R.ViewIds.tv_contact)
                tvValue = itemView?.findViewById(R.ViewIds.tv_value)
            } else if(viewType != null && TYPE_TIMELINE_DECORATOR_YEAR == viewType) {
                tvYear = itemView?.findViewById(R.ViewIds.tv_year)
            } else if(viewType != null && TYPE_TIMELINE_ALERT == viewType) {
                alertview = itemView?.findViewById(R.ViewIds.root_alert)
                // The alert layout reuses the tv_date and tv_state ids, but they are stored in the
                // alert fields, so the alert binder never touches the intervention fields.
                alertDate = itemView?.findViewById(R.ViewIds.tv_date)
                alertState = itemView?.findViewById(R.ViewIds.tv_state)
            } else if(viewType != null && TYPE_TIMELINE_CALENDAR == viewType) {
                ivIcon = itemView?.findViewById(R.ViewIds.iv_intervention)
                tvType = itemView?.findViewById(R.ViewIds.tv_type)
            }
        }
    }
}
