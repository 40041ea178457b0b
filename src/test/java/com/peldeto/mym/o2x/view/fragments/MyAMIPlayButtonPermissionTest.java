/*
 * Signs a user in with a selected car set up as an AMI eligible for the "o2x" protocol, then opens
 * the main tab activity and checks the Bluetooth permission gate of the play button fragment. The
 * culture, sign-in, car, terms date and the PREF_MYMAMI_PLAY_ENABLED flag are all written before
 * the activity is built. The test asserts that the activity asks for BLUETOOTH_CONNECT alone and
 * shows no play button fragment yet. It then grants the permission, replays the result to the
 * activity and waits for the fragment.
 */
package com.peldeto.mym.o2x.view.fragments;

import static com.peldeto.mym.host.Screen.fragment;
import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.base.utils.AppUtils;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.SignedIn;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The AMI play button of the home's dashboard, which needs the Bluetooth permission that the dashboard asks
 * through the main screen: once the user allows it, the button shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAMIPlayButtonPermissionTest {

    private static final String EMAIL = "ami.owner@example.com";

    @Test
    public void theButtonShowsOnceBluetoothIsAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        // The culture is saved first, and initCulture runs after it on the same application.
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.awaitProfileService();
        SignedIn.as(app, SignedIn.user(EMAIL));
        // The model, short model and protocol list are set before SignedIn.select, so the car that
        // gets selected already carries them.
        UserCarMergeBO car = SignedIn.car(EMAIL, "VR1O2XAMIPLAY0002");
        car.setModel("AMI");
        car.setShortModel("AMI");
        car.setProtocolsEligibility(Arrays.asList("o2x"));
        SignedIn.select(app, car);
        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREF_MYMAMI_PLAY_ENABLED", true).commit();

        // setup() runs create, start and resume; idling the main looper afterwards runs any posted
        // work, so a permission request made from it is recorded before it is read.
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // This holds only the most recent request, and the assertion requires it to name exactly
        // one permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH_CONNECT), Arrays.asList(asked.requestedPermissions));
        assertNull(fragment(home.getSupportFragmentManager(), MyAMIPlayButtonFragment.class));

        // Granting on the application shadow makes later permission checks pass, while the
        // callback below tells the activity itself.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The results array matches the requested array one for one: one requested permission
        // gives [PERMISSION_GRANTED].
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The recorded request code is passed back, so the activity gets the same code it asked
        // with.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        // Waits rather than asserting at once, because the fragment may be added after the
        // callback returns.
        waitFor(() -> fragment(home.getSupportFragmentManager(), MyAMIPlayButtonFragment.class) != null);
    }
}
