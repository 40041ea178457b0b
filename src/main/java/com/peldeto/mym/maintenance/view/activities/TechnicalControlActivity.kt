/*
 * Shows a vehicle technical check and chooses the fragment by whether the check is performed.
 * initViews reads the check and the STEP declarable flag. A performed check goes to
 * MaintenancePerformedDetailsFragment with TECHNICAL_FLAG true. Anything else, a missing check
 * included, goes to TechnicalControlDetailsFragment with the declarable flag. A result that comes
 * back replaces the held check on RESULT_OK, becomes this activity's result and is forwarded to
 * every attached fragment; launchActivityForResult packs the two extras.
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
import com.peldeto.mym.maintenance.view.adapter.MaintenancePerformedDetailsFragmentListener
import com.peldeto.mym.maintenance.view.fragments.MaintenancePerformedDetailsFragment
import com.peldeto.mym.maintenance.view.fragments.TechnicalControlDetailsFragment

class TechnicalControlActivity : FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class), MaintenancePerformedDetailsFragmentListener {

    private var technicalCheckBO: TechnicalCheckBO? = null
    private var stepDeclarable: Boolean? = null

    private val EXTRA = "EXTRA"
    private val EXTRA_STEP_DECLARABLE = "STEP"
    private val TECHNICAL_FLAG = "TECHNICAL_FLAG"
    private var isReturningWithResult = false

    /**
     * Cancel callbacks from the performed-details fragment are ignored on this screen.
     */
    override fun onCanceledMaintenanceStep(stepBO: MaintenanceStepBO?) {
    }

    override fun onCanceledMaintenanceTechnical(stepBO: TechnicalCheckBO?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            // A RESULT_OK with no data intent sets the held check to null.
            technicalCheckBO = data?.getParcelableExtra(EXTRA)
            isReturningWithResult = true
        }
        // The caller receives the same code that came back, cancel included; the data intent is
        // not passed on.
        setResult(resultCode)

        // Each attached fragment gets the same callback, so a fragment waiting on this request
        // code can react to it.
        supportFragmentManager.fragments.forEach {
            it?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun initViews() {
        super.initViews()
        initToolbar(R.string.MaintenanceTimeline_VehicleInspection_Label, true)

        val extras = intent.extras
        technicalCheckBO = extras?.getParcelable(EXTRA)
        stepDeclarable = extras?.getBoolean(EXTRA_STEP_DECLARABLE)

        // A null check is not performed, so it takes the details branch.
        if(technicalCheckBO?.isPerformed == true) {
            val fragment = MaintenancePerformedDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA, technicalCheckBO)
            bundle.putBoolean(TECHNICAL_FLAG, true)
            fragment.arguments = bundle
            replaceFragment(fragment)
        } else {
            val fragment = TechnicalControlDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA, technicalCheckBO)
            // STEP carries the flag from the intent, false when it was absent.
            bundle.putBoolean(EXTRA_STEP_DECLARABLE, stepDeclarable == true)
            fragment.arguments = bundle
            replaceFragment(fragment)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /** Opens the check for result under request code 1456, on which the timeline reloads. */
        @JvmStatic
        fun launchActivityForResult(activity: Activity, technicalCheckBO: TechnicalCheckBO, stepDeclarable: Boolean) {
            // The literal keys must match EXTRA and EXTRA_STEP_DECLARABLE above, and the
            // Parcelable cast selects the Parcelable overload of putExtra.
            activity.startActivityForResult(Intent(activity, TechnicalControlActivity::class.java)
                .putExtra("EXTRA", technicalCheckBO as android.os.Parcelable).putExtra("STEP", stepDeclarable), 1456)
        }
    }
}
