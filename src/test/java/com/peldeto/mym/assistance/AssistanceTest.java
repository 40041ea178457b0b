package com.peldeto.mym.assistance;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.base.data.datasources.boModels.AssistanceRsaStatus;
import com.base.data.datasources.boModels.AssistanceRsaType;
import com.base.data.datasources.boModels.SettingsBO;
import com.base.view.ItemFormView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mym.activity.home.SlidingCardAssistanceFragment;
import com.peldeto.mym.assistance.view.activities.KeepTrackActivity;
import com.peldeto.mym.assistance.view.activities.SubmissionActivity;
import com.peldeto.mym.assistance.view.fragments.EndingFragment;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.time.Duration;
import java.util.Collections;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Roadside assistance for a signed-in user with a selected car, with the assistance settings the back
 * office gives (request enabled, one breakdown type, one tracking status): raising a request from the
 * contact card, at the phone's position, then following the case from the home's keep-track button.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistanceTest {

    private static final String EMAIL = "jane.doe@example.com";

    private MakerServers servers;
    private String vin;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The back office: the maker's servers' replacement; the store's user, with a session kept from an
        // earlier sign-in and the back office's tokens (which the replacement takes as theirs), and the first
        // of their cars.
        servers = BackOffice.servers();
        vin = servers.store.filter("cars", "email", EMAIL).get(0).getAsJsonObject().get("vin").getAsString();
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        UserMergeBO user = SignedIn.user(EMAIL);
        user.setMobile("+33612345678");
        SignedIn.as(app, user);
        UserCarMergeBO car = SignedIn.car(EMAIL, vin);
        car.setName("My car");
        SignedIn.select(app, car);

        SettingsBO settings = new SettingsBO();
        settings.setAssistanceRsaEnable(true);
        settings.setAssistanceBrandPhone("+33 800 000 003");
        settings.setAssistanceRsaTypes(Collections.singletonList(new AssistanceRsaType("FLAT_TYRE", "Flat tyre")));
        settings.setAssistanceRsaStatuses(Collections.singletonList(
                new AssistanceRsaStatus("PatrolOnTheWay", "Patrol on the way", "tracking", 60)));
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);
    }

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void requestFromTheContactCardIsSentAndItsCaseKeptForTheCar() {
        // the phone's position, which the user lets the app read
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.7578);
        here.setLongitude(4.832);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Intent open = clickInHost(new SlidingCardAssistanceFragment(), null);
        SubmissionActivity activity = Robolectric.buildActivity(SubmissionActivity.class, open).setup().get();
        idle();
        activity.findViewById(com.peldeto.mym.R.id.base_route_action1_btn).performClick();
        // the map page finds the phone's position (its location check runs a second after the map is ready)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the map page: keep the position as it is
        activity.findViewById(R.id.assistance_ticket_validate_position_btn).performClick();
        idle();
        Spinner incident = (Spinner) ((ItemFormView) activity.findViewById(R.id.assistance_ticket_incident_ifv)).getItemFormBody();
        incident.setSelection(1);
        idle();
        // the user's mobile is filled in from the profile, and sent as it is
        View send = activity.findViewById(R.id.assistance_ticket_send_btn);
        assertTrue(send.isEnabled());
        send.performClick();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.roadside_ticket_submission_container) instanceof EndingFragment);
        assertTrue(servers.requests.toString(), servers.requests.contains("POST /car/v1/rsa/assistance"));
        // The case opened for the car (the last of its cases: the data file holds one already), kept by the assistance with what the user gave.
        JsonArray cases = servers.store.filter("assistance", "vin", vin);
        JsonObject kept = cases.get(cases.size() - 1).getAsJsonObject();
        assertEquals("FLAT_TYRE", kept.get("breakdownCategory").getAsString());
        assertEquals("+33612345678", kept.get("driverPhoneNumber").getAsString());
        assertEquals(45.7578, kept.get("vehicleLocationCoordinatesLatitude").getAsDouble(), 1e-6);
        assertEquals(4.832, kept.get("vehicleLocationCoordinatesLongitude").getAsDouble(), 1e-6);
        assertEquals(kept.get("id").getAsString(), SharedPreferencesHelper.getInstance(app).getIdForKeepTrack(vin));
        // The confirmation's call button dials the brand's assistance.
        activity.findViewById(com.peldeto.mym.R.id.base_route_action1_btn).performClick();
        idle();
        Intent dial;
        do {
            dial = shadowOf(app).getNextStartedActivity();
        } while (dial != null && !Intent.ACTION_DIAL.equals(dial.getAction()));
        assertTrue(dial != null);
        assertEquals("tel:+33 800 000 003", dial.getData().toString());
    }

    @Test
    public void keepTrackButtonOpensTheFollowUpOfTheStoredCase() {
        // The store's open case of the user
        SharedPreferencesHelper.getInstance(app).saveSubmission(vin, "A-77");
        Fragment button = FragmentHelperKt.getModuleFragment(Fragments.KeepTrackButtonFragment.INSTANCE, null);
        Intent open = clickInHost(button, R.id.btn_keep_track);
        assertEquals(KeepTrackActivity.class.getName(), open.getComponent().getClassName());

        KeepTrackActivity activity = Robolectric.buildActivity(KeepTrackActivity.class, open).setup().get();
        TextView status = activity.findViewById(R.id.sv_status);
        waitFor(() -> status.getText().length() > 0);
        assertTrue(servers.requests.toString(), servers.requests.contains("GET /car/v1/rsa/assistance/A-77"));
        assertEquals("Patrol on the way", status.getText().toString());
    }

    /** Shows the fragment in a screen as the home does, clicks its control and gives the intent it starts. */
    private Intent clickInHost(Fragment fragment, Integer control) {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(com.peldeto.mym.R.style.MyTheme);
        host.create();
        SplitCompat.installActivity(host.get());
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.start().resume().visible();
        idle();
        View view = control == null ? ((android.view.ViewGroup) fragment.requireView()).getChildAt(0)
                : fragment.requireView().findViewById(control);
        waitFor(() -> view.getVisibility() == View.VISIBLE);
        view.performClick();
        return shadowOf(host.get()).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
