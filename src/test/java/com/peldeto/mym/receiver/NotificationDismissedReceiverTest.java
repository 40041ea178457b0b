/*
 * Applies a French culture, waits for the profile service and sets a signed-in car, then feeds a
 * maintenance push bundle to the push handler. It reads the posted notification from the shadow
 * NotificationManager by tag and id, and sends its deleteIntent as the system does on a swipe. It
 * then checks that the user preference built from a fixed prefix and the VIN reads "true".
 */
package com.peldeto.mym.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.MymPushNotificationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A maintenance push posts its notification; swiping it away stores its dismissal under its car's VIN.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationDismissedReceiverTest {

    private static final String EMAIL = "driver@example.com";
    /**
     * Used as the car's VIN, the push's vin, the notification's tag and the preference key's
     * suffix.
     */
    private static final String VIN = "VF7DISMISS0000001";

    @Test
    public void swipedMaintenanceNotificationStoresItsDismissalUnderItsVin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        // Awaited before the car is set and before the preference is read back through
        // UserProfileService.
        SignedIn.awaitProfileService();
        SignedIn.withCar(app, EMAIL, VIN);

        Bundle push = new Bundle();
        push.putString("action", "maintenanceAlert");
        push.putString("vin", VIN);
        push.putString("_msg", "Your car's maintenance is due");
        push.putString("parameters", "stepId=0");
        MymPushNotificationHandler.getInstance(app).processNotification(push);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by tag VIN and id 2236; if nothing was posted under that pair the result is
        // null and the send below throws.
        Notification posted = shadowOf(manager).getNotification(VIN, 2236);

        // Sending the PendingIntent directly stands for the swipe; the idle after it lets the
        // receiver run.
        posted.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The key is the prefix plus the VIN, e.g.
        // "PREF_NOTIFICATION_MAINTENANCE_DISMISSED_VF7DISMISS0000001", and the stored value is the
        // string "true".
        assertEquals("true", UserProfileService.getInstance().getUserPreference(EMAIL, "PREF_NOTIFICATION_MAINTENANCE_DISMISSED_" + VIN));
    }
}
