package com.peldeto.mym.activity.carinfo.serviceconnected

import android.content.DialogInterface
import com.base.domain.usecases.EligilityUseCase
import com.base.view.activities.BaseActivity
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.R
import com.peldeto.mym.activity.home.SlidingCardTutoBSRFFragment
import com.peldeto.mym.activity.home.SlidingCardTutoBTAFragment
import org.koin.android.ext.android.inject

/**
 * Opened once the remote LEV service's enrolment steps are done (or still pending activation):
 * the tutorial card on ending its activation in the car, the BSRF one when the selected car is
 * eligible, else the BTA one. Closing the card closes this screen.
 */
class RemoteLevActivationTutoActivity :
    BaseActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {

    private val eligibilityUseCase: EligilityUseCase by inject()

    private val onDismissListener = DialogInterface.OnDismissListener { finish() }

    override fun getLayoutId(): Int {
        return R.layout.activity_with_fragment
    }

    override fun initViews() {
        // A card restored with the activity stays; only a first opening shows one.
        if (supportFragmentManager.findFragmentByTag("dialog") != null) return
        if (eligibilityUseCase.isBsfrEligible()) {
            showDialog(SlidingCardTutoBSRFFragment.getInstance().apply { setOnDismissListener(onDismissListener) })
        } else {
            showDialog(SlidingCardTutoBTAFragment.getInstance().apply { setOnDismissListener(onDismissListener) })
        }
    }

    override fun initObservers() {
    }
}
