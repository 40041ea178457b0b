package com.base.framework.datasources.impl;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.google.common.util.concurrent.ListenableFuture;

import com.google.gson.JsonObject;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import java.util.List;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The periodic refresh: a start with a saved culture schedules it (once PIMS is configured), and a
 * run of the scheduled user refresh, on Wi-Fi with a charged battery, asks the back office (the
 * maker's servers' replacement, with the data file's user) for the signed-in user's data for the
 * selected car (whose order id is null, as for a delivered car), stores its answer, and asks for that
 * car's maintenance plan.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshDataWorkerTest {

    private static final String EMAIL = "jane.doe@example.com";

    private MakerServers servers;

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void theStartSchedulesTheUserRefreshWhichAsksTheBackOfficeForTheUser() throws Exception {
        servers = BackOffice.servers();
        JsonObject car = servers.store.filter("cars", "email", EMAIL).get(0).getAsJsonObject();
        String vin = car.get("vin").getAsString();
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        SignedIn.withCar(app, EMAIL, vin);
        WorkManager workManager = WorkManager.getInstance(app);
        waitFor(() -> !work(workManager).isEmpty());
        WorkInfo scheduled = work(workManager).get(0);
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.getState());
        assertTrue(scheduled.getTags().contains(RefreshDataWorker.class.getName()));

        // the device: on Wi-Fi, battery at 80 %
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        // the run WorkManager makes of it once its period is due: the worker from WorkManager's factory,
        // with the scheduled work's tags
        WorkManagerImpl workManagerImpl = WorkManagerImpl.getInstance(app);
        WorkerParameters parameters = new WorkerParameters(scheduled.getId(), Data.EMPTY, scheduled.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, 0, workManagerImpl.getConfiguration().getExecutor(),
                workManagerImpl.getWorkTaskExecutor(), workManagerImpl.getConfiguration().getWorkerFactory(), null, null);
        ListenableWorker worker = workManagerImpl.getConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(app, RefreshDataWorker.class.getName(), parameters);
        ListenableFuture<ListenableWorker.Result> result = worker.startWork();
        waitFor(result::isDone);
        assertEquals(ListenableWorker.Result.success(), result.get());
        waitFor(() -> servers.requests.stream().anyMatch(r -> r.startsWith("GET /me/v1/user") && r.contains(vin)));
        String model = car.get("short_label").getAsString();
        waitFor(() -> model.equals(new CarDAO(app).getSelectedCar(EMAIL).getShortModel()));
        // and for the car's maintenance plan
        waitFor(() -> servers.requests.stream().anyMatch(r -> r.startsWith("POST /vehicles/" + vin + "/maintenance?")));
    }

    private static List<WorkInfo> work(WorkManager workManager) {
        try {
            return workManager.getWorkInfosForUniqueWork("refreshTaskTagPeriodicUser").get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
