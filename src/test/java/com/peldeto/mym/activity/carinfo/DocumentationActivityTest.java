/*
 * Drives the documentation screen under Robolectric and follows each item to the screen that item
 * starts. setUp signs a user in with one car, builds the profile service over the user service,
 * and saves settings that switch on the warning-lights page and the video playlist and give the
 * page a relative address. Each test then builds the documentation activity, clicks one item and
 * builds the next activity from the intent that click started. Only the video test starts the
 * back-office servers, and tearDown stops them when they were started.
 */
package com.peldeto.mym.activity.carinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.data.datasources.boModels.SettingsBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The car's documentation, as the car info opens it: its dashboard warning-lights page loads the
 * address the settings give; its videos are the back office's playlists for the car.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentationActivityTest {

    /**
     * The VIN the signed-in car carries; the video test checks that the first back-office request
     * names it as its id.
     */
    private static final String VIN = "VF7ABCDEFG0000001";
    private Application app;
    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        SignedIn.withCar(app, "jane.doe@example.com", VIN);
        // Called for its side effect of building the profile-service instance over the user
        // service; the returned instance is not kept.
        UserProfileService.getInstance(app, BOUserService.getInstance(app));
        SettingsBO settings = new SettingsBO();
        settings.setVoyantsEnable(true);
        settings.setUrlVoyants("leds/dashboard");
        settings.setPlayListVideoEnable(true);
        // Saved before any activity is built, so the documentation screen reads these settings
        // when it is created.
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);
    }

    @After
    public void tearDown() {
        // Null check because only the video test starts the servers; in the other tests the field
        // stays null.
        if (servers != null) servers.stop();
    }

    @Test
    public void carVideosFromTheBackOfficeAreListedAndOpened() throws Exception {
        servers = BackOffice.servers();
        // Kept as a reference to the live list, so the failure message and the check below also
        // see requests made after this line.
        List<String> requests = servers.requests;
        DocumentationActivity documentation = Robolectric.buildActivity(DocumentationActivity.class,
                new Intent(app, DocumentationActivity.class)).setup().get();
        documentation.findViewById(R.id.item_video).performClick();
        Intent next = null;
        // Polls up to 300 times with a 100 ms sleep, about 30 seconds in all, because the playlist
        // arrives from the server asynchronously; idling the main looper lets its callback run
        // before each look for a started activity.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            next = shadowOf(documentation).getNextStartedActivity();
        }
        if (next == null) fail("no videos screen; requests: " + requests);
        // Only the first request is checked, so it must be the playlist call carrying the car's
        // VIN as its id parameter.
        assertTrue(requests.toString(), requests.get(0).contains("id=" + VIN));

        TutorialVideosActivity videos = Robolectric.buildActivity(TutorialVideosActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = videos.findViewById(R.id.recyclerView);
        // Measures and lays out the list at 1080 by 1920 so RecyclerView creates its row views;
        // without layout, getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The back office's playlist for this car is expected to hold exactly one video.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The video is opened through a plain view intent on the server's address.
        assertEquals("http://localhost:8080/videos/V-1.mp4", play.getDataString());
    }

    @Test
    public void warningLightsPageLoadsTheSettingsAddress() {
        DocumentationActivity documentation = Robolectric.buildActivity(DocumentationActivity.class,
                new Intent(app, DocumentationActivity.class)).setup().get();
        View leds = documentation.findViewById(R.id.item_led);
        // Visible because setUp switched the warning-lights setting on.
        assertEquals(View.VISIBLE, leds.getVisibility());
        leds.performClick();
        WebviewDashboardLEDsActivity page = Robolectric.buildActivity(WebviewDashboardLEDsActivity.class,
                shadowOf(documentation).getNextStartedActivity()).setup().get();
        // Idled so that a load posted to the main looper has run before the shadow is asked for
        // the last URL.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webview_container);
        assertEquals("http://localhost:8080/leds/dashboard", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void appsItemListsTheAppsTheSelectedCarAllows() {
        UserCarMergeBO car = SignedIn.car("jane.doe@example.com", VIN);
        // A mutable list holding the single protocol "scan", the one app this car is allowed.
        car.setProtocolsEligibility(new ArrayList<>(Collections.singletonList("scan")));
        SignedIn.select(app, car);
        DocumentationActivity documentation = Robolectric.buildActivity(DocumentationActivity.class,
                new Intent(app, DocumentationActivity.class)).setup().get();
        View apps = documentation.findViewById(R.id.item_application);
        assertEquals(View.VISIBLE, apps.getVisibility());
        apps.performClick();
        Intent next = shadowOf(documentation).getNextStartedActivity();
        assertEquals(DocumentationAppsActivity.class.getName(), next.getComponent().getClassName());
        DocumentationAppsActivity shown = Robolectric.buildActivity(DocumentationAppsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = shown.findViewById(R.id.listView);
        // the header, then the car's one app (the hub's Rent app is for the user's menu only)
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 skips the header row at position 0.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Scan My Car", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }
}
