package com.peldeto.mym.vehicle.view.activities;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.base.domain.repository.CarRepository;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.vehicle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import makerservers.MakerServers;

/**
 * Adding a car by its VIN, as the app opens the add-car screen, with the user's order selected: the
 * VIN is looked up at the back office, the mileage step sends the add request, and the user data and
 * contracts that follow store the car.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCarActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    /** A car of the back office that no user owns yet. */
    private static final String VIN = "VR1URHNSSKW012345";

    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        servers = BackOffice.servers();
        // Signed in as the login leaves it: the user's row, marked as the logged one, and the tokens.
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        SignedIn.as(RuntimeEnvironment.getApplication(), SignedIn.user(EMAIL));
        // with the user's order selected in the car list
        UserCarMergeBO order = SignedIn.car(EMAIL, "CMD-1");
        order.setOid("CMD-1");
        order.setIsOrder(true);
        SignedIn.select(RuntimeEnvironment.getApplication(), order);
    }

    @After
    public void tearDown() {
        if (servers != null) {
            servers.stop();
        }
    }

    @Test
    public void vinThenMileageAddsTheCarAndStoresIt() {
        ActivityController<?> controller = Robolectric.buildActivity(AddCarActivity.class,
                ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.AddCarActivity.INSTANCE)).setup();
        AddCarActivity activity = (AddCarActivity) controller.get();

        ((EditText) activity.findViewById(R.id.editVIN)).setText(VIN);
        activity.findViewById(R.id.btn_validate).performClick();
        waitFor(() -> activity.findViewById(R.id.edit_mileage) != null, () -> servers.requests + " "
                + ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(R.id.textInputLayoutVIN)).getError());

        ((EditText) activity.findViewById(R.id.edit_mileage)).setText("12000");
        View validate = activity.findViewById(R.id.btn_validate);
        validate.performClick();
        waitFor(activity::isFinishing, () -> servers.requests + " " + ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(R.id.textInputLayoutMileage)).getError());

        assertEquals(30, shadowOf(activity).getResultCode());
        assertTrue(servers.requests.toString(), servers.requests.contains("POST /me/v1/user/vehicles/add"));
        // the added car's own contracts, not the order's
        assertTrue(servers.requests.toString(), servers.requests.contains("GET /shop/v1/contracts/" + VIN));
        assertEquals(EMAIL, servers.store.car(VIN).get("email").getAsString());
        assertEquals(12000, servers.store.car(VIN).get("mileage").getAsInt());
        CarRepository cars = KoinJavaComponent.get(CarRepository.class);
        assertTrue(cars.isVehiclePresent(VIN));
    }
}
