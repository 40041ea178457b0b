package com.peldeto.mym.assistance;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.base.data.datasources.boModels.AssistanceRsaStatus;
import com.base.data.datasources.boModels.AssistanceRsaType;
import com.base.data.datasources.boModels.SettingsBO;
import com.base.view.ItemFormView;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.activity.home.SlidingCardAssistanceFragment;
import com.peldeto.mym.assistance.view.activities.KeepTrackActivity;
import com.peldeto.mym.assistance.view.activities.SubmissionActivity;
import com.peldeto.mym.assistance.view.fragments.EndingFragment;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
 * contact card, then following the case from the home's keep-track button.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistanceTest {

    private static final String EMAIL = "driver@example.com";
    private static final String VIN = "VF7ASSISTANCE0001";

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
        UserMergeBO user = SignedIn.user(EMAIL);
        user.setMobile("+33612345678");
        SignedIn.as(app, user);
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setName("My car");
        SignedIn.select(app, car);

        SettingsBO settings = new SettingsBO();
        settings.setAssistanceRsaEnable(true);
        settings.setAssistanceRsaTypes(Collections.singletonList(new AssistanceRsaType("FLAT_TYRE", "Flat tyre")));
        settings.setAssistanceRsaStatuses(Collections.singletonList(
                new AssistanceRsaStatus("PatrolOnTheWay", "Patrol on the way", "tracking", 60)));
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);

        server = BackOffice.bind();
        server.createContext("/car/v1/rsa/assistance", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            // a new case gets the id A-77; a case asked for by id is on its way, with that id
            String id = path.endsWith("/assistance") ? "A-77" : path.substring(path.lastIndexOf('/') + 1);
            String category = body.contains("\"category\"") ? body.replaceAll(".*\"category\":\"([^\"]*)\".*", "$1") : "FLAT_TYRE";
            String answer = "{\"success\":{\"id\":\"" + id + "\",\"caseNumber\":\"C1\",\"status\":\"PatrolOnTheWay\","
                    + "\"breakdownCategory\":\"" + category + "\",\"vehicleLocationCoordinatesLatitude\":48.85,"
                    + "\"vehicleLocationCoordinatesLongitude\":2.35,\"patrolLatitude\":48.86,\"patrolLongitude\":2.36}}";
            BackOffice.answer(exchange, 200, answer);
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void requestFromTheContactCardIsSentAndItsCaseKeptForTheCar() {
        Intent open = clickInHost(new SlidingCardAssistanceFragment(), null);
        SubmissionActivity activity = Robolectric.buildActivity(SubmissionActivity.class, open).setup().get();
        idle();
        activity.findViewById(com.peldeto.mym.R.id.base_route_action1_btn).performClick();
        idle();
        // the map page: keep the position as it is
        activity.findViewById(R.id.assistance_ticket_validate_position_btn).performClick();
        idle();
        Spinner incident = (Spinner) ((ItemFormView) activity.findViewById(R.id.assistance_ticket_incident_ifv)).getItemFormBody();
        incident.setSelection(1);
        idle();
        // the user's mobile is filled in from the profile; type it again as the user does
        EditText phone = activity.findViewById(com.peldeto.mym.R.id.petPhoneNumber);
        phone.setText("612345678");
        idle();
        View send = activity.findViewById(R.id.assistance_ticket_send_btn);
        assertTrue(send.isEnabled());
        send.performClick();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.roadside_ticket_submission_container) instanceof EndingFragment);
        String post = requests.get(0);
        assertTrue(post, post.startsWith("POST /car/v1/rsa/assistance {"));
        assertTrue(post, post.contains("\"vin\":\"" + VIN + "\""));
        assertTrue(post, post.contains("\"category\":\"FLAT_TYRE\""));
        assertTrue(post, post.contains("\"phoneNumber\":\"+33612345678\""));
        assertEquals("A-77", SharedPreferencesHelper.getInstance(app).getIdForKeepTrack(VIN));
    }

    @Test
    public void keepTrackButtonOpensTheFollowUpOfTheStoredCase() {
        SharedPreferencesHelper.getInstance(app).saveSubmission(VIN, "A-77");
        Fragment button = FragmentHelperKt.getModuleFragment(Fragments.KeepTrackButtonFragment.INSTANCE, null);
        Intent open = clickInHost(button, R.id.btn_keep_track);
        assertEquals(KeepTrackActivity.class.getName(), open.getComponent().getClassName());

        KeepTrackActivity activity = Robolectric.buildActivity(KeepTrackActivity.class, open).setup().get();
        TextView status = activity.findViewById(R.id.sv_status);
        waitFor(() -> status.getText().length() > 0);
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /car/v1/rsa/assistance/A-77 "));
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
