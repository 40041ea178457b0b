package com.peldeto.mym.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.SplashscreenActivity;
import com.peldeto.mym.activity.onboarding.OnBoardingActivity;
import com.google.gson.JsonParser;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.Wait;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start when the back office (the maker's servers' replacement) says this version of the app is no
 * longer supported: the launcher opens the mandatory update screen, whose button leads to the store.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateMandatoryTest {

    private MakerServers servers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        servers = BackOffice.servers();
        // The update rules: new release and certificate end long past, app version 99 required.
        servers.store.object("settings").add("managementUpdateValues", JsonParser.parseString("{\"startDateNR\":1,"
                + "\"endDateCertif\":1,\"osVersionMin\":\"1\",\"mymVersionMin\":\"99.0.0\",\"mymVersionOnline\":\"99.0.0\"}"));
        app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void anObsoleteAppVersionOpensTheMandatoryUpdateScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashscreenActivity.class, launch).setup();

        Intent intent = started(UpdateMandatoryActivity.class.getName());
        assertEquals("mym_obsolete", intent.getStringExtra("OBSOLETE_TYPE"));
        UpdateMandatoryActivity screen = Robolectric.buildActivity(UpdateMandatoryActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.updateMessage_mandatory_MyM_Obsolete_full_description),
                ((TextView) screen.findViewById(R.id.txt_description_update)).getText().toString());

        screen.findViewById(R.id.btn_update).performClick();
        Intent store = started(null);
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + app.getPackageName()));
    }

    @Test
    public void aMinimumBelowThisVersionPartByPartLetsTheStartGoOn() throws Exception {
        // 1.4.0 is older than the app's 1.36.0, though it sorts after it character by character.
        servers.store.object("settings").add("managementUpdateValues", JsonParser.parseString("{\"startDateNR\":1,"
                + "\"endDateCertif\":1,\"osVersionMin\":\"1\",\"mymVersionMin\":\"1.4.0\",\"mymVersionOnline\":\"1.4.0\"}"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashscreenActivity.class, launch).setup();

        // No mandatory update: the start goes on to the onboarding.
        started(OnBoardingActivity.class.getName());
    }

    /** The next screen started of that class (null: one named by its data, as the store's page). */
    private Intent started(String className) throws InterruptedException {
        return Wait.started(className, () -> servers.requests);
    }
}
