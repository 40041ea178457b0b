package com.peldeto.mym.smartaccess.pincode.editcodepin;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.data.datasources.biometric.CredentialsStoreDataSource;
import com.base.view.fragments.BiometricFragment;
import com.obreno.pims.authentUI.storage.CacheManager;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.authentication.strongauth.manager.InWeboLibManager;
import com.peldeto.mmx.authentication.strongauth.utils.InWeboUtil;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.io.FileOutputStream;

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

    /**
     * With biometrics on in the back office's settings and a strong biometric enrolled on the device,
     * the right old PIN leads to the biometric sheet; its confirm button opens the platform's prompt
     * (with the cipher of the user's key); turning it down and choosing the PIN ends the change
     * without keeping the PIN for biometric sign-in.
     */
    @Test
    public void theRightOldPinOffersBiometricsThroughThePlatformPrompt() throws Exception {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.pims(app, "jane.doe@example.com");
        SignedIn.as(app, SignedIn.user("jane.doe@example.com"));
        String toolData = "data" + InWeboUtil.INSTANCE.getV2DataKey("customer-1", app.getPackageName());
        try (FileOutputStream out = app.openFileOutput(toolData, 0)) {
            out.write("pin=1234".getBytes());
        }
        // as the back office's settings (featureBiometric) and the device's enrolment leave them
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREF_BIOMETRIC_ENABLED", true).commit();
        ShadowBiometricManager device = Shadow.extract(app.getSystemService(BiometricManager.class));
        device.setCanAuthenticate(true);
        device.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        shadowOf(Looper.getMainLooper()).idle();

        EditCodePinActivity screen = Robolectric.buildActivity(EditCodePinActivity.class,
                new Intent(app, EditCodePinActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edittext_oldPin)).setText("1234");
        ((EditText) screen.findViewById(R.id.edittext_pin)).setText("5678");
        ((EditText) screen.findViewById(R.id.edittext_check_pin)).setText("5678");
        screen.findViewById(R.id.btn_validate).performClick();
        waitFor(() -> biometricSheet(screen) != null && biometricSheet(screen).getView() != null);

        biometricSheet(screen).getView().findViewById(R.id.bt_confirm_face_id).performClick();
        waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // Robolectric's simulated success carries no CryptoObject, which the sheet needs to keep the
        // PIN; the user here turns the prompt down and keeps the PIN alone
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "");
        biometricSheet(screen).getView().findViewById(R.id.tv_use_pin).performClick();
        waitFor(() -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EditPinCodeEndFragment && f.getView() != null));
        CredentialsStoreDataSource credentials = KoinJavaComponent.get(CredentialsStoreDataSource.class);
        assertFalse(credentials.contains("jane.doe@example.com"));
    }

    private static BiometricFragment biometricSheet(EditCodePinActivity screen) {
        return (BiometricFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BiometricFragment).findFirst().orElse(null);
    }
}
