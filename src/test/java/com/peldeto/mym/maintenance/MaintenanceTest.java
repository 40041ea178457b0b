package com.peldeto.mym.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mym.maintenance.view.activities.MaintenanceDeclarationActivity;
import com.peldeto.mym.maintenance.view.activities.MaintenanceDetailActivity;
import com.peldeto.mym.maintenance.view.activities.MaintenancePerformedActivity;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The maintenance tab as the main screen builds it (its class-name string in Fragments), for a
 * signed-in user with a selected car: it asks the back office for the car's maintenance plan and
 * shows the next steps.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    private static final String EMAIL = "driver@example.com";
    private static final String VIN = "VF7TESTVIN0000001";

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // signed-in user and selected car, as the login and the car list store them
        Context context = RuntimeEnvironment.getApplication();
        UserMergeBO user = new UserMergeBO();
        user.setEmail(EMAIL);
        UserDAO users = new UserDAO(context);
        users.insertOrUpdateUser(user);
        users.login(EMAIL);
        UserCarMergeBO car = new UserCarMergeBO();
        car.setVin(VIN);
        car.setUserEmail(EMAIL);
        car.setName("My car");
        car.setMileage(24000);
        CarDAO cars = new CarDAO(context);
        // (the app's databases outlive a test here: start from this car as written)
        cars.deleteUserCar(car);
        cars.insertCar(car);
        cars.setSelectedCar(EMAIL, VIN);
        // the profile service, as the application builds it once the saved culture is configured
        UserProfileService.getInstance(context, BOUserService.getInstance(context));

        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
            } catch (BindException e) {
                if (i > 60) throw e;
                Thread.sleep(1000);
            }
        }
        server.createContext("/car/v1/user/vehicles/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            String vin = path.split("/")[5];
            long now = System.currentTimeMillis() / 1000;
            String answer;
            if (path.endsWith("/maintenance_performed")) {
                // the record of what the request declared
                String mileage = body.replaceAll(".*\"mileage\":(\\d+).*", "$1");
                answer = "{\"success\":{\"id\":81,\"created\":" + now + ",\"mileage\":" + mileage
                        + ",\"cost\":0,\"comments\":\"\"}}";
            } else {
                // the plan of the car named in the path: one step due in 120 days
                answer = "{\"success\":{\"vin\":\"" + vin + "\",\"mileage\":24000,\"last_update\":" + now
                        + ",\"type\":\"PAS\",\"days_before_maintenance\":120,\"mileage_before_maintenance\":6000,"
                        + "\"pas\":[{\"category\":1,\"is_performed\":0,"
                        + "\"theo\":{\"age\":2,\"mileage\":30000,\"date\":" + (now + 120 * 86400) + "},"
                        + "\"calc\":{\"mileage\":30000,\"date\":" + (now + 120 * 86400) + "},"
                        + "\"labels\":[{\"title\":\"Oil and filter change\",\"details\":[\"Engine oil\"]}]}]}}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void homeAsksTheBackOfficeForTheSelectedCarAndShowsItsStepTimeline() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(com.peldeto.mym.R.style.MyTheme);
        host.create();
        // the main screen (BaseActivity) adds the feature splits to its resources
        SplitCompat.installActivity(host.get());
        Fragment home = FragmentHelperKt.getModuleFragment(Fragments.MaintenanceHomeFragment.INSTANCE, null);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        host.start().resume().visible();

        waitFor(() -> home.requireView().findViewById(R.ViewIds.maintenance_home_tab_main_layout).getVisibility() == View.VISIBLE);
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /car/v1/user/vehicles/" + VIN + "/maintenance "));
        assertTrue(requests.get(0), requests.get(0).contains("\"mileage\":24000"));
        // the plan has steps: the home shows the to-do and done tabs of the step timeline
        TabLayout tabs = home.requireView().findViewById(R.ViewIds.maintenance_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.peldeto.mym.R.string.DimboMaintenanceToDo),
                tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void declaringAStepSendsItToTheBackOfficeAndOpensItsPerformedRecord() {
        // the step as the timeline hands it to the detail screen
        MaintenanceStepBO step = new MaintenanceStepBO();
        step.setCategory(1);
        step.setAge(2f);
        step.setMileageTheo(30000);
        step.setType("PAS");
        step.setTheoricDate(new java.util.Date(System.currentTimeMillis() + 120L * 86400000));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaintenanceDetailActivity.class)
                .putExtra("EXTRA", (android.os.Parcelable) step).putExtra("STEP", true);
        MaintenanceDetailActivity detail = Robolectric.buildActivity(MaintenanceDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.ViewIds.btn_declare).performClick();
        Intent declare = shadowOf(detail).getNextStartedActivity();
        assertEquals(MaintenanceDeclarationActivity.class.getName(), declare.getComponent().getClassName());

        MaintenanceDeclarationActivity form = Robolectric.buildActivity(MaintenanceDeclarationActivity.class, declare).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.ViewIds.edit_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) form.findViewById(R.ViewIds.edit_mileage)).setText("25000");
        form.findViewById(R.ViewIds.btn_validate).performClick();

        waitFor(form::isFinishing);
        String post = requests.get(0);
        assertTrue(post, post.startsWith("POST /car/v1/user/vehicles/" + VIN + "/maintenance_performed "));
        assertTrue(post, post.contains("\"mileage\":25000"));
        // the step comes back performed, with the record the back office gave it
        Intent performed = shadowOf(form).getNextStartedActivity();
        assertEquals(MaintenancePerformedActivity.class.getName(), performed.getComponent().getClassName());
        MaintenanceStepBO done = performed.getParcelableExtra("EXTRA");
        assertTrue(done.isPerformed());
        assertEquals(81, done.getPerformedId());
    }

    private static void waitFor(Supplier<Boolean> condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.get()) return;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("condition not reached");
    }
}
