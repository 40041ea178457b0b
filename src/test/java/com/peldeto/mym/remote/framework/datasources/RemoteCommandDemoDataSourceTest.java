package com.peldeto.mym.remote.framework.datasources;

import static com.peldeto.mym.host.RemoteDemo.stored;
import static com.peldeto.mym.host.RemoteDemo.waitFor;
import static org.junit.Assert.assertEquals;

import com.base.features.remote.model.RemoteChargingState;
import com.peldeto.mym.host.RemoteDemo;
import com.peldeto.mym.remote.domain.usecases.SwitchChargeUseCase;
import com.peldeto.mym.remote.framework.datasources.db.RemoteVehicleInformationModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

import makerservers.MakerServers;

/**
 * The remote demo mode: a car eligible to the remote demo takes its state from the back office once,
 * keeps it in the demo Room database, and answers commands from it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandDemoDataSourceTest {

    private MakerServers servers;

    @Before
    public void signedInWithDemoCarAndBackOffice() throws Exception {
        servers = RemoteDemo.signIn(RemoteDemo.car());
    }

    @After
    public void stopBackOffice() {
        if (servers != null) servers.stop();
    }

    @Test
    public void demoCarKeepsBackOfficeStateAndAnswersChargeCommandFromDemoDatabase() throws Exception {
        RemoteVehicleInformationModel stored = RemoteDemo.init();
        assertEquals(73d, stored.getElectricEnergyInformation().getChargingLevel(), 0.001);

        // Immediate charge, as the charging screen's switch asks it: the demo answers at once and
        // keeps the new state.
        SwitchChargeUseCase switchCharge = KoinJavaComponent.get(SwitchChargeUseCase.class);
        // Off the main thread, as the view model's IO scope runs it (Room refuses the main thread).
        Executors.newSingleThreadExecutor().submit(() ->
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> switchCharge.invoke(true, continuation))).get();
        waitFor(() -> stored().getElectricEnergyInformation().getChargingInfo().getChargingState()
                == RemoteChargingState.INPROGRESS ? true : null);
    }
}
