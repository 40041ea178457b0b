package com.peldeto.mym.dealer.view.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.authentication.domain.entities.Tokens;
import com.base.authentication.domain.usecases.StoreTokensUseCase;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.dealer.R;
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep2Fragment;
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep3Fragment;
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep4Fragment;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The native appointment from a dealer's details, through its steps: the operation chosen, the
 * dealer's agenda asked for and a slot picked, the summary confirmed, the appointment sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerAppointmentFlowTest {

    private static final String EMAIL = "user@example.com";
    private static final String VIN = "VF7TEST0000000002";
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(context).saveCulture("fr", "FR");
        SignedIn.withCar(context, EMAIL, VIN);
        Field helper = SharedPreferencesHelper.class.getDeclaredField("sInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_PRDV_TYPE", "NATIF").commit();
        KoinJavaComponent.get(UserProfileService.class);
        KoinJavaComponent.<StoreTokensUseCase>get(StoreTokensUseCase.class).invoke(new Tokens("MYM", "CAT", null));
        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + uri + " " + body);
            String answer = "{\"success\":{}}";
            if (uri.getPath().equals("/vehicles/" + VIN + "/operations")) {
                answer = "{\"success\":{\"operations\":[{\"id\":7,\"type\":1,\"title\":\"Vidange\",\"code\":\"1001\"}]}}";
            } else if (uri.getPath().equals("/dealers/agenda")) {
                // The first day asked for, with one free slot.
                String from = query(uri, "from");
                answer = "{\"success\":{\"startDay\":\"" + from + "\",\"endDay\":\"" + query(uri, "to")
                        + "\",\"mapAvailability\":{\"" + from + "\":[{\"day\":\"" + from
                        + "\",\"startTime\":\"09:00\",\"endTime\":\"10:00\"}]}}}";
            } else if (uri.getPath().equals("/dealers/0000042/appointment")) {
                // The appointment taken on the day and hour asked for.
                java.util.regex.Matcher day = java.util.regex.Pattern.compile("\"day\":\"([0-9-]+)\"").matcher(body);
                answer = "{\"success\":{\"rid\":\"RDV42\",\"created\":1790000000,\"day\":\"" + (day.find() ? day.group(1) : "")
                        + "\",\"hour\":\"09:00\"}}";
            }
            BackOffice.answer(exchange, 200, answer);
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void operationChosenSlotPickedAndSummaryConfirmedSendTheAppointmentToTheBackOffice() throws Exception {
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        dealer.setName("Garage du Rhone");
        AddressBO address = new AddressBO();
        address.setCity("Lyon");
        address.setCountry("FR");
        dealer.setAddress(address);
        Intent intent = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.DealerAppointmentActivity.INSTANCE);
        intent.putExtra("EXTRA_PDV", (Parcelable) dealer);
        intent.putExtra("EXTRA_SKIP_STEP_DEALER_LOCATOR", true);
        intent.putExtra("EXTRA_ISDEVIS", false);
        DealerAppointmentActivity activity = Robolectric.buildActivity(DealerAppointmentActivity.class, intent).setup().get();

        // Step 1: the dealer's operation ticked, then the selection confirmed.
        waitFor(() -> withText(activity.getWindow().getDecorView(), "Vidange") != null);
        withText(activity.getWindow().getDecorView(), "Vidange").performClick();
        idle();
        activity.findViewById(R.id.btn_validate).performClick();
        idle();
        activity.findViewById(R.id.btn_validate).performClick();

        // Step 2: the dealer's agenda, one slot picked.
        waitFor(() -> current(activity) instanceof DealerAppointmentStep2Fragment && slot(activity) != null);
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST /dealers/agenda?dealers=0000042")));
        slot(activity).performClick();
        idle();
        activity.findViewById(R.id.btn_validate).performClick();

        // Step 3: the summary, confirmed.
        waitFor(() -> current(activity) instanceof DealerAppointmentStep3Fragment);
        activity.findViewById(R.id.olb_step3_btn_validate).performClick();

        // Step 4: the appointment the back office took.
        waitFor(() -> current(activity) instanceof DealerAppointmentStep4Fragment);
        String request = requests.stream().filter(r -> r.startsWith("POST /dealers/0000042/appointment?vin=" + VIN)).findFirst().orElse(null);
        assertNotNull(requests.toString(), request);
        assertTrue(request, request.contains("\"hour\":\"09:00\"") && request.contains("\"reference\":\"1001\""));
        // The confirmation shows the appointment as stored, with its dealer.
        waitFor(() -> ((TextView) activity.findViewById(R.id.olb_confirmation_txt_address)).getText().toString().startsWith("Garage du Rhone"));
    }

    private static Object current(DealerAppointmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.dealer_appointment_fragment_container);
    }

    private static View slot(DealerAppointmentActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        if (grid == null) return null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child.hasOnClickListeners()) return child;
        }
        return null;
    }

    private static String query(URI uri, String name) {
        for (String pair : uri.getQuery().split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return "";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
