/*
 * Runs a tracking screen for an assistance case: one container shows either a map or a help page,
 * and assistance info is fetched again and again on a timer. Four streams on baseViewModel drive
 * it: navigation, errors, the refresh interval and the assistance data. A positive interval posts
 * one delayed fetch on a main-thread Handler, and a zero or negative one cancels it. Each new
 * assistance value rebuilds a share text, which is stored on the view model and sent by the share
 * menu action through a chooser. onStart and onStop restart and cancel the pending fetch, so
 * fetching only runs while the screen is visible.
 */
package com.peldeto.mym.assistance.view.activities

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import com.base.data.datasources.boModels.Assistance
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.domain.entities.KeepTrackNavigateTo
import com.peldeto.mym.assistance.framework.di.dataAssistanceModules
import com.peldeto.mym.assistance.framework.di.domainAssistanceModules
import com.peldeto.mym.assistance.framework.di.vmAssistanceModules
import com.peldeto.mym.assistance.view.fragments.HelpFileFragment
import com.peldeto.mym.assistance.view.fragments.KeepTrackMapFragment
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.module.Module
import com.peldeto.mym.R as mymR

class KeepTrackActivity : FragmentWrapperActivity<KeepTrackViewModel>(KeepTrackViewModel::class) {

    /**
     * Fetch requests go through this Koin-provided instance, while every observed stream and
     * sharePositionText are read from baseViewModel.
     */
    private val keepTrackViewModel: KeepTrackViewModel by viewModel()

    /**
     * Bound to the main looper so the delayed fetch runs on the UI thread; only refresh callbacks
     * are posted here, so removeCallbacksAndMessages(null) clears exactly those.
     */
    private var assistanceInfoHandler = Handler(Looper.getMainLooper())

    override fun getModulesList(): List<Module> =
        listOf(vmAssistanceModules, domainAssistanceModules, dataAssistanceModules)

    override fun getLayoutId(): Int =
        R.layout.activity_keeptrack_refacto

    override fun initViews() {
        displayKeepTrackMapFragment()
        initToolbar(mymR.string.AssistanceCard_Title1)
        // The first fetch runs at once, whatever the refresh interval; later fetches depend on
        // refreshDataPullingTime.
        keepTrackViewModel.callGetInfoForAssistance()
    }

    override fun initObservers() {
        super.initObservers()

        baseViewModel.navigateTo.observe(this) {
            when (it) {
                KeepTrackNavigateTo.MAP_PAGE -> {
                    // Both pages are placed in the same container, so only one of map and help is
                    // shown at a time.
                    displayKeepTrackMapFragment()
                }

                KeepTrackNavigateTo.HELP_PAGE -> {
                    displayHelpFileFragment()
                }
            }
        }

        baseViewModel.displayError.observe(this) {
            showError(it.errorLabel, it.errorCode)
        }

        baseViewModel.refreshDataPullingTime.observe(this) {
            // For example, 30 schedules a fetch in 30 seconds, while 0 or any negative value stops
            // polling.
            if(it > 0){
                callDelayRefreshHandler(it)
            }else{
                stopDelayRefreshHandler()
            }
        }

        baseViewModel.assistanceData.observe(this) {
            // Runs on every new value, so sharing always uses the most recently observed
            // assistance data.
            getSharePositionText(it)
        }
    }

    private fun displayHelpFileFragment() {
        val fragment = HelpFileFragment.newInstance()
        replaceFragment(
            fragment,
            R.id.fragment_keeptrack_map_container,
            false
        )
    }

    private fun displayKeepTrackMapFragment() {
        val fragment = KeepTrackMapFragment.newInstance()
        replaceFragment(
            fragment,
            R.id.fragment_keeptrack_map_container,
            false
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(mymR.menu.menu_arc_europe_keeptrack, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId === mymR.id.action_share) {
            // super is still called after sharing, so the base class also sees this item and every
            // other one.
            sharePosition()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun sharePosition() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        // The text is whatever getSharePositionText last stored; the same string resource serves
        // as both subject and chooser title.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, baseViewModel.sharePositionText)
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(mymR.string.FindMyCar_Last))
        startActivity(Intent.createChooser(sharingIntent, getString(mymR.string.FindMyCar_Last)))
    }

    // time is given in seconds
    private fun callDelayRefreshHandler(time: Int){
        // Seconds are converted to milliseconds, e.g. 30 becomes 30000L. Each call schedules a
        // single fetch, so another interval must be observed to schedule the next one. A fetch
        // still pending is replaced, so onStart and the observer do not both schedule one.
        stopDelayRefreshHandler()
        assistanceInfoHandler.postDelayed({keepTrackViewModel.callGetInfoForAssistance()}, time * 1000L)
    }

    private fun stopDelayRefreshHandler(){
        assistanceInfoHandler.removeCallbacksAndMessages(null)
    }

    private fun getSharePositionText(assistance: Assistance?){
        // A null value returns without touching the stored text, so an earlier share text stays in
        // place.
        assistance?.let {
            val sb = StringBuilder()
            val c: Calendar = Calendar.getInstance()
            // Both strings come from the same Calendar instant: one is date plus time, the other
            // only hour and minute.
            val currentDate : String = SimpleDateFormat("dd/MM/yyyy HH:mm").format(c.time)
            val currentTime : String = SimpleDateFormat("HH:mm").format(c.time)
            sb.append(currentDate).append("\n\n")

            // Latitude and longitude are joined by a plus sign, e.g. 48.85 and 2.35 give
            // q=loc:48.85+2.35.
            val longUrl = "http://maps.google.com/maps?q=loc:${assistance.vehicleLocationCoordinatesLatitude}+${assistance.vehicleLocationCoordinatesLongitude}"

            sb.append(longUrl).append("\n\n")

            // The address is used only when all four parts are non-null; otherwise it is empty.
            // The result is number, space, street, a comma with no space after it, postal code,
            // space, city.
            val vehicleAddressInfo = if(assistance.let { assistance.vehicleLocationAddressStreetNumber != null
                        && assistance.vehicleLocationAddressStreet != null
                        && assistance.vehicleLocationAddressPostalCode != null
                        && assistance.vehicleLocationAddressCity != null }){
                assistance.vehicleLocationAddressStreetNumber + " " +
                        assistance.vehicleLocationAddressStreet + "," +
                        assistance.vehicleLocationAddressPostalCode + " " +
                        assistance.vehicleLocationAddressCity
            }else{
                ""
            }

            // The final text is the date line, then the map URL, then the formatted message, each
            // followed by a blank line; the date, time, address and URL are all passed into the
            // format string.
            sb.append(getString(mymR.string.FindMyCar_ShareText,currentDate, currentTime, vehicleAddressInfo, longUrl)).append("\n\n")

            val sharePositionText = sb.toString()
            baseViewModel.sharePositionText = sharePositionText
        }
    }

    /**
     * A pending refresh is dropped once the screen is no longer visible. Fetching starts again
     * with the last positive interval when the screen becomes visible again.
     */
    override fun onStop() {
        super.onStop()
        stopDelayRefreshHandler()
    }

    override fun onStart() {
        super.onStart()
        // A null value means no interval has been observed yet, so nothing is scheduled.
        val time = baseViewModel.refreshDataPullingTime.value
        if (time != null && time > 0) {
            callDelayRefreshHandler(time)
        }
    }
}
