/*
 * Hosts the trip detail screen. It passes the trip from the launching intent to
 * TripsDetailsActivityViewModel, then lets the view model's LiveData decide whether to show
 * TripsDetailsFragment or close the screen. initViews stores the trip before initData runs. The
 * display observer both swaps the fragment and refreshes the toolbar menu, whose previous and next
 * items read their visibility flags from the view model. The screen also closes when the view
 * model reports a deleted trip, and it passes any child activity's result code on as its own
 * result.
 */
package com.peldeto.mym.smartapps.view.activities

import android.content.Intent
import android.view.Menu
import android.view.MenuItem

import com.base.domain.entities.TripBOMyM
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.dataTripsModules
import com.peldeto.mym.smartapps.framework.di.domainTripsModules
import com.peldeto.mym.smartapps.framework.di.vmTripsModules
import com.peldeto.mym.smartapps.view.fragments.TripsDetailsFragment
import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsActivityViewModel

import org.koin.core.module.Module

class TripsDetailsActivity : FragmentWrapperActivity<TripsDetailsActivityViewModel>(TripsDetailsActivityViewModel::class) {

    companion object {
        var EXTRA_TRIP_BO: String = "EXTRA_TRIP_ID"
    }


    override fun getLayoutId(): Int = R.layout.activity_trips_details

    override fun getModulesList() = listOf<Module>(vmTripsModules, domainTripsModules, dataTripsModules)


    override fun onStart() {
        super.onStart()

        // Runs on every start, including a return from the background, so the screen-open event
        // can be sent more than once per instance.
        baseViewModel.pushOpenScreenEvent("DRIVING_DATA_DETAILS", "")
    }

    override fun initViews() {
        initToolbar(com.peldeto.mym.R.string.TripsTutorial_Page2_SubTitle)
        val tripBOMyM = intent.getParcelableExtra<TripBOMyM>(EXTRA_TRIP_BO)
        // A missing extra leaves the view model's trip untouched, but initData is still called.
        tripBOMyM?.let {
            baseViewModel.setTripBOMyM(it)
        }
        baseViewModel.initData()
    }

    override fun initObservers() {
        super.initObservers()
        baseViewModel.isDisplayTripsDetailsFragment.observe(this) {
            setLayout(it)
            // Rebuilds the menu so that onPrepareOptionsMenu reads the current previous and next
            // visibility flags.
            invalidateOptionsMenu()

        }
        baseViewModel.onTripDeleted.observe(this) {
            if (it)
                finish()
        }
    }

    private fun setLayout(isDisplayTripsDetailsFragment: Boolean) {
        if (isDisplayTripsDetailsFragment) {
            displayTripsDetailsFragment()
        } else {
            finish()
        }
    }

    private fun displayTripsDetailsFragment() {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.fragment_container, TripsDetailsFragment.newInstance()).commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_trip_details_refacto, menu)
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Copies the child's result code as this activity's result, without the child's data
        // intent.
        setResult(resultCode)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {

        menu.findItem(R.id.action_previous).isVisible = baseViewModel.isMenuActionPreviousVisible
        menu.findItem(R.id.action_next).isVisible = baseViewModel.isMenuActionNextVisible

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_previous -> {
                baseViewModel.goToNextPosition()
                true
            }

            R.id.action_next -> {
                baseViewModel.goToPreviousPosition()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }


}
