/*
 * Shows a screen for the remote access connected service: it sets its layout, builds the toolbar
 * title by inserting the service name into a format string, and hosts a contract detail fragment
 * in the layout's fragment container.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected.services

import android.os.Bundle

import com.base.view.activities.BaseActivity
import com.base.view.activities.BaseActivityViewModel
import com.base.view.fragments.ContractDetailFragment
import com.peldeto.mym.R

class RemoteAccessActivity :
    BaseActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {
    override fun getLayoutId(): Int {
        return R.layout.activity_with_fragment
    }

    override fun initViews() {
    }

    override fun initObservers() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_fragment_refacto)

        val serviceName = getString(R.string.RemoteAccess_ServiceName)
        val title = getString(R.string.ConnectedServices_RemoteAccess_Title, serviceName)
        initToolbar(title)

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            val geometricFragment = ContractDetailFragment.newInstance(7, 0L)
            supportFragmentManager.beginTransaction()
                .add(com.peldeto.mym.mycitroen.R.id.fragment_container, geometricFragment)
                .commit()
        }
    }

}
