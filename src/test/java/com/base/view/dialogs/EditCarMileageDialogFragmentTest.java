/*
 * Opens the mileage dialog on a bare AppCompatActivity for a signed-in user whose distance unit is
 * miles. It types a decimal mileage and checks the inline refusal, then types a whole number. A
 * whole number of miles should reach both the back office's stored car and the dialog's listener
 * in kilometres. The listener writes into a one-element array, which the final waitFor polls.
 */
package com.base.view.dialogs;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.cultureconfigurationlib.bo.Unit;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.CustomNumberEditText;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mileage dialog that the maintenance timeline's "today" row opens: the mileage typed reaches the back
 * office for the car, and the timeline gets it in kilometres.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCarMileageDialogFragmentTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VF7ABCDEFG0000001";
    /**
     * Started inside the test, so tearDown checks it for null before stopping it.
     */
    private MakerServers servers;

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void typedMileageReachesTheBackOffice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servers = BackOffice.servers();
        // Stores back-office tokens for the user in the servers, so the dialog's mileage call is
        // accepted.
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        SignedIn.withCar(app, EMAIL, VIN);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The host gets the app's theme before the dialog is shown, so the dialog's views inflate
        // with that theme.
        host.setTheme(R.style.MyTheme);

        // Miles are chosen so the value typed is read as miles and converted before it is sent.
        UnitService.getInstance(app).saveUserPrefUnit("PREF_UNIT_DISTANCE", Unit.MI);
        EditCarMileageDialogFragment dialog = EditCarMileageDialogFragment.Companion.newInstance(VIN, 24000, "");
        // A one-element array lets the lambda record the mileage, since a captured local must be
        // effectively final.
        long[] validated = {0};
        dialog.setListener(mileage -> {
            validated[0] = mileage;
            // The listener is a Kotlin function type, so the Java lambda has to return
            // kotlin.Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        dialog.show(host.getSupportFragmentManager(), "dialog-mileage");
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = dialog.requireDialog().findViewById(R.id.edit_fuel_price);
        // The field is the app's CustomNumberEditText, which accepts the decimal typed next.
        assertTrue(field instanceof CustomNumberEditText);
        // The field takes decimals, but a mileage with one is refused inline.
        field.setText("31750.5");
        ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's validation, which leaves an inline error and keeps the dialog open. The
        // same field is used again below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.Common_Error_UnvalidValue),
                String.valueOf(((TextInputLayout) dialog.requireDialog().findViewById(R.id.textInputLayout)).getError()));

        // A whole number passes. 31750 × 1.609344 = 51096.67 km, and the expected 51097 shows the
        // conversion rounds to the nearest kilometre.
        field.setText("31750");
        ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // 31750 mi, in kilometres, for the back office and for the screen that opened the dialog
        waitFor(() -> servers.store.car(VIN).get("mileage").getAsLong() == 51097, servers.requests::toString);
        // The listener gets the same kilometre value as the back office, not the 31750 miles
        // typed.
        waitFor(() -> validated[0] == 51097, () -> String.valueOf(validated[0]));
    }
}
