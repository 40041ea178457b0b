package com.peldeto.mym.dealer.view.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.Activities;
import com.sun.net.httpserver.HttpServer;

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import org.koin.java.KoinJavaComponent;
import com.base.authentication.domain.entities.Tokens;
import com.base.authentication.domain.usecases.StoreTokensUseCase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An appointment with a dealer, opened as the dealer's details open it: with the native appointment
 * chosen by the back office's settings, step 1 asks for the dealer's operations on the selected car.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerAppointmentActivityTest {

    private static final String EMAIL = "user@example.com";
    private static final String VIN = "VF7TEST0000000001";
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(context).saveCulture("fr", "FR");
        SignedIn.withCar(context, EMAIL, VIN);
        // The back office's settings chose the native appointment (stored as its settings answer is).
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_PRDV_TYPE", "NATIF").commit();
        // The start path builds the profile service before any dealer screen.
        KoinJavaComponent.get(UserProfileService.class);
        // The tokens the sign-in stores.
        KoinJavaComponent.<StoreTokensUseCase>get(StoreTokensUseCase.class).invoke(new Tokens("MYM", "CAT", null));
        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            BackOffice.answer(exchange, 200, "{\"success\":{\"operations\":[]}}");
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void appointmentFromTheDealersDetailsAsksTheBackOfficeForTheDealersOperationsOnTheSelectedCar() throws Exception {
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        dealer.setName("Garage du Rhone");
        AddressBO address = new AddressBO();
        address.setCity("Lyon");
        dealer.setAddress(address);
        // As the details' appointment button starts it (DealerHelper: the dealer given, its locator step skipped).
        Intent intent = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.DealerAppointmentActivity.INSTANCE);
        intent.putExtra("EXTRA_PDV", (Parcelable) dealer);
        intent.putExtra("EXTRA_SKIP_STEP_DEALER_LOCATOR", true);
        intent.putExtra("EXTRA_ISDEVIS", false);

        Robolectric.buildActivity(DealerAppointmentActivity.class, intent).setup();
        for (int i = 0; i < 300 && requests.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST /vehicles/" + VIN + "/operations?") && request.contains("\"token\":\"CAT\""));
    }
}
