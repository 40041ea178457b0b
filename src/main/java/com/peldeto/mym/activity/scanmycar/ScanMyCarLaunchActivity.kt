/*
 * Hosts the ScanMyCar consultation screen. On creation it registers itself as the library's event,
 * log and analytics listener and as the CallbackManager target, then routes the selected car's VIN
 * back into its own onClickVehicle, which selects the vehicle and shows the shared
 * ConsultationFragment. After that, library events drive the screen, and log and analytics
 * callbacks go to Firebase and the base tracking.
 */
package com.peldeto.mym.activity.scanmycar

import android.os.Bundle
import androidx.transition.Slide
import com.google.firebase.analytics.FirebaseAnalytics
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.utilities.SharedPreferencesHelper
import de.greenrobot.event.EventBus
import fr.cynenex.scanmycar.core.DataEvent
import fr.cynenex.scanmycar.plugin.Event
import fr.cynenex.scanmycar.plugin.ScanMyCar
import fr.cynenex.scanmycar.plugin.ScanMyCarAnalyticsListener
import fr.cynenex.scanmycar.plugin.ScanMyCarListener
import fr.cynenex.scanmycar.plugin.ScanMyCarLogEventListener

class ScanMyCarLaunchActivity : BaseActivity(),
    ScanMyCarListener, CallbackListener, ScanMyCarLogEventListener, ScanMyCarAnalyticsListener {

    /**
     * Every activity instance gets the same fragment object from the process-wide singleton.
     */
    private val consultationFragment =
        ConsultationFragment.instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_my_car)
        pushOpenScreenEvent("SCAN_MY_CAR_PAGE", "")

        // Must run before the next line, because it installs this activity as the CallbackManager
        // target.
        initScanMyCar()

        // When no car is selected, the string "null" is passed to the library as the id.
        CallbackManager.onClickVehicle(getSelectedCar()?.vin.toString())
    }

    override fun onDestroy() {
        // The library listener stays: a download started here ends on its own thread and its
        // outcome reaches the dashboard through handleEvent, even after this screen has closed.
        ScanMyCar.getInstance().setScanMyCarAnalyticsListener(null)
        ScanMyCar.getInstance().setScanMyCarLogEventListener(null)
        // Clears the target only if it is still this activity, so a newer instance that registered
        // before this one was destroyed keeps its registration.
        if (CallbackManager.callbackListener === this) {
            CallbackManager.callbackListener = null
        }
        super.onDestroy()
    }

    override fun handleEvent(event: Event?, dataEvent: DataEvent?) {
        when (event) {

            Event.DOWNLOAD_VEHICLE_COMPLETE -> {
                // The action flag records that a download finished, whatever the result; the
                // second flag records whether it succeeded. The event is then reposted on the
                // default EventBus for other subscribers.
                SharedPreferencesHelper.getInstance(this).prefScanMyCarVehicleDownloadAction = true
                SharedPreferencesHelper.getInstance(this).prefScanMyCarVehicleDownload = true
                EventBus.getDefault().post(event)
            }

            Event.DOWNLOAD_VEHICLE_FAILED -> {
                SharedPreferencesHelper.getInstance(this).prefScanMyCarVehicleDownloadAction = true
                SharedPreferencesHelper.getInstance(this).prefScanMyCarVehicleDownload = false
                EventBus.getDefault().post(event)
            }

            Event.CONSULTATION_IS_READY -> {
                // UI work moves to the main thread because library events may arrive on a
                // background thread.
                runOnUiThread {
                    consultationFragment.showConsultation()
                }
            }

            Event.CLOSE_CONSULTATION -> {
                runOnUiThread {
                    // Does not go back if the activity is already finishing.
                    if(!isFinishing) {
                        onBackPressed()
                    }
                }
            }

            else -> {

            }
        }
    }

    override fun onClickVehicle(uuid: String) {
        ScanMyCar.getInstance().selectVehicle(uuid)
        consultationFragment.enterTransition = Slide()
        // Allowing state loss lets the swap still commit when it runs after the state has been
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_content, consultationFragment, "consultationFragment")
            .commitAllowingStateLoss()
    }

    private fun initScanMyCar(){
        ScanMyCar.getInstance().setScanMyCarListener(this)
        ScanMyCar.getInstance().setScanMyCarAnalyticsListener(this)
        ScanMyCar.getInstance().setScanMyCarLogEventListener(this)
        CallbackManager.callbackListener = this
    }

    override fun handleLogEvent(eventName: String?, params: Bundle?) {
        FirebaseAnalytics.getInstance(this).logEvent(eventName.toString(), params)
    }

    override fun handleAnalyticsEvent(taggingInfos: MutableMap<Any?, Any?>?) {
        taggingInfos?.let {
            if(taggingInfos.isNotEmpty()){
                // pageName must be a String; a missing or differently typed value throws. When
                // eventCategory is present, eventAction and eventLabel must also be Strings.
                pushOpenScreenEvent(taggingInfos.get("pageName") as String, "")

                if (taggingInfos.containsKey("eventCategory")){
                    pushClickEvent(
                        taggingInfos["eventCategory"] as String,
                        taggingInfos["eventAction"] as String,
                        taggingInfos["eventLabel"] as String, "")
                }

            }
        }
    }

}
