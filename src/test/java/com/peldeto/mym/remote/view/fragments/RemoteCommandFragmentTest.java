package com.peldeto.mym.remote.view.fragments;

import static com.peldeto.mym.host.RemoteDemo.stored;
import static com.peldeto.mym.host.RemoteDemo.waitFor;
import static com.peldeto.mym.host.RemoteDemo.waitForAnswer;
import static org.junit.Assert.assertEquals;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.base.features.remote.model.DoorState;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mym.host.RemoteDemo;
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
 * The home's remote commands of a remote-demo car: the lock button sends the lock command, and the
 * card then tells that the car is locked.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandFragmentTest {

    private MakerServers servers;

    @Before
    public void signedInWithDemoCarAndBackOffice() throws Exception {
        UserCarMergeBO car = RemoteDemo.car();
        // The store car's LCDV, whose first character says that the doors' LOCKED state alone means locked.
        car.setLcdv("2CXXA");
        servers = RemoteDemo.signIn(car);
    }

    @After
    public void stopBackOffice() {
        if (servers != null) servers.stop();
    }

    @Test
    public void lockButtonLocksTheCarAndTheCardSaysSo() throws Exception {
        // As the feature loader and the selected car's active remote contract do.
        RemoteDemo.init();

        // The home adds the commands card by its class name.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment card = FragmentHelperKt.getModuleFragment(Fragments.RemoteCommandFragment.INSTANCE, null);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();

        card.requireView().findViewById(R.RemoteIds.command_lock_btn)
                .findViewById(com.peldeto.mym.R.id.view_command_btn).performClick();
        waitFor(() -> stored().getDoorState() != null
                && stored().getDoorState().getState().contains(DoorState.LOCKED) ? true : null);

        // The vehicle's answer comes after the demo's delay.
        String locked = RuntimeEnvironment.getApplication().getString(com.peldeto.mym.R.string.RemoteAccess_Home_Lock_Confirmation);
        TextView info = card.requireView().findViewById(R.RemoteIds.lock_info_text);
        waitForAnswer(() -> locked.contentEquals(info.getText()) ? true : null);
        ImageButton unlock = card.requireView().findViewById(R.RemoteIds.command_unlock_btn).findViewById(com.peldeto.mym.R.id.view_command_btn);
        assertEquals(true, unlock.isEnabled());
        controller.pause().stop().destroy();
    }
}
