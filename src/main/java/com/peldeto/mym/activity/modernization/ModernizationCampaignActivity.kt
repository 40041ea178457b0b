/*
 * Hosts a two-step recall-campaign flow in one fragment container. A ChoiceCarFragment is shown
 * first. When it reports a list of campaigns, a RecallCampaignFragment is stacked above it.
 * Listeners are wired in onAttachFragment, so fragments the system recreates get them too. From
 * the campaign screen, a dealer-contact request logs a click event and opens the dealer locator.
 */
package com.peldeto.mym.activity.modernization

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.peldeto.bouser.mym.rest.mapping.Campaigns
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo

class ModernizationCampaignActivity : BaseActivity() {

    private val onChoiceCarListener = object : ChoiceCarFragment.OnChoiceCarListener {

        override fun onDisplayRecallCampaign(list: List<Campaigns>) {
            displayRecallCampaign(list)
        }
    }

    private val onRecallCampaignListener = object : RecallCampaignFragment.OnRecallCampaignListener {
        override fun onDisplayDealerLocator() {
            pushClickEvent("CATEGORY_CHECK_VIN", "CLICK_BUTTON_CONTACT_DEALER", "OPEN_DEALER_LOCATOR", "")
            val i = intentTo(this@ModernizationCampaignActivity, Activities.DealerLocatorActivity)
            startActivity(i)
        }
    }

    /**
     * Runs for every fragment attached, including ones the fragment manager restores. This rewires
     * the listeners without keeping any extra state in the activity.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is ChoiceCarFragment) {
            fragment.setOnChoiceCarListener(onChoiceCarListener)
        } else if (fragment is RecallCampaignFragment) {
            fragment.setOnRecallCampaignListener(onRecallCampaignListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_with_fragment)

        setTitle(R.string.Recallcampaign_Menuacess)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Only on a fresh start. After recreation the fragment manager restores the back stack
        // itself, and adding again would stack a second ChoiceCarFragment.
        if (savedInstanceState == null) {
            displayChoiceCar()
        }
    }

    override fun onResume() {
        super.onResume()
        pushOpenScreenEvent("CHECKVIN", "USER_PROFILE")
    }

    private fun displayChoiceCar() {
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, ChoiceCarFragment.newInstance())
                .addToBackStack("ChoiceCarFragment")
                .commit()
    }

    /**
     * The fragment is added, not replaced, and put on the back stack. The choice screen stays
     * underneath and reappears on back.
     */
    private fun displayRecallCampaign(listCampaigns: List<Campaigns>) {
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, RecallCampaignFragment.newInstance(listCampaigns))
                .addToBackStack("RecallCampaignFragment")
                .commit()
    }

    /**
     * Treats the fragment at index count-1 as the top one. With both fragments stacked, count 2
     * picks index 1, the campaign fragment, which gets default back handling. With only the choice
     * fragment, action 1L calls displayFormCheck; any other value finishes the activity rather
     * than popping to an empty container.
     */
    override fun onBackPressed() {
        val backStackCount = supportFragmentManager.backStackEntryCount
        val fragment = supportFragmentManager.fragments[backStackCount - 1]
        if (fragment is ChoiceCarFragment) {
            if (fragment.action == 1L) {
                fragment.displayFormCheck()
            } else {
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }
}
