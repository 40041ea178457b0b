package com.base.view.activities;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.base.view.fragments.SMSCodeReceiveFragment;
import com.google.android.material.textfield.TextInputLayout;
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
 * The trusted phone step of the smart access, for a session kept from an earlier start (the
 * identity cache as the sign-in leaves it): the number typed gets an SMS code from the strong
 * authentication server (the maker's servers' replacement); another code is refused, the code sent back certifies it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrustedPhoneStepActivityTest {

    private static final String EMAIL = "jane.doe@example.com";

    private MakerServers servers;
    private MyMarqueApplication app;

    @Before
    public void setUp() throws Exception {
        servers = BackOffice.servers();
        app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        servers.store.grant("at-1", EMAIL);
        SignedIn.withCulture(EMAIL);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void theTypedNumberIsCertifiedWithTheSmsCode() {
        TrustedPhoneStepActivity screen = Robolectric.buildActivity(TrustedPhoneStepActivity.class,
                new Intent(app, TrustedPhoneStepActivity.class).setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)).setup().get();
        // The first screen comes once the edit mode, worked out off the main thread, is posted.
        waitFor(() -> withText(screen.getWindow().getDecorView(), screen.getString(R.string.Common_Start)) != null, () -> servers.requests.toString());
        withText(screen.getWindow().getDecorView(), screen.getString(R.string.Common_Start)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) screen.findViewById(R.id.petPhoneNumber)).setText("612345678");
        screen.findViewById(R.id.btn_get_sms).performClick();
        waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SMSCodeReceiveFragment), () -> servers.requests.toString());
        // a code that is not the SMS's is refused, with the screen's error under the code
        ((EditText) screen.findViewById(R.id.edit_code)).setText("000000");
        screen.findViewById(com.peldeto.mym.mycitroen.R.id.btn_validate).performClick();
        TextInputLayout code = screen.findViewById(R.id.textInput_edit_code);
        waitFor(() -> screen.getString(R.string.AuthManager_ErrorCode_2305).equals(String.valueOf(code.getError())), () -> servers.requests.toString());
        ((EditText) screen.findViewById(R.id.edit_code)).setText(servers.store.user(EMAIL).get("sms_code").getAsString());
        screen.findViewById(com.peldeto.mym.mycitroen.R.id.btn_validate).performClick();
        waitFor(() -> withText(screen.getWindow().getDecorView(), screen.getString(R.string.TrustedNumber_Outro_Success)) != null, () -> servers.requests.toString());
        assertEquals("+33 6 12 34 56 78", servers.store.user(EMAIL).get("trusted_phone").getAsString());
    }
}
