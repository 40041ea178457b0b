package com.peldeto.mym.activity.carinfo.serviceconnected.services

import android.os.Bundle

import com.base.view.activities.BaseActivity
import com.base.view.activities.BaseActivityViewModel
import com.base.view.fragments.ContractDetailFragment
import com.peldeto.mym.R

/**
 * The remote LEV service's contract screen (type 5 of the contract detail), as the remote access
 * one is shown for its service.
 */
class RemoteLevActivity :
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

        initToolbar(getString(R.string.ConnectedServices_REMOTELEV_Title, getString(R.string.LEV_ServiceName)))

        // Added only on first creation; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(com.peldeto.mym.mycitroen.R.id.fragment_container, ContractDetailFragment.newInstance(5, 0L))
                .commit()
        }
    }
}
