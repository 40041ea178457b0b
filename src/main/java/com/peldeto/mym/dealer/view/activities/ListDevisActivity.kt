/*
 * Shows the quotation list screen: it sets the toolbar title and places ListDevisFragment in its
 * container, with no view-model observers. Both the toolbar home arrow and the back key hide the
 * loader before normal back navigation.
 */
package com.peldeto.mym.dealer.view.activities

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.R as mymR
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.view.fragments.ListDevisFragment

class ListDevisActivity : FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {

    override fun getLayoutId(): Int {
        return R.layout.activity_list_devis_refacto
    }

    companion object {
        fun launchActivity(context: Context) {
            context.run {
                startActivity(Intent(this, ListDevisActivity::class.java))
            }
        }
    }

    override fun initViews() {
        initToolbar(getString(mymR.string.Appointment_Quotation_List))

        replaceFragment(ListDevisFragment(), R.id.list_devis_container_layout, false)
    }

    override fun initObservers() {
    }

    /**
     * The home arrow is routed through onBackPressed, so the loader is hidden there too. Other
     * menu items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Hides the loader first, so it does not stay on screen while leaving.
        hideLoader()
        super.onBackPressed()
    }
}
