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
import com.peldeto.bouser.mym.bo.ClubBookingBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.dao.ClubBookingDAO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.home.SlidingCardClubFragment;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

/**
 * Booking a club event from the home's club card: the events of the selected car come from the back
 * office, the user opens one and books it for one person; the back office's acceptance is kept on
 * the phone and the offer shows its booking as being processed.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubReservationTest {

    private static final String EMAIL = "club.member@example.com";
    private static final String VIN = "VF7CLUBMEMBER0001";

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        Method initModules = MyMarqueApplication.class.getDeclaredMethod("initModules");
        initModules.setAccessible(true);
        initModules.invoke(app);
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setName("My car");
        SignedIn.select(app, car);
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");

        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            long now = System.currentTimeMillis() / 1000;
            String answer;
            int status = 200;
            if (path.endsWith("/club/events")) {
                // one event of the car named in the path, open for booking, for up to two people
                String vin = path.replaceAll(".*/vehicles/([^/]+)/club/events", "$1");
                answer = "{\"success\":{\"filters1\":[],\"filters2\":[],\"offers\":[{\"id\":5,\"title\":\"Track day " + vin
                        + "\",\"subtitle\":\"\",\"bookingStatus\":0,\"amount\":2,\"email\":\"club@example.com\","
                        + "\"validity\":{\"start\":" + (now - 86400) + ",\"end\":" + (now + 86400) + ",\"full\":false}}]}}";
            } else if (path.endsWith("/club/events/5/book")) {
                answer = "{\"success\":{}}";
            } else {
                answer = "{}";
                status = 404;
            }
            BackOffice.answer(exchange, status, answer);
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void eventBookedFromTheClubCardIsSentAndKept() {
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class);
        home.get().setTheme(R.style.MyTheme);
        home.create();
        Fragment card = new SlidingCardClubFragment();
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        home.start().resume().visible();
        card.requireView().findViewById(R.id.btn_club_events).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();

        ClubDSOfferListActivity list = Robolectric.buildActivity(ClubDSOfferListActivity.class, open).setup().get();
        ListView offers = list.findViewById(R.id.list);
        waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == 1);
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /user/vehicles/" + VIN + "/club/events"));
        assertEquals("Track day " + VIN, offers.getAdapter().getItem(0));
        offers.performItemClick(null, 0, 0);
        idle();

        list.findViewById(R.id.reserve).performClick();
        idle();
        Dialog people = ShadowDialog.getLatestDialog();
        people.findViewById(R.id.btn_one_people).performClick();

        waitFor(() -> list.findViewById(R.id.bloc_reservation_status).getVisibility() == View.VISIBLE);
        String book = requests.get(requests.size() - 1);
        assertTrue(book, book.startsWith("POST /user/vehicles/" + VIN + "/club/events/5/book"));
        ClubBookingBO booking = new ClubBookingDAO(app).getByUserAndID(EMAIL, 5, true);
        assertNotNull(booking);
        assertEquals(1, booking.getAmount());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
