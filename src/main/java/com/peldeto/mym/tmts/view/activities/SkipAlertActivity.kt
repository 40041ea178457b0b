/*
 * Hosts SkipAlertFragment for the alert passed as the parcelable ALERT_OBJ extra, together with
 * that alert's elapsed-time text from getElapsedTime. onCreate reads the extra, records a
 * screen-open event, and adds the fragment only on a first creation. initViews sets up the toolbar
 * with the notification title.
 */
package com.peldeto.mym.tmts.view.activities

import android.os.Bundle
import com.base.utils.getElapsedTime
import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.R
import com.peldeto.mym.tmts.framework.di.dataAlertModule
import com.peldeto.mym.tmts.framework.di.domainAlertModule
import com.peldeto.mym.tmts.framework.di.vmAlertModules
import com.peldeto.mym.tmts.view.fragments.SkipAlertFragment
import org.koin.core.module.Module

class SkipAlertActivity : FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {

    override fun getModulesList(): List<Module> {
        return listOf(vmAlertModules, domainAlertModule, dataAlertModule)
    }
    /**
     * This stays null when the intent carries no extras or no ALERT_OBJ.
     */
    private var alertObj : AlertModel? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(intent.extras != null){
            alertObj =intent.extras?.getParcelable("ALERT_OBJ")
        }
        baseViewModel.pushOpenScreenEvent("MY_NOTIFICATIONS_ALERT_SKIP","MY_NOTIFICATIONS")
        // A recreated activity gets its skip screen back from the fragment manager.
        if (savedInstanceState == null) loadFragment()
    }

    private fun loadFragment(){
        // Without an alert no fragment is built and nothing is shown in the container.
        val selectFragment = alertObj?.let {
            SkipAlertFragment(
                it,
                getElapsedTime(this,alertObj?.createdTime))
        }
        selectFragment?.let { replaceFragment(it) }
    }

    override fun initViews() {
        initToolbar(R.string.TmtsMyNotification_label,true)
    }
}
