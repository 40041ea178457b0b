/*
 * Drives StrongAuthManager against the servers from BackOffice, collecting each callback's result
 * into an AtomicReference or a list. await() pumps the main looper until a callback has set its
 * result, so answers posted there are delivered. The server-facing tests grant "token" for the
 * email in the servers' store and check the recorded request lines. The other tests show checks
 * that fail before any request: a blank activation code, an invalid or unchanged PIN, and a tool
 * that is not activated.
 */
package com.peldeto.mmx.authentication.strongauth.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldeto.mmx.authentication.strongauth.callbacks.ISAActivationCodeCallback;
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP;
import com.peldeto.mmx.authentication.strongauth.enums.SABrand;
import com.peldeto.mmx.authentication.strongauth.enums.SAError;
import com.peldeto.mmx.authentication.strongauth.enums.SALockedStatus;
import com.peldeto.mmx.authentication.strongauth.enums.SAStatus;
import com.peldeto.mmx.authentication.strongauth.model.SAResult;
import com.peldeto.mym.host.BackOffice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import makerservers.MakerServers;

/** The strong authentication's manager against its server (the maker's servers' replacement). */
@RunWith(RobolectricTestRunner.class)
public class StrongAuthManagerTest {

    private static final String EMAIL = "jane.doe@example.com";
    private MakerServers servers;
    private StrongAuthManager manager;

    @Before
    public void setUp() throws Exception {
        // A new manager is built for each test and pointed at the servers. Its client id "client"
        // shows up as client_id in the recorded request lines.
        servers = BackOffice.servers();
        manager = new StrongAuthManager(RuntimeEnvironment.getApplication(), "http://127.0.0.1:8080", "client", "customer-1",
                EMAIL, SABrand.CITROEN, "https://iw.invalid", "mac");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Polls up to 3000 times with 10 ms sleeps, about 30 s plus looper time, idling the main
     * looper each round. It fails with "no result" if no callback ever set the reference.
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 3000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no result", result.get());
        return result.get();
    }

    @Test
    public void phoneEnrolmentRequestsSmsCodeAndReadsTrustedNumber() throws Exception {
        // "token" is granted for the email in the servers' store before any call uses it.
        servers.store.grant("token", EMAIL);
        AtomicReference<SAResult<?>> sms = new AtomicReference<>();
        manager.requestSMSCodeForPhoneEnrolment("token", r -> { sms.set(r); return Unit.INSTANCE; });
        assertTrue(String.valueOf(await(sms)), sms.get() instanceof SAResult.Success);

        AtomicReference<SAResult<?>> number = new AtomicReference<>();
        manager.getTrustedPhoneNumber("token", r -> { number.set(r); return Unit.INSTANCE; });
        // The expected number is whatever the store holds for the user, so the test does not
        // depend on its value.
        assertEquals(servers.store.user(EMAIL).get("trusted_phone").getAsString(), ((SAResult.Success<?>) await(number)).getResponse());

        // The two calls give exactly these two request lines, in call order, each carrying the
        // client id as its query.
        assertEquals("POST /smsCode?client_id=client", servers.requests.get(0));
        assertEquals("GET /trustedPhoneNumber?client_id=client", servers.requests.get(1));
    }

    @Test
    public void aRefusedSmsCodeIsReportedAsSuch() throws Exception {
        servers.store.grant("token", EMAIL);
        AtomicReference<SAResult<?>> sms = new AtomicReference<>();
        // The certification SMS must succeed first, so the later failure comes from the wrong code
        // alone.
        manager.requestSmsCodeForNumberCertification("token", "+33600000002", r -> { sms.set(r); return Unit.INSTANCE; });
        assertTrue(String.valueOf(await(sms)), sms.get() instanceof SAResult.Success);

        // a code that is not the one the SMS gave
        AtomicReference<SAResult<?>> result = new AtomicReference<>();
        manager.validatePhoneNumber("token", "wrong", "+33600000002", r -> { result.set(r); return Unit.INSTANCE; });
        SAError error = ((SAResult.Failed<?>) await(result)).getError();
        // The server's refusal maps to the ServerRefusedSmsCode singleton. Only the SMS code
        // request line is checked.
        assertEquals(SAError.ServerRefusedSmsCode.INSTANCE, error);
        assertEquals("POST /trustedPhoneNumber/smsCode?client_id=client", servers.requests.get(0));
    }

    @Test
    public void activationNeedsACode() {
        AtomicReference<Object> result = new AtomicReference<>();
        // A blank code, a single space, fails with ActivationCodeEmpty. The result is read without
        // await, so it must be set before initializeActivation returns.
        manager.initializeActivation(" ", new ISAActivationCodeCallback() {
            @Override
            public void onSuccess(SAStatus status) {
                result.set(status);
            }

            @Override
            public void onFailure(SAError error) {
                result.set(error);
            }
        });
        assertEquals(SAError.ActivationCodeEmpty.INSTANCE, result.get());
    }

    @Test
    public void pinRulesAreCheckedBeforeTheTool() {
        List<SAResult<?>> results = new ArrayList<>();
        // Both calls fail before the tool is used: "12a4" holds a non-digit and gives InvalidPin,
        // and a new PIN equal to the old one gives NewPinSameOld. The list indexes show the
        // callbacks ran in call order.
        manager.finalizeActivation("12a4", r -> { results.add(r); return Unit.INSTANCE; });
        manager.updatePIN("1234", "1234", r -> { results.add(r); return Unit.INSTANCE; });
        assertEquals(new SAResult.Failed<Unit>(SAError.InvalidPin.INSTANCE), results.get(0));
        assertEquals(new SAResult.Failed<Unit>(SAError.NewPinSameOld.INSTANCE), results.get(1));
    }

    @Test
    public void otpAndPhoneUpdateNeedAnActivatedTool() throws Exception {
        AtomicReference<SAError> otpError = new AtomicReference<>();
        manager.getOTPWithPIN("1234", new ISAGetOTP() {
            @Override
            public void onSuccess(String otp) {
            }

            @Override
            public void onFailure(SAError error) {
                otpError.set(error);
            }
        });
        // With no activated tool, getting an OTP fails with InWeboNotActivate.
        assertEquals(SAError.InWeboNotActivate.INSTANCE, await(otpError));

        // Without an OTP of the tool the number is not sent to the server.
        AtomicReference<SAResult<?>> update = new AtomicReference<>();
        manager.updatePhoneNumber("token", "0000", "+33600000003", r -> { update.set(r); return Unit.INSTANCE; });
        assertEquals(SAError.InWeboNotActivate.INSTANCE, ((SAResult.Failed<?>) await(update)).getError());
        // No request line was recorded, so the manager stops before contacting the servers.
        assertTrue(servers.requests.isEmpty());
    }

    @Test
    public void accountStatusOfAnUnblockedTool() throws Exception {
        AtomicReference<SAResult<?>> result = new AtomicReference<>();
        // A manager whose tool has no blocked state reports NotBlocked through a Success result.
        manager.getAccountStatus(r -> { result.set(r); return Unit.INSTANCE; });
        assertEquals(SALockedStatus.NotBlocked, ((SAResult.Success<?>) await(result)).getResponse());
    }
}
