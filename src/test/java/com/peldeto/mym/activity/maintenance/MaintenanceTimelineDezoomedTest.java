package com.peldeto.mym.activity.maintenance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.base.data.datasources.boModels.SettingsBO;
import com.base.utils.AppUtils;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The zoomed-out maintenance timeline, as the main screen shows it in the maintenance tab when the
 * zoomed-out view is asked for: the timeline with its contact panel below, and its zoom button back
 * to the zoomed-in timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTimelineDezoomedTest {

    @Test
    public void theZoomedOutTimelineShowsItsContactPanelAndZoomsBackIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        for (int i = 0; i < 300 && userProfileServiceMissing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        SignedIn.withCar(app, "driver@example.com", "VF7DEZOOM00000001");
        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());
        SettingsBO settings = new SettingsBO();
        settings.setMaintenanceTimelineEnable(true);
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        main.showDezoomedTimeLine();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = dezoomed(main);
        assertNotNull(page);
        assertTrue(page.getUserVisibleHint());
        assertTrue(page.getView().findViewById(R.id.sliding_layout) instanceof SlidingUpPanelLayout);
        assertNotNull(page.getChildFragmentManager().findFragmentByTag(MaintenanceContactFragment.class.getSimpleName()).getView());

        page.getView().findViewById(R.id.timeLineZoomButtton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dezoomed(main));
    }

    private static Fragment dezoomed(MainTabActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MaintenanceTimelineFragmentDezoomed) return fragment;
        }
        return null;
    }

    private static boolean userProfileServiceMissing() {
        try {
            UserProfileService.getInstance();
            return false;
        } catch (NullPointerException e) {
            return true;
        }
    }
}
