/*
 * Shows one dealer's details in DealerDetailsFragment, with a contact bottom sheet and an optional
 * menu. The intent is the only shared state: the fragment, the contact sheet and the menu all read
 * the dealer and flags from it. Callers either use the three launch helpers, which write
 * EXTRA_DEALER, EXTRA_FROM and EXTRA_FROM_DEALER_LOCATOR, or the alternative keys DEALER_BO,
 * QUERY, MMX and FROM_DEALER_LOCATOR. initViews copies values from the alternative keys into the
 * first set before anything reads them.
 */
package com.peldeto.mym.dealer.view.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.toMym
import com.base.view.activities.FragmentWrapperActivity
import com.base.view.fragments.BaseBottomSheetDialogFragment
import com.base.view.fragments.ContactSheetFragment
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.framework.di.domainDealerLocatorModule
import com.peldeto.mym.dealer.framework.di.vmDealerLocatorViewModel
import com.peldeto.mym.dealer.view.fragments.DealerDetailsFragment
import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorViewModel
import com.peldeto.mym.view.CustomButton
import org.koin.core.module.Module

class DealerDetailsActivity :
    FragmentWrapperActivity<DealerLocatorViewModel>(DealerLocatorViewModel::class) {

    companion object {

        /**
         * The EXTRA_ keys are written by the helpers below. DEALER_BO, QUERY, MMX and
         * FROM_DEALER_LOCATOR are only read, and serve callers that build the intent themselves.
         */
        val EXTRA_SHOW_PRDV_BUTTONS = "EXTRA_SHOW_PRDV_BUTTONS"
        val EXTRA_DEALER = "EXTRA_DEALER"
        val EXTRA_FROM = "EXTRA_FROM"
        val EXTRA_FROM_DEALER_LOCATOR = "EXTRA_FROM_DEALER_LOCATOR"
        val EXTRA_DEALER_TYPE = "arg_route"
        val DEALER_BO = "dealerBO"
        val QUERY = "query"
        val MMX = "mmx"
        val FROM_DEALER_LOCATOR = "fromDealearLocator"
        val EXTRA_REQUEST_CODE = "requestCode"
        val REQUEST_CODE_USER_DEALER_CHANGE = 50
        val ACTION_USER_DEALER_CHANGE = "AbstractDealerActivity.ACTION_USER_DEALER_CHANGE"

        /**
         * The query is stored under EXTRA_FROM. Passing fromDealearLocator false makes
         * onCreateOptionsMenu inflate the dealer menu.
         */
        fun launchActivity(
            context: Context,
            dealerBO: DealerMYM?,
            query: String?,
            fromDealearLocator: Boolean
        ) {
            val intent = Intent(context, DealerDetailsActivity::class.java)
            intent.putExtra(EXTRA_DEALER, dealerBO)
            intent.putExtra(EXTRA_FROM, query)
            intent.putExtra(EXTRA_FROM_DEALER_LOCATOR, fromDealearLocator)
            context.startActivity(intent)
        }

        /**
         * This helper never sets EXTRA_FROM_DEALER_LOCATOR, so the default true applies and no
         * menu appears. Passing showPRDVButtons false hides the contact button.
         */
        fun launchActivity(
            context: Context,
            dealerBO: DealerMYM?,
            showPRDVButtons: Boolean
        ) {
            val intent = Intent(context, DealerDetailsActivity::class.java)
            intent.putExtra(EXTRA_DEALER, dealerBO)
            intent.putExtra(EXTRA_SHOW_PRDV_BUTTONS, showPRDVButtons)
            context.startActivity(intent)
        }

        /**
         * This methods allows for a user to change his favorite dealer.
         *
         * @param dealerBO the new dealer bo
         * @param query the query
         */
        fun launchActivityForResultDealerChange(
            activity: Activity,
            dealerBO: DealerMYM?,
            query: String?
        ) {
            val intent = Intent(activity, DealerDetailsActivity::class.java)
            intent.putExtra(EXTRA_DEALER, dealerBO)
            intent.putExtra(EXTRA_FROM, query)
            intent.putExtra(EXTRA_FROM_DEALER_LOCATOR, true)
            // The action and a request-code extra are set alongside the request code 50.
            // EXTRA_FROM_DEALER_LOCATOR is forced to true, so no menu is inflated.
            intent.action = ACTION_USER_DEALER_CHANGE
            intent.putExtra(EXTRA_REQUEST_CODE, REQUEST_CODE_USER_DEALER_CHANGE)
            activity.startActivityForResult(intent, REQUEST_CODE_USER_DEALER_CHANGE)
        }
    }

    override fun getModulesList(): List<Module> {
        return listOf(vmDealerLocatorViewModel, domainDealerLocatorModule)
    }

    /**
     * Copies a DealerMYM stored under "dealerBO", together with the query and the locator flag,
     * into the keys the rest of the class reads.
     */
    private fun getBundle() {
        val dealer = intent.getParcelableExtra<DealerMYM>(DEALER_BO)
        intent.putExtra(EXTRA_DEALER, dealer)
        intent.putExtra(EXTRA_FROM, intent.getStringExtra(QUERY))
        intent.putExtra(EXTRA_FROM_DEALER_LOCATOR, intent.getBooleanExtra(FROM_DEALER_LOCATOR, true))
    }

    private fun getBundlewithDealerBo() {
        // A DealerBO is converted with toMym. A missing dealer stays null, so no fragment is
        // shown.
        val dealer = intent.getParcelableExtra<DealerBO>(DEALER_BO)
        intent.putExtra(EXTRA_DEALER, dealer?.toMym())
        intent.putExtra(EXTRA_FROM, intent.getStringExtra(QUERY))
        intent.putExtra(EXTRA_FROM_DEALER_LOCATOR, intent.getBooleanExtra(FROM_DEALER_LOCATOR, true))
    }

    override fun initViews() {
        setToolBarVisibility(false)

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // Values are copied from the alternative keys only when FROM_DEALER_LOCATOR is explicitly
        // false. Its default is true and the helpers never set it, so their intents skip this
        // step. MMX true selects the DealerBO path.
        if (!intent.getBooleanExtra(FROM_DEALER_LOCATOR, true)) {
            if (!intent.getBooleanExtra(MMX, false))
                getBundle()
            else
                getBundlewithDealerBo()
        }

        val dealerMym: DealerMYM? = intent.getParcelableExtra(EXTRA_DEALER)
        // The fragment is added only when a dealer is present. Otherwise the container stays
        // empty.
        dealerMym?.let {
            replaceFragment(
                fragment = DealerDetailsFragment.newInstance(it, false),
                fragmentId = R.id.fragment_container,
                addToBackStack = false
            )
        }


        // The button stays visible unless EXTRA_SHOW_PRDV_BUTTONS is explicitly false.
        if (!intent.getBooleanExtra(EXTRA_SHOW_PRDV_BUTTONS, true)) findViewById<View>(com.peldeto.mym.dealer.R.id.btn_contact).let {
            it.visibility = View.GONE
            it.setOnClickListener(null)
        }

        findViewById<CustomButton>(R.id.btn_contact).setOnClickListener {
            showContactView()
        }
    }

    private fun showContactView() {
        // Reads the dealer from the intent again and converts it with toMMX. When no dealer is
        // present, no sheet opens.
        val dealerMym: DealerMYM? = intent.getParcelableExtra(EXTRA_DEALER)
        dealerMym?.let {
            BaseBottomSheetDialogFragment(
                ContactSheetFragment.newInstance(
                    it.toMMX(),
                    false
                )
            ).show(supportFragmentManager, ContactSheetFragment::class.java.simpleName)
        }
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, so returning to this screen logs the event again.
        baseViewModel.pushOpenScreenEvent("DEALER_LOCATOR_DETAILS", "DEALER_LOCATOR_DETAILS")
    }

    override fun initObservers() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_dealer_details_refacto
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu is inflated only when the flag is false. Returning true shows the menu even
        // when nothing was inflated.
        if (!intent.getBooleanExtra(EXTRA_FROM_DEALER_LOCATOR, true))
            menuInflater.inflate(R.menu.menu_dealer_details_refacto, menu)
        return true
    }
}
