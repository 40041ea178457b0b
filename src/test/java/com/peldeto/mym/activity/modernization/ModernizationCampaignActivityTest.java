/*
 * Checks the recall campaign check against local back-office servers. setUp loads the modules,
 * signs in the user and selects a named car. It then stores a token in the token repository and
 * grants that same token to the user's email in the servers' store. The test clicks the action
 * button and polls until the contact-dealer button shows. It then checks that the first request
 * recorded by the servers was the recall POST for the VIN, and that the button opens the dealer
 * locator. tearDown stops the servers after each test.
 */
package com.peldeto.mym.activity.modernization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.base.authentication.domain.repository.TokenStorageRepository;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.navigation.Activities;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The VIN check of the drawer: the back office tells the recall campaigns of the chosen car, and a
 * campaign still to do leads to the dealer locator.
 */
@RunWith(RobolectricTestRunner.class)
public class ModernizationCampaignActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VF7ABCDEFG0000001";

    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setName("My car");
        SignedIn.select(app, car);
        // This token string must match the one granted in the servers' store below, so that the
        // requests the app sends are tied to EMAIL.
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");

        servers = BackOffice.servers();
        servers.store.grant("CAT-TOKEN", EMAIL);
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that failed before the servers were assigned.
        if (servers != null) servers.stop();
    }

    @Test
    public void campaignToDoOfTheCheckedCarLeadsToTheDealerLocator() throws Exception {
        ModernizationCampaignActivity activity = Robolectric.buildActivity(ModernizationCampaignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModernizationCampaignActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnAction).performClick();

        View contactDealer = null;
        // At most 300 rounds of 100 ms each, so about 30 seconds. Each round drains the main
        // looper and then sleeps, so work running off the main thread can finish and post its
        // result.
        for (int i = 0; i < 300 && (contactDealer == null || contactDealer.getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            contactDealer = activity.findViewById(R.id.btnContactDealer);
            Thread.sleep(100);
        }
        // The failure message lists every request the servers received, which shows how far the
        // check got.
        if (contactDealer == null || contactDealer.getVisibility() != View.VISIBLE) fail("no campaign shown; requests: " + servers.requests);
        // Only the first recorded request is checked. Its path must carry the VIN and a query
        // string.
        assertTrue(servers.requests.toString(), servers.requests.get(0).startsWith("POST /user/vehicles/" + VIN + "/recall?"));
        contactDealer.performClick();
        Intent dealers = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activities.DealerLocatorActivity.INSTANCE.getClassName(), dealers.getComponent().getClassName());
    }
}
