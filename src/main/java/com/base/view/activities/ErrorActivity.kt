/*
 * Shows an InfoFragment in the wrapper's container under a toolbar with up navigation, and wires
 * its two action callbacks once that fragment attaches. The second action logs a click event and
 * opens a sliding card through the info fragment. Back press first collapses the info fragment's
 * sliding panel if it is not collapsed, and otherwise falls through to the wrapper's back-stack
 * handling.
 */
package com.base.view.activities

import androidx.fragment.app.Fragment
import com.base.framework.callback.Action1ClickListener
import com.base.framework.callback.Action2ClickListener
import com.base.view.fragments.InfoFragment
import com.base.view.fragments.SlidingCardCallBrandFragment
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class ErrorActivity : FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {

    override fun initViews() {
        super.initViews()
        initToolbar(com.peldeto.mym.R.string.LEV_Home_Clim, isDisplayHomeAsUpEnabled = true)
        // The listeners are set from the attach callback because the commit inside setFragment
        // runs asynchronously.
        setFragment(InfoFragment()) {
            setActionClick(it)
        }
    }

    private fun setActionClick(infoFragment: InfoFragment) {
        infoFragment.action1ClickListener = object: Action1ClickListener {
            override fun onClickAction1() {
            }
        }

        infoFragment.action2ClickListener = object: Action2ClickListener{
            override fun onClickAction2() {
                baseViewModel.pushClickEvent("CATEGORY_LEV", "CLICK_CONTACT_BUTTON", "OPEN_ASSISTANCE_DESCRIPTION_PAGE")
                val sliding = SlidingCardCallBrandFragment()
                infoFragment.showSlidingCard(sliding as Fragment, sliding.javaClass.simpleName)

            }
        }
    }

    override fun onBackPressed() {
        // The tag is the simple class name, matching the tag setFragment gives each fragment.
        val fragmentByTag = supportFragmentManager.findFragmentByTag(InfoFragment::class.java.simpleName)

        if (fragmentByTag != null) {
            val infoFragment= fragmentByTag as InfoFragment
            if (infoFragment.slidingUpPanelLayout?.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED){
                infoFragment.slidingUpPanelLayout?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                return
            }
        }
        super.onBackPressed()
    }
}
