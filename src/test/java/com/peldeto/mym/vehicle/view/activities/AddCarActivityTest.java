package com.peldeto.mym.vehicle.view.activities;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.base.domain.repository.CarRepository;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.vehicle.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adding a car by its VIN, as the app opens the add-car screen: the VIN is looked up at the back
 * office, the mileage step sends the add request, and the user data that follows stores the car.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCarActivityTest {

    private static final String EMAIL = "driver@example.com";
    private static final String VIN = "VR1URHNSSKW012345";

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** The VINs the back office holds for the user: what the add request sent. */
    private final Set<String> userVins = new CopyOnWriteArraySet<>();

    @Before
    public void setUp() throws Exception {
        // A saved culture, and the back-office client set up for it as the app's initModules does
        // once the sign-in service is configured for that culture.
        new CultureConfigurationService(RuntimeEnvironment.getApplication()).saveCulture("fr", "FR");
        Method initModules = MyMarqueApplication.class.getDeclaredMethod("initModules");
        initModules.setAccessible(true);
        initModules.invoke(RuntimeEnvironment.getApplication());
        // Signed in as the login leaves it: the user's row, marked as the logged one.
        SignedIn.as(RuntimeEnvironment.getApplication(), SignedIn.user(EMAIL));
        startBackOffice();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void vinThenMileageAddsTheCarAndStoresIt() {
        ActivityController<?> controller = Robolectric.buildActivity(AddCarActivity.class,
                ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.AddCarActivity.INSTANCE)).setup();
        AddCarActivity activity = (AddCarActivity) controller.get();

        ((EditText) activity.findViewById(R.id.editVIN)).setText(VIN);
        activity.findViewById(R.id.btn_validate).performClick();
        waitFor(() -> activity.findViewById(R.id.edit_mileage) != null, () -> requests + " "
                + ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(R.id.textInputLayoutVIN)).getError());

        ((EditText) activity.findViewById(R.id.edit_mileage)).setText("12000");
        View validate = activity.findViewById(R.id.btn_validate);
        validate.performClick();
        waitFor(activity::isFinishing, () -> requests + " " + ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(R.id.textInputLayoutMileage)).getError());

        assertEquals(30, shadowOf(activity).getResultCode());
        assertTrue(requests.toString(), requests.contains("POST /me/v1/user/vehicles/add {\"vin\":\"" + VIN + "\",\"mileage\":12000}"));
        CarRepository cars = KoinJavaComponent.get(CarRepository.class);
        assertTrue(cars.isVehiclePresent(VIN));
    }

    private void startBackOffice() throws Exception {
        server = BackOffice.bind();
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        String answer = null;
        Matcher vehicle = Pattern.compile("/car/v1/vehicle/(\\w+)").matcher(path);
        if (vehicle.matches()) {
            answer = "{\"success\":{\"vin\":\"" + vehicle.group(1) + "\",\"lcdv\":\"1PX\",\"short_label\":\"Car "
                    + vehicle.group(1) + "\",\"visual\":\"\",\"eligibility\":[],\"attributes\":[],\"types\":[],\"type_vehicle\":\"0\"}}";
        } else if (path.equals("/me/v1/user/vehicles/add")) {
            Matcher vin = Pattern.compile("\"vin\":\"(\\w+)\"").matcher(body);
            if (vin.find()) {
                userVins.add(vin.group(1));
            }
            answer = "{\"success\":true}";
        } else if (path.equals("/me/v1/user")) {
            Matcher vin = Pattern.compile("vin=(\\w+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
            StringBuilder vehicles = new StringBuilder();
            for (String v : userVins) {
                vehicles.append(vehicles.length() == 0 ? "" : ",").append("{\"vin\":\"").append(v).append("\",\"short_label\":\"Car\"}");
            }
            String selected = vin.find() && userVins.contains(vin.group(1))
                    ? ",\"selected_vehicle\":{\"vin\":\"" + vin.group(1) + "\",\"short_label\":\"Car\"}" : "";
            answer = "{\"success\":{\"profile\":{\"email\":\"" + EMAIL + "\"},\"vehicles\":[" + vehicles + "]" + selected + "}}";
        }
        BackOffice.answer(exchange, answer);
    }
}
