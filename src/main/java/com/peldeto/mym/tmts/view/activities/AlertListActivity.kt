/*
 * Shows AlertListFragment in fragment_container under the layout's own toolbar and logs a
 * screen-open event on every resume. Back presses from both the toolbar arrow and the system go to
 * the current fragment first. The activity handles them itself only when that fragment implements
 * IOnBackPressed and returns true.
 */
package com.peldeto.mym.tmts.view.activities

import androidx.appcompat.widget.Toolbar
import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.framework.di.dataAlertModule
import com.peldeto.mym.tmts.framework.di.domainAlertModule
import com.peldeto.mym.tmts.framework.di.vmAlertModules
import com.peldeto.mym.tmts.view.fragments.AlertListFragment
import org.koin.core.module.Module

class AlertListActivity : FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {

    override fun getModulesList(): List<Module> {
        return listOf(vmAlertModules, domainAlertModule, dataAlertModule)
    }
    /**
     * Assigned in initViews, and reading it before then throws.
     */
    private lateinit var toolbar : Toolbar

    /**
     * Logging here rather than in initViews counts each return to the list, such as coming back
     * from a detail screen.
     */
    override fun onResume() {
        super.onResume()
        baseViewModel.pushOpenScreenEvent("MY_NOTIFICATIONS","USER_PROFILE")
    }
    private fun loadFragment(){
        val alertListFragment = AlertListFragment()
        replaceFragment(alertListFragment, R.id.fragment_container)

    }

    override fun initViews() {
        // The wrapper's toolbar is hidden because this layout supplies toolbarList instead.
        setToolBarVisibility(false)
        toolbar = findViewById(R.id.toolbarList)
        // The title string comes from com.peldeto.mym.R, not from the imported R of this module.
        toolbar.setTitle(com.peldeto.mym.R.string.TmtsMyNotification_label)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        loadFragment()
    }

    override fun getLayoutId(): Int = R.layout.alert_list_screen

    /**
     * With no current fragment, or one that does not implement IOnBackPressed, the press is
     * consumed and the screen stays open.
     */
    override fun onBackPressed() {
        getCurrentFragment(R.id.fragment_container)?.let {
            if (it is IOnBackPressed) {
                if (it.onBackPressed()) {
                    super.onBackPressed()
                }
            }
        }
    }
    /**
     * Returning true lets the activity run its default back handling; returning false keeps the
     * user on the screen.
     */
    interface IOnBackPressed {
        fun onBackPressed(): Boolean
    }
}
