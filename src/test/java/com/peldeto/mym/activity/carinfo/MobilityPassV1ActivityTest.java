/*
 * Opens the mobility-pass screen for a signed-in car and waits until the contract it fetches from
 * the local back office is shown. The test signs in with a car, clears the user repository's
 * cache, stores a token that the servers' store then grants to the user's email, and builds the
 * activity with the v2-eligibility extra set to false. The rent button turning visible is the
 * signal that the contract arrived. The first request is then checked for the car's mobility-pass
 * path, and the contract view for the subscription id.
 */
package com.peldeto.mym.activity.carinfo;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.base.authentication.domain.repository.TokenStorageRepository;
import com.base.domain.repository.UserRepository;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The mobility pass (flexilease, v1) as the car info's card opens it: the contract the back office
 * gives for the car is shown, and its rent button appears.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilityPassV1ActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VF7ABCDEFG0000001";
    /**
     * Set only once the servers are started, so tearDown stops them only if the test got that far.
     */
    private MakerServers servers;

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void showsTheContractOfTheBackOffice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        SignedIn.withCar(app, EMAIL, VIN);
        // Clearing the cache keeps a user cached by an earlier test from being read in place of
        // the one signed in here.
        KoinJavaComponent.<UserRepository>get(UserRepository.class).resetCache();
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");
        UserProfileService.getInstance(app, BOUserService.getInstance(app));
        servers = BackOffice.servers();
        // The store accepts requests carrying the token stored above as this user's; the back
        // office answers the car's contract to that user.
        servers.store.grant("CAT-TOKEN", EMAIL);

        Intent open = new Intent(app, MobilityPassV1Activity.class).putExtra("EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE", false);
        MobilityPassV1Activity pass = Robolectric.buildActivity(MobilityPassV1Activity.class, open).setup().get();
        View rent = pass.findViewById(R.id.btn_rent);
        // The second argument builds the failure message only when the wait fails, listing the
        // requests made so far.
        waitFor(() -> rent.getVisibility() == View.VISIBLE, () -> "no contract shown; requests: " + servers.requests);
        // The first request must be a POST to the car's mobility-pass path followed by a query
        // string.
        assertTrue(servers.requests.toString(), servers.requests.get(0).startsWith("POST /user/vehicles/" + VIN + "/mobilitypass?"));
        // withText searches the contract info view for a view showing the subscription id the back
        // office gives.
        if (withText(pass.findViewById(R.id.icv_info_contract), "FLX-778") == null) fail("subscription id not shown");
    }
}
