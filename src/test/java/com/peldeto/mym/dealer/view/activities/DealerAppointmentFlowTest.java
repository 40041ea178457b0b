package com.peldeto.mym.dealer.view.activities;

import static org.junit.Assert.assertEquals;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.dealer.R;
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep1SelectedFragment;
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep2Fragment;
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep3Fragment;
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep4Fragment;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import kotlin.UninitializedPropertyAccessException;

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

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import makerservers.MakerServers;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The native appointment from a dealer's details, through its steps: the operation chosen, the
 * dealer's agenda asked for and a slot picked, the summary confirmed, the appointment sent; then its
 * details edited for another date, from the appointment's basket.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerAppointmentFlowTest {

    private static final String EMAIL = "jane.doe@example.com";
    private String vin;
    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(context).saveCulture("fr", "FR");
        // The back office: the maker's servers' replacement; the store's user, signed in with the first of their cars.
        servers = BackOffice.servers();
        vin = servers.store.filter("cars", "email", EMAIL).get(0).getAsJsonObject().get("vin").getAsString();
        servers.store.grant("CAT", EMAIL);
        SignedIn.withCar(context, EMAIL, vin);
        Field helper = SharedPreferencesHelper.class.getDeclaredField("sInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_PRDV_TYPE", "NATIF").commit();
        KoinJavaComponent.get(UserProfileService.class);
        KoinJavaComponent.<StoreTokensUseCase>get(StoreTokensUseCase.class).invoke(new Tokens("MYM", "CAT", null));
    }

    @After
    public void tearDown() {
        servers.stop();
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
        ActivityController<DealerAppointmentActivity> steps = Robolectric.buildActivity(DealerAppointmentActivity.class, intent).setup();
        DealerAppointmentActivity activity = steps.get();

        // Step 1: the dealer's operations on the selected car (asked with the user's token), one ticked, then the selection confirmed.
        waitFor(() -> withText(activity.getWindow().getDecorView(), "Vidange") != null);
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /vehicles/" + vin + "/operations?")));
        withText(activity.getWindow().getDecorView(), "Vidange").performClick();
        idle();
        activity.findViewById(R.id.btn_validate).performClick();
        idle();
        activity.findViewById(R.id.btn_validate).performClick();

        // Step 2: the dealer's agenda, one slot picked.
        waitFor(() -> current(activity) instanceof DealerAppointmentStep2Fragment && slot(activity) != null);
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /dealers/agenda?dealers=0000042")));
        slot(activity).performClick();
        idle();
        activity.findViewById(R.id.btn_validate).performClick();

        // Step 3: the summary, confirmed.
        waitFor(() -> current(activity) instanceof DealerAppointmentStep3Fragment);
        activity.findViewById(R.id.olb_step3_btn_validate).performClick();

        // Step 4: the appointment the back office took.
        waitFor(() -> current(activity) instanceof DealerAppointmentStep4Fragment);
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /dealers/0000042/appointment?vin=" + vin)));
        // The dealer keeps the appointment: the slot picked, the operation chosen, the car; the slot is no longer free.
        JsonArray taken = servers.store.find("dealers", "site_geo", "0000042").getAsJsonArray("appointments");
        assertEquals(1, taken.size());
        JsonObject appointment = taken.get(0).getAsJsonObject();
        assertEquals(vin, appointment.get("vin").getAsString());
        assertEquals("1001", appointment.getAsJsonArray("operations").get(0).getAsJsonObject().get("reference").getAsString());
        // The confirmation shows the appointment as stored, with its dealer.
        waitFor(() -> ((TextView) activity.findViewById(R.id.olb_confirmation_txt_address)).getText().toString().startsWith("Garage du Rhone"));
        // It shows alone: the first step, kept off the back stack, is not left under it.
        for (androidx.fragment.app.Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            assertTrue(shown.toString(), shown.getId() != R.id.dealer_appointment_fragment_container || shown instanceof DealerAppointmentStep4Fragment);
        }

        // Its details (as the reminder opens them), edited for another date: the back office's basket of the
        // appointment holds the operation, so the time slots open again with it. As on a device, the confirmation
        // is no longer in front: it is stopped before the reminder opens, so only one screen is started.
        steps.pause().stop();
        Intent details = new Intent(RuntimeEnvironment.getApplication(), DealerAppointmentDetailsActivity.class)
                .putExtra("EXTRA_DEALER_APPOINTMENT_ID", appointment.get("rid").getAsString());
        DealerAppointmentDetailsActivity reminder = Robolectric.buildActivity(DealerAppointmentDetailsActivity.class, details).setup().get();
        waitFor(() -> ((TextView) reminder.findViewById(R.id.olb_confirmation_txt_address)).getText().toString().startsWith("Garage du Rhone"));
        // (the screen fetches the appointment that its edit reads apart from what it shows: wait for it too)
        waitFor(() -> {
            try {
                return reminder.getBaseViewModel().getDealerAppointmentBO() != null;
            } catch (UninitializedPropertyAccessException notYet) {
                return false;
            }
        });
        shadowOf(reminder).clickMenuItem(com.peldeto.mym.R.id.action_edit_rdv);
        ShadowDialog.getLatestDialog().findViewById(com.peldeto.mym.R.id.btn_edit_date).performClick();
        Intent[] edit = new Intent[1];
        waitFor(() -> edit[0] != null || (edit[0] = shadowOf(reminder).getNextStartedActivity()) != null);
        assertEquals(DealerAppointmentActivity.class.getName(), edit[0].getComponent().getClassName());
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /user/baskets/" + appointment.get("basketId").getAsString() + "?")));
    }

    @Test
    public void chosenOperationsShowTheirTotalAgainWhenTheUserComesBackFromTheAgenda() throws Exception {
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

        // Step 1: one operation ticked; the chosen operations show their total (the dealer gives no price: the
        // default text alone).
        waitFor(() -> withText(activity.getWindow().getDecorView(), "Vidange") != null);
        withText(activity.getWindow().getDecorView(), "Vidange").performClick();
        idle();
        activity.findViewById(R.id.btn_validate).performClick();
        waitFor(() -> current(activity) instanceof DealerAppointmentStep1SelectedFragment);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.total_price).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.default_total_price).getVisibility());

        // Step 2: the agenda, then back to the chosen operations, whose view is made again.
        activity.findViewById(R.id.btn_validate).performClick();
        waitFor(() -> current(activity) instanceof DealerAppointmentStep2Fragment && slot(activity) != null);
        activity.onBackPressed();
        waitFor(() -> current(activity) instanceof DealerAppointmentStep1SelectedFragment);
        idle();

        assertEquals(View.GONE, activity.findViewById(R.id.total_price).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.default_total_price).getVisibility());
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
