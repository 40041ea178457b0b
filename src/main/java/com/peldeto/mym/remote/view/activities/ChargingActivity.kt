/*
 * Shows a vehicle's battery and charging status and lets the user switch between immediate and
 * deferred charging and pick a deferred start time. initViews wires the charge switch and the time
 * picker, then resetUI fills every field with placeholders until data arrives. Each non-null value
 * from the view model's remoteVehicleInfo goes through updateUi, which hands the battery figures
 * to small setter helpers that write straight into views looked up with findViewById. Several
 * helpers recolor the same views, so the order in which updateUi calls them decides the final
 * colors. onResume separately decides whether to show the charge-locator button, and its
 * onboarding dialog once.
 */
package com.peldeto.mym.remote.view.activities

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.base.features.remote.model.RemoteChargingMode
import com.base.features.remote.model.RemoteChargingState
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.utils.AppUtils
import com.base.utils.get12HoursFormat
import com.base.utils.getHoursFromPeriod
import com.base.utils.getMinutesFromPeriod
import com.base.utils.getTimeInSecondFromPeriod
import com.base.view.dialogs.NotificationView
import com.base.view.fragments.BaseBottomSheetDialogFragment
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.dialog.ChargeLocatorServiceOnBoardingDialogFragment
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.framework.di.vmRemoteModules
import com.peldeto.mym.remote.view.custom.BatteryLevelProgress
import com.peldeto.mym.remote.view.fragments.ChargingTipsFragment
import com.peldeto.mym.remote.view.viewmodel.ChargingActivityViewModel
import com.peldeto.mym.remote.view.viewmodel.ChargingTipsFragmentViewModel
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.utilities.UnitService
import com.peldeto.mym.view.TimePickerDialogFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.module.Module
import com.peldeto.mym.R as baseR

