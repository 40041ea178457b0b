package com.peldeto.mym.utilities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.peldeto.carprotocol.bta.service.LocationBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The address of a position asked while the app is in the background, where the system refuses a
 * plain service start and the app starts the service in the foreground instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ReverseGeocodingIntentServiceTest {

    @Test
    public void serviceStartedInTheForegroundGoesToTheForeground() {
        Intent[] started = new Intent[1];
        Context background = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }

            @Override
            public ComponentName startForegroundService(Intent service) {
                started[0] = service;
                return service.getComponent();
            }
        };
        ReverseGeocodingIntentService.decodeAddress(background, new LocationBO(45.75f, 4.85f, null, new Date()));

        // the system starts the service with that intent; it has seconds to call startForeground
        ReverseGeocodingIntentService service = Robolectric.buildService(ReverseGeocodingIntentService.class, started[0])
                .create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
