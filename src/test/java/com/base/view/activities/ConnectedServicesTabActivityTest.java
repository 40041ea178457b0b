/*
 * Opens ConnectedServicesTabActivity the way the car info tab does and checks its tabs and
 * discover list. setUp signs the user in with the app's modules and selects a car named "My car".
 * open() starts the screen from a plain AppCompatActivity through launchActivity and builds it
 * from the intent that launch started. Before opening the screen, the offer test stores a
 * signed-in session, car protocols, service settings and two services.
 */
package com.base.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.base.data.datasources.boModels.BOServices;
import com.base.data.datasources.boModels.SettingsBO;
import com.google.android.material.tabs.TabLayout;
import com.obreno.pims.authentUI.storage.CacheManager;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO;
import com.peldeto.bouser.mym.dao.connectedService.CarConnectedServicesDAO;
import com.peldeto.mym.activity.SamsWebViewActivity;
import com.peldeto.mym.R;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.host.Wait;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.openid.appauth.AuthState;
import net.openid.appauth.TokenResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The connected services of the selected car, as the car info tab opens them (launchActivity): the
 * discover and my-services tabs, the discover list, empty for a car that no service fits, and the tap
 * on an offer.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedServicesTabActivityTest {

    private static final String EMAIL = "services.user@example.com";
    private static final String VIN = "VF7SERVICES000001";
    /**
     * Kept between setUp and the tests so a test can change the car's protocols and select it
     * again.
     */
    private UserCarMergeBO car;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        SignedIn.as(app, SignedIn.user(EMAIL));
        car = SignedIn.car(EMAIL, VIN);
        car.setName("My car");
        SignedIn.select(app, car);
    }

    private static ConnectedServicesTabActivity open() {
        androidx.appcompat.app.AppCompatActivity carInfo = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        ConnectedServicesTabActivity.Companion.launchActivity(carInfo);
        // launchActivity only starts an intent; the screen is built from that intent, so it gets
        // exactly what launchActivity put in it.
        return Robolectric.buildActivity(ConnectedServicesTabActivity.class, shadowOf(carInfo).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsBothTabsAndTheDiscoverListOfTheCar() throws Exception {
        ConnectedServicesTabActivity activity = open();

        TabLayout tabs = activity.findViewById(R.id.tab_connected_services);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.ConnectedServices_DiscoverTab_Title), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.ConnectedServices_MyServicesTab_Title), tabs.getTabAt(1).getText().toString());
        // Selecting the second tab and then the first makes the first a fresh selection, so the
        // discover tab's selection handling runs.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        // Polls up to 300 times, 100 ms apart (about 30 s), running the main looper each round,
        // and passes as soon as the empty-list text is visible.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View empty = activity.findViewById(R.id.noConnectedServiceTextView);
            if (empty != null && empty.getVisibility() == View.VISIBLE) return;
            Thread.sleep(100);
        }
        fail("the discover list did not load");
    }

    /**
     * With the e-shop on, tapping an offer opens its subscription page (urlCvs with the VIN and the PIMS
     * token) in the web view; an offer with no address shows the error popup, which OK closes.
     */
    @Test
    public void tappingAnOfferOpensItsSubscriptionPageOrTheErrorPopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.withCulture(EMAIL);
        // the session's id token as the identity server signs it (the subscription address carries it)
        long now = System.currentTimeMillis() / 1000;
        // An unsigned JWT: an alg-none header, claims that expire one hour from now, and a literal
        // .sig third part; each JSON part is encoded by base64 below.
        String idToken = base64("{\"alg\":\"none\"}") + "." + base64("{\"iss\":\"https://idp.brand-d.example:443/am/oauth2\","
                + "\"sub\":\"customer-1\",\"aud\":[\"mym-client\"],\"exp\":" + (now + 3600) + ",\"iat\":" + now + "}") + ".sig";
        CacheManager identity = new CacheManager(app);
        AuthState session = identity.getAuthState();
        // The new token response reuses the session's last request so it fits that session, and
        // its access token expires an hour ahead; setAuthState then stores the updated session.
        session.update(new TokenResponse.Builder(session.getLastTokenResponse().request).setTokenType("Bearer").setAccessToken("at-1")
                .setIdToken(idToken).setAccessTokenExpirationTime(System.currentTimeMillis() + 3600_000L).build(), null);
        identity.setAuthState(session);
        // These protocol ids match the service ids inserted below, zar and navcozar.
        car.setProtocolsEligibility(Arrays.asList("zar", "navcozar"));
        SignedIn.select(app, car);
        SettingsBO settings = new SettingsBO();
        settings.setServices(new BOServices(true, true, false, false));
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);
        CarConnectedServicesDAO services = new CarConnectedServicesDAO(app);
        services.insertOrUpdate(service("zar", "Danger zones", "http://localhost:8080/eboutique/zar"));
        services.insertOrUpdate(service("navcozar", "Connected navigation plus", null));

        ConnectedServicesTabActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.serviceListRecyclerView);
        // There are three items for the two services inserted; the taps below show that item 1 is
        // zar and item 2 is navcozar.
        Wait.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // navcozar has no address, so its tap shows the error popup instead of a page.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        ((androidx.appcompat.app.AlertDialog) popup).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = Wait.started(SamsWebViewActivity.class.getName(), () -> "");
        String url = page.getStringExtra(SamsWebViewActivity.Companion.getARG_URL());
        // In the urlCvs template from service(), [TOKEN_CVS] is replaced by the id token built
        // above rather than the access token at-1, and &utm_source= follows the token. For
        // example, .../zar?vin=[VIN]&token=[TOKEN_CVS] becomes
        // .../zar?vin=...&token=<idToken>&utm_source=... Only the start up to vin= and the token
        // fragment are checked.
        assertTrue(url, url.startsWith("http://localhost:8080/eboutique/zar?vin=") && url.contains("&token=" + idToken + "&utm_source="));
    }

    /**
     * URL-safe base64 with no line wrap and no padding, the form JWT segments use.
     */
    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Builds one connected service of the test car in the category connected_services; a null page
     * leaves both the subscription URL and urlCvs null.
     */
    private static ServicesConnectedBO service(String id, String title, String page) {
        ServicesConnectedBO service = new ServicesConnectedBO();
        service.setCarID(VIN);
        service.setServiceID(id);
        service.setTitle(title);
        service.setCategory("connected_services");
        service.setSubscriptionURL(page);
        service.setUrlCvs(page == null ? null : page + "?vin=[VIN]&token=[TOKEN_CVS]");
        return service;
    }
}
