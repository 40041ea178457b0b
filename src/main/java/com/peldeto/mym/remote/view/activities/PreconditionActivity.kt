/*
 * Hosts the climate preconditioning flow: it opens PreconditionFragment in the shared container
 * and adds an info menu dialog. It confirms before leaving with unsaved schedule edits. It
 * supplies the notification, overlay and swipe-refresh views that RemoteActivity needs, and turns
 * pull-to-refresh on or off depending on which fragment is attached. The back-press check reads
 * the schedule list and edit state held by the shared view model.
 */
package com.peldeto.mym.remote.view.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.view.dialogs.NotificationView
import com.peldeto.mym.R as baseR
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.framework.di.vmRemoteModules
import com.peldeto.mym.remote.view.fragments.PreconditionFragment
import com.peldeto.mym.remote.view.fragments.SchedulePreconditionFragment
import com.peldeto.mym.remote.view.viewmodel.PreconditionActivityViewModel
import org.koin.core.module.Module

class PreconditionActivity : RemoteActivity<PreconditionActivityViewModel>(PreconditionActivityViewModel::class), FragmentOnAttachListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_precondition
    }

    override fun getModulesList(): List<Module> {
        return listOf(vmRemoteModules)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar(baseR.string.LEV_Home_Clim)
        setFragment(PreconditionFragment(), R.RemoteIds.remote_fragment_container)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the info item is handled here; every item, including refresh, still goes to the
        // parent so RemoteActivity can start its refresh.
        when (item.itemId) {
            R.RemoteIds.action_info -> showInfo()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showInfo() {
        showActionDialog(
            null, getString(baseR.string.LEV_CLIM_Info), null, getString(baseR.string.Common_Close)
        )
    }

    override fun getNotificationView(): NotificationView {
        return findViewById(R.RemoteIds.precondition_notification)
    }

    override fun getOverlayView(): View {
        return findViewById(R.RemoteIds.precondition_overlay)
    }

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout {
        return findViewById(R.RemoteIds.precondition_swipe)
    }

    override fun onBackPressed() {
        // Re-enabled first because leaving SchedulePreconditionFragment, which disables it,
        // usually returns to the main fragment.
        getSwipeRefreshLayout().isEnabled = true
        if (checkIfShowBackPressedDialog()) {
            showActionDialog(
                getString(baseR.string.AP_Mobile_LEV_Clim_Edit_Program_Not_Confirmed),
                getString(baseR.string.LEV_Clim_Edit_Program_Popup_Confirm_Description),
                getString(baseR.string.Clim_Edit_Program_Back_Scheduling),
                getString(baseR.string.LEV_Clim_Edit_Program_Leave),
                {
                    // This callback is the only path that finishes the back navigation once the
                    // dialog is shown; otherwise the user stays on the screen.
                    super.onBackPressed()
                })
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns true only when no SchedulePreconditionFragment is found under its simple class name
     * tag, the view model reports changes in the current schedule list and it is in edit or
     * confirm mode. A null schedule list is checked as an empty list.
     */
    private fun checkIfShowBackPressedDialog(): Boolean {
        val scheduleList = baseViewModel.scheduleViewList.value
        if (supportFragmentManager.findFragmentByTag(SchedulePreconditionFragment::class.java.simpleName) == null) {
            return (baseViewModel.checkChanges(scheduleList ?: listOf())) && baseViewModel.isEditOrConfirmMode()
        }
        return false
    }

    /**
     * Swipe refresh is allowed on the main preconditioning fragment and blocked on the scheduling
     * fragment; any other fragment leaves the current setting unchanged.
     */
    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        when (fragment) {
            is PreconditionFragment -> {
                getSwipeRefreshLayout().isEnabled = true
            }
            is SchedulePreconditionFragment -> {
                getSwipeRefreshLayout().isEnabled = false
            }
        }
    }
}
