/*
 * Shows a performed maintenance item and lets it fall back to its editable detail. initViews
 * forwards the EXTRA parcel and TECHNICAL_FLAG to MaintenancePerformedDetailsFragment. When that
 * fragment reports a cancelled declaration through a listener callback, the activity swaps in
 * MaintenanceDetailFragment for the same object and sets RESULT_OK. Leaving by Back or by any menu
 * item relaunches MainTabActivity with NEW_TASK and CLEAR_TOP, then finishes.
 */
package com.peldeto.mym.maintenance.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.maintenance.view.adapter.MaintenancePerformedDetailsFragmentListener
import com.peldeto.mym.maintenance.view.fragments.MaintenanceDetailFragment
import com.peldeto.mym.maintenance.view.fragments.MaintenancePerformedDetailsFragment

class MaintenancePerformedActivity : FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class), MaintenancePerformedDetailsFragmentListener {

    private val TECHNICAL_FLAG = "TECHNICAL_FLAG"
    private val STEP = "STEP"
    private val EXTRA = "EXTRA"

    private var maintenanceStepBO: MaintenanceStepBO? = null

    override fun onCanceledMaintenanceTechnical(stepBO: TechnicalCheckBO?) {
        // Requires a non-null argument that is a MaintenanceStepBO at runtime, as the cast
        // demands.
        maintenanceStepBO = stepBO as MaintenanceStepBO

        val fragment = MaintenanceDetailFragment()
        val bundle = Bundle()
        bundle.putParcelable(EXTRA, maintenanceStepBO as MaintenanceStepBO)
        // The declarable flag comes from the launching intent's STEP extra and is false when it is
        // absent.
        bundle.putBoolean(STEP, intent.getBooleanExtra(STEP, false))
        fragment.arguments = bundle
        replaceFragment(fragment)
        // Set after the swap, so whoever started this screen gets RESULT_OK once it ends.
        setResult(Activity.RESULT_OK)
    }

    override fun onCanceledMaintenanceStep(stepBO: MaintenanceStepBO?) {
        maintenanceStepBO = stepBO as MaintenanceStepBO

        val fragment = MaintenanceDetailFragment()
        val bundle = Bundle()
        bundle.putParcelable(EXTRA, maintenanceStepBO)
        bundle.putBoolean(STEP, intent.getBooleanExtra(STEP, false))
        fragment.arguments = bundle
        replaceFragment(fragment)
        setResult(Activity.RESULT_OK)
    }

    override fun initViews() {
        super.initViews()
        initToolbar(R.string.MaintenanceTimeline_PeridodicEventLabel, true)

        val extras = intent.extras
        val fragment = MaintenancePerformedDetailsFragment()
        val bundle = Bundle()

        bundle.putParcelable(EXTRA, extras?.getParcelable(EXTRA))
        // A missing extras bundle gives false.
        bundle.putBoolean(TECHNICAL_FLAG, extras?.getBoolean(TECHNICAL_FLAG) ?: false)

        fragment.arguments = bundle
        replaceFragment(fragment)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, not only Up, triggers the return to the main tab screen before the
        // default handling runs.
        callMainTabActivity()
        return super.onOptionsItemSelected(item)
    }

    /**
     * super is not called; the relaunch and finish replace the default Back behaviour.
     */
    override fun onBackPressed() {
        callMainTabActivity()
    }

    private fun callMainTabActivity() {
        val intent = Intent(this, MainTabActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
}
