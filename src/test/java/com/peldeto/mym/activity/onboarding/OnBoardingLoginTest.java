package com.peldeto.mym.activity.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.base.domain.repository.UserRepository;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obreno.pims.authentUI.activity.ResultActivity;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.gdpr.GDPRValidationActivity;
import com.peldeto.mym.activity.tuto.AppTutoActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.ShadowIdentityHost;
import com.peldeto.mym.host.ShadowMakerHosts;
import com.peldeto.mym.host.Wait;

import makerservers.MakerServers;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sign-in from the onboarding through the program's PIMS authentication, against the maker's servers'
 * replacement (with the data file's user): AppAuth's authorization request goes out through the
 * browser, the identity server (reached through {@link ShadowIdentityHost} for the token exchange)
 * answers with a code, the redirect comes back to the app, the code is exchanged, the back office gives
 * the MyM token, and after the terms the home opens with the user's cars.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowIdentityHost.class, ShadowMakerHosts.class},
        instrumentedPackages = {"net.openid.appauth.connectivity", "okhttp3.OkHttpClient"})
public class OnBoardingLoginTest {

    private static final String EMAIL = "jane.doe@example.com";

    private MakerServers servers;
    private MyMarqueApplication app;

    @Before
    public void setUp() throws Exception {
        servers = BackOffice.servers();
        app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        installBrowser();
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
    public void signInFromTheOnboardingStoresTheTokensAndAfterTheTermsOpensTheHomeWithTheUsersCars() throws Exception {
        signIn("secret");

        Intent next = started(GDPRValidationActivity.class.getName());
        assertTrue(next.getBooleanExtra("EXTRA_IS_USER_FROM_LOGIN_PAGE", false));
        // The identity server's access token went to the back office, whose MyM token for the user is kept.
        assertEquals(EMAIL, servers.store.emailOfToken(app.getSharedPreferences("secure_preferences", Context.MODE_PRIVATE)
                .getString("PREF_MYM_TOKEN", null)));
        // A new device asks for the terms; accepted, the tutorial, then the home.
        GDPRValidationActivity terms = Robolectric.buildActivity(GDPRValidationActivity.class, next).setup().get();
        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        terms.findViewById(R.id.btn_validate).performClick();
        Robolectric.buildActivity(AppTutoActivity.class, started(AppTutoActivity.class.getName())).setup().get()
                .findViewById(R.id.btn_finish).performClick();
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, started(MainTabActivity.class.getName())).setup().get();
        // The home's user is the one signed in, with the data file's cars; the car tab shows the first, selected.
        assertEquals(EMAIL, ((UserRepository) KoinJavaComponent.get(UserRepository.class)).getUserEmail());
        JsonArray cars = servers.store.filter("cars", "email", EMAIL);
        for (JsonElement car : cars) {
            String vin = car.getAsJsonObject().get("vin").getAsString();
            assertTrue(vin, new CarDAO(app).listUserCars(EMAIL).stream().anyMatch(c -> vin.equals(c.getVin())));
        }
        TabLayout tabs = home.findViewById(R.id.tabs);
        tabs.getTabAt(tabs.getTabCount() - 1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject selected = cars.get(0).getAsJsonObject();
        assertTrue(((TextView) home.findViewById(R.id.txtCarShortModel)).getText().toString().endsWith(selected.get("short_label").getAsString()));
        assertEquals(selected.get("vin").getAsString(), ((TextView) home.findViewById(R.id.txtVIN)).getText().toString());
    }

    @Test
    public void aRefusedSignInShowsTheErrorDialogAndStaysOnTheOnboarding() throws Exception {
        ActivityController<OnBoardingActivity> onboarding = signIn("wrong");

        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The server's refusal has no message of its own: the dialog tells of an unexpected error.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.Common_Error_0),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(onboarding.get().isFinishing());
        assertNull(app.getSharedPreferences("secure_preferences", Context.MODE_PRIVATE).getString("PREF_MYM_TOKEN", null));
    }

    /** Back on the onboarding (from the terms, another screen or the background), its page shows once, not once more on top. */
    @Test
    public void theOnboardingResumedShowsItsPageOnce() {
        ActivityController<OnBoardingActivity> onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        onboarding.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup pages = onboarding.get().findViewById(R.id.fragment_container);
        assertEquals(1, pages.getChildCount());
    }

    /**
     * The user taps the sign-in button and types the password on the identity server's page: the
     * authorization page opens in the browser, the server's answer comes back to the app and the
     * result screen hands it to the PIMS authentication.
     */
    private ActivityController<OnBoardingActivity> signIn(String password) throws Exception {
        ActivityController<OnBoardingActivity> onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        onboarding.get().findViewById(R.id.btnConnexion).performClick();

        ActivityController<AuthorizationManagementActivity> management = Robolectric.buildActivity(
                AuthorizationManagementActivity.class, started(AuthorizationManagementActivity.class.getName())).setup();
        Uri redirect = Uri.parse(browse(started(null).getData(), password));
        Intent back = new Intent(Intent.ACTION_VIEW, redirect).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(RedirectUriReceiverActivity.class.getName(),
                app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        Robolectric.buildActivity(RedirectUriReceiverActivity.class, back).setup();
        management.pause().newIntent(started(AuthorizationManagementActivity.class.getName())).resume();
        Robolectric.buildActivity(ResultActivity.class, started(ResultActivity.class.getName())).setup();
        return onboarding;
    }

    /** The next screen started of that class (null: the browser's page, which names no class). */
    private Intent started(String className) throws InterruptedException {
        return Wait.started(className, () -> servers.requests);
    }

    /** The browser: asks the identity server for the page and follows nothing. */
    private static String browse(Uri page, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + page.getEncodedPath()
                + "?" + page.getEncodedQuery() + "&username=" + Uri.encode(EMAIL) + "&password=" + password).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    /** A browser on the device, for AppAuth to open the authorization page in. */
    private void installBrowser() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.versionName = "1";
        browser.signatures = new Signature[] {new Signature("0102")};
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        packages.installPackage(browser);
        ComponentName activity = new ComponentName(browser.packageName, "org.example.browser.Browser");
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(activity, filter);
    }
}
