/*
 * Checks that the club page posts the user's ticket and the culture's site code to the club URL
 * stored in the settings. The test leaves a PIMS session and a customer id, saves the fr/FR
 * culture and applies it, waits for the profile service, selects a car, stores the token and saves
 * settings holding the club URL. It then opens the page and reads what it posted. @Config swaps
 * PostedWebView in as the shadow of every WebView in this class, so postUrl is recorded here
 * instead of reaching the web view's own handling.
 */
package com.peldeto.mym.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.base.authentication.domain.repository.TokenStorageRepository;
import com.base.data.datasources.boModels.SettingsBO;
import com.obreno.pims.authentUI.storage.CacheManager;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * The club page, as the home's club button opens it when the club V2 is off and the settings give
 * the page: it is posted with the user's ticket and the site code of the culture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebviewDSClubActivityTest.PostedWebView.class)
public class WebviewDSClubActivityTest {

    private static final String EMAIL = "club.member@example.com";

    @Test
    public void clubPageIsPostedWithTheTicketAndSiteCode() {
        Application app = RuntimeEnvironment.getApplication();
        // the session the sign-in leaves in PIMS' cache
        SignedIn.pims(app, EMAIL);
        new CacheManager(app).setCustomerId("AC-000789");
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.awaitProfileService();
        SignedIn.withCar(app, EMAIL, "VR1CLUBPAGE000001");
        // This token is the value the page must post as ticket.
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");
        SettingsBO settings = new SettingsBO();
        settings.setClubURL("http://localhost:8080/club/");
        // The post is expected at exactly this URL, read from the saved settings.
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);

        WebviewDSClubActivity page = Robolectric.buildActivity(WebviewDSClubActivity.class,
                new Intent(app, WebviewDSClubActivity.class)).setup().get();
        // Shadow.extract gives the PostedWebView shadow because of the @Config above, which is how
        // the test reads the recorded post.
        PostedWebView webView = Shadow.extract(page.findViewById(R.id.webview_container));
        // The post may come after background work, so this polls up to 300 rounds of about 100 ms
        // while url is still null.
        for (int i = 0; i < 300 && webView.url == null; i++) idle();
        if (webView.url == null) fail("nothing posted");
        assertEquals("http://localhost:8080/club/", webView.url);
        // The body is compared as decoded UTF-8 text, so both the pair order and the encoding must
        // match.
        assertEquals("ticket=CAT-TOKEN&siteCode=FR", webView.body);
    }

    /** Keeps what the page posts, which the platform's web view hands to its engine. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * Both stay null until the page posts; they are package-private so the test can read them
         * straight off the shadow.
         */
        String url;
        String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.body = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs pending main-looper tasks, then sleeps 100 ms; an interrupt is restored as the thread's
     * flag.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
