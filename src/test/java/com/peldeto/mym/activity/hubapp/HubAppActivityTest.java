package com.peldeto.mym.activity.hubapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.domain.usecases.SettingsUseCase;
import com.google.android.material.navigation.NavigationView;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import makerservers.MakerServers;

/**
 * The user's apps: the back office's settings enable the hub, the main screen's drawer offers it, and
 * the apps screen lists the hub's apps that the user's cars allow, each offered from the store.
 */
@RunWith(RobolectricTestRunner.class)
public class HubAppActivityTest {

    private MakerServers servers;

    @After
    public void stop() {
        if (servers != null) servers.stop();
    }

    @Test
    public void theDrawersAppsItemListsTheUsersAppsAndOffersThemFromTheStore() throws Exception {
        // The back office: the maker's servers' replacement, whose settings enable the hub.
        servers = BackOffice.servers();

        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.awaitProfileService();
        // a car with no eligibility: the car-bound apps (Scan My Car) are left out, the others stay
        SignedIn.withCar(app, "apps.user@example.com", "VF7HUBAPPS0000001");
        KoinJavaComponent.<SettingsUseCase>get(SettingsUseCase.class).setSettings();
        for (int i = 0; i < 300 && !SharedPreferencesHelper.getInstance(app).getAppHubEnable(); i++) idle();

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        assertTrue(navigation.getMenu().findItem(R.id.userMenuApps).isVisible());
        navigation.getMenu().performIdentifierAction(R.id.userMenuApps, 0);

        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !HubAppActivity.class.getName().equals(next.getComponent().getClassName()));
        HubAppActivity apps = Robolectric.buildActivity(HubAppActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = apps.findViewById(R.id.listView);
        // the header, then one row per app
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Rent", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.btn_doc).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("Rent_AppID"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
