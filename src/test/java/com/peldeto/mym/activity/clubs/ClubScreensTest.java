package com.peldeto.mym.activity.clubs;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.base.authentication.domain.entities.Tokens;
import com.base.authentication.domain.repository.TokenStorageRepository;
import com.base.authentication.domain.usecases.StoreTokensUseCase;
import com.base.data.datasources.boModels.SettingsBO;
import com.base.domain.repository.ApiLogCallRepository;
import com.google.gson.Gson;
import com.peldeto.bouser.mym.bo.ApiCall;
import com.peldeto.bouser.mym.bo.ClubBookingBO;
import com.peldeto.bouser.mym.bo.ClubOfferBO;
import com.peldeto.bouser.mym.dao.ClubBookingDAO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.service.WebviewDSClubActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

/**
 * The DS club of the selected car: the club code that activates its contract, and the booking form of a
 * benefit booked on request.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubScreensTest {

    private static final String EMAIL = "club.member@example.com";
    private static final String VIN = "VR1CLUBMEMBER0002";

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
        SignedIn.withCar(app, EMAIL, VIN);
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");

        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            if (path.endsWith("/club/contract")) {
                BackOffice.answer(exchange, 200, "{\"success\":{\"status\":1}}");
            } else if (path.endsWith("/book")) {
                BackOffice.answer(exchange, 200, "{\"success\":{}}");
            } else {
                BackOffice.answer(exchange, 404, "{}");
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void clubCodeActivatesTheContractOfTheSelectedCar() {
        // as the home's club button opens it when the car has no club contract yet
        Intent intent = new Intent(app, ClubCGUActivity.class);
        intent.putExtra("ARG_IGNOR", false);
        ClubCGUActivity screen = Robolectric.buildActivity(ClubCGUActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.code)).setText("DS-2024");
        screen.findViewById(R.id.btn_validate).performClick();

        waitFor(screen::isFinishing);
        String sent = requests.get(requests.size() - 1);
        assertTrue(sent, sent.startsWith("POST /user/vehicles/" + VIN + "/club/contract ") && sent.contains("DS-2024"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void benefitBookedOnRequestIsSentWithItsCommentAndKept() {
        ClubOfferBO offer = new Gson().fromJson("{\"id\":12,\"title\":\"Private tour\",\"bookingType\":true}", ClubOfferBO.class);
        AppCompatActivity detail = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClubDSReserveOfferActivity.launchActivity(detail, offer, false);
        ClubDSReserveOfferActivity form = Robolectric.buildActivity(ClubDSReserveOfferActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Private tour", form.getTitle().toString());
        ((EditText) form.findViewById(R.id.comment)).setText("Saturday morning please");
        form.findViewById(R.id.reserveButton).performClick();

        waitFor(form::isFinishing);
        String sent = requests.get(requests.size() - 1);
        assertTrue(sent, sent.startsWith("POST /user/vehicles/" + VIN + "/club/benefits/12/book "));
        ClubBookingBO booking = new ClubBookingDAO(app).getByUserAndID(EMAIL, 12, false);
        assertNotNull(booking);
        assertEquals("Saturday morning please", booking.getComment());
    }
}
