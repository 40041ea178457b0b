/*
 * Hosts the navigation services screen by placing an UpdateNavCoFragment in this activity's
 * container. Callers start it with launchActivity, which waits for a result under a fixed request
 * code, and each onStart sends a screen-open event.
 */
package com.base.view.activities

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.base.view.fragments.UpdateNavCoFragment
import com.peldeto.mym.R

class UpdateNavCoActivity : FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {

    companion object {
        /**
         * The launching activity receives this code in onActivityResult when the screen closes.
         */
        private const val REQUEST_CODE_CONNNECTED_SERVICES = 18

        @JvmStatic
        fun launchActivity(activity: Activity) {
            val intent = Intent(activity, UpdateNavCoActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE_CONNNECTED_SERVICES)
        }
    }

    override fun onStart() {
        super.onStart()
        // The second argument is empty because this screen has no parent section in the event.
        baseViewModel.pushOpenScreenEvent("NAVIGATION_SERVICES", "")
    }

    override fun initViews() {
        initToolbar(getString(R.string.Vehicle_Services_Navigation_Card), true)

        displayUpdateNavCoFragment()
    }

    private fun displayUpdateNavCoFragment() {
        val fragment: Fragment = UpdateNavCoFragment()
        // The container id comes from the com.peldeto.mym.mycitroen R class, so the layout must define
        // it there.
        replaceFragment(fragment, com.peldeto.mym.mycitroen.R.id.fragment_container, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_connected_services_refacto
    }
}
