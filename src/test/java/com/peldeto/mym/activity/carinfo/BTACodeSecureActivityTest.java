package com.peldeto.mym.activity.carinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.base.authentication.domain.repository.TokenStorageRepository;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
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

/**
 * The secure code of the Bluetooth connection (BTA) contract, as the connect pack opens its form:
 * the code typed goes to the back office, and its acceptance is kept for the car.
 */
@RunWith(RobolectricTestRunner.class)
public class BTACodeSecureActivityTest {

    private static final String EMAIL = "bta.user@example.com";
    private static final String VIN = "VF7BTACODE0000001";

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
        UserProfileService.getInstance(app, BOUserService.getInstance(app));

        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            // the contract of the car named in the path, once its code is right
            boolean bta = path.endsWith("/contracts/bta") && body.contains("\"code\":\"ABCDE1234\"");
            String answer = bta ? "{\"success\":{}}" : "{}";
            BackOffice.answer(exchange, bta ? 200 : 404, answer);
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void acceptedCodeIsSentAndKeptForTheCar() throws Exception {
        BTACodeSecureActivity activity = Robolectric.buildActivity(BTACodeSecureActivity.class,
                new Intent(app, BTACodeSecureActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.edit_code)).setText("abcde1234");
        activity.findViewById(R.id.btn_validate).performClick();

        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        if (!activity.isFinishing()) fail("not finished; requests: " + requests);
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /user/vehicles/" + VIN + "/contracts/bta "));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(BTACodeSecureUtils.isCodeSecureOK(app, VIN));
    }
}
