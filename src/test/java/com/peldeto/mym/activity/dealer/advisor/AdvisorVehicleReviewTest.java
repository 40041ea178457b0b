/*
 * Walks the advisor review form from launch to its success screen against the in-process back
 * office. The form's dealer row starts AdvisorDealerLocatorActivity for a result. The test builds
 * that locator from the recorded intent, feeds it a dealer through onDealerSelected, validates,
 * and hands the result intent back to the form with receiveResult. With the terms box, rating,
 * title and comment filled, validate posts the review. The test then polls for the next screen,
 * checks the request and the review kept under the dealer in the store, and opens the success
 * screen.
 */
package com.peldeto.mym.activity.dealer.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peldeto.bouser.mym.bo.AdvisorReviewConfigurationBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import makerservers.MakerServers;

/**
 * The vehicle review as the advisor card opens it: the user picks the dealer on the embedded locator
 * map, rates the car and sends the review; the back office's acceptance opens the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvisorVehicleReviewTest {

    private static final String EMAIL = "jane.doe@example.com";
    private String vin;
    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(context).saveCulture("fr", "FR");
        // The back office: the maker's servers' replacement; the store's user, signed in with the first of their cars.
        servers = BackOffice.servers();
        // withFirstCar signs in the store user's first car and returns its VIN, which the review
        // URL and stored review are checked against.
        vin = SignedIn.withFirstCar(servers, EMAIL);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void dealerPickedOnTheMapAndRatingAreSentThenTheSuccessScreenShows() throws Exception {
        AppCompatActivity card = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The configuration is parsed from JSON with allowed set to true; the title and comment
        // entered later stay within its 40 and 300 length limits.
        AdvisorReviewConfigurationBO configuration = new Gson().fromJson(
                "{\"allowed\":true,\"maxCalendarDays\":30,\"maxTitleLength\":40,\"maxCommentLength\":300}", AdvisorReviewConfigurationBO.class);
        // launchActivityForCar only records the start on the plain host, and the recorded intent
        // is replayed below to build the form.
        AdvisorDealerAddReviewActivity.launchActivityForCar(card, null, configuration);
        AdvisorDealerAddReviewActivity form = Robolectric.buildActivity(AdvisorDealerAddReviewActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();

        // the dealer row opens the locator; the map reports the dealer the user taps
        form.findViewById(R.id.txt_car).performClick();
        // pick keeps the request's intent, which receiveResult needs to match the result to this
        // request.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        AdvisorDealerLocatorActivity locator = Robolectric.buildActivity(AdvisorDealerLocatorActivity.class, pick.intent).setup().get();
        idle();
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        dealer.setName("Garage du Rhone");
        AddressBO address = new AddressBO();
        address.setCity("Lyon");
        dealer.setAddress(address);
        locator.onDealerSelected(dealer, false);
        locator.findViewById(R.id.btn_validate).performClick();
        assertTrue(locator.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(locator).getResultCode());
        // Passing the locator's result intent back to the form fills the dealer row, whose
        // expected text is the name and the city on two lines.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(locator).getResultIntent());
        assertEquals("Garage du Rhone\nLyon", ((TextView) form.findViewById(R.id.txt_car)).getText().toString());

        ((CheckBox) form.findViewById(R.id.checkbox_cgu)).setChecked(true);
        ((RatingBar) form.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) form.findViewById(R.id.edit_title)).setText("Smooth");
        ((EditText) form.findViewById(R.id.edit_comment)).setText("Quiet and comfortable");
        form.findViewById(R.id.btn_validate).performClick();

        // (the success screen; a second start of the locator, seen when the dealer locator's test ran before in the
        // same JVM, is passed over)
        Intent next = null;
        // Polls up to 300 rounds of 100 ms, idling each round; each getNextStartedActivity call
        // consumes one recorded start, so a locator start is skipped and polling continues until a
        // different screen appears.
        for (int i = 0; i < 300 && next == null; i++) {
            idle();
            Thread.sleep(100);
            Intent started = shadowOf(form).getNextStartedActivity();
            if (started != null && !AdvisorDealerLocatorActivity.class.getName().equals(started.getComponent().getClassName())) next = started;
        }
        if (next == null) fail("no success screen: " + servers.requests);
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /advisor/vehicle/review/" + vin + "?")));
        // The dealer keeps the review of the car, with its rating, title and comment.
        JsonObject review = servers.store.find("dealers", "site_geo", "0000042").getAsJsonArray("reviews").get(0).getAsJsonObject();
        String kept = review.toString();
        assertTrue(kept, vin.equals(review.get("vin").getAsString()) && kept.contains("Smooth") && kept.contains("Quiet and comfortable"));
        assertEquals(SuccessAdvisorReviewActivity.class.getName(), next.getComponent().getClassName());
        SuccessAdvisorReviewActivity success = Robolectric.buildActivity(SuccessAdvisorReviewActivity.class, next).setup().get();
        assertEquals(success.getString(R.string.Advisor_Review_Success_Title), ((TextView) success.findViewById(R.id.title)).getText().toString());
    }

    /**
     * Runs the tasks on the main looper that are due now; it is called after each step that posts
     * work, including each polling round.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
