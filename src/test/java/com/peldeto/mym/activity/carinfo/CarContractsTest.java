/*
 * Checks that loading a car's contracts through ContractUseCase against the local back-office
 * servers stores them in the user profile under the user's email and VIN. The suspending call runs
 * in runBlocking on its own thread while the test thread keeps the wait turning, and the result or
 * the InterruptedException lands in an AtomicReference that the test polls.
 */
package com.peldeto.mym.activity.carinfo;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.domain.entities.ResultEvent;
import com.base.domain.usecases.ContractUseCase;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The car's contracts as the back office gives them (v2, one list a source) are stored for the car, where
 * the car tab's contract, mobility pass and connect pack entries read them.
 */
@RunWith(RobolectricTestRunner.class)
public class CarContractsTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VF7ABCDEFG0000001";
    /**
     * Set only inside the test, so tearDown skips stopping when it is still null.
     */
    private MakerServers servers;

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void contractsOfTheBackOfficeAreStoredForTheCar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servers = BackOffice.servers();
        // The back-office tokens are registered before the sign-in, the same order as in the
        // activity tests.
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        SignedIn.as(app, SignedIn.user(EMAIL));
        ContractUseCase contracts = KoinJavaComponent.get(ContractUseCase.class);

        // the back office's answers come on the main thread, which the wait keeps turning
        AtomicReference<Object> result = new AtomicReference<>();
        // The call cannot block the test thread, because the answers need the main thread that
        // waitFor turns.
        new Thread(() -> {
            try {
                result.set(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> contracts.getContracts(1, true, VIN, continuation)));
            } catch (InterruptedException e) {
                // Storing the exception also ends the wait; the assertion below then fails and
                // shows it.
                result.set(e);
            }
        }).start();
        waitFor(() -> result.get() != null, servers.requests::toString);

        // Anything other than ResultEvent.Success fails with the value as its message.
        assertTrue(String.valueOf(result.get()), result.get() instanceof ResultEvent.Success);
        UserProfileService profile = UserProfileService.getInstance();
        // Each contract is read back by the user's email, the VIN and its type.
        assertEquals("Service plan 3 years", profile.getUserContract(EMAIL, VIN, "services").getLabel());
        assertEquals("FLX-778", profile.getUserContract(EMAIL, VIN, "MOBILITY_PASS_V1").getContractID());
        assertNotNull(profile.getUserContract(EMAIL, VIN, "bta"));
        assertNotNull(profile.getUserContract(EMAIL, VIN, "TMTS"));
    }
}
