/*
 * Checks which failures AuthManagerImpl reports for strong authentication and in what order. Both
 * callbacks append to one errors list, so the assertions read the failures in call order.
 * Configuring without a context fails, activating with a blank code fails, and activating with a
 * code fails while strong authentication is not configured. Reading the list right after the calls
 * assumes each failure is reported synchronously.
 */
package com.obreno.mmx.authent;

import static org.junit.Assert.assertEquals;

import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback;
import com.obreno.mmx.authent.callbacks.StartActivationCallback;
import com.obreno.mmx.authent.enums.AMEnrolledStatus;
import com.obreno.mmx.authent.util.AuthFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerImplTest {

    @Test
    public void strongAuthCallsFailUntilConfigured() {
        AuthManagerImpl manager = new AuthManagerImpl(AuthFactory.INSTANCE);
        List<AMError> errors = new ArrayList<>();

        // The manager has no context, so configuring fails with MissingParams naming the context.
        // The host uses the reserved .invalid domain, which cannot resolve.
        manager.configureStrongAuthWith("https://iw.invalid", "mac", new ConfigureStrongAuthCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(AMError error) {
                errors.add(error);
            }
        });
        StartActivationCallback activation = new StartActivationCallback() {
            @Override
            public void onSuccess(AMEnrolledStatus status) {
            }

            @Override
            public void onFailure(AMError error) {
                errors.add(error);
            }
        };
        // A single space counts as a missing activation code, so the check covers blank input as
        // well as empty input.
        manager.strongAuthActivation(" ", activation);
        // This code is well formed but still fails, because the failed configuration left strong
        // authentication unconfigured.
        manager.strongAuthActivation("123456", activation);

        // AMError values are compared with equals, so both the error kind and its text must match.
        assertEquals(new AMError.MissingParams("context"), errors.get(0));
        assertEquals(new AMError.MissingParams("activation code"), errors.get(1));
        assertEquals(new AMError.NotConfigured("StrongAuth"), errors.get(2));
    }
}
