/*
 * Shows a dealer's appointment agenda as a horizontal grid of time slots under a header row of
 * days, lets the user filter it by hour and pick one slot, and hands that slot with the loaded
 * agenda to the shared view model when validated. The agenda, the selection and the filter live in
 * the fragment's view model. Arguments or saved state seed them in onViewCreated, and onResume
 * calls loadAgenda, which either redraws from the held agenda or requests a first window of days.
 * Each response from mergeAgendaBO is folded into agendaBO and redrawn by populate, which rebuilds
 * both adapters, and scrolling the grid toward its end asks onLoadMore for the next window. Scroll
 * listeners keep the day header, the sticky group and the discount tooltip aligned with the grid
 * and the outer scroll view.
 */
package com.peldeto.mym.dealer.view.fragments

import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.entities.Step2SelectedData
import com.base.utils.PhoneUtils
import com.base.utils.colorSpanTextView
import com.base.utils.disableButtonValidate
import com.base.utils.enableButtonValidate
import com.base.view.activities.BaseActivity
import com.base.view.fragments.BaseFragment
import com.base.view.viewmodel.DealerAppointmentSharedViewModel
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.domain.entities.LoadMoreListener
import com.peldeto.mym.dealer.domain.entities.SlotItem
import com.peldeto.mym.dealer.domain.entities.SlotsAdapterListener
import com.peldeto.mym.dealer.view.adapter.DaysAdapter
import com.peldeto.mym.dealer.view.adapter.GridEndlessRecyclerViewScrollListener
import com.peldeto.mym.dealer.view.adapter.HoursFilterAdapter
import com.peldeto.mym.dealer.view.adapter.SlotsAdapter
import com.peldeto.mym.dealer.view.viewmodel.DealerAppointmentStep2FragmentViewModel
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.ScrollDisabledRecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlinx.android.synthetic.main.fragment_dealer_appointment_step_2_refacto.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import com.peldeto.mym.R as mymR

/**
 * Receives slot taps from SlotsAdapter through SlotsAdapterListener, and next-window requests from
 * the endless scroll listener through LoadMoreListener.
 */
