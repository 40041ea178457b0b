/*
 * Tests two club screens against the in-process back office, with one setUp that signs in the
 * store user's first car using a token the server knows. ClubCGUActivity is checked for both
 * outcomes of a code. An accepted code finishes the screen with RESULT_OK and adds a member entry
 * to the club store; a refused code leaves it open with an error dialog.
 * ClubDSReserveOfferActivity is reached through its own launchActivity helper from a throwaway
 * host, so the form gets the extras that helper puts. A booking with a comment must then reach the
 * server and be kept locally.
 */
package com.peldeto.mym.activity.clubs;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.base.authentication.domain.entities.Tokens;
import com.base.authentication.domain.repository.TokenStorageRepository;
import com.base.authentication.domain.usecases.StoreTokensUseCase;
import com.base.data.datasources.boModels.SettingsBO;
import com.base.domain.repository.ApiLogCallRepository;
import com.google.gson.Gson;
import com.peldeto.bouser.mym.bo.ApiCall;
import com.google.gson.JsonObject;
import com.peldeto.bouser.mym.bo.ClubBookingBO;
import com.peldeto.bouser.mym.bo.ClubOfferBO;
import com.peldeto.bouser.mym.dao.ClubBookingDAO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.service.WebviewDSClubActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import makerservers.MakerServers;

/**
 * The DS club of the selected car: the club code that activates its contract, and the booking form of a
 * benefit booked on request.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubScreensTest {

    private static final String EMAIL = "jane.doe@example.com";

    private MakerServers servers;
    private String vin;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        // The back office: the maker's servers' replacement; the store's user, signed in with the first of their cars.
        servers = BackOffice.servers();
        vin = servers.store.filter("cars", "email", EMAIL).get(0).getAsJsonObject().get("vin").getAsString();
        servers.store.grant("CAT-TOKEN", EMAIL);
        SignedIn.withCar(app, EMAIL, vin);
        // The app's CAT token matches the one granted to the user in the store two lines above.
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");
    }

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void clubCodeActivatesTheContractOfTheSelectedCar() {
        // as the home's club button opens it when the car has no club contract yet
        Intent intent = new Intent(app, ClubCGUActivity.class);
        // ARG_IGNOR false matches the intent from the home's club button; the refused-code test
        // below starts the screen without this extra.
        intent.putExtra("ARG_IGNOR", false);
        ClubCGUActivity screen = Robolectric.buildActivity(ClubCGUActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.code)).setText("DS-2024");
        screen.findViewById(R.id.btn_validate).performClick();

        // isFinishing becomes true once the screen finishes after the server's acceptance, so the
        // assertions below run after the round trip.
        waitFor(screen::isFinishing);
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /user/vehicles/" + vin + "/club/contract?")));
        // The club keeps the car as a member, with the code given.
        JsonObject member = servers.store.object("club").getAsJsonArray("members").get(0).getAsJsonObject();
        assertEquals(vin, member.get("vin").getAsString());
        assertEquals("DS-2024", member.get("code").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aRefusedClubCodeIsShownOnTheScreen() {
        ClubCGUActivity screen = Robolectric.buildActivity(ClubCGUActivity.class, new Intent(app, ClubCGUActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.code)).setText("NOT-A-CODE");
        screen.findViewById(R.id.btn_validate).performClick();

        // The refusal arrives asynchronously as a dialog; the second argument supplies the
        // server's request log to waitFor along with the condition.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), () -> servers.requests);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog shows the app's generic 400 message, so the server's refusal of the code is
        // expected to surface as that string.
        assertEquals(app.getString(R.string.Common_Error_400), message.getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void benefitBookedOnRequestIsSentWithItsCommentAndKept() {
        // Only id, title and bookingType are set; id 12 appears again in the booking URL and in
        // the phone-side lookup below.
        ClubOfferBO offer = new Gson().fromJson("{\"id\":12,\"title\":\"Private tour\",\"bookingType\":true}", ClubOfferBO.class);
        AppCompatActivity detail = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // launchActivity only records the start on the host; the recorded intent is replayed to
        // build the form, carrying whatever extras the helper put.
        ClubDSReserveOfferActivity.launchActivity(detail, offer, false);
        ClubDSReserveOfferActivity form = Robolectric.buildActivity(ClubDSReserveOfferActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The form's title comes from the offer passed through the intent.
        assertEquals("Private tour", form.getTitle().toString());
        ((EditText) form.findViewById(R.id.comment)).setText("Saturday morning please");
        form.findViewById(R.id.reserveButton).performClick();

        // The form finishing marks the end of the booking round trip; both checks below rely on it
        // having completed.
        waitFor(form::isFinishing);
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /user/vehicles/" + vin + "/club/benefits/12/book?")));
        // The flag is false here and true for event bookings; the lookup must find the benefit
        // booking saved with the entered comment.
        ClubBookingBO booking = new ClubBookingDAO(app).getByUserAndID(EMAIL, 12, false);
        assertNotNull(booking);
        assertEquals("Saturday morning please", booking.getComment());
    }
}
