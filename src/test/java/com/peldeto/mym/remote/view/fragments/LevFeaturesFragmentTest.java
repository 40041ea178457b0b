package com.peldeto.mym.remote.view.fragments;

import static com.peldeto.mym.host.RemoteDemo.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.peldeto.mym.host.RemoteDemo;
import com.peldeto.mym.remote.view.activities.ChargingActivity;
import com.peldeto.mym.remote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.navigation.FragmentHelperKt;

import makerservers.MakerServers;

/**
 * The home's LEV card of a remote-demo car: it tells the charge state the back office gave, and a
 * tap on its charging part opens the charging screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LevFeaturesFragmentTest {

    private MakerServers servers;

    @Before
    public void signedInWithDemoCarAndBackOffice() throws Exception {
        servers = RemoteDemo.signIn(RemoteDemo.car());
    }

    @After
    public void stopBackOffice() {
        if (servers != null) servers.stop();
    }

    @Test
    public void cardShowsChargeStateAndOpensChargingScreen() throws Exception {
        // As the feature loader and the selected car's active remote contract do.
        RemoteDemo.init();

        // The home adds the LEV card by its class name.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment card = FragmentHelperKt.getModuleFragment(Fragments.LevFeaturesFragment.INSTANCE, null);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();

        // Stopped, with a deferred charge at 22:30.
        String stopped = RuntimeEnvironment.getApplication().getString(com.peldeto.mym.R.string.LEV_Home_Charge_Description_Stopped, "22:30");
        TextView chargeInfo = card.requireView().findViewById(R.RemoteIds.tv_charging_info);
        waitFor(() -> stopped.contentEquals(chargeInfo.getText()) ? true : null);

        card.requireView().findViewById(R.RemoteIds.cl_charging_container).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChargingActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
