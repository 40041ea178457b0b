/*
 * Shows the charging state of the vehicle held by RemoteServiceManager and lets the user switch
 * between immediate and deferred charging and pick the deferred start time. onCreate binds the
 * views, fills them with placeholders through resetUI and posts a first refreshData, and the
 * overridden updateUI then copies the cached vehicle information into the views. The
 * sendCommandEnabled flag, together with attaching or detaching the switch listener, keeps the
 * switch changes made by updateUI from being sent back as commands. Commands go to DemoManager
 * plus a local model update in demo mode, and to RemoteServiceManager.scheduleCharging otherwise.
 * On every resume a "find station" entry is shown or hidden from the charge locator settings
 * stored in shared preferences.
 */
package com.peldeto.mym.lev.charging;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.obreno.mmx.longrangeremote.enums.LRRChargingMode;
import com.obreno.mmx.longrangeremote.enums.LRRChargingState;
import com.obreno.mmx.longrangeremote.model.LRRChargingInformation;
import com.obreno.mmx.longrangeremote.model.LRREnergyInformation;
import com.obreno.mmx.longrangeremote.model.LRRTime;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.ChargeLocatorServiceParam;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.dialog.ChargeLocatorServiceOnBoardingDialogFragment;
import com.peldeto.mym.events.RemoteSuccessEvent;
import com.peldeto.mym.lev.LevActivity;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.lev.demo.data.DemoManager;
import com.peldeto.mym.lev.demo.utils.AppExecutorKt;
import com.peldeto.mym.lev.events.RemoteSendCommandEvent;
import com.peldeto.mym.utilities.AppUtils;
import com.peldeto.mym.utilities.CalendarUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.remote.view.activities.IntroduceChargeLocatorActivity;
import com.peldeto.mym.remote.view.custom.BatteryLevelProgress;
import com.peldeto.mym.view.TimePickerDialogFragment;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class ChargingActivity extends LevActivity {

    private static final String TAG = ChargingActivity.class.getSimpleName();

    // Remaining durations from 10h30 upwards are shown as a fixed "> 10h30" label
    private static final int BATTERY_TIME_10H_30S = 37800;

    private ImageView imgPluggedState;
    private BatteryLevelProgress chargingProgress;
    private SwitchCompat chargingSwitch;
    private TextView txtImmediateCharging;
    private TextView txtDeferredCharging;
    private TextView txtDeferredChargingDisabled;
    private TextView txtChargingStateRange;
    private TextView txtChargingRangeUnit;
    private TextView txtChargingStateRate;
    private TextView txtChargingRateUnit;
    private TextView txtLastUpdateDate;
    private TextView txtNextDeferredChargingTime;
    private TextView txtRemainingChargeDuration;
    private TextView txtChargingSpeed;
    private TextView txtChargingMode;
    private ImageView imgEdit;
    /**
     * Only ever assigned true, in onCreate; setEditTimeEnabled reads it to decide opacity, enabled
     * state and whether the time picker listener is attached.
     */
    private boolean isSetChargingTimeEnabled;
    private LinearLayout findStationLayout;
    private ImageView chargeLocatorIcon;
    /**
     * False while updateUI writes the views and true afterwards; setSendCommandEnabled also
     * attaches or removes the switch listener to match.
     */
    private boolean sendCommandEnabled;
    // send command variables
    CompoundButton.OnCheckedChangeListener chargingSwitchCheckedChangeListener =
            (compoundButton, isChecked) -> {
                // The checked state is passed straight through as performSwitchCharge's
                // instantCharge; setChargingSwitchState checks the switch exactly when its
                // deferredCharge argument is false.
                taggingRepository.pushClickEvent("HOME_REMOTELEV", "CLICK_CHARGE_OPTION", isChecked ? "ACTIVATE_REMOTE_CHARGE" : "ACTIVATE_INSTANT_CHARGE");
                performSwitchCharge(isChecked);
            };
    View.OnClickListener deferredChargeEditListener = view -> {
        // The picker is prefilled with the displayed text, which in 12-hour mode includes the
        // AM/PM marker, or with an empty string when there is no text.
        TimePickerDialogFragment fragment = TimePickerDialogFragment.newInstance(getString(R.string.Select_Time),
                txtNextDeferredChargingTime.getText() != null ? txtNextDeferredChargingTime.getText().toString() : "");
        fragment.setOnValidateTimeListener(newTimeCharge -> {
            // Picking the same text that is already displayed sends no command; only a different
            // value reaches setChargingTime.
            if (!newTimeCharge.contentEquals(txtNextDeferredChargingTime.getText())) {
                setChargingTime(newTimeCharge);
            }
        });
        fragment.show(getSupportFragmentManager(), "dialog-timepicker");
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charging_activity);

        taggingRepository.pushOpenScreenEvent("HOME_REMOTELEV_CHARGE");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.txt_charging_title)).setText(R.string.LEV_Home_Charge);
        imgPluggedState = findViewById(R.id.img_charger_plugged_state);
        chargingSwitch = findViewById(R.id.sw_chargin_switch);
        chargingProgress = findViewById(R.id.batteryLevel);
        txtImmediateCharging = findViewById(R.id.txt_immediate_charging);
        txtDeferredCharging = findViewById(R.id.txt_deferred_charging);
        txtDeferredChargingDisabled = findViewById(R.id.txt_deferred_charging_disabled);
        txtChargingStateRange = findViewById(R.id.txt_charging_state_range);
        txtChargingRangeUnit = findViewById(R.id.txt_charging_range_unit);
        txtChargingStateRate = findViewById(R.id.txt_charging_state_rate);
        txtChargingRateUnit = findViewById(R.id.txt_charging_rate_unit);
        txtRemainingChargeDuration = findViewById(R.id.txt_remainig_charge_duration);
        txtChargingSpeed = findViewById(R.id.txt_charging_speed);
        txtChargingMode = findViewById(R.id.txt_charging_mode);
        txtLastUpdateDate = findViewById(R.id.txt_last_state_date);
        notificationView = findViewById(R.id.notification);
        imgEdit = findViewById(R.id.img_edit);
        txtNextDeferredChargingTime = findViewById(R.id.txt_deferred_charging_time);
        // swipeRefreshLayout, notificationView, iconRefresh and progressLayout are inherited
        // fields; the activity itself is the pull-to-refresh listener.
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load until the view is attached; resetUI below runs before it,
        // so placeholders show until data arrives.
        swipeRefreshLayout.post(() -> refreshData(false));
        iconRefresh = findViewById(R.id.icon_refresh_charging);
        progressLayout = findViewById(R.id.layout_overlay_progressBar);
        findStationLayout = findViewById(R.id.search_station);
        chargeLocatorIcon = findViewById(R.id.charge_locator_icon);
        isSetChargingTimeEnabled = true;

        resetUI();
    }

    @Override
    public void onResume() {
        // Re-evaluated on each resume, so a changed charge locator setting or a newly installed
        // app is picked up when the user comes back.
        super.onResume();
        //Add charge Locator Service if supported
        showChargeLocationServiceIfAvailable();
    }

    @Override
    public void updateUI() {
        // Ends the refresh spinner first, so it stops even when there is no vehicle information to
        // show.
        setRefreshing(false);
        // prevent spread the event in UI when the change come from APIs.
        setSendCommandEnabled(false);

        LRRVehicleInformation vehicleInfo = RemoteServiceManager.getInstance(this).getVehicleInfo();
        // Without vehicle information the views keep their previous content.
        if (vehicleInfo == null) return;

        LRREnergyInformation electricEnergyInformation = vehicleInfo.getElectricEnergyInformation();
        if (electricEnergyInformation != null) {
            Date lastUpdateDate = electricEnergyInformation.getLastUpdate();
            // The timestamp is formatted twice: once as a date with year and abbreviated month,
            // once as a short time.
            if (lastUpdateDate != null)
                setTxtLastState(DateUtils.formatDateTime(this, lastUpdateDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH),
                        DateUtils.formatDateTime(this, lastUpdateDate.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_TIME));
            else
                setTxtLastState(null, null);

            // Get charging Info
            LRRChargingInformation chrgInfo = electricEnergyInformation.getChargingInfo();

            // Set Plugged Image
            imgPluggedState.setImageDrawable(
                    ContextCompat.getDrawable(this, chrgInfo.isPlugged() ? R.drawable.ic_plugged_big : R.drawable.ic_unplugged_big));

            // Set Charging Range
            setChargingRange(electricEnergyInformation.getAutonomy());

            // Set Charging Rate
            setChargingRate(electricEnergyInformation.getChargingLevel());

            // Set Charge Mode
            setChargingMode(chrgInfo.getChargingMode());

            // Order matters below: setChargingMode may replace the plugged image set above and
            // calls deferredChargeEnabled, and setChargingSwitchState later overrides the deferred
            // label colour when unplugged.
            chargingProgress.setProgress(electricEnergyInformation.getChargingLevel());

            // The switch, duration, speed and edit button are only refreshed when a next deferred
            // time exists; otherwise only the time text is reset.
            if (chrgInfo.getNextDeferedChargingDate() != null) {
                //Set deferred charging time
                LRRTime nextDeferredChgTime = chrgInfo.getNextDeferedChargingDate();
                // "%2d" pads with spaces, e.g. 7 and 5 give " 7: 5"; setNextDeferredChargingTime
                // trims each field before parsing, giving "07:05".
                setNextDeferredChargingTime(String.format(new CultureConfigurationService(this).getCurrentLocale(),
                        "%2d:%2d",
                        nextDeferredChgTime.getHours(),
                        nextDeferredChgTime.getMinutes()));

                // The edit icon and time text become clickable only once a deferred time has been
                // shown.
                setEditTimeEnabled();

                // In every case setChargingRateColor runs after setChargingSwitchState, overriding
                // the rate colour that setChargingSwitchState applies when plugged.
                switch (chrgInfo.getChargingState()) {
                    case UNKNOWN:
                    case STOPPED:
                    case FINISHED:
                        //Reset Rate and Duration
                        setRemainingChargeDuration(-1);
                        setChargingSpeed(-1);
                        //Set switch state Deferred when plugged and immediate when unplugged
                        setChargingSwitchState(chrgInfo.isPlugged(), !chrgInfo.isPlugged());
                        setChargingRateColor(R.color.chargingBlue);
                        chargingProgress.setCharging(false);
                        break;
                    case DISCONNECTED:
                    case FAILURE:
                        //Set UI for UNPLUGGED status
                        //Reset Duration and Rate
                        setRemainingChargeDuration(-1);
                        setChargingSpeed(-1);
                        // Disable the switch
                        setChargingSwitchState(false, !chrgInfo.isPlugged());
                        setChargingRateColor(R.color.chargingBlue);
                        chargingProgress.setCharging(false);
                        break;
                    case INPROGRESS:
                        //Refresh remaining charge duration
                        setRemainingChargeDuration(chrgInfo.getRemainingTime());
                        //Update charging speed
                        setChargingSpeed(chrgInfo.getChargingRate());
                        // The switch stays unchecked (deferred side) while charging and is enabled
                        // unless the mode is QUICK.
                        setChargingSwitchState(chrgInfo.getChargingMode() != LRRChargingMode.QUICK, true);
                        setChargingRateColor(R.color.chargingGreen);
                        chargingProgress.setCharging(true);
                        break;
                }
            } else {
                UIUtils.showToast(this, "No Default Next Defered Charging Date set !!", Toast.LENGTH_SHORT);
                setNextDeferredChargingTime(null);
            }
        }

        setSendCommandEnabled(true);
    }

    private void setChargingTime(String timeCharge) {
        // Both branches dereference the cached vehicle information, so a command is only possible
        // after updateUI has had data.
        LRRVehicleInformation vehicleInformation = RemoteServiceManager.getInstance(this).getVehicleInfo();

        if (isLevDemoEnabled()) {
            // Demo mode posts the same command-started event as a real command, then simulates the
            // reply after a delay.
            EventBus.getDefault().post(new RemoteSendCommandEvent());

            runCommandDelayed(() -> {
                // The demo store is written on an I/O thread while the in-memory model is changed
                // directly, so updateUI sees the new time without waiting for that write.
                AppExecutorKt.ioThread(() -> {
                    DemoManager.getInstance(getApplicationContext()).setChargingTime(vehicleInformation, timeCharge);
                    return Unit.INSTANCE;
                });

                // update charging time localy
                LRRTime nextDeferredChargingTime = new LRRTime(CalendarUtils.getHours(timeCharge), CalendarUtils.getMinutes(timeCharge));
                vehicleInformation.getElectricEnergyInformation().getChargingInfo().setNextDeferedChargingDate(nextDeferredChargingTime);

                hideNotification();
                showOverlayProgress(false);

                updateUI();
                EventBus.getDefault().post(new RemoteSuccessEvent(vehicleInformation, getString(R.string.Common_Cmd_Success), false));
            });
        } else {
            // The new time is displayed before the command is sent, and stays displayed even if
            // the checks below return early.
            setNextDeferredChargingTime(timeCharge);
            LRREnergyInformation electricEnergyInformation = vehicleInformation.getElectricEnergyInformation();
            if (electricEnergyInformation == null) return;
            LRRChargingInformation chargingInformation = electricEnergyInformation.getChargingInfo();
            if (chargingInformation == null || chargingInformation.getChargingState() == null) return;

            // Launch command
            final String[] timeHourMin = timeCharge.split(":"); //hh:mm
            LRRTime newTime = new LRRTime(Integer.parseInt(timeHourMin[0]), Integer.parseInt(timeHourMin[1]));

            // set Send Command Image
            showSendCommandDisplay(getDrawable(R.drawable.icon_com_vh), getString(R.string.LEV_Command_In_Progress), true);
            showOverlayProgress(true);

            // set new time deferred charging
            boolean resumeScheduleAvailable = chargingInformation.isPlugged() && chargingInformation.getChargingState() != LRRChargingState.INPROGRESS && chargingInformation.getChargingState() != LRRChargingState.FINISHED;
            // Passes true as the flag that performSwitchCharge computes as !instantCharge, along
            // with the new time.
            RemoteServiceManager.getInstance(this).scheduleCharging(ChargingActivity.this, true, resumeScheduleAvailable, newTime);
        }
    }

    private void performSwitchCharge(boolean instantCharge) {
        LRRVehicleInformation vehicleInfo = RemoteServiceManager.getInstance(this).getVehicleInfo();

        // prevent spread the event in UI when the change come from APIs.
        if (!isSendCommandEnabled()) {
            setSendCommandEnabled(true);
            return;
        }

        EventBus.getDefault().post(new RemoteSendCommandEvent());

        if (isLevDemoEnabled()) {
            runCommandDelayed(() -> {
                AppExecutorKt.ioThread(() -> {
                    // Demo mode maps instantCharge true to STOPPED and false to INPROGRESS, in
                    // both the demo store and the local model.
                    DemoManager.getInstance(getApplicationContext()).setChargingState(vehicleInfo, instantCharge ? LRRChargingState.STOPPED : LRRChargingState.INPROGRESS);
                    return Unit.INSTANCE;
                });

                vehicleInfo.getElectricEnergyInformation().getChargingInfo().setChargingState(instantCharge ? LRRChargingState.STOPPED : LRRChargingState.INPROGRESS);
                hideNotification();
                showOverlayProgress(false);


                updateUI();
                EventBus.getDefault().post(new RemoteSuccessEvent(vehicleInfo, getString(R.string.Common_Cmd_Success), false));
            });
        } else {
            // No time is sent here (null), only the flag derived from the switch and the current
            // plugged state.
            RemoteServiceManager.getInstance(this)
                    .scheduleCharging(ChargingActivity.this, !instantCharge, vehicleInfo.getElectricEnergyInformation().getChargingInfo().isPlugged(), null);
        }
    }

    private void setNextDeferredChargingTime(String deferredChargingTime) {
        // Null shows the "--:--" placeholder; updateUI passes null when the vehicle reports no
        // deferred time.
        if (deferredChargingTime == null) {
            txtNextDeferredChargingTime.setText("--:--");
            return;
        }

        String[] timeFields = deferredChargingTime.split(":");
        int hour = Integer.parseInt(timeFields[0].trim());
        int minutes = Integer.parseInt(timeFields[1].trim());
        // Re-pads both fields to two digits, e.g. "9:3" becomes "09:03", which is the input
        // CalendarUtils.get12HoursFormat receives.
        String time12 = String.format(getResources().getConfiguration().locale, "%02d:%02d", hour, minutes);
        if (!DateFormat.is24HourFormat(this)) {
            // shrink the trailing AM/PM marker
            SpannableString span = new SpannableString(CalendarUtils.get12HoursFormat(time12));
            // Shrinks the last two characters to 30% size, so the 12-hour text is expected to end
            // with a two-letter marker.
            span.setSpan(new RelativeSizeSpan(.3f), span.length() - 2, span.length(), 0);
            txtNextDeferredChargingTime.setText(span);
        } else {
            txtNextDeferredChargingTime.setText(time12);
        }
    }

    public void setTxtLastState(String dateS, String timeS) {
        // A null date shows "-" whatever timeS is; otherwise both values fill the placeholders of
        // the localized "last state" string.
        txtLastUpdateDate.setText(dateS == null ? "-" : String.format(getString(R.string.Common_Last_State_Date), dateS, timeS));
        txtLastUpdateDate.setVisibility(View.VISIBLE);
    }

    /**
     * Every -1 below is the sentinel the setters render as "-", and the switch starts unchecked
     * and disabled.
     */
    private void resetUI() {
        // Set switch to UNPLUGGED
        setChargingSwitchState(false, true);

        // Set Charging Range And Rate
        setChargingRange(-1);
        setChargingRate(-1);

        //Reset Duration and Speed
        setChargingSpeed(-1);
        setRemainingChargeDuration(-1);

        // Set BatteryLevelProgress to not Charging
        chargingProgress.setCharging(false);
        txtDeferredChargingDisabled.setVisibility(View.INVISIBLE);
    }

    private void setChargingRateColor(int color) {
        // Value and unit always share one colour.
        txtChargingStateRate.setTextColor(ContextCompat.getColor(this, color));
        txtChargingRateUnit.setTextColor(ContextCompat.getColor(this, color));
    }

    void setChargingSwitchState(boolean pluggedStatus, boolean deferredCharge) {
        // The checked state is the inverse of deferredCharge; enabled and clickable both follow
        // the plugged state.
        chargingSwitch.setChecked(!deferredCharge);
        chargingSwitch.setEnabled(pluggedStatus);
        chargingSwitch.setClickable(pluggedStatus);

        if (pluggedStatus) {
            // Plugged
            int switchColor = ContextCompat.getColor(this, deferredCharge ? R.color.immediateCharging : R.color.deferredCharging);
            setChargingRateColor(deferredCharge ? R.color.immediateCharging : R.color.deferredCharging);
            chargingSwitch.getTrackDrawable().setColorFilter(switchColor, PorterDuff.Mode.SRC_IN);
            // Only the immediate label is reset here; the deferred label's colour is left to
            // deferredChargeEnabled.
            txtImmediateCharging.setTextColor(ContextCompat.getColor(this, R.color.charge_screen_charge_title_Color));
        } else {
            //disabled
            chargingSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(this, R.color.disabledColor), PorterDuff.Mode.SRC_IN);
            txtImmediateCharging.setTextColor(ContextCompat.getColor(this, R.color.charge_screen_charge_title_disabled_Color));
            txtDeferredCharging.setTextColor(ContextCompat.getColor(this, R.color.charge_screen_charge_title_disabled_Color));
        }

        // The thumb colour is the same in both states.
        chargingSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(this, R.color.chargingSwitchThumbColor), PorterDuff.Mode.SRC_IN);
    }

    void deferredChargeEnabled(boolean enabled) {
        // False greys the deferred label and shows the "deferred disabled" notice; true hides the
        // notice again.
        txtDeferredCharging.setTextColor(
                ContextCompat.getColor(this, enabled ? R.color.charge_screen_charge_title_Color : R.color.charge_screen_charge_title_disabled_Color));
        txtDeferredChargingDisabled.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
    }

    private void setChargingMode(LRRChargingMode mode) {
        // QUICK replaces the plugged or unplugged image set earlier in updateUI, so this must run
        // after that line.
        if (mode == LRRChargingMode.QUICK) {
            imgPluggedState.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_plugged_fast_big));
            txtChargingMode.setText(getString(R.string.LEV_Charging_Station_Fast));
            deferredChargeEnabled(false);
        } else {
            // Any other mode, including null, clears the mode label and re-enables the deferred
            // side.
            txtChargingMode.setText("");
            deferredChargeEnabled(true);// means UI shows immediate and deferred switch
        }
    }

    private void setChargingRate(double chargingRate) {
        // Negative values show "-"; otherwise the value is truncated, e.g. 87.9 shows "87".
        txtChargingStateRate.setText(chargingRate < 0 ? "-" : String.valueOf((int) chargingRate));
    }

    private void setChargingRange(double autonomy) {
        // The unit label is set even for the placeholder, so it is correct before any data
        // arrives.
        txtChargingRangeUnit.setText(UnitService.getInstance(this).getDistanceUnit());
        if (autonomy < 0) {
            txtChargingStateRange.setText("-");
            return;
        }
        // Autonomy goes through UnitService for the user's distance unit and is truncated to a
        // whole number.
        double distance = UnitService.getInstance(this).getDistance((float) autonomy);
        txtChargingStateRange.setText(String.valueOf((int) distance));
    }

    private void setRemainingChargeDuration(long chgDuration) {
        txtRemainingChargeDuration.setText(timeConversion(chgDuration));
        txtRemainingChargeDuration.setVisibility(View.VISIBLE);
    }

    private void setChargingSpeed(double chgSpeed) {
        int txtChargingSpeedStringResource = R.string.LEV_Charging_Speed_In_Km;
        // The miles resource is chosen by comparing the displayed unit string with the localized
        // miles string.
        if (UnitService.getInstance(this).getDistanceUnit().equals(getString(R.string.Common_Distance_Mi)))
            txtChargingSpeedStringResource = R.string.LEV_Charging_Speed_In_Mi;

        double speed = UnitService.getInstance(this).getDistance((float) chgSpeed);

        // The sign test is applied after unit conversion, so the -1 sentinel shows "-" as long as
        // the conversion keeps it negative.
        String speedText = speed < 0 ? getString(txtChargingSpeedStringResource, "-") :
                getString(txtChargingSpeedStringResource, String.valueOf((int) speed));
        txtChargingSpeed.setText(speedText);
        txtChargingSpeed.setVisibility(View.VISIBLE);
    }

    public boolean isSendCommandEnabled() {
        return sendCommandEnabled;
    }

    public void setSendCommandEnabled(boolean sendCommandEnabled) {
        this.sendCommandEnabled = sendCommandEnabled;
        // enable the listener of the switch when the sendCommand is enabled.
        chargingSwitch.setOnCheckedChangeListener(sendCommandEnabled ? chargingSwitchCheckedChangeListener : null);
    }

    private void setEditTimeEnabled() {
        // Icon and time text are always toggled together with the same listener; 0.5 opacity marks
        // them as disabled.
        imgEdit.setAlpha(isSetChargingTimeEnabled ? 1.0f : 0.5f);
        imgEdit.setEnabled(isSetChargingTimeEnabled);
        imgEdit.setOnClickListener(isSetChargingTimeEnabled ? deferredChargeEditListener : null);
        txtNextDeferredChargingTime.setAlpha(isSetChargingTimeEnabled ? 1.0f : 0.5f);
        txtNextDeferredChargingTime.setEnabled(isSetChargingTimeEnabled);
        txtNextDeferredChargingTime.setOnClickListener(isSetChargingTimeEnabled ? deferredChargeEditListener : null);
    }

    private String timeConversion(long timeInSeconds) {
        // Negative input, the -1 sentinel, shows "-" for both hours and minutes.
        if (timeInSeconds < 0)
            return getString(R.string.LEV_Charging_Remaining_Time, "-", "-");

        if (timeInSeconds >= BATTERY_TIME_10H_30S)
            return getString(R.string.LEV_Charging_Remaining_Time, "> 10", "30");

        // Minutes left after whole hours, e.g. 5400 s: 90 min minus 60 = 30, shown as "1" and
        // "30"; 3725 s gives "1" and "02".
        long minutesOnly = (TimeUnit.SECONDS.toMinutes(timeInSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(timeInSeconds))) % 60;
        return getString(R.string.LEV_Charging_Remaining_Time, String.valueOf(TimeUnit.SECONDS.toHours(timeInSeconds)),
                String.format(Locale.getDefault(), "%02d", minutesOnly));
    }

    public void showChargeLocationServiceIfAvailable() {
        ChargeLocatorServiceParam chargeLocatorService = SharedPreferencesHelper.getInstance(this).getChargeLocatorService();
        // The entry is shown only when a non-empty package name is configured; otherwise it is
        // hidden with GONE so it takes no space.
        if (chargeLocatorService != null && chargeLocatorService.getPackageName() != null && !chargeLocatorService.getPackageName().isEmpty()) {
            String chargeLocatorName = chargeLocatorService.getAppName();
            findStationLayout.setVisibility(View.VISIBLE);

            int resID = 0;
            try {
                if (chargeLocatorService.getIcon() != null)
                    resID = getResources().getIdentifier(chargeLocatorService.getIcon().toLowerCase(), "drawable", getPackageName());
            } catch (NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
            }
            //hide the icon when no drawable matches the configured icon name
            if (resID != 0) {
                chargeLocatorIcon.setVisibility(View.VISIBLE);
                chargeLocatorIcon.setImageResource(resID);
            } else {
                chargeLocatorIcon.setVisibility(View.INVISIBLE);
            }
            // The click target depends on whether the configured package is installed, checked
            // again on every resume.
            checkFreeToMoveApplicationInstalled(chargeLocatorService.getPackageName());
            //show onboarding dialog
            showOnboardingChargeLocatorService(resID, chargeLocatorName);
        } else {
            findStationLayout.setVisibility(View.GONE);
        }
    }

    public void checkFreeToMoveApplicationInstalled(String chargeLocatorPackageName) {
        // check whether freemove is installed. if yes, the user can be directly redirect to app otherwise a new page should be shown.
        if (AppUtils.isPackageInstalled(this, chargeLocatorPackageName)) {
            findStationLayout.setOnClickListener(v -> {
                Intent chargeLocatorLaunchIntent = getPackageManager().getLaunchIntentForPackage(chargeLocatorPackageName);
                // If the package has no launchable activity the click does nothing.
                if (chargeLocatorLaunchIntent != null) {
                    startActivity(chargeLocatorLaunchIntent);
                }
            });
        } else {
            // Without the app installed, the click opens the in-app introduction screen instead.
            findStationLayout.setOnClickListener(v -> startActivity(new Intent(ChargingActivity.this, IntroduceChargeLocatorActivity.class)));
        }
    }

    private void showOnboardingChargeLocatorService(int resID, String chargeLocatorName) {
        // The dialog shows until it has been displayed once. Marking it displayed afterwards keeps
        // it from appearing on later resumes.
        boolean shouldShowOnboardingChargeLocatorService = !SharedPreferencesHelper.getInstance(this).isChargeLocatorOnBoardingAlreadyDisplayed();

        if (shouldShowOnboardingChargeLocatorService) {
            ChargeLocatorServiceOnBoardingDialogFragment chargeLocatorServiceOnBoardingDialogFragment = new ChargeLocatorServiceOnBoardingDialogFragment();
            chargeLocatorServiceOnBoardingDialogFragment.show(getSupportFragmentManager(), ChargeLocatorServiceOnBoardingDialogFragment.class.getSimpleName());
            // The flag is stored right after the dialog is requested, not when it is dismissed, so
            // closing it any way still counts as shown.
            SharedPreferencesHelper.getInstance(this).setChargeLocatorOnBoardingAlreadyDisplayed(true);
        }
    }
}
