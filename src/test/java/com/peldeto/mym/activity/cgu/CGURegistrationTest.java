package com.peldeto.mym.activity.cgu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import com.base.utils.AppUtils;
import com.obreno.pims.authentUI.activity.ReceiverResponseActivity;
import com.obreno.pims.authentUI.activity.WebViewActivity;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.onboarding.OnBoardingActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.Wait;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Account creation from the onboarding's register button: the terms screen, once accepted, opens the
 * identity server's account page (the maker's servers' replacement answers it as the browser
 * would reach it), whose return brings the user back to the onboarding.
 */
@RunWith(RobolectricTestRunner.class)
public class CGURegistrationTest {

    private MakerServers servers;
    private MyMarqueApplication app;

    @Before
    public void setUp() throws Exception {
        servers = BackOffice.servers();
        app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        // The country screen's choice, as CultureConfigurationServiceDataSourceImpl saves it.
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.onCultureSaved();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void acceptedTermsOpenTheAccountPageWhoseReturnLeadsBackToTheOnboarding() throws Exception {
        ActivityController<OnBoardingActivity> onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        onboarding.get().findViewById(R.id.btnInscription).performClick();
        ActivityController<CGURegistrationActivity> terms =
                Robolectric.buildActivity(CGURegistrationActivity.class, started(CGURegistrationActivity.class.getName())).setup();
        ((CheckBox) terms.get().findViewById(R.id.checkbox)).setChecked(true);
        terms.get().findViewById(com.peldeto.mym.mycitroen.R.id.btn_validate).performClick();

        ActivityController<WebViewActivity> web =
                Robolectric.buildActivity(WebViewActivity.class, started(WebViewActivity.class.getName())).setup();
        Uri back = Uri.parse(browse(started(null).getData()));
        // The app's own refreshes may reach the same server too: the page asked for is among the requests.
        assertTrue(servers.requests.toString(), servers.requests.stream().map(Uri::decode)
                .anyMatch(r -> r.startsWith("GET /account/create-account?return_to=mymdssdk://oauth2redirect/fr")));
        Intent answer = new Intent(Intent.ACTION_VIEW, back).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ReceiverResponseActivity.class.getName(), app.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        Robolectric.buildActivity(ReceiverResponseActivity.class, answer).setup();
        web.pause().newIntent(started(WebViewActivity.class.getName())).resume();

        started(OnBoardingActivity.class.getName());
        assertTrue(terms.get().isFinishing());
        assertTrue(KoinJavaComponent.<AppUtils>get(AppUtils.class).isCGUValidated());
        assertEquals("s3cret", servers.store.user("new.user@example.com").get("password").getAsString());
    }

    /** The next screen started of that class (null: the browser's page, which names no class). */
    private Intent started(String className) throws InterruptedException {
        return Wait.started(className, () -> servers.requests);
    }

    /** The browser: sends the account form (a new user's email and password) to the identity server and follows nothing. */
    private static String browse(Uri page) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + page.getEncodedPath()
                + "?" + page.getEncodedQuery() + "&email=" + Uri.encode("new.user@example.com") + "&password=s3cret").openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }
}