class DealerAppointmentStep2Fragment : BaseFragment<DealerAppointmentStep2FragmentViewModel>(
    DealerAppointmentStep2FragmentViewModel::class
), SlotsAdapterListener, LoadMoreListener {

    /**
     * The four lateinit views are bound in onCreateView; the other views come from the synthetic
     * layout import.
     */
    private lateinit var groupIntro: ViewGroup
    private lateinit var groupSticky: ViewGroup
    private lateinit var tooltip: CustomTextView
    private lateinit var scrollView: NestedScrollView

    private val dealerAppointmentSharedViewModel: DealerAppointmentSharedViewModel by sharedViewModel()

    /**
     * The slot grid's span count is re-set from maxSlotsInADay on every populate, so spans are
     * rows and each column of the grid is one day.
     */
    private var gridLayoutManager: GridLayoutManager? = null
    private var gridLayoutManagerHeader: GridLayoutManager? = null
    /**
     * Top margin given to the sticky group once the intro is laid out; it is also the scroll
     * offset of the first slot row.
     */
    private var scrollViewFirstRowY: Int = 0
    /**
     * Last vertical offset of the outer scroll view, kept so a rebuilt view can restore the sticky
     * group's translation; invalidateAgenda resets it to 0.
     */
    private var scrollViewScrollY: Int = 0
    private var endLessScrollListener: GridEndlessRecyclerViewScrollListener? = null

    /**
     * Both adapters are replaced by new instances on every populate rather than updated.
     */
    private var adapter: SlotsAdapter? = null
    private var daysAdapter: DaysAdapter? = null

    private val phoneUtils: PhoneUtils by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_dealer_appointment_step_2_refacto, container, false).apply {
        groupIntro = findViewById(R.id.group_intro)
        groupSticky = findViewById(R.id.group_sticky)
        scrollView = findViewById(R.id.scrollView)
        // Named through the fragment: inside apply, View's own (hidden) tooltip property would take it.
        this@DealerAppointmentStep2Fragment.tooltip = findViewById(R.id.tooltip)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On a fresh start dealerBO is always taken from the arguments, but the date and agenda
        // only fill gaps, so values the view model already holds win over the arguments.
        if (savedInstanceState == null) {
            arguments?.let {
                baseFragmentViewModel.dealerBO = it.getParcelable(EXTRA_PDV)
                if (baseFragmentViewModel.selectedDate == null) {
                    baseFragmentViewModel.selectedDate = it.getParcelable(EXTRA_DATE)
                }
                if (baseFragmentViewModel.agendaBO == null) {
                    baseFragmentViewModel.agendaBO = it.getParcelable(EXTRA_AGENDA)
                }
            }
        } else {
            // On restore all three values come from the saved bundle unconditionally, including
            // nulls.
            baseFragmentViewModel.dealerBO = savedInstanceState.getParcelable(EXTRA_PDV)
            baseFragmentViewModel.selectedDate = savedInstanceState.getParcelable(EXTRA_DATE)
            baseFragmentViewModel.agendaBO = savedInstanceState.getParcelable(EXTRA_AGENDA)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same keys as the arguments so the restore branch of onViewCreated can
        // read them back.
        outState.putParcelable(EXTRA_PDV, baseFragmentViewModel.dealerBO)
        outState.putParcelable(EXTRA_DATE, baseFragmentViewModel.selectedDate)
        outState.putParcelable(EXTRA_AGENDA, baseFragmentViewModel.agendaBO)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen either redraws the held agenda or
        // fetches one.
        loadAgenda()
    }

    /**
     * Drops the selection, the agenda and the remembered scroll so that loadAgenda takes its
     * network branch and fetches from today again.
     */
    fun invalidateAgenda() {
        scrollViewScrollY = 0
        baseFragmentViewModel.selectedDate = null
        baseFragmentViewModel.agendaBO = null

        adapter?.clear()
        daysAdapter?.clear()

        loadAgenda()
    }

    override fun initViews(view: View) {

        // INVISIBLE keeps the layout space; populate later decides between VISIBLE and GONE.
        group_happy_hours.visibility = View.INVISIBLE

        // The color-parameter string is both inserted into the description and used as the span to
        // color, so exactly that substring gets the happy-hour color.
        val description = getString(mymR.string.Appointment_Agenda_HappyHour_Description, getString(mymR.string.Appointment_Agenda_HappyHour_Color_Parameters))
        colorSpanTextView(text, description, getString(mymR.string.Appointment_Agenda_HappyHour_Color_Parameters), ContextCompat.getColor(requireContext(), mymR.color.colorDealerAgendaSlotHappyHours))
        icon_info.setOnClickListener {
            showInfoDialog(
                hasTitle = true,
                title = getString(mymR.string.Appointment_Agenda_HappyHour_Title),
                msg = getString(mymR.string.Appointment_Agenda_HappyHour_Disclaimer),
                positifMessage = getString(android.R.string.ok)
            )
        }
        // mutate keeps the tint from affecting other users of the same drawable.
        icon_info.drawable.mutate().setColorFilter(uiUtils.getTextColorFromStyle(mymR.style.DealerAppointment_Group_TextOperation), PorterDuff.Mode.SRC_IN);
        btn_reload.setOnClickListener {
            loadAgenda()
        }

        initGalleryHourFilter()

        initRecyclerViews()
    }

    override fun initObservers() {
        // Resetting the endless listener lets the next scroll toward the end trigger another load.
        // The first response becomes agendaBO; later ones move endDay forward and merge their
        // availability map, with new keys replacing old ones.
        baseFragmentViewModel.mergeAgendaBO.observe(viewLifecycleOwner, Observer {
            endLessScrollListener?.reset()

            if(baseFragmentViewModel.agendaBO == null){
                baseFragmentViewModel.agendaBO = it
            } else {
                baseFragmentViewModel.agendaBO?.endDay = it.endDay
                baseFragmentViewModel.agendaBO?.mapAvailability?.putAll(it.mapAvailability)
            }

            populate(isFiltering = false, isReloading = true)
            // With fewer than two grid items the grid is hidden and the reload button shown
            // instead.
            if (adapter?.itemCount ?: 0 < 2) {
                toggleAgendaRecyclerView(show = false)
            } else {
                toggleAgendaRecyclerView(show = true)
            }
        })

        baseFragmentViewModel.dealerAgendaError.observe(viewLifecycleOwner, Observer {
            when (it.errorCode) {
                // Code 123 offers a call to the dealer's phone number on the positive button and
                // opens the dealer locator on cancel; any other code shows a generic error.
                123 -> {
                    (activity as BaseActivity<*>).showActionDialog(
                        title = getString(mymR.string.Common_Error),
                        message = getString(mymR.string.Appointment_Agenda_Error_123),
                        negativeButtonLabel = getString(mymR.string.Common_Cancel),
                        positveButtonLabel = getString(mymR.string.DealerLocator_CallButton),
                        okClickListener = { _, _ ->
                            baseFragmentViewModel.dealerBO?.let { dealer ->
                                phoneUtils.callNumber(dealer.phoneNumber)
                            }
                        },
                        cancelListener = { _, _ ->
                            requireActivity().startActivity(
                                requireActivity().intentTo(
                                    Activities.DealerLocatorActivity
                                )
                            )
                        }
                    )
                }
                else -> {
                    (activity as BaseActivity<*>).showError(
                        title = getString(mymR.string.Common_Error),
                        msg = getString(mymR.string.Common_Error_0)
                    )
                }
            }
        })
    }

    /**
     * enableValidate first syncs the button with the current selection, and populate returns at
     * once when no agenda is held.
     */
    private fun loadAgenda() {
        enableValidate()
        populate(isFiltering = false, isReloading = true)
        if (baseFragmentViewModel.selectedDate != null && baseFragmentViewModel.agendaBO != null) {
            // With a selection and an agenda but an almost empty grid, populate is retried after
            // 500 ms; otherwise the selected slot is clicked again after 300 ms.
            if ((adapter?.itemCount ?: 0) < 2) {
                Handler().postDelayed({
                    populate(isFiltering = false, isReloading = true)
                }, 500)
            } else {
                reselectDay(300)
            }
        } else {
            // Reached whenever either value is null. With an agenda but no selection, for example
            // after a filter cleared it, the fetched days are merged into the existing agenda by
            // the observer.
            toggleAgendaRecyclerView(show = false)
            btn_reload.visibility = View.INVISIBLE
            try {
                // Today as yyyy-MM-dd; the window runs from that start to NB_DAYS_INIT passed to
                // addDays.
                val now = DAY_FORMAT.format(Date())

                val start = baseFragmentViewModel.addDays(now, 0)

                // A null dealer is sent as an empty id.
                baseFragmentViewModel.getDealerAgenda(baseFragmentViewModel.dealerBO?.id ?: "", start, baseFragmentViewModel.addDays(start, NB_DAYS_INIT))
            } catch (e: NoConnectivityException) {
                // Without connectivity the grid stays hidden and the reload button becomes the way
                // to retry.
                showNetworkError()
                btn_reload.visibility = View.VISIBLE
            }
        }
    }

    private fun initGalleryHourFilter() {
        if (!DateFormat.is24HourFormat(context)) {
            // A 12-hour clock gets a wider current-hour marker of at least 100 pixels.
            view_current_hour_filter.minimumWidth = 100
        }
        gallery_filter_hours.adapter = HoursFilterAdapter(requireContext(), R.layout.item_dealer_agenda_filter_hour_refacto, HOUR_FILTERS)
        // With fling callbacks off, the Gallery reports a selection only when a fling settles, not
        // for every item passed.
        gallery_filter_hours.setCallbackDuringFling(false)
        gallery_filter_hours.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes HOUR_FILTERS and becomes the view model's filter position.
                onFilterSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun initRecyclerViews() {
        recyclerView.setHasFixedSize(true)
        recyclerView.setNestedScrollingEnabled(false)
        gridLayoutManager = GridLayoutManager(context, baseFragmentViewModel.rowCount)
        gridLayoutManager?.orientation = RecyclerView.HORIZONTAL
        recyclerView.layoutManager = gridLayoutManager
        gridLayoutManager?.run {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A footer cell spans every row, so it fills a whole column after the last
                    // day.
                    return if (adapter?.isFooter(position) == true) gridLayoutManager?.spanCount ?: 0 else 1
                }
            }
        }

        // Calls onLoadMore when the grid nears its end.
        endLessScrollListener = GridEndlessRecyclerViewScrollListener(gridLayoutManager, this)
        endLessScrollListener?.let { recyclerView.addOnScrollListener(it) }

        recyclerView_header_days.setHasFixedSize(true)
        gridLayoutManagerHeader = GridLayoutManager(context, 1)
        gridLayoutManagerHeader?.orientation = RecyclerView.HORIZONTAL
        recyclerView_header_days.layoutManager = gridLayoutManagerHeader
        recyclerView_header_days.setNestedScrollingEnabled(false)
        // The header is never scrolled by touch; it only follows the grid's horizontal scroll
        // below.
        recyclerView_header_days.setOnTouchListener(null)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling the header by the grid's dx keeps each day label over its column.
                requireView().findViewById<ScrollDisabledRecyclerView>(R.id.recyclerView_header_days).scrollBy(dx, 0)
                moveTooltipDiscount(dx, 0)
            }
        })

        // Posted so groupIntro has been measured. Example: a 300 px intro plus 20 dp (60 px at 3x
        // density) gives a 360 px margin.
        groupIntro.post {
            val groupStickyArea = groupIntro.height
            val layoutParams = groupSticky.layoutParams as RelativeLayout.LayoutParams
            val margin = groupStickyArea + UIUtils.dpToPx(context, 20)
            layoutParams.topMargin = margin
            scrollViewFirstRowY = margin
            groupSticky.layoutParams = layoutParams

            scrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
                ViewCompat.setTranslationY(groupSticky, max(-margin, -scrollY).toFloat())
                moveTooltipDiscount(0, scrollY - oldScrollY)
                scrollViewScrollY = scrollY
            }
            // Restores the translation for a scroll offset kept from before the view was rebuilt.
            if (scrollViewScrollY > 0) {
                ViewCompat.setTranslationY(groupSticky, max(-scrollViewFirstRowY, -scrollViewScrollY).toFloat())
            }
        }
    }

    /**
     * Requests the days after the current endDay, from offset 1 to NB_DAYS; returns true when the
     * request was issued and false when there is no connectivity, after showing the error.
     */
    override fun onLoadMore(): Boolean {
        return try {
            baseFragmentViewModel.getDealerAgenda(
                baseFragmentViewModel.dealerBO?.id ?: "",
                baseFragmentViewModel.addDays(baseFragmentViewModel.agendaBO?.endDay ?: "", 1),
                baseFragmentViewModel.addDays(baseFragmentViewModel.agendaBO?.endDay ?: "", NB_DAYS)
            )
            true
        } catch (e: NoConnectivityException) {
            showNetworkError()
            false
        }
    }

    /**
     * Moves the visible tooltip against the scroll so it stays on its slot: dx 30 lowers
     * leftMargin by 30 pixels.
     */
    private fun moveTooltipDiscount(dx: Int, dy: Int) {
        if (tooltip.visibility == View.VISIBLE) {
            val layoutParams = tooltip.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin -= dy
            layoutParams.leftMargin -= dx
            tooltip.layoutParams = layoutParams
        }
    }

    private fun onFilterSelected(position: Int) {
        // Ignored until an agenda exists, and ignored when the position has not changed.
        if (baseFragmentViewModel.agendaBO == null) return

        if (baseFragmentViewModel.filterSelectedPosition != position) {
            baseFragmentViewModel.updateFilterSelectedPosition(position)
            // The 600 ms delay lets the gallery settle; the view check skips the filter if the
            // view was destroyed in the meantime.
            Handler().postDelayed({
                if (view != null) doFilterAgenda()
            }, 600)
        }
    }

    private fun doFilterAgenda() {
        // A selected slot that falls outside the new filter is dropped, which disables the
        // validate button.
        if (baseFragmentViewModel.selectedDate != null && !baseFragmentViewModel.isInFilter()) {
            baseFragmentViewModel.selectedDate = null
            adapter?.setSelectedItem(null)
            daysAdapter?.setSelectedDay(null)
            enableValidate()
        }
        tooltip.visibility = View.INVISIBLE

        adapter?.clear()
        daysAdapter?.clear()
        populate(isFiltering = true, isReloading = false)

        // Only when scrolled below the first row: scrollVerticallyToPosition(0) goes back to
        // scrollViewFirstRowY.
        if (scrollViewScrollY > scrollViewFirstRowY) {
            scrollVerticallyToPosition(0)
        }
    }

    private fun enableValidate() {
        // The safe call skips the work when the synthetic button is not available.
        btn_validate?.run {
            val enabled = baseFragmentViewModel.selectedDate != null
            btn_validate.isEnabled = enabled
            if (enabled) {
                btn_validate.enableButtonValidate()
                btn_validate.setOnClickListener {
                    // The click reads the selected slot and agenda at click time, not when the
                    // listener was set.
                    dealerAppointmentSharedViewModel.onDateSelected(
                        Step2SelectedData(
                            baseFragmentViewModel.selectedDate,
                            baseFragmentViewModel.agendaBO
                        )
                    )
                }
            } else {
                btn_validate.disableButtonValidate()
                btn_validate.setOnClickListener(null)
            }
        }
    }

    private fun populate(isFiltering: Boolean, isReloading: Boolean) {
        // Redraws only from a held agenda. The filtered agenda gets its missing days filled in, so
        // every day has a column.
        if (baseFragmentViewModel.agendaBO == null) return
        val agendaBOtmp = baseFragmentViewModel.fillMissingDays(baseFragmentViewModel.getFilteredAgendaBO())

        baseFragmentViewModel.setMaxSlotsInADay(agendaBOtmp)
        // The largest slot count of any day becomes both span count and rowCount, so every day
        // column has the same height: with 6, day 3 starts at grid position 18.
        gridLayoutManager?.spanCount = baseFragmentViewModel.maxSlotsInADay
        baseFragmentViewModel.rowCount = baseFragmentViewModel.maxSlotsInADay
        val tmpDays = baseFragmentViewModel.getTmpDays(agendaBOtmp)
        val tmpData = baseFragmentViewModel.getTmpData(agendaBOtmp, isFiltering, isReloading)
        var alreadySelectedPosition = baseFragmentViewModel.getAlreadySelectedPosition(agendaBOtmp, isFiltering, isReloading)

        // Read before the header adapter is replaced, so the else branch can keep the current
        // horizontal position.
        val firstVisibleItemPositionHeader = gridLayoutManagerHeader?.findFirstVisibleItemPosition()

        daysAdapter = DaysAdapter(requireContext(), tmpDays.toMutableList())
        recyclerView_header_days.adapter = daysAdapter

        adapter = SlotsAdapter(requireContext(), tmpData.toMutableList(), this)
        recyclerView.adapter = adapter

        // Restores a selection that still exists in the redrawn grid. When reloading, both grids
        // scroll to it after 100 ms with a 200 dp offset, and the outer view scrolls to its row.
        if (alreadySelectedPosition >= 0 && baseFragmentViewModel.selectedDate != null) {
            adapter?.setSelection(alreadySelectedPosition)
            val daySelected = daysAdapter?.setSelectedDay(baseFragmentViewModel.selectedDate?.day)
            if (isReloading) {
                Handler().postDelayed({
                    gridLayoutManager?.scrollToPositionWithOffset(alreadySelectedPosition, uiUtils.dpToPx(200))
                    gridLayoutManagerHeader?.scrollToPositionWithOffset(daySelected ?: 0, uiUtils.dpToPx(200))
                }, 100)
                scrollVerticallyToPosition(alreadySelectedPosition)
            }
            // The selected slot is clicked again once layout has settled, so tooltip and day
            // header follow it.
            reselectDay(600)
        } else {
            gridLayoutManagerHeader?.scrollToPositionWithOffset(firstVisibleItemPositionHeader ?: 0, 0)
            // Day d starts at d * rowCount in the grid, whose row count a filter may just have changed.
            gridLayoutManager?.scrollToPositionWithOffset((firstVisibleItemPositionHeader ?: 0) * baseFragmentViewModel.rowCount, 0)
        }

        // Discount disabled hides the happy-hours group; otherwise it is shown only when
        // isShowDiscount is true and left as it was in any other case.
        if(baseFragmentViewModel.agendaBO?.isDiscountEnabled == false){
            group_happy_hours.visibility = View.GONE
        } else {
            if(baseFragmentViewModel.isShowDiscount() == true){
                group_happy_hours.visibility = View.VISIBLE
            }
        }
    }

    private fun scrollVerticallyToPosition(pos: Int) {
        scrollView.postDelayed({
            // pos % rowCount is the row inside its day column: with rowCount 6, position 14 is row
            // 2, so the view scrolls to the first row plus two slot heights. Delayed 100 ms to
            // follow the grid's own scroll.
            scrollView.scrollTo(0, scrollViewFirstRowY + (pos % baseFragmentViewModel.rowCount) * resources.getDimensionPixelSize(mymR.dimen.appointment_agenda_slot_height))
        }, 100)
    }

    private fun toggleAgendaRecyclerView(show: Boolean) {
        // The grid with its sticky group and the reload button are shown alternately, never
        // together.
        if (show) {
            recyclerView.visibility = View.VISIBLE
            groupSticky.visibility = View.VISIBLE
            btn_reload.visibility = View.INVISIBLE
        } else {
            recyclerView.visibility = View.INVISIBLE
            groupSticky.visibility = View.INVISIBLE
            btn_reload.visibility = View.VISIBLE
        }
    }

    private fun reselectDay(tempoMS: Int) {
        Handler().postDelayed({
            // Clicks the selected slot's view only if it is laid out, then rebinds that item.
            adapter?.selectedPosition?.let { gridLayoutManager?.findViewByPosition(it) }?.performClick()
            adapter?.selectedPosition?.let { adapter?.notifyItemChanged(it) }
        }, tempoMS.toLong())
    }

    override fun onSlotSelected(slotBO: SlotItem, startX: Int, startY: Int) {
        // isSelected true stores the slot as the selection; false clears it and the header day.
        if (slotBO?.isSelected == true) {
            baseFragmentViewModel.selectedDate = slotBO.slotBO
            if ((slotBO.slotBO?.discount ?: 0) > 0) {
                tooltip.visibility = View.VISIBLE
                // A 15 discount shows "-15%", placed at the coordinates the adapter passed.
                tooltip.text = "-" + slotBO.slotBO?.discount + '%'

                val layoutParams = tooltip.layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = startY
                layoutParams.leftMargin = startX
                tooltip.layoutParams = layoutParams
            } else {
                tooltip.visibility = View.INVISIBLE
            }
            daysAdapter?.setSelectedDay(baseFragmentViewModel.selectedDate?.day)
        } else {
            baseFragmentViewModel.selectedDate = null
            daysAdapter?.setSelectedDay(null)
        }
        // Runs in both branches, so the validate button always follows the selection.
        enableValidate()
    }

    companion object {
        /**
         * Locale.ENGLISH keeps the date digits and format the same on any device locale.
         */
        val DAY_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        /**
         * The same keys serve the arguments and the saved state.
         */
        private const val EXTRA_PDV = "EXTRA_PDV"
        private const val EXTRA_DATE = "EXTRA_DATE"
        private const val EXTRA_AGENDA = "EXTRA_AGENDA"

        /**
         * NB_DAYS sets the window added by each load-more and NB_DAYS_INIT the first window, both
         * passed to addDays.
         */
        val NB_DAYS = 8
        val NB_DAYS_INIT = 8
        /**
         * Gallery labels; the selected index is what the view model stores as the filter position.
         */
        val HOUR_FILTERS = arrayOf(
            "08:00",
            "09:00",
            "10:00",
            "11:00",
            "12:00",
            "13:00",
            "14:00",
            "15:00",
            "16:00",
            "17:00",
            "18:00"
        )

        /**
         * Any of the three values may be null; onViewCreated reads them from the arguments on a
         * fresh start.
         */
        fun newInstance(
            dealerBO: DealerBO?,
            selectedDate: DealerAgendaBO.TimeSlotBO?,
            loadedAgendaBO: DealerAgendaBO?
        ): DealerAppointmentStep2Fragment {
            return DealerAppointmentStep2Fragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_PDV, dealerBO)
                    putParcelable(EXTRA_DATE, selectedDate)
                    putParcelable(EXTRA_AGENDA, loadedAgendaBO)
                }
            }
        }
    }
}
