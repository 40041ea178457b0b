/*
 * Sets up the app's modules and a user with a car, with no server, and creates the profile service
 * instance. B9EFragment is added to a bare host activity with commitNow, and its root view is
 * clicked. The intent that the host records is used to build KuanticWebviewActivity. Its web
 * view's last loaded address is then checked, including lang=fr and the VIN given to withCar.
 */
package com.peldeto.mym.activity.kuantic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.home.B9EFragment;
import com.peldeto.mym.host.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Kuantic page of the selected car, as its home card opens it: the address of the settings
 * with the user's language and the car's VIN.
 */
@RunWith(RobolectricTestRunner.class)
public class KuanticWebviewActivityTest {

    @Test
    public void homeCardOpensTheKuanticPageOfTheCar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        SignedIn.withCar(app, "kuantic.user@example.com", "VF7KUANTIC0000001");
        UserProfileService.getInstance(app, BOUserService.getInstance(app));

        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment card = new B9EFragment();
        // commitNow attaches the fragment at once, so its view exists for requireView on the next
        // line; a plain commit would defer it.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        // The click goes to the fragment's root view, the card itself.
        card.requireView().performClick();

        // Built from the first intent the host recorded after the click, with that intent's
        // extras.
        KuanticWebviewActivity page = Robolectric.buildActivity(KuanticWebviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webview_container);
        // The vin parameter is the VIN passed to SignedIn.withCar.
        assertEquals("http://localhost:8080/kuantic?lang=fr&vin=VF7KUANTIC0000001", shadowOf(webView).getLastLoadedUrl());
    }
}
