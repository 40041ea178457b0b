/*
 * Saves an announced touchscreen update for the signed-in user's car and checks that both screens
 * showing it offer to mail it. setUp selects a car carrying the "update_software_rcc" protocol and
 * inserts an RCC update record, with download and licence links, through the user service. The two
 * screen tests build their screen from a bare host activity and share assertMailed, which clicks
 * the send-email button and unpacks the mail intent from the chooser. The third test saves the
 * record again with a new version and reads it back by the same key.
 */
package com.peldeto.mym.activity.carinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.base.view.activities.UpdateNavCoActivity;
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.host.SignedIn;

import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The car's navigation services, as the car info's cards open them: a touchscreen (RCC) update that
 * the back office announced is mailed to the user with its links.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationUpdatesTest {

    private static final String EMAIL = "nav.user@example.com";
    private static final String VIN = "VF7NAVIGATION0001";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        // The car's single eligibility protocol; the navigation screens read the car's protocols
        // from this list.
        car.setProtocolsEligibility(Collections.singletonList("update_software_rcc"));
        SignedIn.select(app, car);
        UserProfileService.getInstance(app, BOUserService.getInstance(app));
        CarUpdateInfoBO update = new CarUpdateInfoBO();
        update.setUserEmail(EMAIL);
        update.setVin(VIN);
        // The type, together with the email and VIN, is the key the record is read back by in the
        // last test.
        update.setType("RCC");
        update.setStatus("UpdateAvailable");
        update.setUpdateVersion("21.07");
        update.setUpdateDate(new Date());
        update.setUrlDownload("http://localhost:8080/rcc/21.07.zip");
        update.setUrlLicense("http://localhost:8080/rcc/licence");
        // Stored before any screen is built, so both screens can find it when they load the car's
        // update.
        BOUserService.getInstance(app).insertUpdateCarUpdateInfoDAO(update);
    }

    @Test
    public void navigationServicesMailTheTouchscreenUpdate() {
        AppCompatActivity carInfo = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The host activity exists only for launchActivity to start from; its next started intent
        // builds the screen under test.
        NavCoServiceActivity.launchActivity(carInfo);
        NavCoServiceActivity screen = Robolectric.buildActivity(NavCoServiceActivity.class,
                shadowOf(carInfo).getNextStartedActivity()).setup().get();
        assertMailed(screen);
    }

    @Test
    public void navigationUpdatesMailTheTouchscreenUpdate() {
        AppCompatActivity carInfo = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UpdateNavCoActivity.launchActivity(carInfo);
        UpdateNavCoActivity screen = Robolectric.buildActivity(UpdateNavCoActivity.class,
                shadowOf(carInfo).getNextStartedActivity()).setup().get();
        assertMailed(screen);
    }

    /** The back office's update saved again (no region): the newer one is the car's update. */
    @Test
    public void updateSavedAgainReplacesTheEarlierOne() {
        BOUserService service = BOUserService.getInstance(app);
        // Reads back the record setUp saved, by email, VIN and type "RCC", so the second save
        // reuses the same key.
        CarUpdateInfoBO update = service.getCarUpdateInfo(EMAIL, VIN, "RCC");
        update.setUpdateVersion("21.08");
        service.insertUpdateCarUpdateInfoDAO(update);
        // Passes only if reading by that key returns the second save's version 21.08 and not the
        // first's 21.07.
        assertEquals("21.08", service.getCarUpdateInfo(EMAIL, VIN, "RCC").getUpdateVersion());
    }

    private static void assertMailed(Activity screen) {
        // Idled first so that loading posted to the main looper has filled the screen before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.sendEmail).performClick();
        // The screen starts a chooser; the mail intent itself travels in the chooser's
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The message/rfc822 type is the one mail apps answer to.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{EMAIL}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Only the licence link is looked for in the body; the download link is not asserted.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("http://localhost:8080/rcc/licence"));
    }
}
