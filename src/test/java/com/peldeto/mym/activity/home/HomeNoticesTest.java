/*
 * Starts the app from its launcher intent with a saved French culture. The back-office
 * replacement's settings carry one blocking Android maintenance window around now. The splash is
 * polled until it starts its first screen, which must be the maintenance message. That message is
 * built from the same intent and checked: its title, a hidden cancel button, and a back press that
 * leaves it open.
 */
package com.peldeto.mym.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.SplashscreenActivity;
import com.peldeto.mym.host.BackOffice;

import java.text.SimpleDateFormat;
import java.util.Date;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the app tells the user outside the tabs: the back office's blocking maintenance at the start (the
 * maker's servers' replacement, whose settings hold a maintenance window around now).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticesTest {

    /**
     * Created only inside the test, so tearDown stops it only when it exists.
     */
    private MakerServers servers;

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void blockingMaintenanceOfTheBackOfficeStopsTheStartOnItsMessage() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00");
        long now = System.currentTimeMillis();
        servers = BackOffice.servers();
        // The window runs from 3,600,000 ms (one hour) before now to one hour after, so the start
        // falls inside it. The entry is added to the store's settings before the splash is built.
        servers.store.object("settings").add("maintenance", JsonParser.parseString("[{\"maintenanceType\":\"blocking\","
                + "\"osType\":\"Android\",\"maintenanceStartDateLabel\":\"" + format.format(new Date(now - 3600_000)) + "\","
                + "\"maintenanceEndDateLabel\":\"" + format.format(new Date(now + 3600_000)) + "\"}]"));
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");

        // The same intent the launcher would use to open the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, launch).setup().get();
        Intent next = null;
        // Up to 300 rounds of draining the looper and sleeping 100 ms, about 30 s, until the
        // splash records its first started screen; only that first screen is checked.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) fail("no screen after the splash");
        assertEquals(MaintenanceMessageActivity.class.getName(), next.getComponent().getClassName());

        MaintenanceMessageActivity message = Robolectric.buildActivity(MaintenanceMessageActivity.class, next).setup().get();
        assertEquals(message.getString(R.string.Move2Cloud_maintenance_title), ((TextView) message.findViewById(R.id.txt_title)).getText().toString());
        // The cancel button is gone for this blocking maintenance, so the message offers no way
        // on.
        assertEquals(View.GONE, message.findViewById(R.id.btn_maintenance_cancel).getVisibility());
        message.onBackPressed();
        // The back press leaves the message open, so the start stays stopped on it.
        assertTrue(!message.isFinishing());
    }
}
