/*
 * Drives the navigation-services screen for cars whose eligibility protocols decide which cards
 * and buttons it shows. Each test signs a user in, selects a car with its protocol list, builds
 * the profile service and saves settings. It then builds a bare AppCompatActivity only to have
 * something launchActivity can start from, and builds the services screen from the intent that
 * call started. The first test finds the visible subscribe button with the e-shop id, clicks it
 * and follows the started intents to the e-shop web page. The second checks the know-more button
 * of the connected-navigation group, and eShopButton performs the view-tree search.
 */
package com.peldeto.mym.activity.carinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.base.data.datasources.boModels.BOServices;
import com.base.data.datasources.boModels.SettingsBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The navigation services of a car with a NAC touchscreen and ZAR, with no contract yet, as the car info's cards open them: the
 * e-shop button opens the connected-navigation shop page that the settings give.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationEShopTest {

    @Test
    public void eShopButtonOpensTheNavigationShopPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        SignedIn.as(app, SignedIn.user("shop.user@example.com"));
        UserCarMergeBO car = SignedIn.car("shop.user@example.com", "VF7NAVESHOP000001");
        car.setProtocolsEligibility(Arrays.asList("NAC", "zar"));
        SignedIn.select(app, car);
        UserProfileService.getInstance(app, BOUserService.getInstance(app));
        SettingsBO settings = new SettingsBO();
        // The e-shop is switched on and given its navigation URL; the test expects exactly this
        // URL to be loaded by the web page.
        settings.setEboutiqueEnabled(true);
        settings.setEboutiqueNavcoUrl("http://localhost:8080/eshop/navco");
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);

        // A plain host activity: launchActivity starts the services screen from it, and its next
        // started intent is that screen's.
        AppCompatActivity carInfo = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NavCoServiceActivity.launchActivity(carInfo);
        NavCoServiceActivity services = Robolectric.buildActivity(NavCoServiceActivity.class,
                shadowOf(carInfo).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the connected-navigation card offers the subscription (no contract yet)
        View eShop = eShopButton(services.getWindow().getDecorView(), services.getString(R.string.Common_Subscribe));
        assertNotNull(eShop);
        eShop.performClick();
        Intent next;
        // The click may start other activities first, so started intents are taken until the
        // e-shop web page's one; if none is found, next ends null and the assertion below fails.
        do {
            next = shadowOf(services).getNextStartedActivity();
        } while (next != null && !WebviewEBoutiqueActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);

        WebviewEBoutiqueActivity shop = Robolectric.buildActivity(WebviewEBoutiqueActivity.class, next).setup().get();
        // Idled so the page's load of the URL has run before the web view's shadow is asked for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = shop.findViewById(R.id.webview_container);
        assertEquals("http://localhost:8080/eshop/navco", shadowOf(webView).getLastLoadedUrl());
    }

    /** A car with ZAR but no NAC touchscreen, SAMS on: the connected-navigation card offers "know more". */
    @Test
    public void zarCarWithoutNacOffersKnowMoreWhenSamsIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        SignedIn.as(app, SignedIn.user("zar.user@example.com"));
        UserCarMergeBO car = SignedIn.car("zar.user@example.com", "VF7NAVZAR00000001");
        car.setProtocolsEligibility(Arrays.asList("zar"));
        SignedIn.select(app, car);
        UserProfileService.getInstance(app, BOUserService.getInstance(app));
        SettingsBO settings = new SettingsBO();
        settings.setServices(new BOServices(true, false, false, false));
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);

        AppCompatActivity carInfo = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NavCoServiceActivity.launchActivity(carInfo);
        NavCoServiceActivity services = Robolectric.buildActivity(NavCoServiceActivity.class,
                shadowOf(carInfo).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Searches inside the connected-navigation group so that another card's know-more button
        // cannot be matched.
        View knowMore = services.findViewById(R.id.group_connectNav).findViewById(R.id.btn_know_more);
        assertNotNull(knowMore);
        assertEquals(View.VISIBLE, knowMore.getVisibility());
    }

    /** The shown e-shop button with this text (other cards hold hidden ones). */
    private static View eShopButton(View view, String text) {
        // A view that is not visible hides its whole subtree from the search, since its children
        // are never visited.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Both the id and the text must match; the cast assumes a view with the e-shop id is a
        // TextView.
        if (view.getId() == R.id.eShopButton && text.contentEquals(((TextView) view).getText())) return view;
        // Depth-first over the children in order; the first match found is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = eShopButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when this subtree holds no visible matching button.
        return null;
    }
}
