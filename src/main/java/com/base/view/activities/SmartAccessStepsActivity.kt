/*
 * Checks, when a contract type is passed in, whether the user holds that contract before showing
 * the smart access steps, and otherwise shows the steps or an error. initViews picks the path from
 * the intent extra and the selected car; on the check path it sets the profile service's
 * force-reload flag and runs checkContractV2 in a coroutine. The observer on contractV2isOk later
 * either puts SmartAccessStepsFragment in the container or shows an error. Every error shown here
 * goes through showErrorLasting, whose close button restarts at MainTabActivity, and the coroutine
 * scope is cancelled in onDestroy.
 */
package com.base.view.activities

import android.content.Intent
import android.text.TextUtils
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible

import com.base.framework.di.domainSmartAccessSteps
import com.base.framework.di.vmSmartAccessStepsModules
import com.base.view.fragments.SmartAccessStepsFragment
import com.base.view.viewmodel.SmartAccessStepsActivityViewModel
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity.MymDialog
import com.peldeto.mym.activity.MainTabActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.module.Module

class SmartAccessStepsActivity : FragmentWrapperActivity<SmartAccessStepsActivityViewModel>(SmartAccessStepsActivityViewModel::class) {


    /**
     * Scope owned by this activity, so a contract check still pending when the activity is
     * destroyed is cancelled with it.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Koin modules for this screen's view model and domain layer, supplied to the base class.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmSmartAccessStepsModules, domainSmartAccessSteps)
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_with_fragment_refacto
    }

    override fun initViews() {
        initToolbar(R.string.StrongAuth_AssociationRoute_Caremote_Titile)
        setTitle(R.string.StrongAuth_AssociationRoute_Caremote_Titile)
        // Hidden first so every branch below starts from the same state; only the contract-check
        // branch turns it back on.
        findViewById<ProgressBar>(R.id.loading_bar).isVisible = false
        // Three paths: a contract type in the intent plus a selected car starts the contract
        // check; no selected car shows error 103 and stops there; a selected car without a
        // contract type opens the steps at once. For example, with the extra set but no car, the
        // first test fails and the second branch shows the error.
        if (intent != null && intent.getStringExtra(CONTRACT_TYPE) != null && baseViewModel.getSelectedCar() != null) {
            try {
                // The loader stays visible until contractV2isOk emits.
                findViewById<ProgressBar>(R.id.loading_bar).isVisible = true
                // The flag is set before launching, so it is already in place when checkContractV2
                // runs.
                UserProfileService.getInstance().setForceReload(true)
                scope.launch(Dispatchers.Main) {
                    val ctyType = intent.getStringExtra(CONTRACT_TYPE)
                    // If the check itself throws, the loader is hidden and the no-network error is
                    // shown instead of going through contractV2isOk.
                    try {
                        baseViewModel.checkContractV2(true,ctyType)
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            findViewById<ProgressBar>(R.id.loading_bar).isVisible = false
                            showErrorLasting(
                                getString(R.string.Common_Error),
                                getString(R.string.Common_Error_NoNetwork))
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached only by exceptions thrown synchronously in the outer block, such as from
                // the service call or the launch; failures inside the coroutine are handled by the
                // inner catch.
                findViewById<ProgressBar>(R.id.loading_bar).isVisible = false
                showErrorLasting(
                    getString(R.string.Common_Error),
                    getString(R.string.Common_Error_NoNetwork))
            }
        } else if (baseViewModel.getSelectedCar() == null) {
            findViewById<ProgressBar>(R.id.loading_bar).isVisible = false
            showErrorLasting(getString(R.string.Common_Error),getString(R.string.Common_Error_103))
        } else {
            goToStepsFragment()
        }
    }

    override fun initObservers() {
        with(baseViewModel){
            contractV2isOk.observe(this@SmartAccessStepsActivity){
                // Only true opens the steps. False (no such contract, or the contracts could not be
                // read) hides the loader and shows an error whose close button leads home.
                if(it==true){
                    goToStepsFragment()
                } else {
                    findViewById<ProgressBar>(R.id.loading_bar).isVisible = false
                    showErrorLasting(getString(R.string.Common_Error), getString(R.string.Common_Error_0))
                }
            }
        }

    }

    private fun goToStepsFragment() {
        findViewById<ProgressBar>(R.id.loading_bar).isVisible = false
        // Not added to the back stack, so Back does not return to the empty container.
        replaceFragment(
            fragment = SmartAccessStepsFragment.newInstance(),
            fragmentId = com.peldeto.mym.mycitroen.R.id.fragment_container,
            addToBackStack = false
        )
    }

    /**
     * Shows an error whose only button clears the task and starts MainTabActivity, so closing it
     * always leaves this flow. Returns without showing anything when msg is null or empty; a null
     * title gives a dialog with no title.
     */
    fun showErrorLasting(title: String?, msg: String?) {

        if (TextUtils.isEmpty(msg)) return

        val alert = AlertDialog.Builder(this, R.style.CustomAlertDialog)

        if (title != null) {
            alert.setTitle(title)
        }

        alert.setMessage(msg)

        alert.setPositiveButton(R.string.Common_Close) { _, _ ->
            val i = Intent(this, MainTabActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the current task, so MainTabActivity
            // becomes its root and Back cannot return here.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(i)
            finish()
        }

        val dialog = MymDialog.newInstance(alert)
        showDialog(dialog)
    }

    companion object {
        /**
         * Intent extra key read in initViews; its value is passed to checkContractV2 as the
         * contract type.
         */
        const val CONTRACT_TYPE: String = "contractType"
    }
}
