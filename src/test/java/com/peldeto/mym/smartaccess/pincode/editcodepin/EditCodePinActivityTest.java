package com.peldeto.mym.smartaccess.pincode.editcodepin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obreno.pims.authentUI.storage.CacheManager;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.authentication.strongauth.manager.InWeboLibManager;
import com.peldeto.mmx.authentication.strongauth.utils.InWeboUtil;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The change-PIN screen of the user profile: old PIN, new PIN and its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class EditCodePinActivityTest {

    @Test
    public void validateOpensOnlyForACorrectOldPinAndTwoEqualNewPins() {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        // the user profile's "change PIN" entry opens it so
        EditCodePinActivity screen = Robolectric.buildActivity(EditCodePinActivity.class,
                new Intent(app, EditCodePinActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText oldPin = screen.findViewById(R.id.edittext_oldPin);
        EditText pin = screen.findViewById(R.id.edittext_pin);
        EditText confirm = screen.findViewById(R.id.edittext_check_pin);
        View validate = screen.findViewById(R.id.btn_validate);
        TextView oldPinError = screen.findViewById(R.id.tv_error_oldPin);

        // four equal digits are no PIN
        oldPin.setText("1111");
        assertEquals(View.VISIBLE, oldPinError.getVisibility());
        assertEquals(screen.getString(R.string.MediumAuth_Error_InvalidPINCode), oldPinError.getText().toString());
        assertFalse(validate.isEnabled());

        oldPin.setText("1234");
        pin.setText("5678");
        confirm.setText("5679");
        assertFalse(validate.isEnabled());
        confirm.setText("5678");
        assertTrue(validate.isEnabled());
    }

    /**
     * A session kept from an earlier start (the identity cache as the sign-in leaves it), whose
     * device was enrolled with the PIN 1234 (the tool's data as the enrolment stores it): the
     * change goes to the strong authentication tool, which refuses a wrong old PIN and keeps the
     * new one once the old one is right.
     */
    @Test
    public void theToolChecksTheOldPinAndKeepsTheNewOne() throws Exception {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        CacheManager identity = new CacheManager(app);
        identity.setEmail("jane.doe@example.com");
        identity.setCustomerId("customer-1");
        String toolData = "data" + InWeboUtil.INSTANCE.getV2DataKey("customer-1", app.getPackageName());
        try (FileOutputStream out = app.openFileOutput(toolData, 0)) {
            out.write("pin=1234".getBytes());
        }
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        shadowOf(Looper.getMainLooper()).idle();

        EditCodePinActivity screen = Robolectric.buildActivity(EditCodePinActivity.class,
                new Intent(app, EditCodePinActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText oldPin = screen.findViewById(R.id.edittext_oldPin);
        oldPin.setText("4321");
        ((EditText) screen.findViewById(R.id.edittext_pin)).setText("5678");
        ((EditText) screen.findViewById(R.id.edittext_check_pin)).setText("5678");
        screen.findViewById(R.id.btn_validate).performClick();
        TextView error = screen.findViewById(R.id.tv_error_pin);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("pin=1234", InWeboLibManager.getInternalData(app, toolData));

        oldPin.setText("1234");
        screen.findViewById(R.id.btn_validate).performClick();
        waitFor(() -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EditPinCodeEndFragment && f.getView() != null));
        assertEquals("pin=5678", InWeboLibManager.getInternalData(app, toolData));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
