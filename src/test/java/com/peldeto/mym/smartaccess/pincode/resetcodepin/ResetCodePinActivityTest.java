package com.peldeto.mym.smartaccess.pincode.resetcodepin;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.authentication.strongauth.manager.InWeboLibManager;
import com.peldeto.mmx.authentication.strongauth.utils.InWeboUtil;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The PIN reset of a blocked account, as the user profile's "unlock" link opens it: the strong
 * authentication server (test server on 127.0.0.1:8080) sends the reset code by SMS, and the code
 * with a new PIN unlocks the inWebo tool, which keeps the new PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetCodePinActivityTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void theSmsCodeAndANewPinUnlockTheTool() throws Exception {
        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "/");
            requests.add(exchange.getRequestMethod() + " " + path);
            if (path.equals("/trustedPhoneNumber")) {
                BackOffice.answer(exchange, 200, "{\"mobile_phone\":\"+33612345678\"}");
            } else if (path.equals("/resetPin")) {
                BackOffice.answer(exchange, 200, "{}");
            } else {
                BackOffice.answer(exchange, 404, "{}");
            }
        });
        server.start();
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.pims(app, "jane.doe@example.com");
        String toolData = "data" + InWeboUtil.INSTANCE.getV2DataKey("customer-1", app.getPackageName());
        try (FileOutputStream out = app.openFileOutput(toolData, 0)) {
            out.write("pin=1234".getBytes());
        }
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        shadowOf(Looper.getMainLooper()).idle();

        // the user profile's unlock link opens it so
        Intent unlock = new Intent(app, ResetCodePinActivity.class)
                .putExtra("ARG_PHONE_NUMBER", "+33612345678")
                .putExtra("ARG_TIME", R.string.StrongAuth_PhoneNumCertification_CodeInputDescription);
        ResetCodePinActivity screen = Robolectric.buildActivity(ResetCodePinActivity.class, unlock).setup().get();
        View window = screen.getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.edit_code) != null && requests.contains("POST /resetPin"), requests::toString);

        ((EditText) screen.findViewById(R.id.edit_code)).setText("482913");
        View validate = ((ViewGroup) screen.findViewById(R.id.pin_code_fragment).getParent()).findViewById(R.id.btn_validate);
        validate.performClick();
        waitFor(() -> screen.findViewById(R.id.edittext_pin) != null && screen.findViewById(R.id.edittext_pin).isShown(), requests::toString);
        ((EditText) screen.findViewById(R.id.edittext_pin)).setText("2580");
        ((EditText) screen.findViewById(R.id.edittext_check_pin)).setText("2580");
        validate.performClick();

        waitFor(() -> withText(window, screen.getString(R.string.MediumAuth_SafetyCode_New_Confirmation)) != null, requests::toString);
        assertEquals("pin=2580", InWeboLibManager.getInternalData(app, toolData));
    }
}