class ChargingActivity :
    RemoteActivity<ChargingActivityViewModel>(ChargingActivityViewModel::class) {

    companion object {
        /**
         * Threshold used by setRemainingChargeDuration: 10 × 3600 + 30 × 60 = 36000 + 1800 = 37800
         * seconds. Any duration at or above it is shown as "> 10" and "30" instead of its real
         * hours and minutes.
         */
        private const val BATTERY_TIME_10H_30M = 37800 // 10h30 to seconds
    }

    /**
     * Assigned only in handleIconInfoChargingClick, and each info tap replaces it with a new
     * instance. Reading it before the first tap throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetComponent: BaseBottomSheetDialogFragment<ChargingTipsFragmentViewModel, ChargingTipsFragment>
    override fun getLayoutId(): Int = R.layout.activity_charging
    /**
     * These overrides hand the RemoteActivity base class the views it manages. Each call runs
     * findViewById again, so they only find a view once the layout has been inflated.
     */
    override fun getOverlayView(): View = findViewById(R.RemoteIds.overlayView)
    override fun getNotificationView(): NotificationView = findViewById(R.RemoteIds.notificationView)

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = findViewById(R.RemoteIds.swipeRefreshLayout)

    /**
     * Koin modules the base class is given; here the list holds only vmRemoteModules.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmRemoteModules)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // Runs after super so it overrides whatever super set. initViews shows the item
        // unconditionally, and this applies the view model's FAQ flag. A null infoMenuItem is
        // skipped by the safe call.
        infoMenuItem?.isVisible = baseViewModel.isChargingTipsFaqEnabled()
        return result
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The info item logs an analytics event and opens the tips sheet. The result still comes
        // from super, so the event is not reported as consumed here.
        if (item.itemId == R.RemoteIds.action_info) {
            baseViewModel.pushClickEvent(
                "CHARGE_INFORMATION",
                "CLICK_INFORMATION",
                "OPEN_CHARGING_BOARD", ""
            )
            handleIconInfoChargingClick()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun initObservers() {
        super.initObservers()
        baseViewModel.remoteVehicleInfo.observe(this) {
            // Null emissions are ignored, so the screen keeps the values it last rendered.
            it?.let { updateUi(it) }
        }
    }

    override fun initViews() {
        initToolbar(baseR.string.LEV_Home_Charge)
        infoMenuItem?.isVisible = true
        // A SwitchCompat toggles before its click listener runs, so isChecked here is already the
        // new position. Checked means the deferred side, as setChargingSwitchState sets it.
        findViewById<SwitchCompat>(R.RemoteIds.chargingSwitch).setOnClickListener {
            val chargeSwitchButton = it as SwitchCompat
            baseViewModel.pushClickEvent(
                "HOME_REMOTELEV_CHARGE",
                "CLICK_CHARGE_OPTION",
                if (chargeSwitchButton.isChecked) "ACTIVATE_REMOTE_CHARGE" else "ACTIVATE_INSTANT_CHARGE",
                ""
            )
            // Receives true when the new position is the immediate side (unchecked) and false when
            // it is deferred. The analytics label above uses the same position: checked gives
            // "ACTIVATE_REMOTE_CHARGE".
            baseViewModel.switchCharge(!chargeSwitchButton.isChecked)
        }

        // The same listener serves both the schedule icon and the schedule text, so either one
        // opens the picker.
        val onClickListener = View.OnClickListener {
            // The picker is seeded with the text currently displayed, which may be "--:--" or a
            // 12-hour string with a shrunken suffix.
            val timePickerDialog = TimePickerDialogFragment.newInstance(
                getString(baseR.string.Select_Time),
                findViewById<TextView>(R.RemoteIds.deferredChargeScheduleTv).text.toString()
            )
            timePickerDialog.setOnValidateTimeListener { time: String ->
                if (!time.contentEquals(findViewById<TextView>(R.RemoteIds.deferredChargeScheduleTv).text)) {
                    baseViewModel.setChargingTime(time)
                }
            }
            timePickerDialog.show(supportFragmentManager, "dialog-timepicker")
        }

        findViewById<ImageView>(R.RemoteIds.deferredChargeScheduleIv).setOnClickListener(onClickListener)
        findViewById<TextView>(R.RemoteIds.deferredChargeScheduleTv).setOnClickListener(onClickListener)
        // Puts placeholders and a disabled switch on screen until the first vehicle info is
        // observed.
        resetUI()
    }

    /**
     * Builds a new ChargingTipsFragment on every tap and passes the vehicle type under the
     * "carType" key. The sheet is tagged with the fragment's simple class name.
     */
    private fun handleIconInfoChargingClick() {
        val bundle = Bundle()
        bundle.putString("carType", baseViewModel.getVehicleType())
        val chargingTipsFragment = ChargingTipsFragment()
        chargingTipsFragment.arguments = bundle

        bottomSheetComponent =
            BaseBottomSheetDialogFragment<ChargingTipsFragmentViewModel, ChargingTipsFragment>(
                chargingTipsFragment
            )
        bottomSheetComponent.show(supportFragmentManager, chargingTipsFragment.javaClass.simpleName)
    }

    private fun updateUi(selectedVehicleInfo: RemoteVehicleInformation?) {
        isRefreshing = false
        findViewById<SwitchCompat>(R.RemoteIds.chargingSwitch).isEnabled = false
        findViewById<BatteryLevelProgress>(R.RemoteIds.batteryLevel).isCharging = false
        selectedVehicleInfo?.electricEnergyInformation?.let { batteryInfo ->
            setLastState(batteryInfo.lastUpdate)
            setChargingRange(batteryInfo.autonomy)
            setChargingRate(batteryInfo.chargingLevel)

            // The gauge and the percentage text set just above both come from chargingLevel.
            findViewById<BatteryLevelProgress>(R.RemoteIds.batteryLevel).progress = batteryInfo.chargingLevel

            // The plugged or unplugged icon is set first. setChargingMode then replaces it with
            // the fast-charge icon in QUICK mode, so these two steps must stay in this order.
            batteryInfo.chargingInfo?.let { chargingInfo ->
                findViewById<ImageView>(R.RemoteIds.chargerPluggedStateIv).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        if (chargingInfo.isPlugged)
                            baseR.drawable.ic_plugged_big
                        else
                            baseR.drawable.ic_unplugged_big
                    )
                )

                chargingInfo.chargingMode?.let { setChargingMode(it) }

                // The whole state-dependent block runs only when a next deferred time exists.
                // Otherwise a toast is shown, the schedule shows "--:--", and the remaining time,
                // speed and switch state are not updated from this response.
                chargingInfo.nextDeferredChargingTime?.let {
                    CultureConfigurationService(this).getCurrentLocale().also { locale ->
                        val defaultNextDeferredChargingTime = String.format(
                            locale, "%2d:%2d",
                            getHoursFromPeriod(it),
                            getMinutesFromPeriod(it)
                        )
                        setDeferredChargeScheduledTime(defaultNextDeferredChargingTime)
                    }
                    // Cases not listed fall through to else and leave the fields as they were. The
                    // battery animation stays off everywhere except INPROGRESS.
                    when (chargingInfo.chargingState) {
                        RemoteChargingState.INPROGRESS -> {
                            setRemainingChargeDuration(chargingInfo.remainingTime)
                            setChargingSpeed(chargingInfo.chargingRate)
                            // Immediate side while charging; in QUICK mode, where deferred
                            // charging is unavailable, the switch cannot be tapped.
                            setChargingSwitchState(
                                chargingInfo.chargingMode != RemoteChargingMode.QUICK,
                                true
                            )
                            // Must come after setChargingSwitchState, which tints the rate text
                            // with the immediate color when the switch is enabled. Green then
                            // wins.
                            setChargingRateColor(color = baseR.color.chargingGreen)
                            findViewById<BatteryLevelProgress>(R.RemoteIds.batteryLevel).isCharging = true
                        }

                        RemoteChargingState.FINISHED -> {
                            setRemainingChargeDuration("")
                            setChargingSpeed(-1.0)
                            setChargingSwitchState(
                                isImmediateCharging = !chargingInfo.isPlugged,
                                isEnabled = chargingInfo.isPlugged
                            )
                            // Disabled switch state leaves the rate color untouched, so it is set
                            // explicitly here.
                            setChargingRateColor(color = baseR.color.chargingGreen)
                        }

                        RemoteChargingState.UNKNOWN, RemoteChargingState.STOPPED -> {
                            setRemainingChargeDuration("")
                            setChargingSpeed(-1.0)
                            setChargingSwitchState(
                                isImmediateCharging = !chargingInfo.isPlugged,
                                isEnabled = chargingInfo.isPlugged
                            )
                            // Same switch rule as FINISHED, but the rate is tinted blue.
                            setChargingRateColor(color = baseR.color.chargingBlue)
                        }

                        RemoteChargingState.DISCONNECTED, RemoteChargingState.FAILURE -> {
                            setRemainingChargeDuration("")
                            setChargingSpeed(-1.0)
                            // Enabled on the immediate side. No rate color is set afterwards, so
                            // the rate keeps the immediate color applied by
                            // setChargingSwitchState.
                            setChargingSwitchState(true, true)
                        }
                        else -> {
                            // do nothing
                        }
                    }
                } ?: kotlin.run {
                    UIUtils.showToast(this, "No Default Next Deferred Charging Date set !!", Toast.LENGTH_SHORT)
                    setDeferredChargeScheduledTime(null)
                }
            }
            // Reached only when electric energy info exists, whatever state branch ran above.
            findViewById<SwitchCompat>(R.RemoteIds.chargingSwitch).isEnabled = true
        }

    }

    private fun resetUI() {
        // Negative inputs to the setters below mean "no value" and render as "-". An empty
        // duration renders the "- " / " -" placeholder.
        setChargingSwitchState(isEnabled = false, isImmediateCharging = true)
        setChargingRange(-1.0)
        setChargingRate(-1.0)
        setChargingSpeed(-1.0)
        setRemainingChargeDuration("")
        findViewById<BatteryLevelProgress>(R.RemoteIds.batteryLevel).isCharging = false
        // Keeps the fast-charge notice hidden until setChargingMode reports QUICK mode.
        findViewById<TextView>(R.RemoteIds.deferredChargeDisabledTv).visibility = View.INVISIBLE
        hideNotification()
    }

    /**
     * set the remaining distance
     */
    private fun setChargingRange(range: Double) {
        // The unit label is written even when the range is a placeholder.
        val distanceUnit = UnitService.getInstance(this).distanceUnit
        findViewById<TextView>(R.RemoteIds.chargingStateRangeUnitTv).text = distanceUnit

        if (range < 0) {
            findViewById<TextView>(R.RemoteIds.chargingStateRangeTv).text = "-"
        } else {
            // Converted by the view model into the current unit, then truncated toward zero by
            // toInt, so a converted 123.9 shows "123".
            baseViewModel.convertDistance(range.toFloat()).toInt().toString().let {
                findViewById<TextView>(R.RemoteIds.chargingStateRangeTv).text = it
            }
        }
    }

    /**
     * set the remaining charge
     */
    private fun setChargingRate(rate: Double) {

        // Only negative values show "-". Zero shows "0", unlike setChargingSpeed, where zero also
        // shows "-". Positive values are truncated, so 87.6 shows "87".
        if (rate < 0) {
            findViewById<TextView>(R.RemoteIds.chargingStateRateTv).text = "-"
        } else {
            rate.toInt().toString().let {
                findViewById<TextView>(R.RemoteIds.chargingStateRateTv).text = it
            }
        }
    }

    /**
     * apply the given color to the two TextView of current charge rate
     */
    private fun setChargingRateColor(@ColorRes color: Int) {

        //set the color to the percentage of current charge
        findViewById<TextView>(R.RemoteIds.chargingStateRateTv).setTextColor(
            ContextCompat.getColor(
                this,
                color
            )
        )

        //set the color to the % indicator
        findViewById<TextView>(R.RemoteIds.chargingStateRateUnitTv).setTextColor(
            ContextCompat.getColor(
                this,
                color
            )
        )
    }

    /**
     * set if the current charge is immediate or not
     */
    private fun setChargingSwitchState(isEnabled: Boolean, isImmediateCharging: Boolean) {
        // Checked means deferred, so isImmediateCharging = true leaves the switch unchecked.
        findViewById<SwitchCompat>(R.RemoteIds.chargingSwitch).isChecked = !isImmediateCharging
        findViewById<SwitchCompat>(R.RemoteIds.chargingSwitch).isEnabled = isEnabled
        // isClickable is cleared as well, so taps are ignored and the switch does not just look
        // disabled.
        findViewById<SwitchCompat>(R.RemoteIds.chargingSwitch).isClickable = isEnabled

        if (isEnabled) {
            // Both colors resolve to the same resource: immediateCharging when immediate,
            // deferredCharging otherwise. labelColor is simply written with the condition
            // inverted.
            val immediateChargeColor: Int =
                if (isImmediateCharging) baseR.color.immediateCharging else baseR.color.deferredCharging
            val currentChargeColor =
                ContextCompat.getColor(
                    this,
                    immediateChargeColor
                )

            val labelColor = if (!isImmediateCharging) baseR.color.deferredCharging
            else baseR.color.immediateCharging
            // This overwrites any rate color set earlier. Callers that want green or blue must
            // call setChargingRateColor after this method.
            setChargingRateColor(labelColor)
            findViewById<SwitchCompat>(R.RemoteIds.chargingSwitch).trackDrawable
                .setColorFilter(currentChargeColor, PorterDuff.Mode.SRC_IN)
            // Only the immediate label is restored here. The deferred label's color is left to
            // deferredChargeEnabled, which setChargingMode calls.
            findViewById<TextView>(R.RemoteIds.immediateChargingTv).setTextColor(
                ContextCompat.getColor(
                    this,
                    baseR.color.charge_screen_charge_title_Color
                )
            )
        } else {
            // Greys the track and both labels. The rate text color is not changed on this path.
            val disableColor = ContextCompat.getColor(this, baseR.color.disabledColor)
            findViewById<SwitchCompat>(R.RemoteIds.chargingSwitch).trackDrawable
                .setColorFilter(disableColor, PorterDuff.Mode.SRC_IN)
            findViewById<TextView>(R.RemoteIds.immediateChargingTv).setTextColor(
                ContextCompat.getColor(
                    this,
                    baseR.color.charge_screen_charge_title_disabled_Color
                )
            )
            findViewById<TextView>(R.RemoteIds.deferredChargingTv).setTextColor(
                ContextCompat.getColor(
                    this,
                    baseR.color.charge_screen_charge_title_disabled_Color
                )
            )
        }
        // The thumb gets the same tint whether the switch is enabled or disabled.
        val thumbColor =
            ContextCompat.getColor(
                this,
                baseR.color.chargingSwitchThumbColor
            )
        findViewById<SwitchCompat>(R.RemoteIds.chargingSwitch).thumbDrawable
            .setColorFilter(thumbColor, PorterDuff.Mode.SRC_IN)

    }

    private fun setChargingMode(chargingMode: RemoteChargingMode) {
        // QUICK mode swaps in the fast icon, sets the fast-station label and marks deferred
        // charging unavailable. Any other mode clears the label and re-enables deferred charging.
        if (chargingMode == RemoteChargingMode.QUICK) {
            findViewById<ImageView>(R.RemoteIds.chargerPluggedStateIv).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    baseR.drawable.ic_plugged_fast_big
                )
            )
            findViewById<TextView>(R.RemoteIds.chargerPluggedStateTv).text =
                getString(baseR.string.LEV_Charging_Station_Fast)
            deferredChargeEnabled(false)
        } else {
            findViewById<TextView>(R.RemoteIds.chargerPluggedStateTv).text = ""
            deferredChargeEnabled(true)
        }
    }


    private fun deferredChargeEnabled(isEnabled: Boolean) {
        // Only the deferred label color and the visibility of the "deferred disabled" notice
        // depend on isEnabled.
        findViewById<TextView>(R.RemoteIds.deferredChargingTv).setTextColor(
            ContextCompat.getColor(
                this,
                if (isEnabled) baseR.color.charge_screen_charge_title_Color
                else baseR.color.charge_screen_charge_title_disabled_Color
            )
        )
        findViewById<TextView>(R.RemoteIds.deferredChargeDisabledTv).visibility =
            if (isEnabled) View.INVISIBLE else View.VISIBLE

    }

    private fun setDeferredChargeScheduledTime(nextDeferredTime: String?) {
        nextDeferredTime?.let {
            // Expects at least two colon-separated parts that are integers once trimmed. Other
            // input throws IndexOutOfBoundsException or NumberFormatException.
            val duration: Array<String> = it.split(":").toTypedArray()
            val hours = duration[0].trim().toInt()
            val minutes = duration[1].trim().toInt()
            // Zero-pads with the first configured locale, so " 7: 5" becomes "07:05".
            val timeFormat = String.format(resources.configuration.locales[0], "%02d:%02d",
                hours, minutes)

            val is24Hours = DateFormat.is24HourFormat(this)
            if (!is24Hours) {
                // In 12-hour mode the last two characters of get12HoursFormat's result are drawn
                // at 30% size.
                val spannableTime = SpannableString(get12HoursFormat(timeFormat))
                spannableTime.setSpan(
                    RelativeSizeSpan(0.3f),
                    spannableTime.length - 2,
                    spannableTime.length,
                    0
                )
                findViewById<TextView>(R.RemoteIds.deferredChargeScheduleTv).text = spannableTime
            } else {
                findViewById<TextView>(R.RemoteIds.deferredChargeScheduleTv).text = timeFormat
            }
        } ?: kotlin.run {
            // A null time shows "--:--", which is also what the picker is seeded with next time.
            findViewById<TextView>(R.RemoteIds.deferredChargeScheduleTv).text = "--:--"
        }
    }

    private fun setLastState(lastState: Date?) {
        lastState?.let {
            // Date and time are formatted separately with DateUtils and passed as the two
            // arguments of the Common_Last_State_Date string.
            val date = DateUtils.formatDateTime(
                this, it.time,
                DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            )
            val hour = DateUtils.formatDateTime(
                this, it.time,
                DateUtils.FORMAT_ABBREV_TIME or DateUtils.FORMAT_SHOW_TIME
            )
            findViewById<TextView>(R.RemoteIds.lastStateDateTv).text = (
                    if (date == null) "-"
                    else String.format(getString(baseR.string.Common_Last_State_Date), date, hour)
                    )
            findViewById<TextView>(R.RemoteIds.lastStateDateTv).visibility = View.VISIBLE
        } ?: kotlin.run {
            // With no timestamp the field still becomes visible and shows "-".
            findViewById<TextView>(R.RemoteIds.lastStateDateTv).text = "-"
            findViewById<TextView>(R.RemoteIds.lastStateDateTv).visibility = View.VISIBLE
        }
    }

    /**
     * set remaining charge time value and make it visible
     */
    private fun setRemainingChargeDuration(remainingChargeDuration: String) {
        // update display
        val remainingTimeStr =
            if (remainingChargeDuration.isBlank()) {
                // A blank duration fills both placeholders of the resource with "- " and " -".
                getString(
                    baseR.string.LEV_Charging_Remaining_Time,
                    "- ", " -"
                )
            } else {
                // For example, a period the helper converts to 38000 s is at or above 37800, so it
                // shows "> 10" and "30". A period of 7500 s falls below the threshold and shows
                // its own hours and minutes.
                if (getTimeInSecondFromPeriod(remainingChargeDuration) >= BATTERY_TIME_10H_30M) {
                    // If time is greater than 10h30 display > 10h30
                    getString(baseR.string.LEV_Charging_Remaining_Time, "> 10", "30")
                } else {
                    val hour = getHoursFromPeriod(remainingChargeDuration)
                    val minute = getMinutesFromPeriod(remainingChargeDuration)
                    // Hours are printed as they come and minutes are zero-padded to two digits, so
                    // 2 h 5 min becomes "2" and "05".
                    getString(
                        baseR.string.LEV_Charging_Remaining_Time,
                        hour.toString(),
                        String.format(Locale.getDefault(), "%02d", minute)
                    )
                }
            }
        findViewById<TextView>(R.RemoteIds.remainingChargeDurationTv).text = remainingTimeStr
        findViewById<TextView>(R.RemoteIds.remainingChargeDurationTv).visibility = View.VISIBLE
    }

    /**
     * set the charging speed label in the current distance unit
     */
    private fun setChargingSpeed(chargingSpeed: Double) {
        // The miles label is chosen only when the unit string equals the Common_Distance_Mi
        // resource. Any other unit gets the kilometres label.
        val labelResId =
            if (UnitService.getInstance(this)
                    .distanceUnit == getString(baseR.string.Common_Distance_Mi)
            ) {
                baseR.string.LEV_Charging_Speed_In_Mi
            } else {
                baseR.string.LEV_Charging_Speed_In_Km
            }

        baseViewModel.convertDistance(chargingSpeed.toFloat()).also {
            // Converted values at or below zero show "-". This covers the -1.0 passed in
            // non-charging states whenever the conversion keeps the value non-positive. Positive
            // values are truncated.
            if (it <= 0) {
                findViewById<TextView>(R.RemoteIds.chargingSpeedTv).text = getString(labelResId, "-")
            } else {
                findViewById<TextView>(R.RemoteIds.chargingSpeedTv).text =
                    getString(labelResId, it.toInt().toString())
            }
            findViewById<TextView>(R.RemoteIds.chargingSpeedTv).visibility = View.VISIBLE

        }
    }

    override fun onResume() {
        super.onResume()
        // The locator button is re-evaluated on every resume, including after returning from
        // another app.
        showChargeLocationServiceIfAvailable()
    }

    private fun showChargeLocationServiceIfAvailable() {
        // A null service hides the button. A service with a null or empty packageName changes
        // nothing here, so the button keeps its previous visibility.
        baseViewModel.getChargeLocatorService()?.let { chargeLocatorServiceParam ->
            if (!chargeLocatorServiceParam.packageName.isNullOrEmpty()) {
                findViewById<RelativeLayout>(R.RemoteIds.searchStationButton).visibility = RelativeLayout.VISIBLE
                val applicationName = chargeLocatorServiceParam.appName
                // The icon name is lowercased and looked up as a drawable in this app's package.
                // getIdentifier returns 0 when nothing matches, and a null name also gives 0.
                val icon = chargeLocatorServiceParam.icon.run {
                    try {
                        this?.let {
                            val context: Context = this@ChargingActivity
                            val resources: Resources = context.resources
                            val name = it.lowercase(Locale.getDefault())
                            // resolve the icon drawable by its lowercase name
                            resources.getIdentifier(
                                name,
                                "drawable", context.packageName
                            )
                        } ?: kotlin.run {
                            0
                        }
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        0
                    }
                }
                // An id of 0 leaves the ImageView without an image.
                findViewById<ImageView>(R.RemoteIds.searchStationIv).setImageResource(icon)

                // packageName was already checked as non-empty above; let only narrows its type to
                // String.
                chargeLocatorServiceParam.packageName?.let { packageName ->
                    initChargeLocatorRedirection(packageName)
                }

                // The onboarding dialog appears only when an app name exists and the stored flag
                // is unset. The flag is updated right after showing, so later resumes skip it.
                if (applicationName != null && !baseViewModel.isChargeLocatorOnBoardingAlreadyDisplayed()) {
                    val chargeLocatorServiceOnBoardingDialogFragment =
                        ChargeLocatorServiceOnBoardingDialogFragment()
                    chargeLocatorServiceOnBoardingDialogFragment.show(
                        supportFragmentManager,
                        ChargeLocatorServiceOnBoardingDialogFragment::class.java.simpleName
                    )
                    baseViewModel.updateChargeLocatorOnBoardingStatus()
                }
            }
        } ?: kotlin.run {
            findViewById<RelativeLayout>(R.RemoteIds.searchStationButton).visibility = RelativeLayout.GONE
        }
    }

    private fun initChargeLocatorRedirection(packageName: String) {
        // The lazy delegate resolves AppUtils from Koin's default scope on first access, which is
        // the very next line.
        val appUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            getDefaultScope().get<AppUtils>()
        }
        // Computed once per call, so the listener uses the installed status from the latest
        // onResume.
        val isAppInstalled = appUtils.isPackageInstalled(packageName)

        findViewById<RelativeLayout>(R.RemoteIds.searchStationButton).setOnClickListener {
            if (isAppInstalled) {
                val launchIntent: Intent? =
                    packageManager.getLaunchIntentForPackage(packageName)
                // A null launch intent means nothing happens on tap.
                launchIntent?.let {
                    startActivity(it)
                }
            } else {
                // If the app is not installed, IntroduceChargeLocatorActivity opens instead.
                val redirectionIntent = Intent(this, IntroduceChargeLocatorActivity::class.java)
                startActivity(redirectionIntent)
            }
        }
    }
}
