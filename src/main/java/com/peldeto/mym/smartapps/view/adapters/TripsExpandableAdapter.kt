/*
 * Shows trips in an expandable list where each group is a named set of trips and each child is a
 * single trip row. Group 0 is always a dashboard header that holds a placeholder TripGroup, and
 * the trip groups follow it. The view model supplies all formatting, validity checks and position
 * lookups. The adapter keeps the selection and the set of rows opened in this session. Every
 * change to the list is reported through the RecyclerViewExpandableItemManager passed to the
 * constructor, so it must be updated in step with each change to items.
 */
package com.peldeto.mym.smartapps.view.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.AbsoluteSizeSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripGroup
import com.base.utils.addRippleToBackground
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.view.activities.TripsTutoActivity
import com.peldeto.mym.smartapps.view.viewmodel.TripsListFragmentViewModel
import com.peldeto.mym.view.CustomTextView

import java.text.DecimalFormat
import java.util.Date

import org.koin.core.component.KoinComponent

/**
 * Binds TripGroup entries and their TripBOMyM children to header, parent, footer and child rows,
 * and turns row clicks and long clicks into selection or view model calls.
 */
class TripsExpandableAdapter(
    private val context: Context,
    recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager,
    private var items: ArrayList<TripGroup>,
    private val listFragmentViewModel: TripsListFragmentViewModel,
) :
    AbstractExpandableItemAdapter<AbstractExpandableItemViewHolder, TripsExpandableAdapter.TripViewHolder>(), KoinComponent {
    //region Variables
    val SHOW_TRIPS_TUTO = "SHOW_TRIPS_TUTO"
    /**
     * Group view types: index 0 is always the header, the last entry can be a footer, and all
     * other entries are trip groups.
     */
    private val GROUP_TYPE_HEADER = 0
    private val GROUP_TYPE_PARENT = 1
    private val GROUP_TYPE_FOOTER = 2

    /**
     * Child view type keys. They only need to differ from each other so that
     * onCreateChildViewHolder can choose the right layout.
     */
    private val CHILD_WITH_GPS = 47
    private val CHILD_WITHOUT_GPS = 49
    private val CHILD_INVALID = 50

    /**
     * Selected trips, toggled by onItemSelected and emptied by clearSelection. Membership decides
     * the highlighted style in initChildTripCategory.
     */
    val selectedTrips: MutableSet<TripBOMyM> = mutableSetOf<TripBOMyM>()
    /**
     * Trips the user has tapped while this adapter existed. Their unseen dot stays hidden even if
     * they are newer than the last-seen timestamp.
     */
    private val showedTrips: ArrayList<TripBOMyM> = arrayListOf()

    /**
     * Resolved once from the theme and reapplied to unselected rows, because a recycled row may
     * still carry a selected or invalid background.
     */
    private var selectableItemBackground: Int = TypedValue().also { context.theme.resolveAttribute(android.R.attr.selectableItemBackground, it, true) }.resourceId
    /**
     * Set by showLoaderFooter and read when the footer is bound.
     */
    private var isLoadingMore: Boolean = false
    private var contexts: Context = context
    private val tripsListFragmentViewModel = listFragmentViewModel
    private var expandableItemManager: RecyclerViewExpandableItemManager? = null

    //endregion

    init {
        // Kept so that each change to items can be reported as a group or child change instead of
        // a full refresh.
        this.expandableItemManager = recyclerViewExpandableItemManager
        // The expandable item manager wraps only adapters with stable ids (getGroupId/getChildId).
        setHasStableIds(true)
    }

    //region Main Listeners
    override fun getGroupCount(): Int {
        return items.size
    }

    /**
     * Only trip groups expose children. The header and footer always report 0, so they can never
     * expand.
     */
    override fun getChildCount(groupPosition: Int): Int {
        return if (getGroupItemViewType(groupPosition) == GROUP_TYPE_PARENT) {
            items[groupPosition].childrenCount
        } else {
            0
        }
    }

    /**
     * Uses the position as the group id. Group ids therefore change whenever groups are inserted
     * or removed before a position.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Uses the trip's own id, so a child keeps its id when it moves between positions.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return items[groupPosition].children[childPosition].idTrip
    }

    /**
     * Position 0 is checked first, so the header wins even if the list holds only one entry.
     */
    override fun getGroupItemViewType(groupPosition: Int): Int {
        return when {
            groupPosition == 0 -> GROUP_TYPE_HEADER
            groupPosition == groupCount - 1 && items[groupPosition] == null -> GROUP_TYPE_FOOTER
            else -> GROUP_TYPE_PARENT
        }
    }

    /**
     * The invalid check runs first. An invalid trip gets CHILD_INVALID even when it has valid
     * coordinates. Otherwise, one valid end is enough for CHILD_WITH_GPS.
     */
    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        val tripWrapper = items[groupPosition].children[childPosition]
        return when {
            tripsListFragmentViewModel.isTripInvalid(tripWrapper) -> CHILD_INVALID
            tripsListFragmentViewModel.isCoordStartValid(tripWrapper) || tripsListFragmentViewModel.isCoordEndValid(
                tripWrapper
            ) -> CHILD_WITH_GPS
            else -> CHILD_WITHOUT_GPS
        }
    }

    /**
     * Any view type not produced by getGroupItemViewType throws.
     */
    override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): AbstractExpandableItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent?.context)

        return when (viewType) {
            GROUP_TYPE_HEADER -> {
                val view = layoutInflater.inflate(R.layout.layout_trips_header_v2_refacto, parent, false)
                TripDashboardViewHolder(view)
            }
            GROUP_TYPE_PARENT -> {
                val view = layoutInflater.inflate(R.layout.item_trips_parent_group_refacto, parent, false)
                TripParentViewHolder(view)
            }
            GROUP_TYPE_FOOTER -> {
                val view = layoutInflater.inflate(R.layout.item_trips_footer_refacto, parent, false)
                FooterViewHolder(view)
            }
            else -> throw IllegalStateException("Unexpected viewType (= $viewType)")
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): TripViewHolder {
        val layoutInflater = LayoutInflater.from(parent?.context)
        // Trips with and without GPS share one layout and differ only in how they are bound.
        // Invalid trips use a separate layout.
        val view = when (viewType) {
            CHILD_INVALID -> layoutInflater.inflate(R.layout.item_trip_child_invalid_refacto, parent, false)
            CHILD_WITH_GPS, CHILD_WITHOUT_GPS -> {
                layoutInflater.inflate(R.layout.item_trip_child_with_or_without_gps_refacto, parent, false)
            }
            else -> throw IllegalStateException("Unexpected viewType (= $viewType)")
        }
        return TripViewHolder(view)
    }

    /**
     * Only the view holder created for the same viewType is cast here.
     */
    override fun onBindGroupViewHolder(groupHolder: AbstractExpandableItemViewHolder, groupPosition: Int, viewType: Int) {

        when (viewType) {
            GROUP_TYPE_PARENT -> {
                val holder = (groupHolder as TripParentViewHolder)
                val prendreEnCompte: Int = if (groupPosition > items.size) {
                    (groupPosition - items.size) // En cas d'insert
                } else {
                    0
                }
                val tripGroup = items[groupPosition - prendreEnCompte]
                holder.txtDate.text = tripGroup.name
                // A group with no distance shows only the unit text, not a zero value.
                if (tripGroup.sumDistance > 0f) {
                    holder.txtDistance.text = tripsListFragmentViewModel.getRoundedDistanceWithUnit(tripGroup.sumDistance)
                } else {
                    holder.txtDistance.text = tripsListFragmentViewModel.getDistanceUnit()
                }
            }
            GROUP_TYPE_HEADER -> updateDashboard(groupHolder as TripDashboardViewHolder)
            GROUP_TYPE_FOOTER ->
                with(groupHolder as FooterViewHolder) {
                    // The footer spinner shows only while more trips are loading and at least one
                    // trip group sits between the header and the footer. Otherwise the whole
                    // footer row is collapsed.
                    if (isLoadingMore && groupCount > 2) {
                        itemView.visibility = View.VISIBLE
                        progressBar.visibility = View.VISIBLE
                    } else {
                        itemView.visibility = View.GONE
                        progressBar.visibility = View.GONE
                    }
                }
        }
    }

    /**
     * Binding runs in this order: shared metrics, then category and selection state with click
     * listeners, then the layout-specific address and date views, then the unseen dot and
     * vehicle-type visibility.
     */
    override fun onBindChildViewHolder(tripViewHolder: TripViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {

        val tripWrapper = items[groupPosition].children[childPosition]
        commonItemChild(tripWrapper, tripViewHolder.txtDuration, tripViewHolder.txtDistance, tripViewHolder.txtCost,
            tripViewHolder.txtConsumption, tripViewHolder.mergedIcon, tripViewHolder.tripsChildNumber)
        initChildTripCategory(
            groupPosition,
            childPosition,
            tripWrapper,
            tripViewHolder.txtCategory,
            tripViewHolder.itemView,
            tripViewHolder.selectionClickZone,
            tripViewHolder.indicatorUnseen
        )


        // Source and destination fall back to the view model's unknown-address text when the
        // address is null or empty.
        if (viewType == CHILD_WITH_GPS || viewType == CHILD_WITHOUT_GPS) {
            if (tripWrapper.carInfoStart?.address.isNullOrEmpty()) {
                tripViewHolder.txtSource?.text = tripsListFragmentViewModel.getUnknowAdress()
            } else {
                tripViewHolder.txtSource?.text = tripWrapper.carInfoStart?.address
            }

            if (tripWrapper.carInfoEnd?.address.isNullOrEmpty()) {
                tripViewHolder.txtDestination?.text = tripsListFragmentViewModel.getUnknowAdress()
            } else {
                tripViewHolder.txtDestination?.text = tripWrapper.carInfoEnd?.address
            }
            initDateOneLine(tripViewHolder, tripWrapper)
        } else if (viewType == CHILD_INVALID) {
            initDateOneLine(tripViewHolder, tripWrapper)
        }
        // A trip without a start date is treated as happening now, so it counts as newer than any
        // earlier last-seen timestamp.
        val dateTrip = tripWrapper.carInfoStart?.dateInfo ?: Date()


        if (dateTrip.time > tripsListFragmentViewModel.getLastTripSeenTimeStamp() &&
            !(showedTrips.contains(tripWrapper))
        ) {
            tripViewHolder.indicatorUnseen.visibility = View.VISIBLE
        } else {
            tripViewHolder.indicatorUnseen.visibility = View.INVISIBLE
        }

        // Vehicle type 4 hides both the cost and the consumption views. Type 3 below hides only
        // the cost.
        if (tripsListFragmentViewModel.getUserCar() != null && tripsListFragmentViewModel.getUserCar()
                ?.typeVehicle == 4
        ) {
            tripViewHolder.txtCost.visibility = View.INVISIBLE
            tripViewHolder.txtConsumption.visibility = View.INVISIBLE
            tripViewHolder.imgCost.visibility = View.INVISIBLE
            tripViewHolder.imgConsumption.visibility = View.INVISIBLE
        }

        if (tripsListFragmentViewModel.getUserCar() != null && tripsListFragmentViewModel.getUserCar()
                ?.typeVehicle == 3
        ) {
            tripViewHolder.txtCost.visibility = View.INVISIBLE
            tripViewHolder.imgCost.visibility = View.INVISIBLE
        }
    }

    /**
     * Writes the abbreviated start date and the "start - end" time range. It falls back to the
     * current time for any missing date.
     */
    private fun initDateOneLine(tripViewHolder: TripViewHolder, tripWrapper: TripBOMyM) {
        val dateText = tripWrapper.carInfoStart?.dateInfo ?: Date()
        tripViewHolder.txtDate?.text = DateUtils.formatDateTime(
            context, dateText.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH
        )
        val tripHour = initDateOneLine(tripWrapper)
        tripViewHolder.txtHour?.text = tripHour
    }


    //endregion

    //region Building Items
    private fun initChildTripCategory(
        groupPosition: Int,
        childPosition: Int,
        tripWrapper: TripBOMyM,
        txtCategory: TextView,
        rowView: View,
        selectClickView: View,
        unseenView: View,
    ) {
        // Read once at bind time. The listeners capture this value, which is why onItemSelected
        // must trigger a rebind to refresh it.
        val isSelected = selectedTrips.contains(tripWrapper)
        val isInvalidTrip = tripsListFragmentViewModel.isTripInvalid(tripWrapper)

        if (isInvalidTrip) {
            rowView.setBackgroundColor(ContextCompat.getColor(context, com.peldeto.mym.R.color.colorTripsChildInvalid))
            txtCategory.text = "!"
            // The badge background is recolored in code, so the drawable's current layer must be a
            // GradientDrawable or the cast fails.
            txtCategory.setBackgroundResource(com.peldeto.mym.R.drawable.bg_tripscategories_circles)
            (txtCategory.background.current as GradientDrawable).setColor(ContextCompat.getColor(context,
                com.peldeto.mym.R.color.colorAlertDateIcon))
        } else if (isSelected) {
            rowView.setBackgroundColor(ContextCompat.getColor(context, com.peldeto.mym.R.color.colorTripsChildSelected))
            rowView.addRippleToBackground()
            txtCategory.text = ""
            txtCategory.setBackgroundResource(com.peldeto.mym.R.drawable.bg_trip_category_selected)
        } else {
            rowView.setBackgroundResource(selectableItemBackground)
            val colorsTripsCategory = arrayOf(com.peldeto.mym.R.color.dashBoardGraphCategory1,
                com.peldeto.mym.R.color.dashBoardGraphCategory2,
                com.peldeto.mym.R.color.dashBoardGraphCategory3,
                com.peldeto.mym.R.color.dashBoardGraphCategory4,
                com.peldeto.mym.R.color.dashBoardGraphCategory5)
            val category = tripWrapper.category
            if (category != null) {
                // A category whose short label equals the "none" label gets the plain circle
                // instead of the category circle.
                if (category.shortLabel == context.getString(com.peldeto.mym.R.string.TripsFilter_DefaultCategoryNoneShortLabel)) {
                    txtCategory.setBackgroundResource(com.peldeto.mym.R.drawable.bg_circle)
                } else {
                    txtCategory.setBackgroundResource(com.peldeto.mym.R.drawable.bg_tripscategories_circles)
                }
                val shape = txtCategory.background.current as GradientDrawable
                // Maps the category id to one of five colors. An id below 1 uses index 0, ids 1 to
                // 4 use the same index, and any id from 5 up uses index 4. For example, id 3 gets
                // dashBoardGraphCategory4, and id 9 gets dashBoardGraphCategory5.
                when {
                    category.id < 1 -> shape.setColor(ContextCompat.getColor(context, colorsTripsCategory[0]))
                    category.id < 5 -> shape.setColor(ContextCompat.getColor(context,
                        colorsTripsCategory[category.id]))
                    else -> shape.setColor(ContextCompat.getColor(context,
                        colorsTripsCategory[4]))
                }
                txtCategory.text = category.shortLabel
            } else {
                txtCategory.setBackgroundResource(com.peldeto.mym.R.drawable.bg_circle)
                txtCategory.setText(com.peldeto.mym.R.string.TripsFilter_DefaultCategoryNoneShortLabel)
                (txtCategory.background.current as GradientDrawable).setColor(context.resources.getColor(
                    colorsTripsCategory[0]))
            }
        }

        // The small click zone and a long press on the row both toggle selection. A plain tap
        // opens the trip instead.
        if (!isInvalidTrip) {
            selectClickView.setOnClickListener {
                onItemSelected(tripWrapper, isSelected, groupPosition, childPosition)
            }
        }

        if (!isInvalidTrip) {
            rowView.setOnLongClickListener {
                onItemSelected(tripWrapper, isSelected, groupPosition, childPosition)
                true
            }
        }


        if (!isInvalidTrip) {
            // Tapping marks the trip as seen locally and hides its dot right away, then hands the
            // trip to the view model.
            rowView.setOnClickListener {
                showedTrips.add(tripWrapper)
                unseenView.visibility = View.INVISIBLE
                tripsListFragmentViewModel.onTripClicked(tripWrapper)
            }
        }

    }

    /**
     * Flips the membership captured at bind time. It then asks the manager to rebind the row so
     * the new style and a fresh isSelected take effect, and reports the new selection count.
     */
    private fun onItemSelected(
        tripWrapper: TripBOMyM,
        isSelected: Boolean,
        groupPosition: Int,
        childPosition: Int,
    ) {
        if (isSelected) {
            selectedTrips.remove(tripWrapper)
        } else {
            selectedTrips.add(tripWrapper)
        }
        expandableItemManager?.notifyChildItemChanged(groupPosition, childPosition)
        tripsListFragmentViewModel.onTripSelected(selectedTrips.size)
    }

    /**
     * Fills duration, distance, consumption and cost. Each value is a 15dp number followed by a
     * 10dp unit, and merged trips get the merged icon and the number of trips merged.
     */
    private fun commonItemChild(
        tripWrapper: TripBOMyM,
        txtDuration: TextView,
        txtDistance: TextView,
        txtCost: TextView,
        txtConsumption: TextView,
        mergedIcon: ImageView,
        childTripsNumberTextView: TextView,
    ) {

        // The trip length is treated as seconds.
        txtDuration.text = formatElaspedTime(tripWrapper.length)
        // A distance of zero or less shows "-" in place of a number. The unit is still appended.
        val distance = if (tripWrapper.distance > 0) {
            tripsListFragmentViewModel.getRoundedDistanceMI(tripWrapper.distance)
        } else {
            "-"
        }
        val distanceUnit = tripsListFragmentViewModel.getDistanceUnit()
        val spannableStringdistance = SpannableString(distance)
        spannableStringdistance.setSpan(AbsoluteSizeSpan(15, true), 0, distance.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val spannableStringdistanceUnit = SpannableString(distanceUnit)
        spannableStringdistanceUnit.setSpan(AbsoluteSizeSpan(10,
            true),
            0,
            distanceUnit.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        txtDistance.text = TextUtils.concat(spannableStringdistance, " ", spannableStringdistanceUnit)

        initCostView(txtCost, tripWrapper)

        val conso = tripsListFragmentViewModel.getAverageConso(tripWrapper.distance, tripWrapper.consumption)
        // Consumption is shown with at most one decimal, so 6.27 becomes "6.3". A negative value
        // from the view model shows "-".
        val average = String.format("%s", if (conso >= 0) DecimalFormat("#.#").format(conso) else "-")
        val spannableStringConso = SpannableString(average)
        spannableStringConso.setSpan(AbsoluteSizeSpan(15, true), 0, average.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val spannableStringConsoUnit = SpannableString(tripsListFragmentViewModel.getAverageConsumptionUnit())
        spannableStringConsoUnit.setSpan(AbsoluteSizeSpan(10,
            true),
            0,
            tripsListFragmentViewModel.getAverageConsumptionUnit().length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        txtConsumption.text = TextUtils.concat(spannableStringConso, " ", spannableStringConsoUnit)
        // Only the exact source string "MERGED" shows the merge icon and the count taken from
        // mergedTrips.
        if ("MERGED" == tripWrapper.source) {
            mergedIcon.visibility = View.VISIBLE
            childTripsNumberTextView.visibility = View.VISIBLE
            childTripsNumberTextView.text = tripWrapper.mergedTrips.size.toString()

        } else {
            mergedIcon.visibility = View.GONE
            childTripsNumberTextView.visibility = View.GONE
        }
    }

    /**
     * When consumption times price per liter is zero or less, the cost shows the "none" category
     * label as a placeholder. For example, a trip with consumption 0 gets the placeholder whatever
     * the price.
     */
    private fun initCostView(txtCost: TextView, tripWrapper: TripBOMyM) {
        if (tripWrapper.consumption * tripWrapper.pricePerLiter <= 0) {
            txtCost.text = context.getString(com.peldeto.mym.R.string.TripsFilter_DefaultCategoryNoneShortLabel)
        } else {
            val price = tripsListFragmentViewModel.getFormattedPrice(tripsListFragmentViewModel.getTripFuelCost(
                tripWrapper.pricePerLiter,
                tripWrapper.consumption))
            val priceUnit = tripsListFragmentViewModel.getPriceUnit()
            val spannableStringPrice = SpannableString(price)
            spannableStringPrice.setSpan(AbsoluteSizeSpan(15, true), 0, price.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val spannableStringPriceUnit = SpannableString(priceUnit)
            spannableStringPriceUnit.setSpan(AbsoluteSizeSpan(10, true),
                0,
                priceUnit.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            txtCost.text = TextUtils.concat(spannableStringPrice, " ", spannableStringPriceUnit)
        }
    }
    //endregion

    //region Updating Items
    fun setItems(newItems: List<TripGroup>) {
        if (items.isEmpty()) {
            items.addAll(newItems)
            items.add(0, TripGroup(Date()))
            expandableItemManager?.notifyGroupItemRangeInserted(0, groupCount, true)
        } else {
            expandableItemManager?.notifyGroupItemChanged(0)

            // The count is captured before clearing because groupCount reads items.size.
            val groupCount = this.groupCount
            items.subList(1, items.size).clear()
            expandableItemManager?.notifyGroupItemRangeRemoved(1, groupCount - 1)
            items.addAll(1, newItems)
            expandableItemManager?.notifyGroupItemRangeInserted(1, items.size - 1, true)
        }
    }


    /**
     * Removes one child. If the group reports true from removeChildTrip, the whole group is
     * removed as well. The header is always refreshed afterwards. Returns true when only the
     * header entry is left, and a group position of 0 is never touched.
     */
    private fun removeAt(groupPosition: Int, childPosition: Int): Boolean {
        if (groupPosition > 0 && childPosition >= 0) {
            val group = items[groupPosition]


            // Removing the child is reported before the group, so the manager sees the same
            // sequence of changes the list went through.
            if (group.removeChildTrip(childPosition)) {
                expandableItemManager?.notifyChildItemRemoved(groupPosition, childPosition)
                items.removeAt(groupPosition)
                expandableItemManager?.notifyGroupItemRemoved(groupPosition)
            } else {
                expandableItemManager?.notifyGroupItemChanged(groupPosition)
                expandableItemManager?.notifyChildItemRemoved(groupPosition, childPosition)
            }
            updateHeader()
        }
        return items.size == 1
    }


    /**
     * Binds the header. The tutorial card shows unless the preference is "false" or the user has
     * short trips but no listed trips. When no trips are listed, an empty-state message is shown
     * and the header is stretched to 75% of the screen height.
     */
    private fun updateDashboard(holder: TripDashboardViewHolder) {
        holder.txtNone.visibility = View.GONE
        // The card's first child is the tappable area that opens the tutorial screen.
        val layout = holder.cardFirstStep.getChildAt(0) as ViewGroup
        if (!"false".equals(tripsListFragmentViewModel.getUserPreference(SHOW_TRIPS_TUTO),
                ignoreCase = true) && !(tripsListFragmentViewModel.isHasShortTrips() && tripsListFragmentViewModel.getTrips()
                .isEmpty())
        ) {
            holder.cardFirstStep.visibility = View.VISIBLE
            holder.btnClose.setOnClickListener {
                // Closing the card stores "false", so later binds keep the card hidden.
                tripsListFragmentViewModel.updateUserPreference(SHOW_TRIPS_TUTO, "false")
                holder.cardFirstStep.visibility = View.GONE
            }
            layout.setOnClickListener {
                context.startActivity(Intent(context, TripsTutoActivity::class.java))
            }
        } else {
            holder.cardFirstStep.visibility = View.GONE
        }

        if (tripsListFragmentViewModel.getTrips().isEmpty()) {
            holder.dividerNone.visibility = View.VISIBLE
            holder.txtNone.visibility = View.VISIBLE
            // Trips_NoTrip is shown when isHasShortTrips is true, and Trips_EmptyFilter otherwise.
            holder.txtNone.setText(if (tripsListFragmentViewModel.isHasShortTrips()) com.peldeto.mym.R.string.Trips_NoTrip else com.peldeto.mym.R.string.Trips_EmptyFilter)
            val screenRatio = containerHeight()
            val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenRatio)
            (holder.txtNone.parent as ConstraintLayout).layoutParams = layoutParams
        } else {
            val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            (holder.txtNone.parent as ConstraintLayout).layoutParams = layoutParams
        }
    }

    /**
     * The context must be an Activity or the cast throws. For a 1920-pixel-high display this
     * returns 1440.
     */
    private fun containerHeight(): Int {
        val displayMetrics = DisplayMetrics()
        val windowManager = (contexts as Activity).windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return (displayMetrics.heightPixels * 0.75).toInt()
    }

    /**
     * Finds the trip's group and child position through the view model, then applies the update at
     * that position.
     */
    fun updateTrip(tripWrapper: TripBOMyM) {
        val groupPosition = tripsListFragmentViewModel.findParentGroupPosition(tripWrapper, items, getItems())
        val childPosition = tripsListFragmentViewModel.findTripPositionInGroup(groupPosition, tripWrapper, items)
        updateTrip(groupPosition, childPosition, tripWrapper)
    }

    /**
     * Position 0 and negative child positions are ignored. With a category filter set, a trip
     * whose category is no longer in the filter is removed from the list and deleted from the view
     * model. Otherwise, the row is rebound.
     */
    private fun updateTrip(groupPosition: Int?, childPosition: Int, tripWrapper: TripBOMyM) {
        if (groupPosition != null && groupPosition > 0 && childPosition >= 0) {
            items[groupPosition].children[childPosition] = tripWrapper
            val category = tripWrapper.category
            if (category != null) {
                if (!tripsListFragmentViewModel.getFilterCategories().isNullOrEmpty() && !tripsListFragmentViewModel.hasCategoryFilter(
                        category)
                ) {
                    removeAt(groupPosition, childPosition)
                    tripsListFragmentViewModel.deleteTrip(tripWrapper)
                } else {
                    if (tripsListFragmentViewModel.getFilterCategories()
                            .isNullOrEmpty() || tripsListFragmentViewModel.hasCategoryFilter(category)
                    ) {
                        expandableItemManager?.notifyChildItemChanged(groupPosition, childPosition)
                    }

                }
                // The header is refreshed only when the trip has a category. A trip without one is
                // stored in place without any notification.
                updateHeader()
            }
        }

    }

    private fun updateHeader() {

        expandableItemManager?.notifyGroupItemChanged(0)
    }

    /**
     * If the list is empty, it is replaced by a list holding only a header placeholder, and the
     * insertion is reported. Callers pass this to the view model so that lookups always see the
     * header at index 0.
     */
    private fun getItems(): ArrayList<TripGroup> {
        if (items == null || items.isEmpty()) {
            items = arrayListOf()
            items.add(0, TripGroup(Date()))
            expandableItemManager?.notifyGroupItemInserted(0)
        }
        return items
    }

    //endregion

    //region Utils
    fun expandFirstGroups() {
        if (groupCount > 1) {
            for (i in 1 until items.size) {
                expandableItemManager?.expandGroup(i)
            }
        }
    }

    /**
     * Stores the loading flag and rebinds the last entry, where the footer sits when one is
     * present.
     */
    fun showLoaderFooter(isLoadingMore: Boolean) {
        this.isLoadingMore = isLoadingMore
        expandableItemManager?.notifyGroupItemChanged(items.size - 1)
    }

    /**
     * Copies the selection before clearing it, so that each formerly selected row can still be
     * located and rebound in its unselected style. Trips that are no longer found are skipped.
     */
    fun clearSelection() {
        val oldSelection = HashSet(selectedTrips)
        selectedTrips.clear()
        for (t in oldSelection) {
            val groupPosition = tripsListFragmentViewModel.findParentGroupPosition(t, items, getItems())
            val childPosition = tripsListFragmentViewModel.findTripPositionInGroup(groupPosition, t, items)
            if (groupPosition > 0 && childPosition >= 0) {
                expandableItemManager?.notifyChildItemChanged(groupPosition, childPosition)
            }
        }
    }

    fun checkSelectedTrips(tripWrappers: List<TripBOMyM>): Int {
        return tripsListFragmentViewModel.checkSelectedTrips(tripWrappers, selectedTrips)
    }

    /**
     * Reports removal of every group, including the header, and then resets the view model.
     */
    fun clear() {
        val count = groupCount
        items.clear()
        expandableItemManager?.notifyGroupItemRangeRemoved(0, count)
        tripsListFragmentViewModel.clear()
    }

    fun getMinSelectedIndex(): Int {
        return tripsListFragmentViewModel.getMinSelectedIndex(selectedTrips, items, getItems())
    }

    private fun calculatePosition(tripWrapper: TripBOMyM): Int {
        return tripsListFragmentViewModel.calculatePosition(tripWrapper, items, getItems())
    }
    //endregion

    //region Delete
    fun getSelectedTripsList(): MutableList<TripBOMyM> {
        return tripsListFragmentViewModel.getSelectedTripsList(selectedTrips)
    }

    /**
     * When removing the trip leaves only the header, the view model's trip list is also cleared.
     * Its getTrips result must therefore be a MutableList.
     */
    fun removeTrip(tripWrapper: TripBOMyM?) {
        if (tripWrapper != null) {
            val groupPosition = tripsListFragmentViewModel.findParentGroupPosition(tripWrapper, items, getItems())
            if (removeAt(groupPosition, tripsListFragmentViewModel.findTripPositionInGroup(groupPosition, tripWrapper, items))) {
                (listFragmentViewModel.getTrips() as MutableList<TripBOMyM>).clear()
            }
        }
    }
    //endregion

    //region Address updates
    fun startAddressUpdatedWrapperReceived(tripWrapper: TripBOMyM) {
        try {
            tripsListFragmentViewModel.updateTrip(tripWrapper)
            val groupPosition = tripsListFragmentViewModel.findParentGroupPosition(tripWrapper, items, getItems())
            val childPosition = tripsListFragmentViewModel.findTripPositionInGroup(groupPosition, tripWrapper, items)
            if (groupPosition >= 0 && childPosition >= 0) {
                items[groupPosition].children[childPosition].carInfoStart
                    ?.address = tripWrapper.carInfoStart?.address ?: ""
                expandableItemManager?.notifyChildItemChanged(groupPosition, childPosition)
            }
        } catch (e: Exception) {
            Log.e("updateTripAddress", "Unknown car protocol$e")
        }
    }

    /**
     * The same as the start-address handler, but for the end address.
     */
    fun endAddressUpdatedWrapperReceived(tripWrapper: TripBOMyM) {
        try {
            tripsListFragmentViewModel.updateTrip(tripWrapper)
            val groupPosition = tripsListFragmentViewModel.findParentGroupPosition(tripWrapper, items, getItems())
            val childPosition = tripsListFragmentViewModel.findTripPositionInGroup(groupPosition, tripWrapper, items)
            if (groupPosition >= 0 && childPosition >= 0) {
                items[groupPosition].children[childPosition].carInfoEnd
                    ?.address = tripWrapper.carInfoEnd?.address ?: ""
                expandableItemManager?.notifyChildItemChanged(groupPosition, childPosition)
            }
        } catch (e: Exception) {
            Log.e("updateTripAddress", "Unknown car protocol$e")
        }
    }
    //endregion

    //region Utils Date
    fun initDateOneLine(trip: TripBOMyM): String {
        val startDate = getTime(trip.carInfoStart?.dateInfo?.time ?: Date().time)
        val endDate = getTime(trip.carInfoEnd?.dateInfo?.time ?: Date().time)
        val dateTxt = String.format("%s %s %s", startDate, "-", endDate)
        return dateTxt
    }

    fun getDate(time: Long): String {
        return DateUtils.formatDateTime(context,
            time,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)
    }

    fun getTime(time: Long): String {
        return DateUtils.formatDateTime(context,
            time,
            DateUtils.FORMAT_SHOW_TIME)
    }

    fun getCommonToString(): String {
        return context.getString(com.peldeto.mym.R.string.Common_To)
    }

    /**
     * Splits seconds into whole hours and minutes and drops any leftover seconds. For example,
     * 3725 seconds gives 1 hour and 2 minutes, and 45 seconds gives 0 minutes.
     */
    fun formatElaspedTime(elapsedSeconds: Long): String {
        var sisecond = elapsedSeconds
        val hours: Long
        if (sisecond >= 3600) {
            hours = sisecond / 3600
            sisecond -= hours * 3600
        } else {
            hours = 0
        }
        val minutes: Long
        if (sisecond >= 60) {
            minutes = sisecond / 60
        } else {
            minutes = 0
        }
        return formatElaspedTime(hours, minutes)
    }

    /**
     * Under one hour, the result is the two-digit minutes followed by a space and the short minute
     * label. Otherwise, it is hours, the short hour label and minutes with no spaces, such as "01"
     * + hour label + "02".
     */
    fun formatElaspedTime(hours: Long, minutes: Long): String {
        val timeElapsedString: String
        timeElapsedString = if (hours == 0L) {
            String.format(
                "%02d %s",
                minutes,
                context.getString(com.peldeto.mym.R.string.Common_Time_Minute_Short)
            )
        } else {
            String.format(
                "%02d%s%02d",
                hours,
                context.getString(com.peldeto.mym.R.string.Common_Time_Hour_Short),
                minutes
            )
        }
        return timeElapsedString
    }
    //endregion


    override fun onCheckCanExpandOrCollapseGroup(
        tripParentViewHolder: AbstractExpandableItemViewHolder,
        groupPosition: Int,
        x: Int,
        y: Int,
        expand: Boolean,
    ): Boolean {
        // Returning false stops taps on a group row from expanding or collapsing it.
        return false
    }


    //region ViewHolders
    inner class TripViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView) {
        var txtDate: TextView? = itemView.findViewById(R.id.txt_trip_date_with_gps)
        var txtHour: TextView? = itemView.findViewById(R.id.txt_trip_hour_with_gps)
        var txtDuration: TextView = itemView.findViewById(R.id.txt_trip_clock)
        var txtCategory: TextView = itemView.findViewById(R.id.txt_trip_categories)
        var txtSource: TextView? = itemView.findViewById(R.id.txt_trip_source)
        var txtDestination: TextView? = itemView.findViewById(R.id.txt_trip_destination)
        var txtConsumption: TextView = itemView.findViewById(R.id.txt_trip_consumption)
        var txtDistance: TextView = itemView.findViewById(R.id.txt_trip_distance)
        var txtCost: TextView = itemView.findViewById(R.id.txt_trip_cost)
        var tripsChildNumber: TextView = itemView.findViewById(R.id.txt_trips_child_number)
        var selectionClickZone: View = itemView.findViewById(R.id.view_click_zone)
        var indicatorUnseen: ImageView = itemView.findViewById(R.id.img_unseen)
        var mergedIcon: ImageView = itemView.findViewById(R.id.icon_merged)
        var imgCost: ImageView = itemView.findViewById(R.id.img_trip_cost)
        var imgConsumption: ImageView = itemView.findViewById(R.id.img_trip_fuel)
    }

    class TripParentViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView) {
        var txtDate: TextView = itemView.findViewById(R.id.txt_date)
        var txtDistance: TextView = itemView.findViewById(R.id.txt_distance)
    }

    class FooterViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView) {
        /**
         * Expects the root of the footer layout to be a ViewGroup whose first child is the
         * ProgressBar.
         */
        var progressBar: ProgressBar = (itemView as ViewGroup).getChildAt(0) as ProgressBar
    }

    class TripDashboardViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView) {
        val txtNone: TextView = itemView.findViewById<TextView>(R.id.txt_none)
        val dividerNone: View = itemView.findViewById<View>(R.id.divider_none_view)
        val cardFirstStep: ViewGroup = itemView.findViewById<ViewGroup>(R.id.card_first_step_container)
        val btnClose: TextView

        /**
         * Hides the header's title container on every new header row, and finds the close button
         * inside the tutorial card.
         */
        init {
            itemView.findViewById<ConstraintLayout>(R.id.trips_title_container).visibility = View.GONE
            btnClose = cardFirstStep.findViewById<CustomTextView>(R.id.button_close)
        }
    }
    //endregion
}
