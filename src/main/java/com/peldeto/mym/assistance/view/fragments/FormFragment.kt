/*
 * Drives the assistance request form: a vehicle spinner, an incident-type spinner, a mobile number
 * field and a location block that shows either a static map with the chosen address or a link to
 * pick a location. Choices the user makes are written into SubmissionSharedViewModel, which is
 * shared through Koin with the host activity and so also serves the map page this form opens.
 * FormFragmentViewModel feeds the form through LiveData: the spinner contents, the stored phone
 * number, the send-button state and the form data produced on send. initViews wires the views and
 * asks for the initial data, and initObservers renders it as it arrives. Pressing send goes to the
 * view model first; only when isSendButtonClicked emits are category and vin copied into the
 * shared model and the incident submitted.
 */
package com.peldeto.mym.assistance.view.fragments

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView

import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.domain.entities.UserCarMYM
import com.base.utils.MapUtils
import com.base.utils.disableButtonValidate
import com.base.utils.enableButtonValidate
import com.base.view.ItemFormView
import com.base.view.fragments.BaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.domain.entities.AssistanceFormData
import com.peldeto.mym.assistance.view.viewmodel.FormFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.MobilePhoneViewVertical

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class FormFragment :
    BaseFragment<FormFragmentViewModel>(FormFragmentViewModel::class),
    OnMapReadyCallback {


    // MapUtils

    private val mapUtils: MapUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Resolved from Koin on first access, which happens in onMapReady.
        get<MapUtils>()
    }
    /**
     * Created only when a location is known; kept so onStop can forward the stop to it.
     */
    private var mapFragment: SupportMapFragment? = null

    // UI
    private lateinit var carSpinner: Spinner
    private lateinit var typeIncidentSpinner: Spinner
    private lateinit var mobilePhoneView: MobilePhoneViewVertical
    /**
     * Outer container of the location block; its inner layout is added in initViews.
     */
    private lateinit var mapView: ItemFormView

    // Navigation
    private val submissionSharedViewModel: SubmissionSharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Holds positions, phone number and location across this form and the map page reached
        // through gotoMapPage.
        getSharedViewModel<SubmissionSharedViewModel>()
    }

    /**
     * Runs on each phone edit: it stores whether the number is valid, copies the number into the
     * shared model, then re-evaluates the send button with the current incident position.
     */
    private val mobilePhoneListener = object : MobilePhoneViewVertical.OnCustomMobilePhoneListener {
        override fun afterTextChanged(view: MobilePhoneViewVertical, isEnable: Boolean) {
            baseFragmentViewModel.isMobileEnabled = isEnable
            submissionSharedViewModel.mobileNumber = mobilePhoneView.phoneNumber
            baseFragmentViewModel.isSendButtonEnabled(submissionSharedViewModel.incidentPosition)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_arc_europe_form_refacto,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        baseFragmentViewModel.pushOpenScreenEvent(
            "CONTACT_ASSISTANCE_SUMMARY",
            "CONTACT_ASSISTANCE"
        )
    }

    /**
     * The three form bodies are cast to concrete view types, so a layout that puts another view
     * there fails here with a ClassCastException.
     */
    override fun initViews(view: View) {
        mapView = view.findViewById(R.id.assistance_ticket_map_ifv)
        carSpinner = requireView().findViewById<ItemFormView>(R.id.assistance_ticket_vehicule_ifv).itemFormBody as Spinner
        typeIncidentSpinner =
            requireView().findViewById<ItemFormView>(R.id.assistance_ticket_incident_ifv).itemFormBody as Spinner
        mobilePhoneView =
            (requireView().findViewById<ItemFormView>(R.id.assistance_ticket_telephone_ifv)).itemFormBody as MobilePhoneViewVertical
        mobilePhoneView.setListener(mobilePhoneListener)
        // If addView returns null, the location block gets no setup at all.
        val layoutMapAssistance = mapView.addView(R.layout.view_item_form_map_refacto)
        layoutMapAssistance?.let {
            // No location yet: the map frame, address and modify link are hidden and only the
            // select-location link is shown.
            if (submissionSharedViewModel.currentLocation.value == null) {
                layoutMapAssistance.findViewById<CustomTextView>(R.id.assistance_ticket_modify_tv).visibility =
                    View.GONE
                layoutMapAssistance.findViewById<FrameLayout>(R.id.assistance_ticket_container_frame).visibility =
                    View.GONE
                layoutMapAssistance.findViewById<CustomTextView>(R.id.assistance_ticket_address_tv).visibility =
                    View.GONE
                layoutMapAssistance.findViewById<CustomTextView>(R.id.assistance_ticket_select_location_tv).visibility =
                    View.VISIBLE
                layoutMapAssistance.findViewById<CustomTextView>(R.id.assistance_ticket_select_location_tv)
                    .setOnClickListener {
                        submissionSharedViewModel.gotoMapPage()
                    }
            } else {
                layoutMapAssistance.findViewById<CustomTextView>(R.id.assistance_ticket_modify_tv)
                    .setOnClickListener {
                        submissionSharedViewModel.gotoMapPage()
                    }
                // With a location, a map fragment fills the frame, and getMapAsync later calls
                // onMapReady on this fragment to draw the point.
                mapFragment = SupportMapFragment.newInstance()
                mapFragment?.let {
                    childFragmentManager.beginTransaction()
                        .replace(com.peldeto.mym.assistance.R.id.assistance_ticket_container_frame, it)
                        .commit()
                    it.getMapAsync(this)
                }
                layoutMapAssistance.findViewById<CustomTextView>(R.id.assistance_ticket_address_tv).text =
                    submissionSharedViewModel.locationAddress
            }
        }
        // Stored positions are passed back so the view model can restore earlier selections, for
        // example after returning from the map page.
        baseFragmentViewModel.initVehicle(submissionSharedViewModel.vehiclePosition)
        baseFragmentViewModel.initIncident(submissionSharedViewModel.incidentPosition)
        // Both positions go to the view model; its answer arrives through isSendButtonClicked and
        // is handled by sendIncident.
        requireView().findViewById<CustomButton>(R.id.assistance_ticket_send_btn).setOnClickListener {
            baseFragmentViewModel.sendIncident(
                submissionSharedViewModel.incidentPosition,
                submissionSharedViewModel.vehiclePosition
            )
        }
    }

    override fun initObservers() {
        baseFragmentViewModel.apply {
            vehicleSpinnerData.observe(viewLifecycleOwner) { data ->
                initVehicle(data)
            }
            incidentSpinnerData.observe(viewLifecycleOwner) { data ->
                initIncident(data)
            }
            userMobileNumber.observe(viewLifecycleOwner) { phoneNumber ->
                mobilePhoneView.setMobilePhone(phoneNumber)
            }
            isSendButtonEnabled.observe(viewLifecycleOwner) { isEnabled ->
                if (isEnabled) {
                    requireView().findViewById<CustomButton>(R.id.assistance_ticket_send_btn)
                        .enableButtonValidate()
                } else {
                    requireView().findViewById<CustomButton>(R.id.assistance_ticket_send_btn)
                        .disableButtonValidate()
                }
            }
            isSendButtonClicked.observe(viewLifecycleOwner) { data ->
                sendIncident(data)
            }
        }
    }

    /**
     * data.first is the index to preselect, with -1 meaning none; data.second lists the cars, and
     * each dropdown row gets the form label style.
     */
    private fun initVehicle(data: Pair<Int, List<UserCarMYM>>) {
        val adapter =
            object : ArrayAdapter<UserCarMYM>(
                requireContext(),
                android.R.layout.simple_spinner_item,
                data.second
            ) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view: TextView =
                        super.getDropDownView(position, convertView, parent) as TextView
                    view.setTextAppearance(com.peldeto.mym.R.style.styleLabelFormAssistance)
                    return view
                }
            }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        carSpinner.adapter = adapter
        if (data.first > -1)
            carSpinner.setSelection(data.first)
        carSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                pos: Int,
                id: Long
            ) {
                (view as? TextView)?.setTextAppearance(com.peldeto.mym.R.style.styleLabelFormAssistance)
                // No placeholder row here, so pos indexes data.second directly.
                submissionSharedViewModel.vehiclePosition = pos
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * A placeholder is put in front of the types only when the list is not empty, which shifts
     * every position by one: for types [A, B] the values are [placeholder, A, B], and picking B
     * stores incidentPosition 2, so data.first uses the same shifted index.
     */
    private fun initIncident(data: Pair<Int, List<AssistanceRsaType>>) {
        var values = data.second.map {
            it.label
        }
        if (values.isNotEmpty()) {
            values = listOf(
                getString(com.peldeto.mym.R.string.AssistanceCard_Form_TypeOfDamage_Noselection)
            ) + values
        }
        val adapter =
            object : ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item, values) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view: TextView = super.getDropDownView(position, convertView, parent) as TextView
                    // The placeholder row is drawn grey and real types black.
                    val color = when (position) {
                        0 -> {
                            Color.GRAY
                        }
                        else -> {
                            Color.BLACK
                        }
                    }
                    view.setTextColor(color)
                    view.setTextAppearance(com.peldeto.mym.R.style.styleLabelFormAssistance)
                    return view
                }

                // The placeholder cannot be picked from the dropdown, yet it stays selected when
                // data.first is -1, since the spinner then remains at position 0.
                override fun isEnabled(position: Int): Boolean {
                    return position != 0
                }
            }

        typeIncidentSpinner.adapter = adapter
        if (data.first > -1)
            typeIncidentSpinner.setSelection(data.first)
        typeIncidentSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                pos: Int,
                id: Long
            ) {
                // A null view skips the update, so incidentPosition and the send-button check only
                // change when a row view is present.
                view?.let {
                    (view as TextView).setTextAppearance(com.peldeto.mym.R.style.styleLabelFormAssistance)
                    submissionSharedViewModel.incidentPosition = pos
                    baseFragmentViewModel.isSendButtonEnabled(submissionSharedViewModel.incidentPosition)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Turns the map into a static preview: scrolling, the location button and the toolbar are off,
     * and any earlier drawing is cleared.
     */
    override fun onMapReady(map: GoogleMap) {
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isScrollGesturesEnabled = false
        map.uiSettings.isMapToolbarEnabled = false
        map.isMyLocationEnabled = false
        map.clear()
        val boundsBuilder = LatLngBounds.Builder()
        (submissionSharedViewModel.currentLocation.value)?.let {
            val latLng = LatLng(it.latitude, it.longitude)
            // Bounds built from one point have zero size; they go through mapUtils before the
            // camera moves with 140 pixels of padding.
            boundsBuilder.include(latLng)
            val bounds =
                mapUtils.adjustBoundsForMaxZoomLevel(boundsBuilder.build())
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 140))
            // decodeResource returns null when the drawable cannot be decoded as a bitmap, and in
            // that case no marker is added.
            BitmapFactory.decodeResource(resources, com.peldeto.mym.R.drawable.ic_pointeur_park)?.let { bitmap ->
                map.addMarker(
                        MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                            .position(latLng)
                            .draggable(true)
                    )
            }
        }
    }

    /**
     * The category and vin from the view model's result are written into the shared model before
     * it is told to submit.
     */
    private fun sendIncident(data: AssistanceFormData) {
        submissionSharedViewModel.category = data.category
        submissionSharedViewModel.vin = data.vin
        submissionSharedViewModel.sendIncident()
    }

    override fun onStart() {
        super.onStart()
        // Puts back the listener removed in onStop; the guard skips it while the lateinit field is
        // still unset.
        if (::mobilePhoneView.isInitialized) mobilePhoneView.setListener(mobilePhoneListener)
    }

    override fun onStop() {
        super.onStop()
        // Detaching the listener stops phone edits from writing to either view model while the
        // fragment is stopped.
        mobilePhoneView.setListener(null)
        mapFragment?.onStop()
    }

    /**
     * Takes no arguments, because the form state comes from the shared view model.
     */
    companion object {
        @JvmStatic
        fun newInstance() =
            FormFragment()
    }
}
