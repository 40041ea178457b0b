/*
 * Drives the club booking flow from start to finish against the in-process back office. setUp
 * signs in the store's user with their first car and sets the same token on the server and in the
 * app. The test then hosts the club card fragment in a plain activity and follows the intent from
 * the card's events button into the offer list. It books the only offer for one person, then
 * checks the request the server logged and the booking kept on each side. Queued main-thread work
 * runs only when the looper is idled, so each step that posts work is followed by idle or waitFor.
 */
package com.peldeto.mym.activity.clubs;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.base.authentication.domain.repository.TokenStorageRepository;
import com.google.gson.JsonObject;
import com.peldeto.bouser.mym.bo.ClubBookingBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.dao.ClubBookingDAO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.home.SlidingCardClubFragment;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import makerservers.MakerServers;

/**
 * Booking a club event from the home's club card: the events of the selected car come from the back
 * office, the user opens one and books it for one person; the back office's acceptance is kept on
 * the phone and the offer shows its booking as being processed.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubReservationTest {

    private static final String EMAIL = "jane.doe@example.com";

    private MakerServers servers;
    private String vin;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Modules are registered first because the KoinJavaComponent.get call at the end of setUp
        // looks up a component from them.
        SignedIn.withModules(app);
        // The back office: the maker's servers' replacement; the store's user, signed in with the first of their cars.
        servers = BackOffice.servers();
        // The VIN is read from the server store rather than written into the test, so the car the
        // app selects is one the server knows; the URL checks below embed it.
        vin = servers.store.filter("cars", "email", EMAIL).get(0).getAsJsonObject().get("vin").getAsString();
        // The token granted here is the same string later stored as the app's CAT token, which
        // pairs the app's requests with this user in the store.
        servers.store.grant("CAT-TOKEN", EMAIL);
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserCarMergeBO car = SignedIn.car(EMAIL, vin);
        car.setName("My car");
        SignedIn.select(app, car);
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");
    }

    @After
    public void tearDown() {
        // servers stays null if setUp threw before BackOffice.servers() returned, hence the guard.
        if (servers != null) servers.stop();
    }

    @Test
    public void eventBookedFromTheClubCardIsSentAndKept() {
        // A plain AppCompatActivity stands in for the home screen; the theme is set before create
        // so the fragment's AppCompat views inflate with it.
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class);
        home.get().setTheme(R.style.MyTheme);
        home.create();
        Fragment card = new SlidingCardClubFragment();
        // commitNow attaches the fragment at once so requireView below has a view, and adding it
        // before start lets the start/resume chain drive its lifecycle.
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        home.start().resume().visible();
        card.requireView().findViewById(R.id.btn_club_events).performClick();
        // Robolectric only records started activities, so the intent the button started is taken
        // here and replayed into a real ClubDSOfferListActivity.
        Intent open = shadowOf(home.get()).getNextStartedActivity();

        ClubDSOfferListActivity list = Robolectric.buildActivity(ClubDSOfferListActivity.class, open).setup().get();
        ListView offers = list.findViewById(R.id.list);
        // The events load asynchronously; waiting for exactly one item makes the request-log check
        // run after the server has answered.
        waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == 1);
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /user/vehicles/" + vin + "/club/events?")));
        assertEquals("Track day", offers.getAdapter().getItem(0));
        // A null view at position 0 still reaches the list's item-click listener; idle lets the
        // work the selection posts run before reserve is clicked.
        offers.performItemClick(null, 0, 0);
        idle();

        list.findViewById(R.id.reserve).performClick();
        idle();
        // The people dialog is taken as the latest dialog shown, so the reserve click must be the
        // last action that opened one.
        Dialog people = ShadowDialog.getLatestDialog();
        people.findViewById(R.id.btn_one_people).performClick();

        // The status block turning visible marks the end of the booking round trip; the request
        // log and both stores are checked only after it.
        waitFor(() -> list.findViewById(R.id.bloc_reservation_status).getVisibility() == View.VISIBLE);
        // Event id 5 in the booking path is the id of the single listed offer in the server's
        // data; the phone-side lookup below uses the same id.
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /user/vehicles/" + vin + "/club/events/5/book?")));
        // The club keeps the booking of the car, for one person.
        JsonObject kept = servers.store.object("club").getAsJsonArray("bookings").get(0).getAsJsonObject();
        assertEquals(vin, kept.get("vin").getAsString());
        assertEquals(1, kept.get("quantity").getAsInt());
        // Reads the phone-side booking for this user and event 5; the flag is true here and false
        // for the benefit booking in ClubScreensTest.
        ClubBookingBO booking = new ClubBookingDAO(app).getByUserAndID(EMAIL, 5, true);
        assertNotNull(booking);
        assertEquals(1, booking.getAmount());
    }

    /**
     * Runs the tasks queued on the main looper that are due now; delayed tasks not yet due stay
     * queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
