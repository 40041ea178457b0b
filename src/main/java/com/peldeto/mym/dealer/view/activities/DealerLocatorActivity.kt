/*
 * Hosts the dealer-locator map screen: it supplies Koin modules for its view model, places a map
 * fragment in the container, and reacts to two view-model events. A selection event is stored as
 * the pending dealer, and the contact button is shown or hidden to match. Tapping the button opens
 * a bottom sheet with the contact fragment for that dealer. An info click opens the dealer details
 * screen, for a result when the activity was started with the dealer-change action. A successful
 * result for that request is passed back to the caller, and the activity then finishes.
 */
package com.peldeto.mym.dealer.view.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.framework.callback.DealerLocatorMapFragmentListener
import com.base.view.activities.FragmentWrapperActivity
import com.base.view.fragments.BaseBottomSheetDialogFragment
import com.base.view.fragments.ContactSheetFragment
import com.base.view.viewmodel.ContactSheetFragmentViewModel
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.R as mymR
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.framework.di.domainDealerLocatorModule
import com.peldeto.mym.dealer.framework.di.vmDealerLocatorViewModel
import com.peldeto.mym.dealer.view.fragments.DealerLocatorMapFragment
import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorViewModel
import com.peldeto.mym.view.CustomButton
import org.koin.core.module.Module

class DealerLocatorActivity : FragmentWrapperActivity<DealerLocatorViewModel>(DealerLocatorViewModel::class),
    DealerLocatorMapFragmentListener {

    /***************************************************************************
     * Overriden
     ***************************************************************************/

    override fun getModulesList(): List<Module> {
        // Returns the view-model module followed by the domain module for this screen; a new list
        // is built on each call.
        return mutableListOf<Module>().apply {
            add(vmDealerLocatorViewModel)
            add(domainDealerLocatorModule)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the details screen logs the screen-open event
        // again.
        baseViewModel.pushOpenScreenEvent("DEALER_LOCATOR", "DEALER_LOCATOR_DEALER")
    }

    override fun initObservers() {
        super.initObservers()

        // Each selection event overwrites the pending dealer and O2C flag that the contact button
        // reads later.
        baseViewModel.onDealerSelected.observe(this) {
            this.onDealerSelected(dealerBO = it.dealerBO, showInfoNoServiceO2C = it.showInfoNoServiceO2C)
        }

        // Calls the private overload that takes DealerMYM, not the empty interface method that
        // takes DealerBO.
        baseViewModel.onDealerInfoClicked.observe(this) {
            this.onDealerInfoClicked(dealerBO = it.dealerBO, searchQuery = it.searchQuery)
        }
    }

    override fun initViews() {
        super.initViews()
        // Hides the wrapper's toolbar before initToolbar sets the find-dealer title.
        setToolBarVisibility(false)
        initToolbar(mymR.string.DealerLocator_FindDealer)
        // btnContact is lateinit, so reading it before this assignment throws
        // UninitializedPropertyAccessException.
        btnContact = findViewById(com.peldeto.mym.dealer.R.id.btn_contact)

        btnContact.setOnClickListener {
            showContactView()
        }

        replaceFragment(DealerLocatorMapFragment.newInstance(false, null, null), R.id.container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK for REQUEST_CODE_USER_DEALER_CHANGE is handled; any other result leaves
        // this screen open. The returned Intent carries the request code under "requestCode", so
        // the caller can tell which flow completed.
        if (requestCode == REQUEST_CODE_USER_DEALER_CHANGE && Activity.RESULT_OK == resultCode) {
            val intent = Intent().apply {
                putExtra(EXTRA_REQUEST_CODE, REQUEST_CODE_USER_DEALER_CHANGE)
            }
            setResult(resultCode, intent)
            finish()
        }
    }

    /***************************************************************************
     * Observers callbacks
     ***************************************************************************/

    private fun onDealerSelected(dealerBO: DealerMYM?, showInfoNoServiceO2C: Boolean) {
        // The flag is stored even when the dealer is null, so each selection event replaces it.
        pendingShowInfoNoServiceO2C = showInfoNoServiceO2C
        if (dealerBO != null) {
            // A non-null dealer is converted with toMMX into the DealerBO type the contact sheet
            // takes. INVISIBLE, unlike GONE, keeps the button's layout space.
            btnContact!!.visibility = View.VISIBLE
            pendingDealer = dealerBO.toMMX()
        } else {
            pendingDealer = null
            btnContact!!.visibility = View.INVISIBLE
        }
    }

    private fun onDealerInfoClicked(dealerBO: DealerMYM?, searchQuery: String?) {
        // The action comes from the launching Intent. The companion launchActivity sets no action,
        // so screens opened through it take the plain details branch.
        if (ACTION_USER_DEALER_CHANGE == intent.action) {
            DealerDetailsActivity.launchActivityForResultDealerChange(this, dealerBO, searchQuery)
        } else {
            DealerDetailsActivity.launchActivity(this, dealerBO, searchQuery, true)
        }
    }

    /***************************************************************************
     * OnClick
     ***************************************************************************/

    private fun showContactView() {
        // Nothing happens until a dealer has been selected. A flag that is still null is treated
        // as false.
        pendingDealer?.let {
            val contactSheetFragment = ContactSheetFragment.newInstance(it, pendingShowInfoNoServiceO2C ?: false)
            // Each tap builds a new sheet, and the reference to the latest one is kept in
            // contactBottomSheet.
            contactBottomSheet = BaseBottomSheetDialogFragment(contactSheetFragment)
            contactBottomSheet?.show(supportFragmentManager, ContactSheetFragment::class.java.simpleName)
        }
    }

    /***************************************************************************
     * Constants
     ***************************************************************************/

    companion object {
        /**
         * The enum is stored as a Serializable extra under this key.
         */
        val EXTRA_DEALER_TYPE = "arg_route"

        /**
         * Starts the activity without an action and without asking for a result.
         */
        fun launchActivity(context: Context, dealerType: EnumBusinessMYM) {
            val intent = Intent(context, DealerLocatorActivity::class.java).apply {
                putExtra(EXTRA_DEALER_TYPE, dealerType)
            }
            context.startActivity(intent)
        }
    }

    /***************************************************************************
     * Member
     ***************************************************************************/

    private var pendingDealer: DealerBO? = null
    /**
     * Stays null until the first selection event arrives.
     */
    private var pendingShowInfoNoServiceO2C: Boolean? = null

    lateinit var btnContact: CustomButton

    private var contactBottomSheet: BaseBottomSheetDialogFragment<ContactSheetFragmentViewModel, ContactSheetFragment>? = null

    override fun getLayoutId(): Int {
        // This layout must provide both R.id.container and R.id.btn_contact, which initViews looks
        // up.
        return R.layout.activity_dealer_refacto
    }

    // Dealer events are handled through the view model observers
    override fun onDealerInfoClicked(dealerBO: DealerBO?, searchQuery: String?) {}

    override fun onDealerSelected(dealerBO: DealerBO?, showInfoNoServiceO2C: Boolean) {}

    /**
     * Request code 50 is matched in onActivityResult and also returned to the caller in the result
     * extra.
     */
    val REQUEST_CODE_USER_DEALER_CHANGE = 50
    /**
     * Compared with the launching intent's action to pick the details launch mode.
     */
    val ACTION_USER_DEALER_CHANGE: String = "AbstractDealerActivity.ACTION_USER_DEALER_CHANGE"
    val EXTRA_REQUEST_CODE = "requestCode"
}
