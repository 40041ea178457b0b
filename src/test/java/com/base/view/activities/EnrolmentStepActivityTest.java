/*
 * Runs the device enrolment screen from its Start button to the enrolled message, with
 * MakerServers as the strong authentication server. The flow is driven through three clicks, each
 * followed by a waitFor until the next view appears. Start asks for an SMS code. The code read
 * from the servers' store for the user goes into the form and is validated. A PIN typed twice is
 * then validated with the same button. At the end, the inWebo tool's internal data must hold that
 * PIN. Each waitFor passes the servers' request log as its failure message.
 */
package com.base.view.activities;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.peldeto.mmx.authentication.strongauth.manager.InWeboLibManager;
import com.peldeto.mmx.authentication.strongauth.utils.InWeboUtil;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The device enrolment step of the smart access, for a session kept from an earlier start: the
 * SMS code sent by the strong authentication server (the maker's servers' replacement) activates the
 * inWebo tool, and the PIN created on the form is the tool's PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentStepActivityTest {

    private MakerServers servers;
    private MyMarqueApplication app;

    @Before
    public void setUp() throws Exception {
        servers = BackOffice.servers();
        app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        // Registers the access token "at-1" for the user in the servers' store before the screen
        // calls them.
        servers.store.grant("at-1", "jane.doe@example.com");
        SignedIn.withCulture("jane.doe@example.com");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void theSmsCodeActivatesTheToolWithTheCreatedPin() {
        EnrolmentStepActivity screen = Robolectric.buildActivity(EnrolmentStepActivity.class,
                new Intent(app, EnrolmentStepActivity.class).setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)).setup().get();
        View window = screen.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // The Start button is found by its visible text in the window's view tree, not by an id.
        withText(window, screen.getString(R.string.Common_Start)).performClick();
        waitFor(() -> screen.findViewById(R.id.edit_code) != null, () -> servers.requests.toString());
        // Accepts the path with one or two slashes, so the check holds whether or not the
        // configured base URL ends in "/".
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /smsCode?") || r.startsWith("POST //smsCode?")));

        ((EditText) screen.findViewById(R.id.edit_code)).setText(servers.store.user("jane.doe@example.com").get("sms_code").getAsString());
        // The same button validates the SMS code here and the PIN below; what it does depends on
        // which step is shown.
        screen.findViewById(R.id.btn_validate_enrollment).performClick();
        // Waits until the PIN field is both present and shown. Being in the hierarchy alone is not
        // enough to type into it.
        waitFor(() -> screen.findViewById(R.id.edittext_pin) != null && screen.findViewById(R.id.edittext_pin).isShown(), () -> servers.requests.toString());
        ((EditText) screen.findViewById(R.id.edittext_pin)).setText("2580");
        ((EditText) screen.findViewById(R.id.edittext_check_pin)).setText("2580");
        screen.findViewById(R.id.btn_validate_enrollment).performClick();

        waitFor(() -> withText(window, screen.getString(R.string.StrongAuth_DeviceEnrolment_EnroledDevice)) != null, () -> servers.requests.toString());
        // The tool's data is read under "data" followed by the V2 key built from "customer-1" and
        // the package name. It must read exactly "pin=2580", the PIN typed twice above.
        assertEquals("pin=2580", InWeboLibManager.getInternalData(app,
                "data" + InWeboUtil.INSTANCE.getV2DataKey("customer-1", app.getPackageName())));
    }
}
