/*
 * The test drives a blocked account's PIN reset end to end. It signs in a user, links access token
 * "at-1" to that user in the fake servers' store, writes the tool's data file holding "pin=1234"
 * and sets the French culture. It then opens the reset screen, reads back the SMS code the servers
 * stored for the user, and submits that code and then a new PIN through the same Validate button.
 * It passes once the confirmation text shows and the data file holds "pin=2580". The servers field
 * is shared with tearDown, which stops them after each run.
 */
package com.peldeto.mym.smartaccess.pincode.resetcodepin;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.authentication.strongauth.manager.InWeboLibManager;
import com.peldeto.mmx.authentication.strongauth.utils.InWeboUtil;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import makerservers.MakerServers;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The PIN reset of a blocked account, as the user profile's "unlock" link opens it: the strong
 * authentication server (the maker's servers' replacement) sends the reset code by SMS, and the code
 * with a new PIN unlocks the inWebo tool, which keeps the new PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetCodePinActivityTest {

    /**
     * Assigned inside the test, not at construction, so tearDown only has servers to stop once
     * BackOffice.servers() has returned.
     */
    private MakerServers servers;

    @After
    public void tearDown() {
        // If starting the servers threw, the field is still null, and teardown must not raise a
        // second error over the first.
        if (servers != null) servers.stop();
    }

    @Test
    public void theSmsCodeAndANewPinUnlockTheTool() throws Exception {
        servers = BackOffice.servers();
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.pims(app, "jane.doe@example.com");
        servers.store.grant("at-1", "jane.doe@example.com");
        // The same file name is read back at the end of the test, so the write and the final check
        // must both use this one string.
        String toolData = "data" + InWeboUtil.INSTANCE.getV2DataKey("customer-1", app.getPackageName());
        // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier file; try-with-resources
        // closes the stream before the screen reads the file.
        try (FileOutputStream out = app.openFileOutput(toolData, 0)) {
            out.write("pin=1234".getBytes());
        }
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        // Runs the work posted to the main looper, so the culture is applied before the screen is
        // built.
        shadowOf(Looper.getMainLooper()).idle();

        // the user profile's unlock link opens it so
        Intent unlock = new Intent(app, ResetCodePinActivity.class)
                .putExtra("ARG_PHONE_NUMBER", "+33612345678")
                .putExtra("ARG_TIME", R.string.StrongAuth_PhoneNumCertification_CodeInputDescription);
        // setup() takes the activity through create, start and resume, which lays out the code
        // page and starts the reset request.
        ResetCodePinActivity screen = Robolectric.buildActivity(ResetCodePinActivity.class, unlock).setup().get();
        View window = screen.getWindow().getDecorView();
        // Both conditions are needed: the SMS code exists in the store only after a "/resetPin?"
        // request has reached the servers. If the wait times out, the recorded requests form the
        // failure message.
        waitFor(() -> screen.findViewById(R.id.edit_code) != null && servers.requests.stream().anyMatch(r -> r.contains("/resetPin?")), () -> servers.requests.toString());

        ((EditText) screen.findViewById(R.id.edit_code)).setText(servers.store.user("jane.doe@example.com").get("sms_code").getAsString());
        // the form's own Validate, below the SMS code's page (whose Validate the reset hides) and the PIN's
        ViewGroup form = (ViewGroup) screen.findViewById(R.id.pin_code_fragment).getParent();
        // The form's last child is taken as its own Validate, and the next line checks its id so a
        // change in child order fails loudly rather than clicking the wrong view.
        View validate = form.getChildAt(form.getChildCount() - 1);
        assertEquals(R.id.btn_validate, validate.getId());
        validate.performClick();
        // The PIN page replaces the code page only after the server accepts the code, so the new
        // PIN is typed only once its field is shown.
        waitFor(() -> screen.findViewById(R.id.edittext_pin) != null && screen.findViewById(R.id.edittext_pin).isShown(), () -> servers.requests.toString());
        ((EditText) screen.findViewById(R.id.edittext_pin)).setText("2580");
        ((EditText) screen.findViewById(R.id.edittext_check_pin)).setText("2580");
        // The same button, clicked a second time, now submits the matching PIN pair rather than
        // the SMS code.
        validate.performClick();

        waitFor(() -> withText(window, screen.getString(R.string.MediumAuth_SafetyCode_New_Confirmation)) != null, () -> servers.requests.toString());
        // The tool's file must now hold the new PIN in place of "pin=1234".
        assertEquals("pin=2580", InWeboLibManager.getInternalData(app, toolData));
    }
}
