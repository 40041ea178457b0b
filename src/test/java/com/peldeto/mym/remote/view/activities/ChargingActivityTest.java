package com.peldeto.mym.remote.view.activities;

import static com.peldeto.mym.host.RemoteDemo.stored;
import static com.peldeto.mym.host.RemoteDemo.waitFor;
import static com.peldeto.mym.host.RemoteDemo.waitForAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.base.features.remote.model.RemoteChargingState;
import com.peldeto.mym.host.RemoteDemo;
import com.peldeto.mym.remote.R;
import com.peldeto.mym.remote.view.custom.BatteryLevelProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import makerservers.MakerServers;

/**
 * The charging screen of a remote-demo car: it shows the state the back office gave, and its
 * charge switch sends the immediate-charge command, whose answer the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingActivityTest {

    private MakerServers servers;

    @Before
    public void signedInWithDemoCarAndBackOffice() throws Exception {
        servers = RemoteDemo.signIn(RemoteDemo.car());
    }

    @After
    public void stopBackOffice() {
        if (servers != null) servers.stop();
    }

    @Test
    public void chargeSwitchStartsImmediateChargeAndScreenShowsIt() throws Exception {
        // As the feature loader and the selected car's active remote contract do.
        RemoteDemo.init();

        // The home card opens the screen with a plain intent; the phone shows 24-hour times.
        Context app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        ActivityController<ChargingActivity> controller =
                Robolectric.buildActivity(ChargingActivity.class, new Intent(app, ChargingActivity.class)).setup();
        ChargingActivity activity = controller.get();
        TextView rate = activity.findViewById(R.RemoteIds.chargingStateRateTv);
        waitFor(() -> "73".contentEquals(rate.getText()) ? true : null);
        SwitchCompat chargeSwitch = activity.findViewById(R.RemoteIds.chargingSwitch);
        assertTrue("plugged and stopped: deferred side, enabled", chargeSwitch.isChecked() && chargeSwitch.isEnabled());
        assertEquals("22:30", ((TextView) activity.findViewById(R.RemoteIds.deferredChargeScheduleTv)).getText().toString());

        // The user moves the switch to the immediate side.
        chargeSwitch.performClick();
        waitFor(() -> stored().getElectricEnergyInformation().getChargingInfo().getChargingState()
                == RemoteChargingState.INPROGRESS ? true : null);

        // The vehicle's answer comes after the demo's delay; the screen shows the charge in progress.
        BatteryLevelProgress battery = activity.findViewById(R.RemoteIds.batteryLevel);
        waitForAnswer(() -> battery.isCharging() ? true : null);
        assertFalse("immediate side", chargeSwitch.isChecked());
        assertEquals(70d, battery.getProgress(), 0.001);
        controller.pause().stop().destroy();
    }

    @Test
    public void infoOpensTheBackOfficeChargingTipsOfTheCarType() throws Exception {
        RemoteDemo.init();
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<ChargingActivity> controller =
                Robolectric.buildActivity(ChargingActivity.class, new Intent(app, ChargingActivity.class)).setup();
        ChargingActivity activity = controller.get();

        shadowOf(activity).clickMenuItem(R.RemoteIds.action_info);
        // The car is no battery-electric one (type 4): the plug-in hybrid's tips.
        TextView title = waitFor(() -> {
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ChargingTipsFragment");
            TextView found = sheet == null || sheet.getDialog() == null ? null : sheet.getDialog().findViewById(R.RemoteIds.title_faq);
            return found != null && found.getText().length() > 0 ? found : null;
        });
        assertEquals("Plug in often", title.getText().toString());
        controller.pause().stop().destroy();
    }
}
