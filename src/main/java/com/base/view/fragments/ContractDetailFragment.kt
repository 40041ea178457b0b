/*
 * Shows the detail card for one connected service, picked by an integer service type that
 * newInstance puts in the fragment arguments. initViews stores that type in the view model and
 * passes it the selected car's VIN. initObservers then reacts to the view model's live data: the
 * eligibility list, the contract detail that rebuilds the card, step-update errors shown as
 * dialogs, and subscription info that opens a URL in a web view, an in-app browser or another app.
 * Each builder adds one ItemExpandableView through initCommonView or initRemoteView, which rebind
 * the shared view fields, and then fills in text, contract dates and click handlers. The two
 * remote services also list FDS feature items and set their labels and buttons from the contract
 * status and the number of remaining steps.
 */
package com.base.view.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.base.domain.entities.ContractDetailData
import com.base.domain.entities.FDS
import com.base.domain.entities.ServiceSubscriptionInfo
import com.base.domain.entities.UpdateStepsResult
import com.base.framework.di.domainConnectedServicesModules
import com.base.framework.di.vmConnectedServicesViewModules
import com.base.view.activities.EnrolmentStepActivity
import com.base.view.activities.SmartAccessStepsActivity
import com.base.view.viewmodel.ContractDetailViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.SamsWebViewActivity
import com.peldeto.mym.activity.home.SlidingCardTutoBSRFFragment
import com.peldeto.mym.activity.home.SlidingCardTutoBTAFragment
import com.peldeto.mym.dialog.ErrorWithCallButtonDialogFragment
import com.peldeto.mym.view.InappBrowser
import com.peldeto.mym.view.InfoContractView
import com.peldeto.mym.view.ItemExpandableView
import org.koin.core.module.Module

/**
 * Hands ContractDetailViewModel's class to the base fragment, and every builder here reads and
 * writes state through baseFragmentViewModel, notably serviceType and steps.
 */
class ContractDetailFragment : BaseServiceCoFragment<ContractDetailViewModel>(ContractDetailViewModel::class) {

    /**
     * Supplies the Koin modules for the connected-services view models and domain layer used by
     * this screen.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmConnectedServicesViewModules, domainConnectedServicesModules)
    }

    /**
     * Bound only by initCommonView, because the remote layout has no price view. The remote
     * builders never touch it.
     */
    private lateinit var txtPrice: TextView
    /**
     * txtMore, txtIntro, icvContract and body are rebound by every initCommonView or
     * initRemoteView call, so they always point into the most recently added card.
     */
    lateinit var txtMore: TextView
    lateinit var txtIntro: TextView
    private lateinit var icvContract: InfoContractView
    /**
     * llBodyFDS, itemIdentification and btnContinueIdentification are assigned only in
     * initRemoteView. While they stay null, the safe calls on them in initViewWithStatus do
     * nothing.
     */
    private var llBodyFDS: LinearLayout? = null
    private lateinit var itemExpandableView: ItemExpandableView
    lateinit var body: View
    private var btnContinueIdentification: Button? = null
    private var cardViewContinueIdentification: CardView? = null
    private var itemIdentification: TextView? = null
    private var cardViewCTA: TextView? = null
    /**
     * Filled by the viewDataCarUser observer and read by the CTA click handlers and
     * showCardViewUpdateOTA. Being lateinit, it must have arrived before any of those run, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var listEligibilities: List<String>

    /**
     * FDS items for the REMOTELEV service. This is a plain HashMap, so initFDS shows its two
     * entries in hash order, not in insertion order. The value type allows null, but both entries
     * put here are non-null.
     */
    private val mapFDSRemoteLEV: HashMap<String, FDS?> = object : HashMap<String, FDS?>() {
        init {
            put(
                "NBM01", FDS(
                    R.string.ConnectedServices_RemoteLev_NBM01_Title,
                    R.drawable.ic_charge,
                    R.string.ConnectedServices_RemoteLev_NBM01_Description
                )
            )
            put(
                "NAS01", FDS(
                    R.string.ConnectedServices_RemoteLev_NAS01_Title,
                    R.drawable.ic_clim,
                    R.string.ConnectedServices_RemoteLev_NAS01_Description
                )
            )
        }
    }

    /**
     * A LinkedHashMap keeps insertion order, so the remote-access feature list always shows NEE02,
     * then NEF02, then NEF01.
     */
    private val mapFDSRemoteAccess: LinkedHashMap<String, FDS> =
        object : LinkedHashMap<String, FDS>() {
            init {
                put(
                    "NEE02", FDS(
                        R.string.ConnectedServices_RemoteAccess_NEE02_Title,
                        R.drawable.ic_lock,
                        R.string.ConnectedServices_RemoteAccess_NEE02_Description
                    )
                )
                put(
                    "NEF02", FDS(
                        R.string.ConnectedServices_RemoteAccess_NEF02_Title,
                        R.drawable.ic_light,
                        R.string.ConnectedServices_RemoteAccess_NEF02_Description
                    )
                )
                put(
                    "NEF01", FDS(
                        R.string.ConnectedServices_RemoteAccess_NEF01_Title,
                        R.drawable.ic_horn,
                        R.string.ConnectedServices_RemoteAccess_NEF01_Description
                    )
                )
            }
        }

