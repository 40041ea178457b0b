package com.base.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.domain.repository.UserRepository;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The smart access steps, as the home's banner opens them for a car with a remote contract: the
 * list shows the steps that the user vehicle steps service gives for the car's association, done
 * or still to do.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartAccessStepsActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VF3STEPS000000001";
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void listShowsTheStepsOfTheCarsAssociation() throws Exception {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.pims(app, EMAIL);
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.withCar(app, EMAIL, VIN);
        UserContractMergeBO contract = new UserContractMergeBO();
        contract.setUserEmail(EMAIL);
        contract.setVin(VIN);
        contract.setType("REMOTELEV");
        contract.setAssociationID("ASSOC-1");
        new UserContractDAO(app).insertOrUpdate(contract);
        KoinJavaComponent.<UserRepository>get(UserRepository.class).resetCache();

        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path);
            if (path.equals("/cvs/v4/mobile/car_associations/ASSOC-1")) {
                BackOffice.answer(exchange, 200, "{\"id\":\"ASSOC-1\",\"vin\":\"" + VIN + "\",\"services\":[\"REMOTELEV\"]}");
            } else if (path.equals("/cvs/v4/mobile/services/configuration")) {
                BackOffice.answer(exchange, 200, "{\"steps\":[{\"name\":\"TRUSTED_PHONE\",\"order\":1,\"status\":\"ALREADY_DONE\"},"
                        + "{\"name\":\"DEVICE_ACTIVATION\",\"order\":2,\"status\":\"ALREADY_DONE\"},"
                        + "{\"name\":\"MEDIUM_CAR_KEY\",\"order\":3,\"status\":\"TODO\"}]}");
            } else {
                BackOffice.answer(exchange, 404, "{}");
            }
        });
        server.start();

        Intent banner = new Intent(app, SmartAccessStepsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SmartAccessStepsActivity steps = Robolectric.buildActivity(SmartAccessStepsActivity.class, banner).setup().get();
        String carKeyStep = steps.getString(R.string.MediumAuth_Steps_Summary_Carkey);
        TextView carKey = null;
        for (int i = 0; i < 300 && (carKey == null || !carKeyStep.contentEquals(carKey.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            carKey = steps.findViewById(R.id.step3_status_title_step_txt);
        }
        assertTrue("no steps shown; requests: " + requests,
                carKey != null && carKeyStep.contentEquals(carKey.getText()));
        assertEquals(ContextCompat.getColor(steps, R.color.StepStatusColorOff), carKey.getCurrentTextColor());
        TextView phone = steps.findViewById(R.id.step1_status_title_step_txt);
        assertEquals(ContextCompat.getColor(steps, R.color.StepStatusColorOn), phone.getCurrentTextColor());
    }
}
