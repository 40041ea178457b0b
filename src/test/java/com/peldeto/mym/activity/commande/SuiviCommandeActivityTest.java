/*
 * Checks order tracking in two steps that share one signed-in state. First, reloadOrder fetches
 * the order from the in-process back office, and the result is read back through
 * UserProfileServiceRepository.getOrder. That stored order is then converted with toMMX and passed
 * as the tracking screen's extra, the way the home's order button opens it. The car is marked as
 * on order with the same id that reloadOrder receives and that the server URL is checked for.
 */
package com.peldeto.mym.activity.commande;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.domain.entities.OrderBOMyM;
import com.base.authentication.domain.repository.TokenStorageRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.repository.UserProfileServiceRepository;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import makerservers.MakerServers;

/**
 * The order tracking of a car on order: the refresh asks the back office (the maker's servers'
 * replacement) for the user's order, and the home's order button opens the tracking with the order's
 * steps, the reached ones enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class SuiviCommandeActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    /**
     * Assigned only partway through the test, after the app-side setup, so tearDown guards against
     * null.
     */
    private MakerServers servers;

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void trackingShowsTheStepsOfTheBackOfficesOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserCarMergeBO car = SignedIn.car(EMAIL, "CMD-1");
        car.setIsOrder(true);
        car.setOrderId("CMD-1");
        SignedIn.select(app, car);
        KoinJavaComponent.<UserRepository>get(UserRepository.class).resetCache();
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");
        // The server starts after the app side is signed in but before the grant and the reload,
        // whose request is the first one it receives.
        servers = BackOffice.servers();
        servers.store.grant("CAT-TOKEN", EMAIL);

        // the refresh of a car on order
        UserProfileService.getInstance(app, BOUserService.getInstance(app)).reloadOrder(EMAIL, "CMD-1");
        UserProfileServiceRepository profile = KoinJavaComponent.get(UserProfileServiceRepository.class);
        OrderBOMyM order = null;
        // Polls up to 300 rounds of 100 ms, about 30 seconds, idling the main looper each round so
        // callbacks posted there can run; it stops as soon as getOrder returns an order.
        for (int i = 0; i < 300 && order == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            order = profile.getOrder();
        }
        // Failing with the request log tells apart a server that was never called from a call
        // whose result was not stored.
        if (order == null) fail("no order stored; requests: " + servers.requests);
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /user/orders/CMD-1?")));

        // the home's order button
        Intent open = new Intent(app, SuiviCommandeActivity.class).putExtra("EXTRA_BO", order.toMMX());
        SuiviCommandeActivity tracking = Robolectric.buildActivity(SuiviCommandeActivity.class, open).setup().get();
        assertEquals("Your car is being built", ((TextView) tracking.findViewById(R.id.order_description)).getText().toString());
        LinearLayout steps = tracking.findViewById(R.id.order_steps);
        // Five step views are expected. The second is enabled and selected as the current step,
        // and the third is disabled as not yet reached.
        assertEquals(5, steps.getChildCount());
        assertEquals(tracking.getString(R.string.Order_Step_1), ((TextView) steps.getChildAt(0)).getText().toString());
        assertTrue(steps.getChildAt(1).isEnabled() && steps.getChildAt(1).isSelected());
        assertTrue(!steps.getChildAt(2).isEnabled());
    }
}
