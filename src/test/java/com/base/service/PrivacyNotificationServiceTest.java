/*
 * Drives the privacy notification from a signed-in home: the French culture, the profile service
 * and a selected car are set up, the terms are marked validated and MainTabActivity is built, then
 * a "Full" privacy status is posted through the PIMS repository. The test waits for the
 * notification, picks PrivacyNotificationService's intent out of the services the app started,
 * runs that service and calls onTaskRemoved, after which the notification must be gone.
 */
package com.base.service;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.base.domain.repository.PIMSTripNDriveRepository;
import com.base.utils.AppUtils;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.SignedIn;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The privacy notification: when the selected car reports full privacy, the home shows it in the
 * notification bar and starts PrivacyNotificationService, which removes it once the app's task is
 * removed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyNotificationServiceTest {

    private static final String VIN = "VF7AAAAAAAA000001";

    @Test
    public void theNotificationOfFullPrivacyGoesWhenTheAppIsClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.awaitProfileService();
        SignedIn.withCar(app, "jane.doe@example.com", VIN);
        AppUtils appUtils = KoinJavaComponent.get(AppUtils.class);
        appUtils.setCGUValidated(new Date());
        Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup();
        // Runs the tasks the home posted during setup before the privacy status is posted.
        shadowOf(Looper.getMainLooper()).idle();

        // the car's privacy state as PIMS's connection answer posts it
        PIMSTripNDriveRepository pims = KoinJavaComponent.get(PIMSTripNDriveRepository.class);
        pims.setPrivacyStatusObservable("Full");
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // tagged with the VIN, under the id LocalNotificationHelper takes from its last five characters ("00001": 1)
        waitFor(() -> notifications.getNotification(VIN, 1) != null);
        // Started services come out as a queue; the loop skips those started for other classes and
        // stops on the privacy service's intent, or on null when the queue runs out, which the
        // assertion below rejects.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !PrivacyNotificationService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);

        // The service is built from the very intent the app started, so it sees the same extras;
        // startCommand passes flags 0 and start id 1.
        ServiceController<PrivacyNotificationService> service =
                Robolectric.buildService(PrivacyNotificationService.class, started).create().startCommand(0, 1);
        service.get().onTaskRemoved(new Intent(app, MainTabActivity.class));
        // Checked at once without waiting, so the removal must happen inside onTaskRemoved.
        assertNull(notifications.getNotification(VIN, 1));
    }
}
