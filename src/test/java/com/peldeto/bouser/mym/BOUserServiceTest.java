/*
 * Exercises the back-office user service against the servers that BackOffice.servers() starts. The
 * tests check the raw request lines those servers record, the business objects the conversion
 * helper builds, the rows the DAOs store, and the events the service posts on the default
 * EventBus. Synchronous calls use Retrofit's execute() on the test thread. Event-based calls go
 * through collect(), which registers a Collector and pumps the Robolectric main looper until a BO
 * event arrives. setUp starts the servers and initializes the service before each test, and
 * tearDown stops the servers afterwards.
 */
package com.peldeto.bouser.mym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.dao.MaintenanceOperationDAO;
import com.peldeto.bouser.mym.dao.MaintenanceStepDAO;
import com.peldeto.bouser.mym.dao.PackageDAO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.impl.service.ConversionBOHelper;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo;
import com.peldeto.bouser.mym.rest.mapping.UserVehicle;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.event.BOGetVehicleInfoErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOTokenInvalidEvent;
import com.peldeto.mym.host.BackOffice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import de.greenrobot.event.EventBus;
import makerservers.MakerServers;
import okhttp3.Authenticator;
import retrofit2.Response;

/**
 * The back-office user service against the maker's servers' replacement on 127.0.0.1:8080.
 */
@RunWith(RobolectricTestRunner.class)
public class BOUserServiceTest {

    /**
     * Started afresh in setUp and stopped in tearDown. Its requests list holds the recorded
     * request lines, and index 0 is read as the test's first call.
     */
    private MakerServers servers;
    private BOUserService service;
    /**
     * This is whichever constant comes first in EnumCarMaker. The same value is passed to
     * initialize and to the conversion, so both sides use one maker.
     */
    private final EnumCarMaker brand = EnumCarMaker.values()[0];

    @Before
    public void setUp() throws Exception {
        servers = BackOffice.servers();
        // Initializing with a null KeyStore makes the factory use the platform's default trust
        // store. Its first manager is handed to the service together with the default SSL socket
        // factory.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        // initialize runs in every setUp. It points the service at the servers and supplies the
        // fr_FR culture and the "42" that the first test expects as the culture and v query
        // parameters. Its token supplier always answers "TOKEN".
        service = BOUserService.getInstance(RuntimeEnvironment.getApplication());
        service.initialize("SITE", "fr_FR", "http://127.0.0.1:8080/", 10, brand, "42",
                SSLContext.getDefault().getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0], Authenticator.NONE, () -> "TOKEN");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void vehicleLookupByVinSendsCultureAndVersionAndGivesTheCar() throws Exception {
        // execute() runs the call synchronously on the test thread, so this test needs no looper
        // pumping, unlike the event-based tests.
        Response<BOResponse<UserVehicle>> response = service.getVehicleInfoCallUsingVin("VF7ABCDEFG0000001", 12345).execute();
        // The plate comes from the caller, not from the answer body, and is checked below to land
        // on the car. The VIN and the mileage 24000 come from the servers' answer.
        UserCarMergeBO car = ConversionBOHelper.onGetVehicleInfoSuccess(response.body().getSuccess(), "AB-123-CD", brand);

        // Only the first recorded line is checked. It holds the method, the path with the VIN, and
        // the query with culture and version.
        String request = servers.requests.get(0);
        assertTrue(request, request.startsWith("GET /vehicles/vin/VF7ABCDEFG0000001?"));
        assertTrue(request, request.contains("culture=fr_FR") && request.contains("v=42"));
        assertEquals("VF7ABCDEFG0000001", car.getVin());
        assertEquals("AB-123-CD", car.getImmat());
        assertEquals(24000L, car.getMileage());
    }

    @Test
    public void tokenErrorInAnswerPostsTokenInvalidInsteadOfTheCallersError() throws Exception {
        // "TOKEN" is no token the back office issued
        Collector collector = collect(() -> service.listVehicles("user@example.com", 0));

        // Exactly one BO event must arrive. The token event takes the place of the listVehicles
        // error rather than being posted beside it.
        assertTrue(collector.events.get(0) instanceof BOTokenInvalidEvent);
        assertEquals(1, collector.events.size());
    }

    @Test
    public void failedCallPostsTheCallersErrorWithTheBodysCode() throws Exception {
        // An unknown VIN. The error body's code 404 and label "Unknown vehicle" must reach the
        // posted error event.
        Collector collector = collect(() -> service.getVehicleInfo("VF7UNKNOWN0000000", "", 0));

        BOGetVehicleInfoErrorEvent event = (BOGetVehicleInfoErrorEvent) collector.events.get(0);
        assertEquals(404, event.getErrorCode());
        assertEquals("Unknown vehicle", event.getErrorLabel());
    }

    /**
     * The collector is registered before the call, so no event posted during the call goes unseen.
     * Since awaited is Object.class, the latch opens on the first event whose class name starts
     * with BO. Unregistering in finally keeps a failed test's collector off the shared default
     * bus.
     */
    private Collector collect(Runnable call) throws InterruptedException {
        Collector collector = new Collector(Object.class);
        EventBus.getDefault().register(collector);
        try {
            call.run();
            idleMainLooperUntil(collector.latch);
            // If the pumping loop ended because the latch opened, await returns at once. If 30 s
            // passed with no event, it blocks up to another 30 s and then fails.
            assertTrue(collector.latch.await(30, TimeUnit.SECONDS));
            // The 200 ms sleep and the final idle let a second event arrive. The single-event
            // assertion in the token test relies on this.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(collector);
        }
        return collector;
    }

