/*
 * Opens two remote LEV screens directly from intents. setUp signs a user in with one car and
 * builds the profile service. The first test saves a REMOTELEV contract with status 103 through
 * the contract DAO and polls the service screen until the pending-subscription text shows. The
 * second builds the activation tutorial and checks that pressing its dialog card's understood
 * button finishes the activity.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.carinfo.serviceconnected.services.RemoteLevActivity;
import com.peldeto.mym.host.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The remote LEV service as the home banner opens it: a contract still waiting for its
 * subscription says so; and the activation tutorial, once the steps are done, shows its card and
 * closes with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLevActivityTest {

    private static final String EMAIL = "lev.user@example.com";
    private static final String VIN = "VF7REMOTELEV00001";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        SignedIn.withCar(app, EMAIL, VIN);
        UserProfileService.getInstance(app, BOUserService.getInstance(app));
    }

    @Test
    public void pendingContractIsShownAsWaitingForItsSubscription() throws Exception {
        // Saved before the activity is built, so the screen finds the contract when it loads the
        // car's services.
        UserContractMergeBO contract = new UserContractMergeBO();
        contract.setUserEmail(EMAIL);
        contract.setVin(VIN);
        contract.setType("REMOTELEV");
        contract.setStatus(103);
        new UserContractDAO(app).insertOrUpdate(contract);

        RemoteLevActivity activity = Robolectric.buildActivity(RemoteLevActivity.class,
                new Intent(app, RemoteLevActivity.class)).setup().get();
        String pending = app.getString(R.string.Services_Contrat_Pending_Subscription);
        View root = activity.getWindow().getDecorView();
        // Up to 300 polls of 100 ms, about 30 seconds; each idles the main looper so results of
        // background work reach the views.
        for (int i = 0; i < 300 && withText(root, pending) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Rechecked after the loop, which also stops when all tries are spent.
        if (withText(root, pending) == null) fail("the pending subscription is not shown");
    }

    @Test
    public void activationTutorialShowsItsCardAndClosesWithIt() {
        RemoteLevActivationTutoActivity activity = Robolectric.buildActivity(RemoteLevActivationTutoActivity.class,
                new Intent(app, RemoteLevActivationTutoActivity.class)).setup().get();
        // Idled so that the card's fragment transaction has been executed before the fragment
        // manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The card is looked up by its tag "dialog"; a null result fails the instanceof check, and
        // the message shows what was found.
        Fragment card = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(String.valueOf(card), card instanceof DialogFragment);
        // requireView throws if the card has no view yet, which would fail the test before the
        // click.
        card.requireView().findViewById(R.id.button_understood).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing understood must finish the host activity itself, not only dismiss the card.
        assertTrue(activity.isFinishing());
    }
}
