/*
 * Hosts AlertDetailFragment for one alert. initViews reads the alert id and refresh flag from the
 * launching intent, records a screen-open event, and then hands both values to a new fragment.
 * getModulesList returns the three alert Koin modules for this screen.
 */
package com.peldeto.mym.tmts.view.activities

import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.R
import com.peldeto.mym.tmts.framework.di.dataAlertModule
import com.peldeto.mym.tmts.framework.di.domainAlertModule
import com.peldeto.mym.tmts.framework.di.vmAlertModules
import com.peldeto.mym.tmts.view.fragments.AlertDetailFragment
import org.koin.core.module.Module

class AlertDetailActivity : FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {




    private var alertId: String? = ""
    private var refreshData: Boolean? = false
    override fun getModulesList(): List<Module> {
        return listOf(vmAlertModules, domainAlertModule, dataAlertModule)
    }

    private fun loadFragment(){
        // The values are copied into fragment properties at creation, so the intent must be read
        // before this runs, as initViews does.
        setFragment(AlertDetailFragment().apply {
            this.alertId = this@AlertDetailActivity.alertId
            this.refreshData = this@AlertDetailActivity.refreshData
        })
    }

    override fun initViews() {
        initToolbar(R.string.TmtsMyNotification_label,true)
        // Without extras, the defaults (an empty id and false) reach the fragment. With extras but
        // no ALERT_ID, getStringExtra gives null.
        if(intent.extras != null){
            alertId = intent.getStringExtra("ALERT_ID")
            refreshData = intent.getBooleanExtra("REFRESH_DATA",false)
        }
        baseViewModel.pushOpenScreenEvent("MY_NOTIFICATIONS_ALERT_DETAIL","MY_NOTIFICATIONS")
        loadFragment()
    }

}
