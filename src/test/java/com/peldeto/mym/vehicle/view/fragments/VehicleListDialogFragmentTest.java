/*
 * Checks that the vehicle list dialog renders one row per stored car, then an add-a-car row in
 * upper case. Each car row is labeled with the brand prefix and the car's short model. The dialog
 * is obtained through the navigation's module-fragment lookup and shown in a bare activity. The
 * test signs in, stores two cars by selecting each in turn, and shows the dialog. It then forces a
 * measure and layout of the RecyclerView so its rows exist, and reads their labels in display
 * order.
 */
package com.peldeto.mym.vehicle.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.vehicle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle list, opened as the navigation opens it, shows the signed-in user's stored cars and
 * the add-a-car row last.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleListDialogFragmentTest {

    private static final String EMAIL = "list@example.com";

    @Test
    public void listsTheStoredCarsThenTheAddRow() {
        // Signed in as the login leaves it, with two cars stored and the second one selected.
        Context app = RuntimeEnvironment.getApplication();
        SignedIn.as(app, SignedIn.user(EMAIL));
        // Each select stores its car, and the second leaves "Break" selected. The expected rows
        // below still put Berline first, so the list follows the storing order and does not move
        // the selected car to the top.
        SignedIn.select(app, car("VR1AAAAAAAA000001", "Berline"));
        SignedIn.select(app, car("VR1AAAAAAAA000002", "Break"));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogFragment dialog = (DialogFragment) FragmentHelperKt.getModuleFragment(Fragments.VehicleListDialogFragment.INSTANCE, null);
        dialog.show(host.getSupportFragmentManager(), "vehicles");
        // Draining the main looper runs the pending fragment transaction, so requireView() has a
        // view to search.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.requireView().findViewById(R.id.select_vehicle_rv);
        // Robolectric lays out nothing by itself, so the RecyclerView would have no child rows to
        // read without this measure and layout pass. A 1000 by 4000 box is tall enough for all
        // three rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textItem)).getText().toString());
        }
        List<String> expected = new ArrayList<>();
        String prefix = host.getString(com.peldeto.mym.R.string.current_car_brand_prefix) + " ";
        expected.add(prefix + "Berline");
        expected.add(prefix + "Break");
        // The add row is upper-cased with Locale.ROOT, so the comparison does not depend on the
        // device locale's case rules.
        expected.add(host.getString(com.peldeto.mym.R.string.AddVehicle_PageTitle).toUpperCase(java.util.Locale.ROOT));
        assertEquals(expected, rows);
    }

    /**
     * Builds a car of the signed-in user with only its VIN and short model set. The short model is
     * the text the row shows after the prefix.
     */
    private static UserCarMergeBO car(String vin, String model) {
        UserCarMergeBO car = SignedIn.car(EMAIL, vin);
        car.setShortModel(model);
        return car;
    }
}
