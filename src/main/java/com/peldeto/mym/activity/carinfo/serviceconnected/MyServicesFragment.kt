/*
 * Lists the selected car's connected-service contracts and opens a detail screen for each one.
 * After the view is created, initView fetches each contract by its code from UserProfileService.
 * It shows a contract item only when the car is eligible and a contract exists, fills in its title
 * plus a status label and color from getContractStatus, and records its category. Then initSection
 * reveals the titles for the recorded categories, and initMyServiceTabLayout chooses between the
 * list and the no-contract layout. onStart wires clicks to ConnectedServicesDetailActivity by
 * route number and may auto-open route 1; onStop drops the listeners.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected

import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.core.content.ContextCompat

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.ItemConnectedServicesView

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class MyServicesFragment : BaseFragment() {

    private lateinit var userProfileService: UserProfileService
    private lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    /**
     * Read from the EXTRA_OPEN_NAVCO argument in initView. It is set back to false once
     * checkInitWithNavcoOpen has opened the item, so a later onStart on the same view does not
     * open it again.
     */
    private var initWithNavcoOpen: Boolean = false
    /**
     * Set to true by any init method that shows an item. initMyServiceTabLayout reads it only
     * after all of them have run, so that call must stay last in initView.
     */
    private var isContractActive: Boolean = false
    /**
     * Holds the category of each contract shown, in the order the init methods run. The same value
     * can appear more than once, which initSection tolerates because it only sets visibility.
     */
    private val categories = ArrayList<String?>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_services, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Order matters here: the services are fetched before the item methods use them, and
     * initSection and initMyServiceTabLayout depend on the categories and the isContractActive
     * flag that the item methods fill in.
     */
    private fun initView() {
        userProfileService = UserProfileService.getInstance()
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(ctx)
        // getBoolean yields false when the key is absent, so a fragment built without newInstance
        // never auto-opens the item.
        arguments?.let {
            initWithNavcoOpen = it.getBoolean(EXTRA_OPEN_NAVCO)
        }
        // The connectivity item is only considered when the smart-apps preference is on. Otherwise
        // it keeps the visibility it has in the layout.
        if (sharedPreferencesHelper.isSmartAppsEnable) {
            initConnectivity()
        }
        initSamsNavCo()
        initSamsZar()
        initTmts()
        initRemoteLev()
        initSamsNavCoZar()
        initDimbo()
        initSection()
        initMyServiceTabLayout()
    }

    /**
     * Only the two known category strings reveal a title; null or any other value matches no
     * branch. Titles are only ever made visible here, never hidden.
     */
    private fun initSection() {
        categories.forEach {
            when(it) {
                "aftersales_services" -> {
                    requireView().findViewById<CustomTextView>(R.id.titleAftersalesServices).visibility = VISIBLE
                }
                "connected_services" -> {
                    requireView().findViewById<CustomTextView>(R.id.titleConnectedServices).visibility = VISIBLE
                }
            }
        }
    }

    /**
     * Unlike the contract items, connectivity needs no contract lookup. Car eligibility alone
     * shows the item and the connected-services title, and it adds no category.
     */
    private fun initConnectivity() {
        if (MymUserCarBOEligibility.isConnectedCar(selectedCar as UserCarBO?)) {
            isContractActive = true
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_connectivity).visibility = VISIBLE
            requireView().findViewById<CustomTextView>(R.id.titleConnectedServices).visibility = VISIBLE
        }
    }

    private fun initTmts() {
        // selectedCar?.vin passes a null VIN when no car is selected, whereas the other lookups
        // use selectedCar!! and throw in that case.
        val userContractBO = userProfileService.getUserContract(
            userProfileService.connectedUser,
            selectedCar?.vin,
            "TMTS"
        )
        // Both conditions are required: an eligible car without a contract, or a contract for an
        // ineligible car, hides the item.
        if (MymUserCarBOEligibility.isTmTsEligible(selectedCar as UserCarBO?) && userContractBO != null) {
            isContractActive = true
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts).visibility = VISIBLE
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts)
                .setTitle(userContractBO.title)
            // Only this item gets a subtitle, built by formatting the brand prefix string into the
            // intro text.
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts).setSubtitle(
                getString(
                    R.string.ConnectedServices_Tmts_Contract_Intro,
                    getString(R.string.current_car_brand_prefix)
                )
            )
            // The pair is null for a status getContractStatus does not map. The ?. calls then pass
            // a null label and a null color to setStatus.
            val pair = getContractStatus(userContractBO)
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts)
                .setStatus(pair?.first, pair?.second)
            addCategory(userContractBO)
        } else {
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts).visibility = GONE
        }
    }

    /**
     * Follows the same show-or-hide pattern as initTmts, for the NAVCOZAR contract gated by
     * isNavCoZarEligible, but without a subtitle.
     */
    private fun initSamsNavCoZar() {
        val userContractBO = userProfileService.getUserContract(
            userProfileService.connectedUser,
            selectedCar?.vin,
            "NAVCOZAR"
        )
        if (MymUserCarBOEligibility.isNavCoZarEligible(selectedCar as UserCarBO?) && userContractBO != null) {
            isContractActive = true
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navcozar).visibility = VISIBLE
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navcozar)
                .setTitle(userContractBO.title)
            val pair = getContractStatus(userContractBO)
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navcozar)
                .setStatus(pair?.first, pair?.second)
            addCategory(userContractBO)
        } else {
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navcozar).visibility = GONE
        }
    }

    /**
     * Eligibility is checked through hasEligibility with the "zar" key, while the contract is
     * fetched under the "ZAR" code. selectedCar must be non-null or the !! throws.
     */
    private fun initSamsZar() {
        val userContractBO = userProfileService.getUserContract(
            userProfileService.connectedUser,
            selectedCar!!.vin,
            "ZAR"
        )
        if (MymUserCarBOEligibility.hasEligibility(
                selectedCar as UserCarBO?,
                "zar"
            ) && userContractBO != null
        ) {
            isContractActive = true
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_zar).visibility = VISIBLE
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_zar)
                .setTitle(userContractBO.title)
            val pair = getContractStatus(userContractBO)
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_zar)
                .setStatus(pair?.first, pair?.second)
            addCategory(userContractBO)
        } else {
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_zar).visibility = GONE
        }
    }

    /**
     * The NAVCO contract is gated by the "NAC" eligibility key. The visibility of this item is
     * what checkInitWithNavcoOpen later tests before auto-opening route 1.
     */
    private fun initSamsNavCo() {
        val userContractBO = userProfileService.getUserContract(
            userProfileService.connectedUser,
            selectedCar!!.vin,
            "NAVCO"
        )
        if (MymUserCarBOEligibility.hasEligibility(
                selectedCar as UserCarBO?,
                "NAC"
            ) && userContractBO != null
        ) {
            isContractActive = true
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco).visibility = VISIBLE
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco)
                .setTitle(userContractBO.title)
            val pair = getContractStatus(userContractBO)
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco)
                .setStatus(pair?.first, pair?.second)
            addCategory(userContractBO)
        } else {
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco).visibility = GONE
        }
    }

    /**
     * Two gates apply. The outer one needs the REMOTELEV service active in userRepository and
     * Remote LEV eligibility; if it fails, iv_remotelev is neither shown nor hidden here and keeps
     * its layout visibility.
     */
    private fun initRemoteLev() {
        if (userRepository.isServiceActive("REMOTELEV")
            && MymUserCarBOEligibility.isRemoteLevEligible(selectedCar as UserCarBO?)
        ) {
            Logger.get().i(
                javaClass,
                " ",
                "MySevicesFragment.initRemoteLev",
                "RemoteLev - Eligibility Remote LEV: " + MymUserCarBOEligibility.isRemoteLevEligible(
                    selectedCar as UserCarBO?
                )
            )
            val userContractBO = userProfileService.getUserContract(
                userProfileService.connectedUser,
                selectedCar!!.vin,
                "REMOTELEV"
            )
            // The inner gate repeats the contract-and-key pattern of the other items, using the
            // "remotelev" key. Only this item logs its contract details before it is shown.
            if (MymUserCarBOEligibility.hasEligibility(
                    selectedCar as UserCarBO?,
                    "remotelev"
                ) && userContractBO != null
            ) {
                Logger.get().i(
                    javaClass,
                    " ",
                    "ConnectedServiceFragment.initRemoteLev",
                    "RemoteLev - Contract Status : " + userContractBO.status
                )
                Logger.get().i(
                    javaClass,
                    " ",
                    "ConnectedServiceFragment.initRemoteLev",
                    "RemoteLev - Association ID : " + userContractBO.associationID
                )
                Logger.get().i(
                    javaClass,
                    " ",
                    "ConnectedServiceFragment.initRemoteLev",
                    "RemoteLev - Contract Start Date : " + userContractBO.contractStartDate
                )
                Logger.get().i(
                    javaClass,
                    " ",
                    "ConnectedServiceFragment.initRemoteLev",
                    "RemoteLev - Contract End Date : " + userContractBO.contractEndDate
                )
                isContractActive = true
                requireView().findViewById<ItemConnectedServicesView>(R.id.iv_remotelev).visibility =
                    VISIBLE
                requireView().findViewById<ItemConnectedServicesView>(R.id.iv_remotelev)
                    .setTitle(userContractBO.title)
                val pair = getContractStatus(userContractBO)
                requireView().findViewById<ItemConnectedServicesView>(R.id.iv_remotelev)
                    .setStatus(pair?.first, pair?.second)
                addCategory(userContractBO)
            } else {
                requireView().findViewById<ItemConnectedServicesView>(R.id.iv_remotelev).visibility =
                    GONE
            }
        }
    }

    /**
     * Applies the same pattern to the DIMBO contract, with the "dimbo" eligibility key.
     */
    private fun initDimbo() {
        val userContractBO = userProfileService.getUserContract(
            userProfileService.connectedUser,
            selectedCar!!.vin,
            "DIMBO"
        )
        if (MymUserCarBOEligibility.hasEligibility(
                selectedCar as UserCarBO?,
                "dimbo"
            ) && userContractBO != null
        ) {
            isContractActive = true
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_dimbo).visibility = VISIBLE
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_dimbo)
                .setTitle(userContractBO.title)
            val pair = getContractStatus(userContractBO)
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_dimbo)
                .setStatus(pair?.first, pair?.second)
            addCategory(userContractBO)
        } else {
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_dimbo).visibility = GONE
        }
    }

    /**
     * Runs after every item method, so one shown item of any kind is enough to show the list
     * instead of the no-contract layout.
     */
    private fun initMyServiceTabLayout() {
        if (isContractActive) {
            requireView().findViewById<LinearLayout>(R.id.lyt_myservice_no_contracts).visibility = GONE
            requireView().findViewById<ScrollView>(R.id.myservicetab_scrollview).visibility = VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lyt_myservice_no_contracts).visibility = VISIBLE
            requireView().findViewById<ScrollView>(R.id.myservicetab_scrollview).visibility = GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // The cast doubles as a check that the host activity provides MyServicesListener. A host
        // of a different type fails here with a message naming the activity.
        try {
            listener = activity as ConnectedServicesTabActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MyServicesListener")
        }

        // A new listener is built on each onStart because onStop nulls it. The route numbers map
        // each item to a detail screen: connectivity 0, navco 1, zar 2, tmts 3, navcozar 4,
        // remotelev 5, dimbo 6.
        onClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.iv_connectivity -> onClickItemMyServices(0)
                    R.id.iv_navcozar -> onClickItemMyServices(4)
                    // btnValidate opens no detail screen; it hands the no-contract action to the
                    // host activity, and does nothing while listener is null.
                    R.id.btnValidate -> listener?.onClickMySeviceNoContract()
                    R.id.iv_zar -> onClickItemMyServices(2)
                    R.id.iv_tmts -> onClickItemMyServices(3)
                    R.id.iv_navco -> onClickItemMyServices(1)
                    R.id.iv_remotelev -> {
                        // Only the Remote LEV click sends a tagging event, and it is pushed before
                        // the detail screen opens.
                        taggingRepository.pushClickEvent("CATEGORY_LEV", "CLICK_CAR_REMOTE_BUTTON",  "OPEN_CAR_REMOTE_ACTIVATION")

                        onClickItemMyServices(5)
                    }
                    R.id.iv_dimbo -> onClickItemMyServices(6)
                }
            }
        }
        // Must come after the listener is created, since setListener attaches whatever
        // onClickListener currently holds.
        setListener()

        // Runs on every onStart, so the auto-open is retried at each start until the navco item is
        // visible.
        checkInitWithNavcoOpen()
    }

    /**
     * The route number is the only extra placed on the intent.
     */
    private fun onClickItemMyServices(idRoute: Int) {
        val intent = Intent(activity, ConnectedServicesDetailActivity::class.java)
        intent.putExtra(ConnectedServicesDetailActivity.ARG_ROUTE, idRoute)
        startActivity(intent)
    }

    /**
     * Attaches the one shared listener to all seven items and to the no-contract button, including
     * items that are hidden.
     */
    protected fun setListener() {
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_connectivity)
            .setOnClickListener(onClickListener)
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco)
            .setOnClickListener(onClickListener)
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navcozar)
            .setOnClickListener(onClickListener)
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_zar)
            .setOnClickListener(onClickListener)
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts)
            .setOnClickListener(onClickListener)
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_remotelev)
            .setOnClickListener(onClickListener)
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_dimbo)
            .setOnClickListener(onClickListener)
        requireView().findViewById<CustomButton>(R.id.btnValidate)
            .setOnClickListener(onClickListener)
    }

    /**
     * Clearing both references means the fragment keeps no link to the activity while stopped;
     * onStart rebuilds them.
     */
    override fun onStop() {
        super.onStop()
        listener = null
        onClickListener = null
    }

    /**
     * Holds the host activity, set in onStart and null after onStop.
     */
    private var listener: MyServicesListener? = null
    private var onClickListener: View.OnClickListener? = null

    companion object {
        const val EXTRA_OPEN_NAVCO = "EXTRA_OPEN_NAVCO"

        /**
         * Stores the flag in the arguments bundle, which the framework keeps when it recreates the
         * fragment. initView reads it back under EXTRA_OPEN_NAVCO.
         */
        @JvmStatic
        fun newInstance(initWithNavcoOpen: Boolean) =
            MyServicesFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_OPEN_NAVCO, initWithNavcoOpen)
                }
            }
    }

    interface MyServicesListener {
        fun onClickMySeviceNoContract()
    }

    /**
     * Opens the navco detail only if initSamsNavCo made its item visible; otherwise the flag stays
     * true and the check repeats on the next onStart. Tab 1 is selected on the host before route 1
     * is launched.
     */
    private fun checkInitWithNavcoOpen() {
        if (initWithNavcoOpen) {
            if (requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco).visibility == VISIBLE) {
                (activity as ConnectedServicesTabActivity?)?.setCurrentTab(1)
                onClickItemMyServices(1)
                initWithNavcoOpen = false
            }
        }
    }

    // Maps a contract status code to its label and color
    private fun getContractStatus(userContractBO: UserContractMergeBO?): Pair<String, Int>? {
        // Every status except 2 and 107 maps to a fixed label, and a status not listed here, or a
        // null contract, gives null. Pending states share the pending color, while ended, failing
        // and expiring states share the cancelled color.
        return when (userContractBO?.status) {
            1 -> Pair.create(
                getString(R.string.Services_Contrat_Pending_Subscription),
                ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractPending)
            )

            102 -> Pair.create(
                getString(R.string.ConnectedServices_Contract_Status_PendingIdentification),
                ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractPending)
            )
            101 -> Pair.create(
                getString(R.string.ConnectedServices_Contract_Status_ActivationOngoing),
                ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractPending)
            )
            103 -> Pair.create(
                getString(R.string.Services_Contrat_Pending_Subscription),
                ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractPending)
            )
            // Status 2 becomes an expiry warning when the end date is within 60 days. Example: an
            // end date 45 days and 3 hours away is about 45.125 days in milliseconds, which
            // DAYS.convert truncates to 45, so the label shows 45 in the cancelled color. An end
            // date 61 days away shows the activated label instead.
            2 -> {
                // abs makes a past end date count too, so a date 10 days gone also yields 10 and
                // the expiry label.
                val difference: Long = abs(
                    userContractBO.contractEndDate.time - Date().time
                )
                val jours = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)
                if (jours <= 60) {
                    Pair.create(
                        getString(
                            R.string.ConnectedServices_Contract_ExpiredIn_Status_107,
                            jours
                        ),
                        ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractCancelled)
                    )
                } else {
                    Pair.create(
                        getString(R.string.ConnectedServices_Contract_Status_Activate),
                        ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractActivated)
                    )
                }
            }

            105 -> Pair.create(
                getString(R.string.ConnectedServices_Contract_PendingCancellation_Status_105),
                ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractCancelled)
            )
            104 -> Pair.create(
                getString(R.string.ConnectedServices_Contract_Cancelled_Status_104),
                ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractCancelled)
            )
            106 -> Pair.create(
                getString(R.string.ConnectedServices_Contract_Expired_Status_106),
                ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractCancelled)
            )
            // Unlike status 2, this always shows the day count, however far away the end date is.
            107 -> {
                val difference: Long = abs(userContractBO.contractEndDate.time - Date().time)
                val jours = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)
                Pair.create(
                    getString(R.string.ConnectedServices_Contract_ExpiredIn_Status_107, jours),
                    ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractCancelled)
                )
            }
            108 -> Pair.create(
                getString(R.string.ConnectedServices_Contract_Terminated_Status_108),
                ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractCancelled)
            )
            109 -> Pair.create(
                getString(R.string.ConnectedServices_Contract_PendingTermination_Status_109),
                ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractCancelled)
            )
            110 -> Pair.create(
                getString(R.string.ConnectedServices_Contract_FailedPayment_Status_110),
                ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractCancelled)
            )
            112 -> Pair.create(
                getString(R.string.ConnectedServices_Contract_PendingDeactivation_Status_112),
                ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractCancelled)
            )
            111 -> Pair.create(
                getString(R.string.ConnectedServices_Contract_Deactivated_Status_111),
                ContextCompat.getColor(requireContext(), R.color.ConnectedServicesContractCancelled)
            )
            else -> null
        }
    }

    /**
     * The category may be null; it is added as it is and matches nothing in initSection.
     */
    private fun addCategory(userContractMergeBO: UserContractMergeBO) {
        val category = userContractMergeBO.category
        categories.add(category)
    }
}
