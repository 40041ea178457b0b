package com.base.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.VehicleViewData
import com.base.framework.di.domainVehicleDataFragmentModules
import com.base.framework.di.vmVehicleDataModules
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.activities.DrivingDataSettingsActivity
import com.base.view.activities.UpdateNavCoActivity
import com.base.view.viewmodel.VehicleDataViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.activity.carinfo.BTACodeSecureActivity
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.InfoContractView
import com.peldeto.mym.view.ItemExpandableView
import com.peldeto.mym.view.ItemInformationView
import org.koin.core.module.Module
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Fragment that lists the connected services for the user's vehicle as expandable cards inside the
 * R.id.container layout. The view model's viewData drives it: each emission clears the container,
 * adds a connect pack card and then a Bluetooth card when their conditions hold, and auto-opens
 * the card if it is the only one. Both cards send taps to activities, web views or bottom sheets,
 * and the connect pack card shows contract dates through initDateContract.
 */
class VehicleDataFragment :
    BaseServiceCoFragment<VehicleDataViewModel>(VehicleDataViewModel::class) {

    /**
     * Used as the fragment manager tag for the bottom sheets shown from the Bluetooth links.
     */
    private val TAG = "VehicleDataFragment"
    /**
     * Days between now and the contract end, in either direction, passed to initDateContract. If
     * calculateDiffDay returns null, it keeps whatever value it held before, starting at 0.
     */
    var expiredIn: Long = 0

    /**
     * Indexed by contract level, so the level must be 0 to 3: level 0 uses the generic brand pack
     * title, and levels 1 to 3 use the monitoring, mapping and tracking titles.
     */
    private val tabIdTitleExpandable = intArrayOf(
        R.string.ConnectedServices_BrandConnectPack_Title,
        R.string.ConnectedServices_BTA_Pack_Monitoring_Title,
        R.string.ConnectedServices_BTA_Pack_Mapping_Title,
        R.string.ConnectedServices_BTA_Pack_Tracking_Title
    )

    /**
     * Offset by one from tabIdTitleExpandable: entry i lists the functions of the pack at level i
     * + 1. The level loop in displayConnectPackView walks indices 0 until level, so it never goes
     * past index 2.
     */
    private val tabIdFunction = intArrayOf(
        R.array.connect_pack_monitoring,
        R.array.connect_pack_mapping,
        R.array.connect_pack_tracking
    )

    companion object {
        @JvmStatic
        fun newInstance() =
            VehicleDataFragment()
    }

    /**
     * Koin modules for the view model and domain layer that the base fragment loads for this
     * screen.
     */
    override fun getModulesList(): List<Module> = listOf(vmVehicleDataModules, domainVehicleDataFragmentModules)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_vehicle_data, container, false)

    override fun initViews(view: View) {
        // Loading starts here rather than in the observer, because the view data is only built
        // once the earliest trip is known.
        getEarliestTripForInit()
    }

    private fun getEarliestTripForInit() {
        baseFragmentViewModel.getEarliestTrip(object : CallBackListener<TripBOMyM?> {
            // Errors are only logged; initViewData is not called on this path.
            override fun onError(error: Failure) {
                MyMLogger.e("Pims Earliest error: " + error.errorCode + ":" + error.errorLabel)
            }

            override fun invoke(result: TripBOMyM?) {
                // The trip may be null, for example when no trip exists, and it is passed on as
                // is.
                baseFragmentViewModel.initViewData(result)
            }

        })

    }

    override fun initObservers() {
        baseFragmentViewModel.viewData.observe(
            viewLifecycleOwner
        ) { viewData: VehicleViewData ->
            requireView().findViewById<LinearLayout>(R.id.container).removeAllViews()
            // Order matters: the connect pack card goes first, and openView counts the children
            // only after both builders have run.
            initConnectPack(viewData)
            initConnectBL(viewData)
            openView()
        }
    }

    private fun openView() {
        // Exactly one card means only one service applies. It is then shown open with no collapse,
        // and the intro text switches to the single-service wording. The cast holds because both
        // builders add only ItemExpandableView children.
        if (requireView().findViewById<LinearLayout>(R.id.container).childCount == 1) {
            requireView().findViewById<CustomTextView>(R.id.txt_tuto)
                .text = getString(R.string.ConnectedServices_Common_Intro2)
            val itemExpandableView =
                requireView().findViewById<LinearLayout>(R.id.container).getChildAt(0) as ItemExpandableView
            itemExpandableView.openView()
            itemExpandableView.disableExpandable()

        }
    }

    private fun initConnectPack(viewData: VehicleViewData) {
        // Vehicles that are not BTA compatible get no connect pack card at all.
        if (viewData.isBTACompatible) {
            if (viewData.isCodeSecureOk) {
                if (viewData.btaContract == null) {
                    // With no contract the card falls back to level 0, which gives the base title
                    // and no function list.
                    displayConnectPackView(0, null, false)
                } else {
                    displayConnectPackView(
                        viewData.btaContract?.level ?: 0,
                        viewData.btaContract,
                        false
                    )
                }
            } else {
                // A code secure problem takes priority over any contract: the card shows at level
                // 0 with the code secure prompt and no contract dates.
                displayConnectPackView(0, null, true)
            }
        }
    }

    private fun displayConnectPackView(
        level: Int,
        contractBO: UserContractBOMyM?,
        isDisplayCodeSecure: Boolean
    ) {
        // The title resource takes the brand name as a format argument.
        val connect_pak_title = getString(
            tabIdTitleExpandable[level],
            getString(R.string.brand_name)
        )
        val itemExpandableView = ItemExpandableView(context)
        itemExpandableView.setView(
            connect_pak_title,
            R.drawable.ic_smartapps,
            R.style.expandableService,
            R.layout.view_expandable_connect_pack_refacto
        )

        val body = itemExpandableView.getBody()
        val txtMessage = body.findViewById<TextView>(R.id.txt_msg)
        txtMessage.text = getString(R.string.ConnectedServices_BTA_Intro, getString(R.string.brand_name))

        // Shows the code secure group with its two actions: entering the code in
        // BTACodeSecureActivity, or opening a web page from getUrlCodeSecure. Each tap pushes a
        // click event before navigating.
        if (isDisplayCodeSecure) {
            body.findViewById<Group>(R.id.grCodeSecure).visibility = View.VISIBLE
            val txtcodesecuretitle = body.findViewById<TextView>(R.id.txt_codesecure_title)
            txtcodesecuretitle.text =
                getString(R.string.ConnectedServices_BTA_CodeSecure_Box_Question, getString(R.string.brand_name))
            val txtcodesecurehelp2 = body.findViewById<TextView>(R.id.txt_codesecure_help_2)
            txtcodesecurehelp2.text =
                getString(R.string.ConnectedServices_BTA_CodeSecure_Box_Answer2, getString(R.string.brand_name))

            body.findViewById<View>(R.id.btn_code_secure).setOnClickListener {
                baseFragmentViewModel.pushClickEvent("CONNECTED_SERVICES_BTA", "CLICK_SECURE_CODE", "OPEN_SECURE_CODE", "")
                startActivity(Intent(requireContext(), BTACodeSecureActivity::class.java))
            }

            body.findViewById<View>(R.id.btn_care).setOnClickListener {
                baseFragmentViewModel.pushClickEvent("CONNECTED_SERVICES_BTA", "CLICK_GET_SECURE_CODE", "OPEN_CARE", "")
                val intent = Intent(context, WebviewSimpleActivity::class.java)
                    .apply {
                        putExtra("sams.payment_method", true)
                        putExtra("arg_url", baseFragmentViewModel.getUrlCodeSecure())
                    }
                startActivity(intent)
            }

            (body.findViewById<View>(R.id.ic_question)).setOnClickListener {
                val dialogMessage = getString(R.string.ConnectedServices_BTA_CodeSecure_Presentation)
                val dialogButton = getString(R.string.user_response_ok)
                showInfoDialog(false, "", dialogMessage, false, dialogButton)
            }
            // The intro message stays visible alongside the code secure prompt.
            txtMessage.visibility = View.VISIBLE
        }
        // Without a contract only the intro message shows. With one, the contract date view is
        // shown and the icon colour is enabled.
        if (contractBO == null) {
            txtMessage.visibility = View.VISIBLE
        } else {
            val icv = body.findViewById<View>(R.id.icv_date_connect_pack) as InfoContractView
            icv.visibility = View.VISIBLE
            // The end date is read from contractBO directly, but calculateDiffDay reads it through
            // toMMX(), so both must be set for expiredIn to change.
            contractBO.contractEndDate?.run {
                calculateDiffDay(contractBO)?.run {
                    expiredIn = this
                }
            }

            initDateContract(
                contractBO, "bta", icv, null, null, baseFragmentViewModel.isSamsEnabled(),
                expiredIn
            )
            itemExpandableView.enableIconColor()
        }

        // List the functions of every pack up to the contract level
        if (level != 0) {
            val txtLevel = body.findViewById<TextView>(R.id.txt_level)
            var description = ""
            for (i in 0 until level) {
                val spFunction = resources.getStringArray(tabIdFunction[i])
                for (sp in spFunction) {
                    description += "\u2022 $sp \n"
                }
            }
            txtLevel.text = description
            txtLevel.visibility = View.VISIBLE

        }

        (requireView().findViewById<LinearLayout>(R.id.container)).addView(itemExpandableView)
    }

    // Number of days between now and the contract end date
    private fun calculateDiffDay(userContractBO: UserContractBOMyM?): Long? {
        // abs makes past and future dates give the same count. An end date 10 days ahead or 10
        // days ago both give 864,000,000 ms, which is 10 days. The conversion truncates, so 36
        // hours gives 1. A null contract, toMMX result or end date gives null.
        val diffDate = userContractBO?.toMMX()?.contractEndDate?.run {
            abs(this.time - Date().time)
        }?.run {
            TimeUnit.DAYS.convert(this, TimeUnit.MILLISECONDS)
        }

        return diffDate

    }

    private fun initConnectBL(viewData: VehicleViewData) {
        // The Bluetooth card is shown only when the connect pack is not active and the vehicle
        // supports smart apps V1 or is CEA eligible.
        if (!viewData.isConnectPackActivitate && (viewData.isSmartAppsV1Compatible || viewData.isCEAEligible)) {
            val connect_bl_title = getString(R.string.ConnectedServices_InegratedServices)
            val title = String.format(connect_bl_title, getString(R.string.brand_name))
            val itemExpandableView = ItemExpandableView(context)
            itemExpandableView.setView(
                title,
                R.drawable.ic_connected_bluetooth,
                R.style.expandableService,
                R.layout.view_expandable_bluetooth_refacto
            )

            val body = itemExpandableView.getBody()

            // Underlines the first link, which opens the Bluetooth tutorial bottom sheet.
            itemExpandableView.body.findViewById<CustomTextView>(R.id.txt_bluetooth_link1).run {
                paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener {
                    (getModuleFragment(
                        Fragments.BluetoothTutorialFragment, null
                    ) as BottomSheetDialogFragment).show(childFragmentManager, TAG)

                }
            }
            itemExpandableView.body.findViewById<CustomTextView>(R.id.txt_bluetooth_link2).run {
                paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener{
                    // isBSRFEligible chooses between the IVI and NAC privacy bottom sheets; both
                    // are cast to BottomSheetDialogFragment before being shown.
                    if(baseFragmentViewModel.isBSRFEligible()) (getModuleFragment(
                        Fragments.HandlePrivacyIVIFragment, null
                    ) as BottomSheetDialogFragment).show(childFragmentManager, TAG)
                    else (getModuleFragment(
                        Fragments.HandlePrivacyNACFragment, null
                    ) as BottomSheetDialogFragment).show(childFragmentManager, TAG)
                }
            }
            itemExpandableView.body.findViewById<CustomTextView>(R.id.txt_bluetooth_link2).run { paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG }

            val llInfo = body.findViewById<LinearLayout>(R.id.group_info)
            // Fills the info group with the RCC update and trip save items; CEA text is then
            // filled separately in the same body.
            initRCC(llInfo, viewData)

            initCEA(body, viewData)

            (requireView().findViewById<LinearLayout>(R.id.container)).addView(itemExpandableView)
        }
    }

    private fun initRCC(llRCC: LinearLayout, viewData: VehicleViewData) {
        // The software update prompt appears only for eligible vehicles that have no trips yet.
        if (!viewData.hasTrips && viewData.isEligibleRccUpdateSoftware) {
            val updateView = ItemInformationView(context)
            updateView.setView(
                R.string.ConnectedServices_Bluetooth_RCC_Infos_Title,
                R.string.ConnectedServices_Bluetooth_RCC_Infos_Text,
                R.string.Common_More
            )
            updateView.setOnClickButtonListener {
                UpdateNavCoActivity.launchActivity(requireActivity())
            }
            llRCC.addView(updateView)
        }

        // The trip data save item is always added, with hasTrips passed as its fourth argument.
        val saveView = ItemInformationView(context)
        saveView.setView(
            R.string.ConnectedServices_Bluetooth_TripsData_Save_Title,
            R.string.ConnectedServices_Bluetooth_TripsData_Save_Text,
            R.string.ConnectedServices_Bluetooth_TripsData_Save_Button,
            viewData.hasTrips
        )
        // The separator is hidden, since this is the last item in the group.
        saveView.setVisibilitySeparator(View.INVISIBLE)
        saveView.setOnClickButtonListener {
            startActivity(Intent(context, DrivingDataSettingsActivity::class.java))
        }
        llRCC.addView(saveView)

    }

    private fun initCEA(body: View, viewData: VehicleViewData) {
        // CEA help text is filled and shown only for eligible vehicles. Otherwise those views keep
        // the layout's own visibility.
        if (viewData.isCEAEligible) {
            val txtHowTo = body.findViewById<TextView>(R.id.txt_cea_how_to)
            val txtHowToContactNumber =
                body.findViewById<TextView>(R.id.txt_cea_contact_number)
            val brand = getString(R.string.brand_name)
            txtHowTo.text =
                getString(R.string.ConnectedServices_Bluetooth_CEA_HowTo, brand)
            // The format takes three arguments in this order: the brand, the help phone number and
            // the help email from the view model.
            txtHowToContactNumber.text =
                getString(
                    R.string.ConnectedServices_Bluetooth_CEA_HowTo_ContactNumber,
                    brand,
                    baseFragmentViewModel.customerHelpTel(),
                    baseFragmentViewModel.customerHelpEmail()
                )
            txtHowTo.visibility = View.VISIBLE
            txtHowToContactNumber.visibility = View.VISIBLE
        }
    }
}
