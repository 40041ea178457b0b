package com.peldeto.mym.o2x.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.base.utils.AppUtils;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.o2x.R;
import com.lantera.amimobilemodule.feature_magicbutton.repository.MagicButtonRepository;
import com.lantera.amimobilemodule.view.MainModuleActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Date;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The AMI play button as the home's dashboard shows it for an AMI (O2X) car with MyAmiPlay enabled in the
 * settings: pressing it starts the AMI module, whose screen runs its onboarding (disclaimer, start, then
 * the steps).
 */
@RunWith(RobolectricTestRunner.class)
public class MyAMIPlayButtonFragmentTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VR1AAAAAAAA000001";

    private Application app;

    @Before
    public void signedInUserWithAnAmi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        waitFor(() -> {
            try {
                return UserProfileService.getInstance() != null;
            } catch (NullPointerException e) {
                return false;
            }
        });

        UserMergeBO user = SignedIn.user(EMAIL);
        user.setFirstName("Jane");
        SignedIn.as(app, user);

        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setName("My AMI");
        car.setModel("AMI");
        car.setShortModel("AMI");
        car.setProtocolsEligibility(Arrays.asList("o2x"));
        SignedIn.select(app, car);

        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());
        // MyAmiPlay enabled and no promoted service, as the back-office settings store them
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREF_MYMAMI_PLAY_ENABLED", true)
                .putString("promoted_services", "[]").commit();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // a navigation app and a music app that the module offers are on the phone
        for (String installed : new String[] {"com.waze", "com.spotify.music"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = installed;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void playStartsTheModuleWhichRunsItsOnboarding() throws Exception {
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        Fragment[] button = new Fragment[1];
        waitFor(() -> (button[0] = find(home.getSupportFragmentManager(), MyAMIPlayButtonFragment.class)) != null
                && button[0].isResumed());

        // No dongle linked: the button offers to switch to drive mode, which starts the module
        button[0].requireView().findViewById(R.id.btn_switch_drive_mode).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(MainModuleActivity.class.getName(), started[0].getComponent().getClassName());

        // the magic button (a Flic 2 device) was skipped on an earlier pairing screen
        KoinJavaComponent.<MagicButtonRepository>get(MagicButtonRepository.class).setHasUserSkippedMagicButtonOnboarding(true);
        MainModuleActivity module = Robolectric.buildActivity(MainModuleActivity.class, started[0]).setup().get();
        click(module, "OnboardingDisclaimerFragment", com.lantera.amimobilemodule.R.id.disclaimer_button);
        click(module, "OnboardingStartFragment", com.lantera.amimobilemodule.R.id.confirm_button);
        // the first step offers the navigation apps of the phone that the module knows
        Fragment navigation = waitForFragment(module, "step_choose_nav_apps");
        RecyclerView list = navigation.requireView().findViewById(com.lantera.amimobilemodule.R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
    }

    private static Fragment waitForFragment(FragmentActivity activity, String tag) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> (found[0] = findByTag(activity.getSupportFragmentManager(), tag)) != null && found[0].isResumed());
        return found[0];
    }

    private static void click(FragmentActivity activity, String tag, int id) {
        View view = waitForFragment(activity, tag).requireView().findViewById(id);
        waitFor(view::isEnabled);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment findByTag(FragmentManager manager, String tag) {
        for (Fragment fragment : manager.getFragments()) {
            if (tag.equals(fragment.getTag())) {
                return fragment;
            }
            Fragment child = fragment.isAdded() ? findByTag(fragment.getChildFragmentManager(), tag) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static void waitFor(Supplier<Boolean> condition) {
        for (int i = 0; i < 600; i++) {
            if (condition.get()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.interrupted(); // the app's coroutines may interrupt the test thread: keep waiting
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // as above
            }
        }
        throw new AssertionError("not reached in 600 rounds");
    }
}