    @Test
    public void storedMaintenanceComesBackWithTheBackOfficesNextMaintenanceWhenTheCallerHasNone() {
        Context context = RuntimeEnvironment.getApplication();
        // The answer holds one step in category 2, with theoretical age 1, mileage 15000, age id 3
        // and mileage id 4, plus 30 days and 1500 before maintenance.
        GetMaintenanceInfo info = new Gson().fromJson("{\"vin\":\"VF3TEST\",\"mileage\":20000,\"last_update\":1600000000,"
                + "\"type\":\"K\",\"days_before_maintenance\":30,\"mileage_before_maintenance\":1500,"
                + "\"pas\":[{\"category\":2,\"theo\":{\"age\":1,\"mileage\":15000,\"date\":1610000000,\"age_id\":3,\"mileage_id\":4},"
                + "\"labels\":[{\"title\":\"Oil\",\"details\":[\"Oil change\"]}]}]}", GetMaintenanceInfo.class);
        // Per the test's name, -1, -1L and false stand for a caller with no next-maintenance
        // values of its own. The stored result is then expected to carry the answer's 30 days and
        // 1500 distance.
        MaintenanceBO fromAnswer = ConversionBOHelper.toMaintenanceBO(info, -1, -1L, false);

        // The step is written straight through the step DAO, which is built on the operation and
        // package DAOs. It is stored under the same email and VIN that the service reads back
        // next.
        new MaintenanceStepDAO(context, new MaintenanceOperationDAO(context), new PackageDAO(context)).insert("user@example.com",
                "VF3TEST", fromAnswer.getDate(), fromAnswer.getSteps(), fromAnswer.getMileage(),
                fromAnswer.getCarNextMaintenanceDays(), fromAnswer.getCarNextMaintenanceDistance(), fromAnswer.isCarMaintenancePassed());
        MaintenanceBO stored = service.getLastUserCarMaintenanceInfo("user@example.com", "VF3TEST");

        assertNotNull(stored);
        assertEquals(30, stored.getCarNextMaintenanceDays());
        assertEquals(1500L, stored.getCarNextMaintenanceDistance());
        assertEquals(20000L, stored.getMileage());
        assertEquals(1, stored.getSteps().size());
        assertEquals(3, stored.getSteps().get(0).getAgeId());
        assertEquals(15000L, stored.getSteps().get(0).getMileageTheo());
        assertTrue(stored.getSteps().get(0).isTypeMileage());
    }

    /** An email change copies every appointment, also two of the same car with no basket. */
    @Test
    public void emailChangeCopiesEveryAppointmentOfTheSameCarAndBasket() {
        DealerBO dealer = new DealerBO();
        dealer.setId("D1");
        dealer.setName("Garage du Rhone");
        AddressBO address = new AddressBO();
        address.setCountry("FR");
        dealer.setAddress(address);
        // The two quotations differ only by id: same VIN, same dealer, empty operation list. The
        // email change must not merge them into one.
        for (String id : new String[]{"Q1", "Q2"}) {
            DealerAppointmentBO quote = new DealerAppointmentBO();
            quote.setId(id);
            quote.setVin("VF3TEST");
            quote.setQuotation(true);
            quote.setDealerBO(dealer);
            quote.setOperations(new ArrayList<>());
            service.insertQuotation(quote, "old@example.com");
        }
        // After the change, both quotations must be found under the new email, giving a count of
        // 2, not 1.
        service.changeUserEmailDatabase("old@example.com", "new@example.com");
        assertEquals(2, service.getUserDealerQuotations("new@example.com", "VF3TEST").size());
    }

    /** Retrofit answers on the main thread: run its looper while waiting (up to 30 s). */
    private static void idleMainLooperUntil(CountDownLatch latch) throws InterruptedException {
        // Wall-clock deadline of 30 000 ms. Each round drains the queued main-looper tasks and
        // then sleeps 50 ms so the network thread can post more.
        long end = System.currentTimeMillis() + 30_000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Collects the events BOUserService posts (other parts' events, posted by late work of other tests, are left out). */
    public static class Collector {
        /**
         * A CopyOnWriteArrayList is used because onEvent runs on the posting thread while the test
         * thread reads the list.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();
        /**
         * The count is one, so the latch opens on the first matching event only. Later BO events
         * are still recorded in events.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        private final Class<?> awaited;

        Collector(Class<?> awaited) {
            this.awaited = awaited;
        }

        public void onEvent(Object event) {
            // The filter goes by the simple class name's prefix. BOTokenInvalidEvent and
            // BOGetVehicleInfoErrorEvent pass, and any other event is dropped before counting.
            if (!event.getClass().getSimpleName().startsWith("BO")) {
                return;
            }
            events.add(event);
            if (awaited.isInstance(event)) {
                latch.countDown();
            }
        }
    }
}