    /**
     * Read from the arguments in onCreateView and passed unchanged to every initDateContract call.
     */
    var expiredIn: Long = 0


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // Bundle.getLong already returns 0 for a missing key, and the elvis operator covers a
        // fragment created with no arguments at all.
        expiredIn = arguments?.getLong(EXPIRED_IN) ?: 0L
        return inflater.inflate(R.layout.fragment_contract_detail, container, false)
    }

    /**
     * The service type must be on the view model before init runs, because the viewData observer
     * dispatches on it. A missing SERVICE_TYPE reads as 0, which matches no builder.
     */
    override fun initViews(view: View) {
        arguments?.apply {
            val serviceType =
                getInt(SERVICE_TYPE)
            baseFragmentViewModel.serviceType = serviceType
        }
        // The view model's results are consumed by the observers registered in initObservers.
        baseFragmentViewModel.init(getSelectedCarVin())
    }

    override fun initObservers() {
        // Each emission replaces the whole eligibility list rather than merging into it.
        baseFragmentViewModel.viewDataCarUser.observe(viewLifecycleOwner) {
            listEligibilities = it
        }
        // Clearing the container first means a repeated emission replaces the card instead of
        // stacking a second one. openView can then see exactly one child and expand it.
        baseFragmentViewModel.viewData.observe(viewLifecycleOwner) { contractDetailData ->
            view!!.findViewById<LinearLayout>(R.id.container).removeAllViews()
            initServiceUI(contractDetailData)
            openView()
        }
        baseFragmentViewModel.updateStepsError.observe(viewLifecycleOwner) { updateStepError ->
            // -1 marks a network failure
            if (updateStepError.errorCode == -1) {
                showNetworkError()
            } else {
                showUpdateStepError(updateStepError)
            }
        }
        // The open-screen event is logged on every emission, whether or not it succeeded. The
        // isInWevView flag picks SamsWebViewActivity in both outcomes. Otherwise a success opens
        // the in-app browser and a failure sends an ACTION_VIEW intent to another app.
        baseFragmentViewModel.serviceSubscriptionInfo.observe(viewLifecycleOwner) { serviceSubscriptionInfo: ServiceSubscriptionInfo ->
            baseFragmentViewModel.pushOpenScreenEvent(
                "OPEN_CONNECTED_SERVICES_WEBVIEW",
                "HOME_O2X_SERVICES"
            )
            if (serviceSubscriptionInfo.isSuccess) {
                val internalWebView = serviceSubscriptionInfo.isInWevView
                if (internalWebView) {
                    openInWebView(serviceSubscriptionInfo.subscriptionUrl)
                } else {
                    val uri = Uri.parse(serviceSubscriptionInfo.subscriptionUrl)
                    // The in-app browser is styled with the toolbar background colour and the back
                    // icon.
                    val inappBrowser = InappBrowser(
                        requireContext(),
                        R.color.toolbar_background,
                        R.drawable.ic_back
                    )
                    inappBrowser.launchUrl(requireContext(), uri)
                }
            } else {
                val internalWebView = serviceSubscriptionInfo.isInWevView
                if (internalWebView) {
                    openInWebView(serviceSubscriptionInfo.subscriptionUrl)
                } else {
                    // On failure with no web view, the URL goes to whichever installed app handles
                    // ACTION_VIEW for it.
                    val intent = Intent(Intent.ACTION_VIEW)
                    val url: Uri = Uri.parse(serviceSubscriptionInfo.subscriptionUrl)
                    intent.data = url
                    requireContext().startActivity(intent)
                }
            }
        }
    }

    /**
     * The log records the server's error code and message, but the dialog shows only the generic
     * service-unavailable texts. Closing the dialog goes back, which leaves this screen.
     */
    private fun showUpdateStepError(updateStepsError: UpdateStepsResult) {
        MyMLogger.w("GetSteps ERROR: " + updateStepsError.errorCode + " failure : " + updateStepsError.errorMessage)
        showErrorWithCallButton(getString(R.string.Service_Unavailable),
            getString(R.string.Dysfontionnal_OperationFailed),
            object : ErrorWithCallButtonDialogFragment.CloseCallBack {
                override fun onClose() {
                    requireActivity().onBackPressed()
                }
            })
    }

    // Service type codes as passed to newInstance
    private fun initServiceUI(viewData: ContractDetailData) {
        // There is no else branch, so an unknown type, such as 0 from missing arguments, builds
        // nothing. openView then finds no child and does nothing.
        when (baseFragmentViewModel.serviceType) {
            1 -> initNavCo(viewData)
            2 -> initZar(viewData)
            3 -> initTmts(viewData)
            4 -> initNavCoZar(viewData)
            5 -> initRemoteLev(viewData)
            6 -> initDimbo(viewData)
            7 -> initRemoteAccess(viewData)
            8 -> initDscp(viewData)
        }
    }

    /**
     * Builds the NavCo card on the common layout. The price stays hidden, contract dates appear
     * only when a contract exists, and the intro is four bullet lines, each ending in a newline.
     */
    private fun initNavCo(viewData: ContractDetailData) {
        initCommonView(R.string.Services_Navigation_Card, R.drawable.ic_carto_connectnav)
        val contract = viewData.contract
        // Hidden before the null check, so the price also stays hidden when there is no contract.
        txtPrice.visibility = View.GONE
        contract?.let {
            initDateContract(
                it,
                "NAVCO",
                icvContract,
                txtMore,
                viewData.servicesConnectedBO,
                viewData.isSamsEnabled,
                expiredIn
            )
            txtPrice.visibility = View.GONE
        }
        val info1 =
            "• " + getString(R.string.Services_Navigation_Intro_Lib1_Navco) + "\n"
        val info2 =
            "• " + getString(R.string.Services_Navigation_Intro_Lib2_Navco) + "\n"
        val info3 =
            "• " + getString(R.string.Services_Navigation_Intro_Lib3_Navco) + "\n"
        val info4 =
            "• " + getString(R.string.Services_Navigation_Intro_Lib4_Navco) + "\n"
        // The joined text ends with a trailing newline, because every bullet line carries its own.
        txtIntro.text = info1 + info2 + info3 + info4
        txtMore.setOnClickListener {
            // txtMore is handed to initDateContract, so the label it shows at click time decides
            // whether the renewal analytics event fires.
            if (txtMore.text.toString()
                    .equals(getString(R.string.ConnectedServices_Contract_Renewal_Button))
            ) {
                baseFragmentViewModel.pushClickEvent(
                    "CONNECTED_SERVICES_NAVCO",
                    "CLICK_NAVCO_DETAIL_BUTTON",
                    "OPEN_RENEW_SAMS_NAVCO",
                    ""
                )
            }
            // Unlike the remote services, the subscription request is sent on every click when
            // servicesConnectedBO is present, not only when the label is the renewal text.
            viewData.servicesConnectedBO?.let {
                baseFragmentViewModel.subscriptionSAMSinSSOInWebview(
                    it,
                    baseFragmentViewModel.isSamsNavcoInWebview()
                )
            }
        }
    }

    /**
     * Builds the Zar card like NavCo, but with a single intro string and the ZAR tag. Its
     * subscription click reads the same isSamsNavcoInWebview flag.
     */
    private fun initZar(viewData: ContractDetailData) {
        initCommonView(R.string.Services_Navigation_Card_Status_Zar, R.drawable.ic_carto_zar)
        txtIntro.text = getString(R.string.Services_Navigation_Intro_Zar)
        val contract = viewData.contract
        txtPrice.visibility = View.GONE
        contract?.let {
            initDateContract(
                it,
                "ZAR",
                icvContract,
                txtMore,
                viewData.servicesConnectedBO,
                viewData.isSamsEnabled,
                expiredIn
            )
            txtPrice.visibility = View.GONE
        }
        txtMore.setOnClickListener {
            if (txtMore.text.toString()
                    .equals(getString(R.string.ConnectedServices_Contract_Renewal_Button))
            ) {
                baseFragmentViewModel.pushClickEvent(
                    "CONNECTED_SERVICES_ZAR",
                    "CLICK_ZAR_DETAIL_BUTTON",
                    "OPEN_RENEW_SAMS_ZAR",
                    ""
                )
            }
            viewData.servicesConnectedBO?.let {
                baseFragmentViewModel.subscriptionSAMSinSSOInWebview(
                    it,
                    baseFragmentViewModel.isSamsNavcoInWebview()
                )
            }
        }

    }

    /**
     * Builds the REMOTELEV card on the remote layout, logs an open-screen event on each build, and
     * may start a step refresh. It then fills the feature list and sets the status-driven label,
     * button and card.
     */
    private fun initRemoteLev(viewData: ContractDetailData) {
        val title = getString(R.string.ConnectedServices_REMOTELEV_Title, getString(R.string.LEV_ServiceName))
        initRemoteView(title, R.drawable.ic_remotelev)
        baseFragmentViewModel.pushOpenScreenEvent(
            "E_REMOTE_CONTROL",
            "HOME_O2X_SERVICES"
        )
        val contract = viewData.contract
        // Example: with a null contract, null != 103 is true, so steps are fetched. Once steps is
        // non-null, later rebuilds skip the fetch. Status 103 never fetches.
        if (contract?.status != 103
            && baseFragmentViewModel.steps == null
        ) initUvs()

        initFDS("REMOTELEV")
        // A null contract gives 0, which falls into initViewWithStatus's else branch (no-contract
        // event). The click handlers below capture this value.
        val typeContract = viewData.contract?.status ?: 0
        initViewWithStatus(typeContract, viewData)
        txtIntro.text = getString(R.string.ConnectedServices_REMOTELEV_Intro, getString(R.string.LEV_ServiceName))
        // Here the subscription request is sent only when the label equals the renewal text. Any
        // other label makes the click do nothing.
        txtMore.setOnClickListener {
            if (txtMore.text == getString(R.string.ConnectedServices_Contract_Renewal_Button)) {
                baseFragmentViewModel.pushClickEvent(
                    "CONNECTED_SERVICES_RLEV",
                    "CLICK_RLEV_DETAIL_BUTTON",
                    "OPEN_RENEW_SAMS_RLEV",
                    ""
                )
                viewData.servicesConnectedBO?.let {
                    baseFragmentViewModel.subscriptionSAMSinSSOInWebview(
                        it,
                        baseFragmentViewModel.isSamsRemotelevInWebview()
                    )
                }
            }

        }
        // For status 2 or 102, the case of exactly one step plus enrolment opens
        // EnrolmentStepActivity in a new task, with the stepper hidden. Otherwise these statuses
        // open SmartAccessStepsActivity. For 101 only the enrolment case opens anything, without
        // those flags. For other statuses the click just logs its event.
        btnContinueIdentification?.setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                "CATEGORY_LEV",
                "CLICK_CONTINUE_ACTIVATION_BUTTON",
                "OPEN_CAR_REMOTE_ACTIVATION",
                ""
            )
            when (typeContract) {
                2, 102 -> {
                    if (baseFragmentViewModel.getStepsToDo() == 1 && baseFragmentViewModel.isEnrolement()) {
                        val intent = Intent(
                            context,
                            EnrolmentStepActivity::class.java
                        )
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("ARG_HIDE_STEPPER", true)
                        intent.putExtra("ARG_ENROLLMENT_ANOTHER_PHONE", true)
                        startActivity(intent)
                    } else {
                        val uvsIntent = Intent(context, SmartAccessStepsActivity::class.java)
                        uvsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(uvsIntent)
                    }
                }
                101 -> {
                    if (baseFragmentViewModel.getStepsToDo() == 1 && baseFragmentViewModel.isEnrolement()) {
                        val intent = Intent(
                            context,
                            EnrolmentStepActivity::class.java
                        )
                        intent.putExtra("ARG_ENROLLMENT_ANOTHER_PHONE", true)
                        startActivity(intent)
                    }
                }
            }
        }
        // Acts only for status 101. A bsrf-eligible car whose statusReason is exactly OTA (the
        // match is case-sensitive) gets the BSRF tutorial. A car not eligible for bsrf gets the
        // BTA tutorial. An eligible car with any other reason, or a null one, gets nothing.
        cardViewCTA?.setOnClickListener {
            if (typeContract == 101) {
                if (listEligibilities.contains("bsrf")
                    && viewData.contract?.statusReason.equals("OTA", false)
                ) {
                        showDialog(SlidingCardTutoBSRFFragment.getInstance())
                    }
                else if (!listEligibilities.contains("bsrf")) {
                        showDialog(SlidingCardTutoBTAFragment.getInstance())
                    }
            }
        }
    }

    /**
     * Builds the remote-access card in the same way as REMOTELEV. The differences are the RACCESS
     * feature list, an intro formatted with the service name and brand, and the RACCESS analytics
     * names.
     */
    private fun initRemoteAccess(viewData: ContractDetailData) {
        val title = getString(R.string.ConnectedServices_RemoteAccess_Title, getString(R.string.RemoteAccess_ServiceName))
        initRemoteView(title, R.drawable.ic_remote)
        baseFragmentViewModel.pushOpenScreenEvent(
            "E_REMOTE_CONTROL",
            "HOME_O2X_SERVICES"
        )
        val contract = viewData.contract
        // Same fetch rule as REMOTELEV: steps are requested unless the status is 103 or steps are
        // already loaded.
        if (contract?.status != 103
            && baseFragmentViewModel.steps == null
        ) initUvs()

        initFDS("RACCESS")
        val typeContract = viewData.contract?.status ?: 0
        initViewWithStatus(typeContract, viewData)
        txtIntro.text = getString(R.string.ConnectedServices_RemoteAccess_Intro, getString(R.string.RemoteAccess_ServiceName), getString(R.string.MyBrand))
        txtMore.setOnClickListener {
            if (txtMore.text == getString(R.string.ConnectedServices_Contract_Renewal_Button)) {
                baseFragmentViewModel.pushClickEvent(
                    "CONNECTED_SERVICES_RACCESS",
                    "CLICK_RACCESS_DETAIL_BUTTON",
                    "OPEN_RENEW_SAMS_RACCESS",
                    ""
                )
                viewData.servicesConnectedBO?.let {
                    // The remote-access renewal reads the isSamsRemotelevInWebview flag for its
                    // display choice.
                    baseFragmentViewModel.subscriptionSAMSinSSOInWebview(
                        it,
                        baseFragmentViewModel.isSamsRemotelevInWebview()
                    )
                }
            }

        }
        btnContinueIdentification?.setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                "CATEGORY_LEV",
                "CLICK_CONTINUE_ACTIVATION_BUTTON",
                "OPEN_CAR_REMOTE_ACTIVATION",
                ""
            )
            // Same routing as REMOTELEV: 2 and 102 go to enrolment or the steps activity, 101 goes
            // to enrolment only, and other statuses do nothing.
            when (typeContract) {
                2, 102 -> {
                    if (baseFragmentViewModel.getStepsToDo() == 1 && baseFragmentViewModel.isEnrolement()) {
                        val intent = Intent(
                            context,
                            EnrolmentStepActivity::class.java
                        )
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("ARG_HIDE_STEPPER", true)
                        intent.putExtra("ARG_ENROLLMENT_ANOTHER_PHONE", true)
                        startActivity(intent)
                    } else {
                        val uvsIntent = Intent(context, SmartAccessStepsActivity::class.java)
                        uvsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(uvsIntent)
                    }
                }
                101 -> {
                    if (baseFragmentViewModel?.getStepsToDo() == 1 && baseFragmentViewModel.isEnrolement()) {
                        val intent = Intent(
                            context,
                            EnrolmentStepActivity::class.java
                        )
                        intent.putExtra("ARG_ENROLLMENT_ANOTHER_PHONE", true)
                        startActivity(intent)
                    }
                }
            }
        }
        // Same tutorial rule as REMOTELEV, and it acts only for status 101.
        cardViewCTA?.setOnClickListener {
            if (typeContract == 101) {
                if (listEligibilities.contains("bsrf")
                    && viewData.contract?.statusReason.equals("OTA", false)
                ) {
                        showDialog(SlidingCardTutoBSRFFragment.getInstance())
                    }
                else if (!listEligibilities.contains("bsrf")) {
                        showDialog(SlidingCardTutoBTAFragment.getInstance())
                    }
            }
        }
    }

    /**
     * Sets the identification label, continue button, OTA card and analytics event from the
     * contract status and the loaded steps. The contract info view is hidden first, and only
     * status 2 fills in dates here. With the common layout, the label and button are never bound,
     * so only the card and the events have an effect.
     */
    private fun initViewWithStatus(typeContract: Int, viewData: ContractDetailData) {
        icvContract.visibility = View.GONE
        when (typeContract) {
            // 103 only shows the pending-subscription text. The button and card are left as the
            // layout has them.
            103 -> {
                itemIdentification?.text = getString(R.string.Services_Contrat_Pending_Subscription)
                itemIdentification?.visibility = View.VISIBLE
            }
            // If steps have not loaded, 102 shows nothing and logs no event. Example: 3 steps to
            // do shows the multi-step text with "3", while 0 steps shows no label but still shows
            // the continue button.
            102 -> if (baseFragmentViewModel.steps != null) {
                if (baseFragmentViewModel.getStepsToDo() != 0) {
                    itemIdentification?.text = if (baseFragmentViewModel.getStepsToDo() == 1) {
                        getString(R.string.StrongAuth_OneStepLeft)
                    } else {
                        getString(
                            R.string.StrongAuth_MultiStepsLeft,
                            baseFragmentViewModel.getStepsToDo().toString()
                        )
                    }
                    itemIdentification?.visibility = View.VISIBLE
                }
                btnContinueIdentification?.visibility = View.VISIBLE
                btnContinueIdentification?.text = getString(R.string.ConnectedServices_RemoteLev_Continue_Activation)
                baseFragmentViewModel.pushOpenScreenEvent(
                    "SERVICE_SUBSCRIPTION_WITH_CONTRAT",
                    ""
                )
            }

            101 -> {
                // Example: steps loaded with 0 to do skips the enrolment case and falls to the OTA
                // check. With 1 to do and enrolment, the enrolment label and button show. Unloaded
                // steps, or more than one, skip the event and go to the OTA check alone.
                if (baseFragmentViewModel.steps != null && baseFragmentViewModel.getStepsToDo() <= 1) {
                    if (baseFragmentViewModel.getStepsToDo() == 1 && baseFragmentViewModel.isEnrolement()) {
                        itemIdentification?.visibility = View.VISIBLE
                        itemIdentification?.text = getString(R.string.StrongAuth_OneStepLeft)
                        btnContinueIdentification?.visibility = View.VISIBLE
                        btnContinueIdentification?.text = getString(R.string.StrongAuth_Enrolment)
                    } else if (showCardViewUpdateOTA(viewData)) {
                        cardViewContinueIdentification?.visibility = View.VISIBLE
                        btnContinueIdentification?.visibility = View.GONE
                    }
                    baseFragmentViewModel.pushOpenScreenEvent(
                        "SERVICE_SUBSCRIPTION_WITH_CONTRAT",
                        ""
                    )
                } else if (showCardViewUpdateOTA(viewData)) {
                    cardViewContinueIdentification?.visibility = View.VISIBLE
                    btnContinueIdentification?.visibility = View.GONE
                } else {
                    btnContinueIdentification?.visibility = View.GONE
                    cardViewContinueIdentification?.visibility = View.GONE
                }
            }
            // Only this status shows contract dates from here, and it always tags them REMOTELEV.
            2 -> {
                viewData.contract?.let {
                    initDateContract(
                        it,
                        "REMOTELEV",
                        icvContract,
                        txtMore,
                        viewData.servicesConnectedBO,
                        viewData.isSamsEnabled,
                        expiredIn
                    )
                }
                // No loaded steps, or zero or fewer to do, hides both the label and the button,
                // and no event is logged.
                if (baseFragmentViewModel.steps == null || baseFragmentViewModel.getStepsToDo() <= 0) {
                    itemIdentification?.visibility = View.GONE
                    btnContinueIdentification?.visibility = View.GONE
                } else {
                    // Example: 2 steps gives the multi-step text with "2". One step without
                    // enrolment gives the one-step text. One step with enrolment gives
                    // SDEnrolement, and then the button reads the enrolment text instead of
                    // continue.
                    if (baseFragmentViewModel.getStepsToDo() > 1) itemIdentification?.text =
                        getString(
                            R.string.StrongAuth_MultiStepsLeft,
                            baseFragmentViewModel.getStepsToDo().toString()
                        ) else if (!baseFragmentViewModel.isEnrolement()) itemIdentification?.setText(
                        R.string.StrongAuth_OneStepLeft
                    ) else itemIdentification?.setText(R.string.SDEnrolement)
                    itemIdentification?.visibility = View.VISIBLE
                    btnContinueIdentification?.visibility = View.VISIBLE
                    btnContinueIdentification?.text = getString(
                        if (baseFragmentViewModel.getStepsToDo() == 1 && baseFragmentViewModel.isEnrolement()
                        ) R.string.StrongAuth_Enrolment
                        else R.string.ConnectedServices_RemoteLev_Continue_Activation
                    )
                    baseFragmentViewModel.pushOpenScreenEvent(
                        "SERVICE_SUBSCRIPTION_WITH_CONTRAT",
                        ""
                    )
                }
            }
            else -> baseFragmentViewModel.pushOpenScreenEvent(
                "SERVICE_SUBSCRIPTION_NO_CONTRAT",
                ""
            )
        }
    }

    /**
     * Rebuilds the feature list from scratch. Any tag other than REMOTELEV uses the remote-access
     * map. Null entries are skipped, and the items are not added if the layout has no ll_body_fds.
     */
    private fun initFDS(typeContract: String) {
        llBodyFDS?.removeAllViews()
        if (typeContract == "REMOTELEV") {
            for (fds in mapFDSRemoteLEV.values) {
                if (fds != null) {
                    val itemExpandableView = ItemExpandableView(context)
                    itemExpandableView.setViewFDS(
                        fds.idTitle,
                        fds.idDrawable,
                        R.style.fds_title,
                        R.layout.item_fds_detail
                    )
                    // The cast requires item_fds_detail to inflate a TextView as the expandable's
                    // body. Otherwise it throws ClassCastException.
                    val textView = itemExpandableView.body as TextView
                    textView.setText(fds.idDescription)
                    llBodyFDS?.addView(itemExpandableView)
                }
            }
        } else {
            for (fds in mapFDSRemoteAccess.values) {
                if (fds != null) {
                    val itemExpandableView = ItemExpandableView(context)
                    itemExpandableView.setViewFDS(
                        fds.idTitle,
                        fds.idDrawable,
                        R.style.fds_title,
                        R.layout.item_fds_detail
                    )
                    val textView = itemExpandableView.body as TextView
                    textView.setText(fds.idDescription)
                    llBodyFDS?.addView(itemExpandableView)
                }
            }
        }

    }

    /**
     * Asks the view model to refresh the activation steps for the currently selected car.
     */
    private fun initUvs() {
        baseFragmentViewModel.updateSteps(getSelectedCarVin())
    }

    /**
     * Each call creates a new expandable card on the contract-detail layout and rebinds the shared
     * fields to views inside its body. It must therefore run before a builder touches txtPrice,
     * txtIntro, txtMore or icvContract. It never binds the remote-only fields.
     */
    private fun initCommonView(idTitle: Int, idDrawable: Int) {
        itemExpandableView = ItemExpandableView(context)
        itemExpandableView.setView(
            idTitle,
            idDrawable,
            R.style.expandableService,
            R.layout.view_expandable_contract_detail
        )
        body = itemExpandableView.body
        txtMore = body.findViewById(R.id.txt_more)
        icvContract = body.findViewById<InfoContractView>(R.id.icv_info_contract)
        txtPrice = body.findViewById<TextView>(R.id.txt_price)
        txtIntro = body.findViewById<TextView>(R.id.txt_intro)
        cardViewContinueIdentification = body.findViewById(R.id.cardView_continue_identification)
        cardViewCTA = body.findViewById(R.id.cta_cardView)
        // The card is appended. Only the viewData observer's removeAllViews keeps the container
        // down to one card.
        view!!.findViewById<LinearLayout>(R.id.container).addView(itemExpandableView)
    }

    /**
     * Works like initCommonView, but takes the title as a ready-formatted string and uses the
     * remote layout. It binds the feature list, identification label and continue button, and
     * never binds txtPrice.
     */
    private fun initRemoteView(title: String, idDrawable: Int) {
        itemExpandableView = ItemExpandableView(context)
        itemExpandableView.setView(
            title,
            idDrawable,
            R.style.expandableService,
            R.layout.view_expandable_remotelev_refacto
        )
        body = itemExpandableView.body
        txtMore = body.findViewById(R.id.txt_more)
        icvContract = body.findViewById(R.id.icv_info_contract)
        txtIntro = body.findViewById(R.id.txt_intro)
        llBodyFDS = body.findViewById<LinearLayout>(R.id.ll_body_fds)
        itemIdentification = body.findViewById(R.id.txt_item_identification_remotelev)
        btnContinueIdentification = body.findViewById(R.id.btn_continue_identification)
        cardViewContinueIdentification = body.findViewById(R.id.cardView_continue_identification)
        cardViewCTA = body.findViewById(R.id.cta_cardView)
        view!!.findViewById<LinearLayout>(R.id.container).addView(itemExpandableView)
    }

    /**
     * Builds the TMTS card. Its intro is coloured in two parts, and its status handling goes
     * through initViewWithStatus before the dates are set with the TMTS tag.
     */
    private fun initTmts(viewData: ContractDetailData) {
        initCommonView(R.string.ConnectedServices_TMTS_Title, R.drawable.ic_tmts)
        val info = getString(R.string.ConnectedServices_TMTS_Intro)
        // The regex matches a newline followed by a bullet. Example: "Intro\n• A\n• B" splits so
        // that the first part is "Intro", of length 5. Characters 0–5 take the first colour, and
        // the rest, starting at the newline, takes the second.
        val listString = info.split("\\n•".toRegex()).toTypedArray()
        val str = SpannableString(info)
        str.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.tmts_text_1)),
            0,
            listString[0].length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        str.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.tmts_text_2)),
            listString[0].length,
            info.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        txtIntro.text = str
        val contract = viewData.contract
        val typeContract = contract?.status ?: 0
        initViewWithStatus(typeContract, viewData)
        txtPrice.visibility = View.GONE
        contract?.let {
            initDateContract(
                it,
                "TMTS",
                icvContract,
                txtMore,
                viewData.servicesConnectedBO,
                viewData.isSamsEnabled,
                expiredIn
            )
            txtPrice.visibility = View.GONE
        }

        // As with NavCo, the subscription request is sent on any click when servicesConnectedBO is
        // present, and only the analytics event depends on the label.
        txtMore.setOnClickListener {
            if (txtMore.text.toString().equals(getString(R.string.ConnectedServices_Contract_Renewal_Button))) {
                baseFragmentViewModel.pushClickEvent(
                    "CONNECTED_SERVICES_TMTS",
                    "CLICK_TMTS_DETAIL_BUTTON",
                    "OPEN_RENEW_SAMS_TMTS",
                    ""
                )
            }

            viewData.servicesConnectedBO?.let {
                baseFragmentViewModel.subscriptionSAMSinSSOInWebview(
                    it,
                    baseFragmentViewModel.isSamsTmtsInWebview()
                )
            }
        }
        // The tutorial choice matches the remote services and applies only to status 101.
        cardViewCTA?.setOnClickListener {
            if (typeContract == 101) {
                if (listEligibilities.contains("bsrf")
                    && viewData.contract?.statusReason.equals("OTA", false)
                ) {
                        showDialog(SlidingCardTutoBSRFFragment.getInstance())
                    }
                else if (!listEligibilities.contains("bsrf")) {
                        showDialog(SlidingCardTutoBTAFragment.getInstance())
                    }
            }
        }
    }

    /**
     * Builds the NavCo-plus-Zar bundle card. It runs status handling, shows dates with the
     * NAVCOZAR tag, and builds a five-line bullet intro in which every line ends in a newline.
     */
    private fun initNavCoZar(viewData: ContractDetailData) {
        initCommonView(
            R.string.Services_Navigation_Card_Status_Navco_Bundle,
            R.drawable.ic_carto_connectnav
        )
        val contract = viewData.contract
        val typeContract = contract?.status ?: 0
        initViewWithStatus(typeContract, viewData)
        txtPrice.visibility = View.GONE
        contract?.let {
            initDateContract(
                it,
                "NAVCOZAR",
                icvContract!!,
                txtMore!!,
                viewData.servicesConnectedBO,
                viewData.isSamsEnabled,
                expiredIn
            )
            txtPrice.visibility = View.GONE
        }
        val info1 =
            "• " + getString(R.string.Services_Navigation_Intro_Lib1_Navco_Bundle) + "\n"
        val info2 =
            "• " + getString(R.string.Services_Navigation_Intro_Lib2_Navco_Bundle) + "\n"
        val info3 =
            "• " + getString(R.string.Services_Navigation_Intro_Lib3_Navco_Bundle) + "\n"
        val info4 =
            "• " + getString(R.string.Services_Navigation_Intro_Lib4_Navco_Bundle) + "\n"
        val info5 =
            "• " + getString(R.string.Services_Navigation_Intro_Lib5_Navco_Bundle) + "\n"

        txtIntro.text = info1 + info2 + info3 + info4 + info5
        // The subscription request is sent on every click and reads the NavCo web-view flag. The
        // analytics event fires only for the renewal label.
        txtMore.setOnClickListener {
            if (txtMore.getText().toString()
                    .equals(getString(R.string.ConnectedServices_Contract_Renewal_Button))
            ) {
                baseFragmentViewModel.pushClickEvent(
                    "CONNECTED_SERVICES_NAVCOZAR",
                    "CLICK_NAVCOZAR_DETAIL_BUTTON",
                    "OPEN_RENEW_SAMS_NAVCOZAR",
                    ""
                )
            }
            viewData.servicesConnectedBO?.let {
                baseFragmentViewModel.subscriptionSAMSinSSOInWebview(
                    it,
                    baseFragmentViewModel.isSamsNavcoInWebview()
                )
            }
        }
        // Only status 101 acts, with the same BSRF or BTA tutorial choice as the other cards.
        cardViewCTA?.setOnClickListener {
            if (typeContract == 101) {
                if (listEligibilities.contains("bsrf")
                    && viewData.contract?.statusReason.equals("OTA", false)
                ) {
                    showDialog(SlidingCardTutoBSRFFragment.getInstance())
                } else if (!listEligibilities?.contains("bsrf")!!) {
                    showDialog(SlidingCardTutoBTAFragment.getInstance())
                }
            }
        }
    }

    /**
     * Builds the Dimbo card. Only the intro text before the first newline-bullet gets the Dimbo
     * colour, and the bullets keep the default colour. It does not call initViewWithStatus.
     */
    private fun initDimbo(viewData: ContractDetailData) {
        initCommonView(R.string.AfterSales_Dimbo_Title, R.drawable.ic_dimbo)
        val info = getString(R.string.Aftersales_Services_Dimbo_Contract_Intro)
        val listString = info.split("\\n•".toRegex()).toTypedArray()
        val str = SpannableString(info)
        str.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.dimbo_text_color)),
            0,
            listString[0].length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        txtIntro.text = str
        val contract = viewData.contract
        txtPrice.visibility = View.GONE
        contract?.let {
            initDateContract(
                it,
                "dimbo",
                icvContract,
                txtMore,
                viewData.servicesConnectedBO,
                viewData.isSamsEnabled,
                expiredIn
            )
            txtPrice.visibility = View.GONE
        }

        // The renewal event reuses the CONNECTED_SERVICES_TMTS names, and the display choice comes
        // from isDimboWebviewEnabled.
        txtMore.setOnClickListener {
            if (txtMore.text.toString().equals(getString(R.string.ConnectedServices_Contract_Renewal_Button))) {
                baseFragmentViewModel.pushClickEvent(
                    "CONNECTED_SERVICES_TMTS",
                    "CLICK_TMTS_DETAIL_BUTTON",
                    "OPEN_RENEW_SAMS_TMTS",
                    ""
                )
            }

            viewData.servicesConnectedBO?.let {
                baseFragmentViewModel.subscriptionSAMSinSSOInWebview(
                    it,
                    baseFragmentViewModel.isDimboWebviewEnabled()
                )
            }
        }
    }

    /**
     * Builds the dscp card with the same first-part colouring as Dimbo, and shows the contract
     * dates with the dscp tag. It sets no click listener on txtMore.
     */
    private fun initDscp(viewData: ContractDetailData){
        initCommonView(R.string.OLYPrivilegeMessage_Title, R.drawable.ic_privilege_dscp)
        val info = getString(R.string.OLYPrivilegeMessage_Desc)
        val listString = info.split("\\n•".toRegex()).toTypedArray()
        val str = SpannableString(info)
        str.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.dimbo_text_color)),
            0,
            listString[0].length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        txtIntro.text = str
        val contract = viewData.contract
        txtPrice.visibility = View.GONE
        contract?.let {
            initDateContract(
                it,
                "dscp",
                icvContract,
                txtMore,
                viewData.servicesConnectedBO,
                viewData.isSamsEnabled,
                expiredIn
            )
            txtPrice.visibility = View.GONE
        }
    }

    /**
     * The web view title is always VehicleDataLink_Title, whichever service asked. The URL is
     * passed on as received, even if null.
     */
    private fun openInWebView(url: String?) {
        val intent = Intent(requireContext(), SamsWebViewActivity::class.java)
        intent.putExtra(SamsWebViewActivity.ARG_TITLE, getString(R.string.VehicleDataLink_Title))
        intent.putExtra(SamsWebViewActivity.ARG_URL, url)
        startActivity(intent)

    }

    /**
     * Expands the card and stops it from collapsing only when the container holds exactly one
     * child, which is the case after any recognised service type is built. An empty container is
     * left alone.
     */
    private fun openView() {
        if (view!!.findViewById<LinearLayout>(R.id.container).childCount == 1) {
            val itemExpandableView =
                view!!.findViewById<LinearLayout>(R.id.container).getChildAt(0) as ItemExpandableView
            itemExpandableView.openView()
            itemExpandableView.disableExpandable()
        }
    }

    /**
     * Decides whether status 101 shows the OTA card. A bsrf-eligible car with an exact OTA reason
     * gives true, and one with any other reason gives false. A car not eligible for bsrf gives
     * true only when the contract type is exactly REMOTELEV. A null contract gives false.
     */
    private fun showCardViewUpdateOTA(viewData: ContractDetailData): Boolean {
        if (listEligibilities.contains("bsrf")
            && viewData.contract?.statusReason.equals("OTA", false)
        ) {
            return true
        }
        if (listEligibilities.contains("bsrf")) {
            return false
        }
        return viewData.contract?.type.equals("REMOTELEV", false)
    }

    companion object {
        /**
         * Bundle keys shared by newInstance and the argument reads in onCreateView and initViews.
         */
        var SERVICE_TYPE = "service_type"
        var EXPIRED_IN = "expiredIn"

        /**
         * Use this to create the fragment, so both arguments are present. Otherwise the service
         * type reads as 0 and no card is built.
         */
        fun newInstance(serviceType: Int, expiredIn: Long): ContractDetailFragment {
            val fragment = ContractDetailFragment()
            val arg = Bundle()
            arg.putInt(SERVICE_TYPE, serviceType)
            arg.putLong(EXPIRED_IN,expiredIn)
            fragment.arguments = arg
            return fragment
        }
    }
}
