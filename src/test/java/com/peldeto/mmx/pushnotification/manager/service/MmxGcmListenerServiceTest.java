/*
 * Starts the push listener service with one navigation message and reads back the notification it
 * posts, checking its text and the activity its tap opens. The notification is fetched by tag and
 * id, the VIN and 2235, so the service has to post under both.
 */
package com.peldeto.mmx.pushnotification.manager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.peldeto.mym.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message delivered to the manifest's listener service becomes the app's notification. */
@RunWith(RobolectricTestRunner.class)
public class MmxGcmListenerServiceTest {

    /**
     * Sent inside the message and used again as the notification's tag when reading it back.
     */
    private static final String VIN = "VR1PUSHNAVCO00001";

    @Test
    public void aNavigationPushShowsItsNotificationOpeningTheMainTab() {
        Application app = RuntimeEnvironment.getApplication();
        // as the push service delivers a message: its sender, then the message's data
        Intent message = new Intent(app, MmxGcmListenerService.class)
                .putExtra("from", "000000000000")
                .putExtra("Type", "2")
                .putExtra("action", "navCo")
                .putExtra("vin", VIN)
                .putExtra("title", "Navigation")
                .putExtra("_msg", "Your destination is in the car");
        // create() then startCommand(0, 1) runs the service as for one delivered intent; the
        // asserts follow at once, so the notification is posted within this call.
        Robolectric.buildService(MmxGcmListenerService.class, message).create().startCommand(0, 1);

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(VIN, 2235);
        assertEquals("Your destination is in the car", shadowOf(shown).getContentText().toString());
        // getSavedIntent unwraps the PendingIntent, so its target class and its FLAG_GOTO_NAVCO
        // extra can be checked.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainTabActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("FLAG_GOTO_NAVCO", false));
    }
}
