/*
 * Shows one trip's details: a static map with start and end markers and an optional route, plus
 * rows for date, duration, distance, consumption, fuel cost, average speed, mileage and category.
 * A shared activity view model supplies the trip in onCreate. The fragment's view model holds the
 * trip data and emits each value through LiveData, and the observers turn each emission into a row
 * or a text update. Row views are inflated into the groupInfo container in the order their values
 * arrive. The map is created only in the navigation layout, and onMapReady then places markers,
 * requests route positions for one trip source, and fills in or resolves the addresses. User
 * actions (share, delete, category change, fuel price entry) are passed back to the view model
 * and, for delete, to the activity view model.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.utils.MapUtils
import com.base.view.dialogs.TripFuelPriceDialogFragment
import com.base.view.fragments.BaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.domain.entities.AverageConsumptionData
import com.peldeto.mym.smartapps.domain.entities.AverageSpeedData
import com.peldeto.mym.smartapps.domain.entities.DistanceData
import com.peldeto.mym.smartapps.domain.entities.ElaspedTime
import com.peldeto.mym.smartapps.domain.entities.FuelData
import com.peldeto.mym.smartapps.domain.entities.MilageData
import com.peldeto.mym.smartapps.domain.entities.ShareData
import com.peldeto.mym.smartapps.domain.entities.TripDetailsData
import com.peldeto.mym.smartapps.domain.entities.TripPositionsData
import com.peldeto.mym.smartapps.framework.di.dataTripsModules
import com.peldeto.mym.smartapps.framework.di.domainTripsModules
import com.peldeto.mym.smartapps.framework.di.vmTripsModules
import com.peldeto.mym.smartapps.view.activities.TripCategoriesEditActivity
import com.peldeto.mym.smartapps.view.adapters.TripDetailCategoryAdapter
import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsActivityViewModel
import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsViewModel
import com.peldeto.mym.utilities.UIUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import com.peldeto.mym.R as mymR

/**
 * Uses the base class generic for its own view model and implements OnMapReadyCallback so the
 * child map fragment can hand back the GoogleMap.
 */
