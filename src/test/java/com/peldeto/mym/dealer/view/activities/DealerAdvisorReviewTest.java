/*
 * Opens a dealer's details screen for a dealer with one "APV" business, a rating and a review URL.
 * It clicks the review text and waits for another activity to start. Setup saves a French culture,
 * starts local back-office servers and signs in with the first car of the store's user. The test
 * checks that a review configuration request reached the servers and that the started screen is
 * the advisor review activity. The servers are stopped after the test.
 */
package com.peldeto.mym.dealer.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.base.domain.entities.DealerMYMKt;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.activity.dealer.advisor.AdvisorDealerAddReviewActivity;
import com.peldeto.mym.dealer.R;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import makerservers.MakerServers;

/** The advisor review from a rated after-sales dealer's details: allowed by the back office, the review screen opens. */
@RunWith(RobolectricTestRunner.class)
public class DealerAdvisorReviewTest {

    private static final String EMAIL = "jane.doe@example.com";
    private String vin;
    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(context).saveCulture("fr", "FR");
        // The back office: the maker's servers' replacement; the store's user, signed in with the first of their cars.
        servers = BackOffice.servers();
        // Returns the VIN of the car the user is signed in with.
        vin = SignedIn.withFirstCar(servers, EMAIL);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void reviewOfARatedDealerOpensTheReviewScreenWhenTheBackOfficeAllowsIt() throws Exception {
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        dealer.setName("Garage du Rhone");
        dealer.setAddress(new AddressBO());
        // A single business with code "APV", alongside the Apv note, total and review URL set
        // below.
        BusinessBO apv = new BusinessBO();
        apv.setCode("APV");
        dealer.setBusinesses(Collections.singletonList(apv));
        dealer.setNoteApv(4.5f);
        dealer.setTotalApv(12);
        dealer.setUrlApv("http://localhost:8080/reviews");
        // Built through the navigation helper rather than by naming the class directly.
        Intent intent = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.DealerDetailsActivity.INSTANCE);
        // The dealer is converted with toMym before it is put in the intent under "dealerBO".
        intent.putExtra("dealerBO", DealerMYMKt.toMym(dealer));
        intent.putExtra("query", "");
        intent.putExtra("fromDealearLocator", false);
        DealerDetailsActivity activity = Robolectric.buildActivity(DealerDetailsActivity.class, intent).setup().get();
        // Drains the main looper so the screen's posted setup work runs before the click.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.txt_dealer_review).performClick();
        Intent next = null;
        // Polls up to 300 times at 100 ms (about 30 s), draining the main looper on each pass,
        // until the details activity has started another one. next stays null if nothing starts
        // within the limit.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        // Checked before the started screen, with the full request list as the failure message;
        // startsWith allows the query string that follows "?".
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /advisor/dealer/review/configuration?")));
        assertEquals(AdvisorDealerAddReviewActivity.class.getName(), next.getComponent().getClassName());
    }
}
