package com.base.view.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The car key step, as the smart access steps open it: after the Bluetooth tutorial the app asks
 * the car key manager for the key, which first checks the phone's side: with Bluetooth on and no
 * vehicle paired, the step ends on the "not paired" error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CarKeyStepActivityTest {

    @Test
    public void anUnpairedPhoneEndsOnTheNotPairedScreen() throws Exception {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.pims(app, "jane.doe@example.com");
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.withCar(app, "jane.doe@example.com", "VF3CARKEY00000001");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        CarKeyStepActivity screen = Robolectric.buildActivity(CarKeyStepActivity.class,
                new Intent(app, CarKeyStepActivity.class).setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)).setup().get();
        View window = screen.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        withText(window, screen.getString(R.string.Common_Start)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pair = screen.findViewById(R.id.btn_pair);
        assertNotNull(pair);
        pair.performClick();

        String notPaired = screen.getString(R.string.Carkey_ErrorCode_2342);
        for (int i = 0; i < 100 && withText(window, notPaired) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(withText(window, notPaired) != null);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