class TripsDetailsFragment :
    BaseFragment<TripsDetailsViewModel>(TripsDetailsViewModel::class),
    OnMapReadyCallback {
    /**
     * Scoped to the host activity, so it is the source of the trip shown here and is notified when
     * that trip is deleted.
     */
    private val tripDetailActivityViewModel: TripsDetailsActivityViewModel by sharedViewModel()

    /**
     * Root view from onCreateView, used by setFindViewById to look up every child view.
     */
    private lateinit var mView: View
    /**
     * Null until onMapReady runs; route drawing returns early while it is still null.
     */
    private var map: GoogleMap? = null
    /**
     * Error banner from the shared layout; shown on route position errors and hidden on success,
     * on its close button, or when no route is requested.
     */
    private var taostView: ViewGroup? = null
    /**
     * Injected helper used only to adjust camera bounds before animating.
     */
    private val mapUtils: MapUtils by inject()

    // UI references.
    private lateinit var groupInfo: ViewGroup
    /**
     * Fuel cost row returned by initFuelPrice; updateFuelPrice writes into it, so setConsumption
     * must have created it first.
     */
    private lateinit var groupCost: ViewGroup
    private lateinit var txtDate: TextView
    private lateinit var txtTime: TextView
    private lateinit var txtStartDate: TextView
    private lateinit var txtEndDate: TextView
    private lateinit var iconStart: ImageView
    private lateinit var iconEnd: ImageView
    private lateinit var imgDelete: View
    private lateinit var txtEndAddress: TextView
    private lateinit var txtStartAddress: TextView
    /**
     * Marker bitmaps built in initMapView, reused both for the legend icons and for the map
     * markers in onMapReady.
     */
    private lateinit var bitmapMarkerIconStart: Bitmap
    private lateinit var bitmapMarkerIconEnd: Bitmap
    private lateinit var imgShare: ImageView
    private var txtToastMessage: TextView? = null
    private lateinit var txtMerged: TextView
    private lateinit var iconMerged: ImageView
    /**
     * Created anew each time changeTripCategory runs; showTripCategoryList dismisses it, so it
     * must exist before a category result arrives.
     */
    private lateinit var listPopupWindow: ListPopupWindow

    /**
     * The category row, kept as the popup anchor and rewritten when a new category is chosen.
     */
    private lateinit var categoryLine: ViewGroup

    /**
     * Koin modules for the trips view model, domain and data layers, handed to the base class.
     */
    override fun getModulesList(): List<Module> = listOf(vmTripsModules, domainTripsModules, dataTripsModules)

    /**
     * The trip must be set before setHasNevigation, and both before onCreateView reads
     * hasNavigation to pick the layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        baseFragmentViewModel.setTripBO(tripDetailActivityViewModel.getPosition())
        baseFragmentViewModel.setHasNevigation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The two layouts differ in whether they hold the map and address views, so every later
        // hasNavigation check must agree with this choice.
        mView = if (baseFragmentViewModel.hasNavigation) {
            inflater.inflate(R.layout.fragment_trips_details_refacto, container, false)
        } else {
            inflater.inflate(R.layout.fragment_trips_details_no_navigation_refacto, container, false)
        }
        return mView
    }

    /**
     * View lookup runs first because every later step reads the lateinit view fields.
     */
    override fun initViews(view: View) {
        setFindViewById()
        baseFragmentViewModel.initViews()

        initMapView()

        imgShare.setOnClickListener {
            // Logs an analytics click event before opening the share chooser.
            baseFragmentViewModel.pushClickEvent("SHARE_DRIVING_DATA_ICON", "SHARE_SOCIAL_ACTION", "SHARE_DRIVING_DATA_ICON", "")
            shareTrip(baseFragmentViewModel.getShareData())
        }

        imgDelete.setOnClickListener {
            baseFragmentViewModel.pushClickEvent("SHARE_DRIVING_DATA_ICON", "Select", "SHARE_DRIVING_DATA_ICON", "")
            deleteTrip()
        }
    }

    /**
     * Address and legend icon views exist only in the navigation layout and are bound only then;
     * reading them otherwise throws UninitializedPropertyAccessException.
     */
    private fun setFindViewById() {
        taostView = mView.findViewById(mymR.id.errorTaost)
        imgDelete = mView.findViewById(R.id.icon_trash)
        txtMerged = mView.findViewById(R.id.txt_merged)
        iconMerged = mView.findViewById(R.id.img_merged)
        txtDate = mView.findViewById(R.id.txt_date)
        txtTime = mView.findViewById(R.id.txt_time)
        txtStartDate = mView.findViewById(R.id.txt_start_date)
        txtEndDate = mView.findViewById(R.id.txt_end_date)
        groupInfo = mView.findViewById(R.id.group_values)
        txtToastMessage = mView.findViewById(mymR.id.message)
        imgShare = mView.findViewById(R.id.icon_share)

        if (baseFragmentViewModel.hasNavigation) {
            iconStart = mView.findViewById(R.id.img_start)
            iconEnd = mView.findViewById(R.id.img_end)
            txtEndAddress = mView.findViewById(R.id.txt_end_address)
            txtStartAddress = mView.findViewById(R.id.txt_start_address)
        }
    }

    /**
     * Each LiveData is bound to the view lifecycle, so emissions stop when the view is destroyed
     * and resume for a recreated view.
     */
    override fun initObservers() {
        baseFragmentViewModel.viewData.observe(viewLifecycleOwner, { data -> initView(data) })
        baseFragmentViewModel.category.observe(viewLifecycleOwner, { s -> setCategory(s) })
        baseFragmentViewModel.elapsedTime.observe(viewLifecycleOwner, { time -> setDuration(time) })
        baseFragmentViewModel.distanceData.observe(viewLifecycleOwner, { data -> setDistance(data) })
        baseFragmentViewModel.averageConsumptionData.observe(viewLifecycleOwner, { data -> setConsumption(data) })
        baseFragmentViewModel.averageSpeedData.observe(viewLifecycleOwner, { data -> setAverageSpeed(data) })
        baseFragmentViewModel.milageData.observe(viewLifecycleOwner, { data -> setMilage(data) })
        baseFragmentViewModel.carProtocolStrategyGetTripPositionsSuccess.observe(viewLifecycleOwner, { list -> setCarProtocolStrategyGetTripPositionsSuccess(list) })
        baseFragmentViewModel.carProtocolStrategyGetTripPositionsError.observe(viewLifecycleOwner, { data -> setCarProtocolStrategyGetTripPositionsError(data) })
        baseFragmentViewModel.startAddress.observe(viewLifecycleOwner, { s -> setStartAddress(s) })
        baseFragmentViewModel.endAddress.observe(viewLifecycleOwner, { s -> setEndAddress(s) })
        baseFragmentViewModel.fuelData.observe(viewLifecycleOwner, { data -> updateFuelPrice(data) })
        baseFragmentViewModel.tripCategoryMyM.observe(viewLifecycleOwner, { m -> showTripCategoryList(m) })
        // A tripCategoryParameter emission calls showTripCategoryList with no category, which
        // opens the category editor screen.
        baseFragmentViewModel.tripCategoryParameter.observe(viewLifecycleOwner, { showTripCategoryList() })
    }

    /**
     * With a chosen category it records the click, updates and stores the trip, and rewrites both
     * texts of the category row; with null it starts TripCategoriesEditActivity for a result. Both
     * paths then dismiss the popup.
     */
    private fun showTripCategoryList(tripCategoryMyM: TripCategoryMyM? = null) {
        if (tripCategoryMyM != null) {
            baseFragmentViewModel.pushClickEvent("DRIVING_TRIPSDETAIL", "SELECT_CATEGORY", "SET_CATEGORY", "")
            baseFragmentViewModel.updateTripCategory(tripCategoryMyM)
            baseFragmentViewModel.addUpdatedTrip()
            categoryLine.findViewById<TextView>(R.id.txt_trip_category_value).text = baseFragmentViewModel.getCategoryLabel(tripCategoryMyM)
            categoryLine.findViewById<TextView>(R.id.txt_trip_category_head).text = tripCategoryMyM.shortLabel
        } else {
            startActivityForResult(Intent(activity, TripCategoriesEditActivity::class.java), SETTINGS_CATEGORY_REQUEST_CODE)
        }
        listPopupWindow.dismiss()
    }

    /**
     * Runs on each viewData emission; the toast banner is shown only in the navigation layout.
     */
    private fun initView(viewdata: TripDetailsData) {
        if (baseFragmentViewModel.hasNavigation) {
            // Taost message
            initToastView()
        }

        initDeleteView(viewdata)
        initTripMerge(viewdata)
        setStartAndEndTime()
    }

    /**
     * The merged icon is tinted with the text colour of the Trips_Details_TextDate style; mutate()
     * gives this view its own drawable state so the tint does not spread to other users of the
     * same resource.
     */
    private fun initTripMerge(viewdata: TripDetailsData) {
        iconMerged.drawable.mutate()?.let { DrawableCompat.setTint(it, UIUtils.getTextColor(context, mymR.style.Trips_Details_TextDate)) }

        if (viewdata.isTripMerge) {
            txtMerged.visibility = View.VISIBLE
            iconMerged.visibility = View.VISIBLE
            // Shows the number of trips merged into this one.
            txtMerged.text = baseFragmentViewModel.tripBOMyM?.mergedTrips?.size.toString()
        } else {
            // INVISIBLE rather than GONE keeps the space these views take, so the layout does not
            // shift between merged and plain trips.
            txtMerged.visibility = View.INVISIBLE
            iconMerged.visibility = View.INVISIBLE
        }
    }

    /**
     * The trash icon is hidden for trips of a car flagged as isCarUsingBTA.
     */
    private fun initDeleteView(viewdata: TripDetailsData) {
        if (viewdata.isCarUsingBTA) {
            imgDelete.visibility = View.GONE
        } else {
            imgDelete.visibility = View.VISIBLE
        }
    }

    /**
     * Makes the banner visible and wires its close button to hide it again.
     */
    private fun initToastView() {
        if (baseFragmentViewModel.hasNavigation) {
            taostView?.visibility = View.VISIBLE
        }
        val view = taostView?.findViewById<View>(mymR.id.closeButton) as ImageView
        view.setOnClickListener { taostView?.visibility = View.GONE }
    }

    /**
     * Builds a non-interactive map: every gesture, the toolbar and the zoom controls are off, so
     * it acts as a fixed preview.
     */
    private fun initMapView() {
        if (baseFragmentViewModel.hasNavigation) {
            val options = GoogleMapOptions()
                .zoomGesturesEnabled(false)
                .mapToolbarEnabled(false)
                .tiltGesturesEnabled(false)
                .zoomControlsEnabled(false)
                .rotateGesturesEnabled(false)
                .scrollGesturesEnabled(false)

            // Initial camera at zoom 15 on the start point; when the end point is also valid the
            // second camera call replaces it, so the end point wins.
            if (baseFragmentViewModel.isStartCoordinatesValid) {
                options.camera(
                    CameraPosition.fromLatLngZoom(
                    LatLng(
                            baseFragmentViewModel.tripBOMyM?.carInfoStart?.latitude?.toDouble() ?: 0.0,
                            baseFragmentViewModel.tripBOMyM?.carInfoStart?.longitude?.toDouble() ?: 0.0
                    ), 15F
                    )
                )
            }
            if (baseFragmentViewModel.isEndCoordinatesValid) {
                options.camera(
                    CameraPosition.fromLatLngZoom(
                    LatLng(
                            baseFragmentViewModel.tripBOMyM?.carInfoEnd?.latitude?.toDouble() ?: 0.0,
                            baseFragmentViewModel.tripBOMyM?.carInfoEnd?.longitude?.toDouble() ?: 0.0
                    ), 15F
                    )
                )
            }

            val mapFragment = SupportMapFragment.newInstance(options)

            // The map fragment is placed in map_container as a child fragment, so it follows this
            // fragment's lifecycle.
            childFragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit()
            // Bitmaps are built before getMapAsync so they are ready when onMapReady adds the
            // markers.
            bitmapMarkerIconStart = createMarkerBitmap(mymR.drawable.ic_trip_marker_start)
            bitmapMarkerIconEnd = createMarkerBitmap(mymR.drawable.ic_trip_marker_end)
            iconStart.setImageBitmap(bitmapMarkerIconStart)
            iconEnd.setImageBitmap(bitmapMarkerIconEnd)

            mapFragment.getMapAsync(this)
        }
    }

    /**
     * A start or end time of 0 or a missing one is treated as absent and leaves the matching views
     * unchanged.
     */
    private fun setStartAndEndTime() {
        val startTime = baseFragmentViewModel.tripBOMyM?.carInfoStart?.dateInfo?.time ?: 0L
        if (startTime > 0) {
            // Start time drives the header date with weekday and year, e.g. a weekday, day, month
            // and year in the device's format.
            txtDate.text = DateUtils.formatDateTime(context, startTime, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_WEEKDAY)
            txtTime.text = DateUtils.formatDateTime(context, startTime, DateUtils.FORMAT_SHOW_TIME)
            txtStartDate.text = getString(mymR.string.Common_DateTime, DateUtils.formatDateTime(context, startTime, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR), DateUtils.formatDateTime(context, startTime, DateUtils.FORMAT_SHOW_TIME))
        }
        val endTime = baseFragmentViewModel.tripBOMyM?.carInfoEnd?.dateInfo?.time ?: 0L
        if (endTime > 0) {
            // Appends the end time to the time text, giving "start - end"; if no start time was
            // written, it is appended to whatever the view already held.
            txtTime.text = "${txtTime.text} - ${DateUtils.formatDateTime(context, endTime, DateUtils.FORMAT_SHOW_TIME)}"
            txtEndDate.text = getString(mymR.string.Common_DateTime, DateUtils.formatDateTime(context, endTime, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR), DateUtils.formatDateTime(context, endTime, DateUtils.FORMAT_SHOW_TIME))
        }
    }

    /**
     * Inflates a new category row on each emission and appends it to groupInfo.
     */
    private fun setCategory(category: String) {
        val inflater = LayoutInflater.from(context)
        categoryLine = inflater.inflate(R.layout.item_trip_info_category_refacto, groupInfo, false) as ViewGroup

        // Head text uses the trip category's short label, or the no-category short label when the
        // trip has none.
        categoryLine.findViewById<TextView>(R.id.txt_trip_category_head).text = baseFragmentViewModel.tripBOMyM?.category?.shortLabel ?: getString(mymR.string.TripsFilter_DefaultCategoryNoneShortLabel)
        // An empty category string shows the "Other" label instead.
        if (category.isEmpty()) {
            categoryLine.findViewById<TextView>(R.id.txt_trip_category_value).text = getString(mymR.string.TripsCategory_Other)
        } else {
            categoryLine.findViewById<TextView>(R.id.txt_trip_category_value).text = category
        }

        categoryLine.setOnClickListener { changeTripCategory() }
        groupInfo.addView(categoryLine)
    }

    /**
     * Lists the user's categories, marking the trip's current one, in a modal popup anchored under
     * the category row.
     */
    private fun changeTripCategory() {
        listPopupWindow = ListPopupWindow(requireContext())

        val categoryAdapter = TripDetailCategoryAdapter(
            requireContext(),
            R.layout.item_trip_choice_category,
            R.id.txt_value,
            baseFragmentViewModel.getUserTripCategories() as ArrayList<TripCategoryMyM?>,
            baseFragmentViewModel.tripBOMyM?.category,
            baseFragmentViewModel
        )

        listPopupWindow.setAdapter(categoryAdapter)
        listPopupWindow.anchorView = categoryLine
        // Popup width is the screen width minus 40 dp, shifted 30 px to the right.
        listPopupWindow.width = UIUtils.getScreenWidth(activity) - UIUtils.dpToPx(context, 40)
        listPopupWindow.height = ListPopupWindow.WRAP_CONTENT
        listPopupWindow.horizontalOffset = 30
        listPopupWindow.isModal = true

        listPopupWindow.show()
    }

    /**
     * Hours and minutes are shown as "HH:MM", e.g. 1 h 5 min gives "01:05"; a zero duration gives
     * an empty value but still adds the row.
     */
    private fun setDuration(elapsedTime: ElaspedTime) {
        val elapsedTimeString = if (elapsedTime.hours > 0 || elapsedTime.minutes > 0) {
            String.format("%02d:%02d", elapsedTime.hours, elapsedTime.minutes)
        } else {
            ""
        }
        addInfoLine(mymR.drawable.ic_trip_duration, mymR.string.Common_Info_Duration, elapsedTimeString)
    }

    /**
     * Distance row text comes from getFullDistanceString, e.g. 12.34 gives "12.3" followed by the
     * unit.
     */
    private fun setDistance(distanceData: DistanceData) {
        addInfoLine(mymR.drawable.ic_trip_distance, mymR.string.Common_Info_Distance,
            getFullDistanceString(distanceData.distance, distanceData.distanceUnit))
    }

    /**
     * Nothing is shown for a car flagged as BEV. Other cars get a consumption row with the trip
     * value and, in brackets, the average from the view model, each with one decimal or "-" when
     * negative, e.g. 5.27 and 6.0 give "5.3 <unit> (6 <unit>)".
     */
    private fun setConsumption(avgConsumptionData: AverageConsumptionData) {
        if (!avgConsumptionData.isSelectedCarBEV) {
            val consumption = if (avgConsumptionData.consumption >= 0) DecimalFormat("#.#").format(avgConsumptionData.consumption) else "-"
            val avgConsumption = if (baseFragmentViewModel.averageConsumption >= 0) DecimalFormat("#.#").format(baseFragmentViewModel.averageConsumption) else "-"
            val consumptionValue = String.format(
                "%s %s (%s %s)",
                consumption,
                avgConsumptionData.consumptionUnitLabel,
                avgConsumption,
                avgConsumptionData.averageConsumptionUnit
            )
            addInfoLine(mymR.drawable.ic_trip_conso, mymR.string.Common_Info_Consuption, consumptionValue)

            // Only cars that are neither BEV nor PHEV get the fuel cost row.
            if (!avgConsumptionData.isSelectedCarPHEV) {
                // The cost reads "trip cost unit (price per litre unit)" when a trip price is set,
                // otherwise the undefined fuel price text.
                val costValue = if (avgConsumptionData.pricePerLiter > 0) String.format(
                    "%s %s (%s %s)",
                    avgConsumptionData.tripFuelCost,
                    avgConsumptionData.priceUnit,
                    avgConsumptionData.pricePerLiterInPriceFormat,
                    avgConsumptionData.fuelPriceUnit
                ) else getString(mymR.string.VehicleSpecs_FuelPrice_Undefined)
                groupCost = initFuelPrice(mymR.drawable.ic_trip_cost, mymR.string.VehicleSpecs_Cost, costValue)

                // The info icon is hidden when either the selected car or the trip has a price
                // above 0.
                if (avgConsumptionData.selectedCarPricePerLitre > 0 || avgConsumptionData.pricePerLiter > 0) {
                    groupCost.findViewById<ImageView>(R.id.icon_info).visibility = View.GONE
                } else {
                    val textColor: Int
                    val style = mymR.style.Trips_Details_TextLabel
                    // Reads textColor from the label style; the default 0 applies if the style has
                    // none, and the TypedArray is recycled right after the read.
                    requireContext().obtainStyledAttributes(style, intArrayOf(android.R.attr.textColor)).also {
                        textColor = it.getColor(0, 0)
                    }.recycle()

                    val symbolImage = groupCost.findViewById<ImageView>(R.id.icon_info)
                    // The drawable is mutated before tinting so the tint stays on this icon.
                    if (ContextCompat.getDrawable(requireContext(), mymR.drawable.ic_trips_fuel_price_info) != null){
                        var drawable: Drawable = ContextCompat.getDrawable(requireContext(), mymR.drawable.ic_trips_fuel_price_info)!!
                        drawable = drawable.mutate()
                        DrawableCompat.setTint(
                            DrawableCompat.wrap(drawable),
                            textColor
                        )
                        symbolImage.setImageDrawable(drawable)
                    } else
                        symbolImage.setImageResource(mymR.drawable.ic_trips_fuel_price_info) //fail safe

                    symbolImage.visibility = View.VISIBLE
                    // Tapping the icon shows a close-only dialog with the unit price per
                    // consumption inserted into the message.
                    symbolImage.setOnClickListener {
                        val infoMessage = String.format(getString(mymR.string.VehicleSpecs_FuelPrice_Popup), avgConsumptionData.unitPricePerConsumption)
                        showInfoDialog(false, "", infoMessage, false, getString(mymR.string.Common_Close), "")
                    }
                }
            }
        }
    }

    /**
     * Uses the default locale with at most one decimal, e.g. 47.26 gives "47.3" or "47,3"; a
     * negative speed shows "-".
     */
    private fun setAverageSpeed(averageSpeedData: AverageSpeedData) {
        val formatter = NumberFormat.getInstance(Locale.getDefault())
        formatter.maximumFractionDigits = 1
        val averageSpeed = if (averageSpeedData.averageSpeed >= 0) formatter.format(averageSpeedData.averageSpeed) else "-"
        val averageValue = String.format("%s %s", averageSpeed, averageSpeedData.averageSpeedUnit)
        addInfoLine(mymR.drawable.ic_trip_speed, mymR.string.Common_Info_AverageSpeed, averageValue)
    }

    /**
     * The mileage value is shown as given, with no formatting.
     */
    private fun setMilage(milageData: MilageData) {
        addInfoLine(mymR.drawable.ic_trip_mileage, mymR.string.Common_Info_Counter, milageData.milage)
    }

    /**
     * Shared builder for plain info rows: inflated without attaching, filled, then appended, so
     * rows appear in emission order.
     */
    private fun addInfoLine(iconResId: Int, labelResId: Int, value: String) {
        val inflater = LayoutInflater.from(context)
        val infoLine = inflater.inflate(R.layout.item_trip_info_refacto, groupInfo, false) as ViewGroup
        val imageView = infoLine.findViewById<ImageView>(R.id.icon)
        // Under the isDS flag rows show no icon.
        if (baseFragmentViewModel.isDS) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            imageView.setImageResource(iconResId)
        }
        infoLine.findViewById<TextView>(R.id.txt_label).setText(labelResId)
        infoLine.findViewById<TextView>(R.id.txt_value).text = value
        groupInfo.addView(infoLine)
    }

    /**
     * Same as addInfoLine but with the fuel price layout and text style, a tap that opens the
     * price entry dialog, and a return value that the caller keeps as groupCost.
     */
    private fun initFuelPrice(iconResId: Int, labelResId: Int, value: String): ViewGroup {
        val inflater = LayoutInflater.from(context)
        val infoLine = inflater.inflate(R.layout.item_trip_info_fuel_price_refacto, groupInfo, false) as ViewGroup
        val imageView = infoLine.findViewById<ImageView>(R.id.icon)
        if (baseFragmentViewModel.isDS) {
            imageView.visibility = View.GONE
        } else {
            imageView.setImageResource(iconResId)
            // Under the isCitroen flag the icon is tinted with colorAccent.
            if (baseFragmentViewModel.isCitroen) {
                imageView.setColorFilter(getColorByAttribute(mymR.attr.colorAccent), PorterDuff.Mode.SRC_IN)
            }
        }
        infoLine.findViewById<TextView>(R.id.txt_label).setText(labelResId)
        infoLine.findViewById<TextView>(R.id.txt_value).text = value
        // The one-argument setTextAppearance exists only from Android 6.0, so older versions use
        // the context overload.
        if (UIUtils.hasMarshmallow()) {
            infoLine.findViewById<TextView>(R.id.txt_value).setTextAppearance(mymR.style.Trips_InfoDetails)
        } else {
            infoLine.findViewById<TextView>(R.id.txt_value).setTextAppearance(context, mymR.style.Trips_InfoDetails)
        }
        groupInfo.addView(infoLine)
        infoLine.setOnClickListener {
            val popupMessage = getString(mymR.string.DrivingDetail_FuelPricePopup_Message_Trip)
            val popupDialog = TripFuelPriceDialogFragment.newInstance(popupMessage)
            // The dialog's entered value goes to onValidate, which passes it to the view model.
            popupDialog.listener = ::onValidate
            popupDialog.show(childFragmentManager, "dialog-fuelprice")
        }
        return infoLine
    }

    /**
     * Requires a LayerDrawable resource, otherwise the cast throws ClassCastException. The first
     * layer is tinted with the colorFindMyCarMarker attribute, then the whole list is drawn at its
     * intrinsic size into an ARGB_8888 bitmap.
     */
    private fun createMarkerBitmap(drawableResId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(requireContext(), drawableResId) as LayerDrawable
        // Gets the background of the layerList marker, and specifies the color
        drawable.getDrawable(0).setColorFilter(UIUtils.getColorByAttribute(activity, mymR.attr.colorFindMyCarMarker), PorterDuff.Mode.SRC_IN)
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Stores the map, requests route positions for a BTA-sourced trip (the result comes back
     * through the success or error observer), adds a marker for each valid endpoint, frames the
     * camera, and fills the addresses.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap

        if (baseFragmentViewModel.isTripBOSourceBTA) {
            baseFragmentViewModel.getCarProtocolStrategyTripPosition()
        } else {
            taostView?.visibility = View.GONE
        }

        val boundsBuilder = LatLngBounds.builder()
        if (baseFragmentViewModel.isStartCoordinatesValid) {
            val startLatLng = LatLng(
                    baseFragmentViewModel.tripBOMyM?.carInfoStart?.latitude?.toDouble() ?: 0.0,
                    baseFragmentViewModel.tripBOMyM?.carInfoStart?.longitude?.toDouble() ?: 0.0
            )
            val markerStartOption = MarkerOptions()
            map?.addMarker(markerStartOption.icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerIconStart)).position(startLatLng))
            boundsBuilder.include(startLatLng)
        }
        if (baseFragmentViewModel.isEndCoordinatesValid) {
            val endLatLng = LatLng(
                    baseFragmentViewModel.tripBOMyM?.carInfoEnd?.latitude?.toDouble() ?: 0.0,
                    baseFragmentViewModel.tripBOMyM?.carInfoEnd?.longitude?.toDouble() ?: 0.0
            )
            val markerEndOption = MarkerOptions()
            map?.addMarker(markerEndOption.icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerIconEnd)).position(endLatLng))
            boundsBuilder.include(endLatLng)
        }
        // Framing runs only when both endpoints are valid and the route has not already set the
        // camera, so a route framing is not overridden.
        if (baseFragmentViewModel.isStartCoordinatesValid && baseFragmentViewModel.isEndCoordinatesValid && !baseFragmentViewModel.mapHasBeenZoomed) {
            val latLngBounds = boundsBuilder.build()
            // Padding of 160 px around the bounds; the animation waits for the map to load, and on
            // an exception it is logged and retried with a padding of 15.
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(mapUtils.adjustBoundsForMaxZoomLevel(latLngBounds), 160)
            map?.setOnMapLoadedCallback {
                try {
                    map?.animateCamera(cameraUpdate)
                } catch (e: Exception) {
                    MyMLogger.e(LogCategory.UX, e, "Error animating camera")
                    map?.animateCamera(CameraUpdateFactory.newLatLngBounds(mapUtils.adjustBoundsForMaxZoomLevel(latLngBounds), 15))
                }
            }
        }

        // A stored end address has its commas turned into line breaks, e.g. "A, B" becomes "A" and
        // " B" on two lines; an empty one asks the view model to resolve it, with the result
        // coming back through endAddress.
        var endAddress = baseFragmentViewModel.tripBOMyM?.carInfoEnd?.address ?: ""
        if (endAddress.isNotEmpty()) {
            endAddress = endAddress.replace(",".toRegex(), "\n")
            txtEndAddress.text = endAddress
        } else {
            baseFragmentViewModel.decodeEndAddress()
        }

        // The start address is shown as stored, without the comma split; an empty one is resolved
        // through the view model.
        val startAddress = baseFragmentViewModel.tripBOMyM?.carInfoStart?.address ?: ""
        if (startAddress.isNotEmpty()) {
            txtStartAddress.text = startAddress
        } else {
            baseFragmentViewModel.decodeStartAddress()
        }
    }

    /**
     * Draws the route as one polyline through the positions in list order, then frames the camera
     * on the route plus any valid endpoints.
     */
    private fun setCarProtocolStrategyGetTripPositionsSuccess(tripPositionBOMYMs: List<TripPositionBOMyM>) {
        taostView?.visibility = View.GONE
        if (map == null) {
            return
        }

        val polylineOptions = PolylineOptions()
        val boundsBuilder = LatLngBounds.builder()
        tripPositionBOMYMs.forEach { tripPositionBOMyM ->
            val location = LatLng(tripPositionBOMyM.latitude.toDouble(), tripPositionBOMyM.longitude.toDouble())
            polylineOptions.add(location)
            boundsBuilder.include(location)
        }
        map?.addPolyline(polylineOptions.color(resources.getColor(mymR.color.trajetColor)))

        val tripBOStartLatitude = baseFragmentViewModel.tripBOMyM?.carInfoStart?.latitude?.toDouble() ?: 0.0
        val tripBOStartLongitude = baseFragmentViewModel.tripBOMyM?.carInfoStart?.longitude?.toDouble() ?: 0.0
        // A valid start point widens the bounds, whatever the sign of its coordinates.
        if (baseFragmentViewModel.isStartCoordinatesValid) {
            boundsBuilder.include(LatLng(tripBOStartLatitude, tripBOStartLongitude))
        }

        val tripBOEndLatitude = baseFragmentViewModel.tripBOMyM?.carInfoEnd?.latitude?.toDouble() ?: 0.0
        val tripBOEndLongitude = baseFragmentViewModel.tripBOMyM?.carInfoEnd?.longitude?.toDouble() ?: 0.0
        if (baseFragmentViewModel.isEndCoordinatesValid) {
            boundsBuilder.include(LatLng(tripBOEndLatitude, tripBOEndLongitude))
        }
        // Marks the map as framed by the route so onMapReady does not reframe it on the endpoints
        // alone.
        baseFragmentViewModel.mapHasBeenZoomed = true

        val latLngBounds = boundsBuilder.build()
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(mapUtils.adjustBoundsForMaxZoomLevel(latLngBounds), 160)
        map?.setOnMapLoadedCallback {
            map?.animateCamera(cameraUpdate)
        }
    }

    /**
     * Logs the failure and shows the banner with the vehicle state error text; the map keeps just
     * its markers.
     */
    private fun setCarProtocolStrategyGetTripPositionsError(tripPositionData: TripPositionsData) {
        MyMLogger.e(LogCategory.PIMS, "CarProtocolStrategyGetTripPositionsErrorEvent failure")

        taostView?.visibility = View.VISIBLE
        txtToastMessage?.text = getString(mymR.string.FindMyCar_vehiclestaterrorfigure)
    }

    /**
     * Empty resolved addresses are ignored; a non-empty one is shown and saved back to the trip
     * provider.
     */
    private fun setStartAddress(startAddress: String) {
        if (startAddress.isNotEmpty()) {
            txtStartAddress.text = startAddress
            baseFragmentViewModel.setTripProviderStartAddress(startAddress)
        }
    }

    private fun setEndAddress(endAddress: String) {
        if (endAddress.isNotEmpty()) {
            txtEndAddress.text = endAddress
            baseFragmentViewModel.setTripProviderEndAddress(endAddress)
        }
    }

    /**
     * Only a successful result from the category editor reloads the categories; other request
     * codes and cancelled results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (SETTINGS_CATEGORY_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            // Update category
            baseFragmentViewModel.reloadCategoryForTrips()
        }
    }

    private fun shareTrip(shareData: ShareData) {
        // A missing elapsed time counts as 0 hours and 0 minutes.
        val hours = shareData.elapsedTime?.hours ?: 0L
        val minutes = shareData.elapsedTime?.minutes ?: 0L

        // An empty model shows the brand display name alone; otherwise the model is prefixed with
        // that name, except under the isDS flag where the model stands alone.
        val carModel = if (shareData.model.isEmpty()) {
            getString(mymR.string.brand_name_display)
        } else {
            if (baseFragmentViewModel.isDS) {
                shareData.model
            } else {
                getString(mymR.string.brand_name_display) + " " + shareData.model
            }
        }

        // With hours, e.g. 2 h 7 min, the text is "02", the short hour unit, then "07"; without,
        // e.g. 45 min, it is "45" and the short minute unit.
        val duration = if (hours > 0) {
            String.format("%02d%s%02d", hours, getString(mymR.string.Common_Time_Hour_Short), minutes)
        } else {
            String.format("%02d", minutes) + getString(mymR.string.Common_Time_Minute_Short)
        }

        val formatter = NumberFormat.getInstance(Locale.getDefault())
        formatter.maximumFractionDigits = 1
        // Average consumption with at most one decimal in the default locale, or "-" when
        // negative.
        val averageConsumptionFormat = if (baseFragmentViewModel.averageConsumption >= 0) formatter.format(baseFragmentViewModel.averageConsumption) else "-"

        // Takes the start time as epoch milliseconds. Without a start date the date is left empty.
        val formatTripDate = baseFragmentViewModel.tripBOMyM?.carInfoStart?.dateInfo?.time?.let { DateFormat.getDateFormat(context).format(it) } ?: ""
        // Fills the share template with date, car, distance, duration, consumption, app name and a
        // store page link built from this app's package name.
        val shareText = getString(
            mymR.string.TripsDetail_ShareMessage,
            formatTripDate,
            carModel,
            getFullDistanceString(shareData.distance, shareData.distanceUnit),
            duration,
            String.format("%s %s", averageConsumptionFormat, shareData.averageConsumptionUnit),
            getString(mymR.string.app_name),
            "http://play.google.com/store/apps/details?id=" + requireContext().packageName)

        // Plain text ACTION_SEND shown through a chooser, with the driving data title as both
        // subject and chooser title.
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(mymR.string.UserMenu_Parameters_DrivingData))
        startActivity(Intent.createChooser(sharingIntent, getString(mymR.string.UserMenu_Parameters_DrivingData)))
    }

    /**
     * One decimal without trailing zeros, e.g. 12.0 gives "12" and 12.34 gives "12.3"; a negative
     * distance gives "-"; the unit follows after a space.
     */
    private fun getFullDistanceString(distance: Float, distanceUnit: String): String {
        val distanceFormat = if (distance >= 0) DecimalFormat("#.#").format(distance.toDouble()) else "-"
        return String.format("%s %s", distanceFormat, distanceUnit)
    }

    /**
     * Asks for confirmation; only on yes is the trip deleted in the view model and the activity
     * view model told of it.
     */
    private fun deleteTrip() {
        val message = getString(mymR.string.TripsDetail_Delete_ConfirmMessage)
        val yesText = getString(mymR.string.Common_Yes)
        val noText = getString(mymR.string.Common_No)

        showInfoDialog(false, "", message, true, yesText, noText) {
            baseFragmentViewModel.deleteTrip()
            tripDetailActivityViewModel.onTripDeleted()
        }
    }

    /**
     * Fonction de callback de la pop-up TripFuelPriceDialogFragment
     */
    fun onValidate(inputValue: String) {
        // Records the fuel cost input event, then hands the raw entered text to the view model.
        baseFragmentViewModel.pushClickEvent("DRIVING_TRIPSDETAIL", "INPUT_FUEL_COST", "SET_FUEL_COST_TRIP", "")
        baseFragmentViewModel.setFuelPrice(inputValue)
    }

    /**
     * Rewrites the fuel cost row, so groupCost must already exist. A trip price above 0 (null
     * counts as 0) shows "trip cost (price per unit)" and hides the info icon; otherwise both
     * values become "-" with their units.
     */
    private fun updateFuelPrice(fuelData: FuelData) {
        var priceMessage: String?
        var costMessage: String?
        if (baseFragmentViewModel.tripBOMyM?.pricePerLiter ?: 0.0f > 0) {
            costMessage = fuelData.fuelPriceFormatted
            priceMessage = fuelData.tripCostFormatted
            groupCost.findViewById<ImageView>(R.id.icon_info).visibility = View.GONE
        } else {
            costMessage = "- ${fuelData.fuelPriceUnit}"
            priceMessage = "- ${fuelData.priceUnit}"
        }
        val costValue = String.format("%s (%s)", priceMessage, costMessage)
        groupCost.findViewById<TextView>(R.id.txt_value).text = costValue
    }

    /**
     * newInstance takes no arguments because the trip comes from the shared activity view model.
     */
    companion object {
        @JvmStatic
        fun newInstance(): TripsDetailsFragment {
            return TripsDetailsFragment()
        }

        /**
         * Identifies the category editor result in onActivityResult.
         */
        const val SETTINGS_CATEGORY_REQUEST_CODE = 1300
    }
}
