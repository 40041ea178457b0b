package com.base.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mym.R;
import com.peldeto.mym.host.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The connected services of the selected car, as the car info tab opens them (launchActivity): the
 * discover and my-services tabs, and the discover list, empty for a car that no service fits.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedServicesTabActivityTest {

    private static final String EMAIL = "services.user@example.com";
    private static final String VIN = "VF7SERVICES000001";

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setName("My car");
        SignedIn.select(app, car);
    }

    @Test
    public void showsBothTabsAndTheDiscoverListOfTheCar() throws Exception {
        androidx.appcompat.app.AppCompatActivity carInfo = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        ConnectedServicesTabActivity.Companion.launchActivity(carInfo);
        ConnectedServicesTabActivity activity = Robolectric.buildActivity(ConnectedServicesTabActivity.class,
                shadowOf(carInfo).getNextStartedActivity()).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tab_connected_services);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.ConnectedServices_DiscoverTab_Title), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.ConnectedServices_MyServicesTab_Title), tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View empty = activity.findViewById(R.id.noConnectedServiceTextView);
            if (empty != null && empty.getVisibility() == View.VISIBLE) return;
            Thread.sleep(100);
        }
        fail("the discover list did not load");
    }
}
