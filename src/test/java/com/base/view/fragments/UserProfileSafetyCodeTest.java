/*
 * Prepares a user with a granted token, a stored enrolment data file and a remote contract for the
 * VIN, and reports an active wifi network. It then builds the profile and waits until its
 * parameter section becomes visible. It clicks the safety-code entry's action icon and takes
 * started intents one at a time until one names EditCodePinActivity. Finally it checks that the
 * account activation status stays hidden.
 */
package com.base.view.fragments;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.base.view.activities.UserProfileActivity;
import com.peldeto.mmx.authentication.strongauth.utils.InWeboUtil;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.smartaccess.pincode.editcodepin.EditCodePinActivity;

import java.io.FileOutputStream;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The profile of a user whose car has an active remote contract and whose device is enrolled (the tool's
 * data as the enrolment stores it): its secured-account card asks the tool whether the account is blocked,
 * and its safety-code entry opens the PIN change.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileSafetyCodeTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VR7ABCDEF00000002";
    private MakerServers servers;

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void theSafetyCodeEntryOpensThePinChange() throws Exception {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        servers = BackOffice.servers();
        // Grants the token "at-1" to the user in the servers' store.
        servers.store.grant("at-1", EMAIL);
        // The file name is "data" followed by the tool's V2 data key for "customer-1" and this
        // package; mode 0 is Context.MODE_PRIVATE.
        try (FileOutputStream out = app.openFileOutput("data" + InWeboUtil.INSTANCE.getV2DataKey("customer-1", app.getPackageName()), 0)) {
            out.write("pin=1234".getBytes());
        }
        SignedIn.withRemoteContract(EMAIL, VIN, 2);

        // the entry asks for a fast network: the device is on wifi
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the wifi type, subtype 0, available true and the
        // coarse state CONNECTED.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The section appears only after the profile has loaded; the request log goes to the wait
        // as text.
        waitFor(() -> profile.findViewById(R.id.ll_parameter).getVisibility() == View.VISIBLE, servers.requests::toString);
        profile.findViewById(R.id.iuv_code_pin).findViewById(R.id.ivIconAction).performClick();
        Intent next;
        do {
            // Each round waits until an intent is pending before it takes one; intents that name
            // other activities are dropped.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            next = shadowOf(app).getNextStartedActivity();
        } while (!EditCodePinActivity.class.getName().equals(next.getComponent().getClassName()));
        // Checked after the PIN screen has started, so the status has had the whole profile load
        // to change.
        assertEquals(View.GONE, profile.findViewById(R.id.txt_account_activation_status).getVisibility());
    }
}
