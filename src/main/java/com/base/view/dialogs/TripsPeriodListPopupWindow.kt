/*
 * Shows a popup list of trip filter periods and stores the chosen one in the shared TripsProvider
 * before passing its label to the caller's callback. The adapter marks the period whose label
 * matches the provider's current filter label. Clicking a preset works out its date range, saves
 * it, dismisses the popup and reports the label. Custom opens a range date picker, starting from
 * the earliest trip fetched asynchronously at construction. The picker reports back through
 * onPeriodSelected, which saves the range and refreshes the provider.
 */
package com.base.view.dialogs

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.getCurrentMonth
import com.base.utils.getCurrentWeek
import com.base.utils.getCurrentYear
import com.base.utils.getRangeDates
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.datepicker.RangeDatePickerDialog
import com.peldeto.mym.activity.datepicker.RangeDatePickerListener
import com.peldeto.mym.activity.trips.TripsProvider
import com.peldeto.mym.utilities.UIUtils
import java.util.Date
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TripsPeriodListPopupWindow(
    private val context: Context,
    private val isDs: Boolean,
    private val vin: String,
    private val listener: (String) -> Unit
) : ListPopupWindow(context), RangeDatePickerListener, KoinComponent {

    /**
     * Set only by the asynchronous repository callback in init; stays null until it arrives or if
     * the request fails, and while null the Custom option does nothing but close the popup.
     */
    private var earliestTrip: TripBOMyM? = null
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository by inject()
    private val tripsProvider = TripsProvider.getInstance()

    /**
     * Order matters: the click listener maps positions 0 to 5 onto these entries, so reordering
     * breaks the date computation and the stored label.
     */
    private val periodLabelResIds = listOf(
        R.string.TripsFilter_Periode_Option_Today,
        R.string.Statistiques_pagedrive_thisweek,
        R.string.Statistiques_pagedrive_graphthismonth,
        R.string.Statistiques_pagedrive_thisyear,
        R.string.TripsFilter_Periode_Option_All,
        R.string.TripsFilter_Periode_Option_Custom
    )

    init {
        init()
    }

    private fun init() {
        setAdapter(PeriodsAdapter(
            context,
            R.layout.item_trip_choice_period,
            android.R.id.text1,
            periodLabelResIds,
            tripsProvider.getFilterDateLabelResId()
        ))

        // The context is cast to Activity here, so the popup must be built with an Activity
        // context or construction throws.
        width = UIUtils.getScreenWidth(context as Activity) - UIUtils.dpToPx(context, 60)
        isModal = true
        if (isDs) setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.drawable.dialog_holo_light_frame))

        setListener()

        // The popup can be shown before this returns; a Custom click made before then finds
        // earliestTrip null and opens no calendar.
        pimsTripNDriveRepository.getEarliestTrip(vin, object : CallBackListener<TripBOMyM?> {
            override operator fun invoke(result: TripBOMyM?) {
                earliestTrip = result
            }

            override fun onError(error: Failure) {
                MyMLogger.e("Pims listTrips error: " + error.errorCode + ":" + error.errorLabel)
            }
        })

    }

    private fun setListener() {
        setOnItemClickListener(AdapterView.OnItemClickListener { _, _, i, _ ->
            var dates: Pair<Date, Date>? = null

            // Position 4 (All) has no branch, so dates stays null and a null range is stored with
            // the All label.
            when (i) {
                0 -> dates = getRangeDates(0)
                1 -> dates = getCurrentWeek()
                2 -> dates = getCurrentMonth()
                3 -> dates = getCurrentYear()
                5 -> {
                    // Show calendar
                    earliestTrip?.let{
                        showCalendar(it)
                    }
                }
            }
            // Custom stores nothing here. Its label and the chosen range are stored later in
            // onPeriodSelected.
            if (i != 5) tripsProvider.setFilterDates(dates, periodLabelResIds[i])
            // Dismisses for every position, including Custom, whose picker opens as a separate
            // dialog fragment.
            dismiss()

            if (i != 5) listener(context.getString(periodLabelResIds[i]))
        })
    }

    private fun showCalendar(earliestTrip: TripBOMyM) {

        val dialogFrag = RangeDatePickerDialog()

        val args = Bundle()
        // The earliest trip's start date is passed as the picker's first date; it is null if the
        // trip has no start info.
        args.putSerializable(RangeDatePickerDialog.FIRST_DATE, earliestTrip.carInfoStart?.dateInfo)
        dialogFrag.arguments = args

        dialogFrag.setPeriodSelectedListner(this)
        // Needs a FragmentActivity context for its fragment manager, otherwise the cast throws.
        dialogFrag.show((context as FragmentActivity).supportFragmentManager, "Dialog Fragment")
    }

    /**
     * Called by the range picker; unlike the presets, this path also calls
     * TripsProvider.refreshProvider and forwards the picker's own label.
     */
    override fun onPeriodSelected(startDate: Date, endDate: Date, periodLabel: String) {
        tripsProvider.setFilterCustomDates(startDate, endDate)
        TripsProvider.refreshProvider(null)
        listener(periodLabel)
    }

    /**
     * Items are string resource ids and not text, so the checked state compares an id against the
     * provider's current label id.
     */
    class PeriodsAdapter(
        context: Context,
        resource: Int,
        textViewResourceId: Int,
        objects: List<Int>,
        private val selectedTextResId: Int
    ) : ArrayAdapter<Int>(context, resource, textViewResourceId, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: CheckedTextView = convertView as CheckedTextView?
                ?: LayoutInflater.from(context)
                    .inflate(R.layout.item_trip_choice_period, parent, false) as CheckedTextView

            getItem(position)?.let { view.setText(it) }

            // A non-positive id means no current selection, so the checked state is left as the
            // view already has it.
            if (selectedTextResId > 0) {
                view.isChecked = getItem(position) == selectedTextResId
            }

            return view
        }
    }
}
