/*
 * Runs the loyalty SDK against an in-process HTTP server on a free local port. The server's single
 * handler records each request's path, JSON body and partnerID header, then answers with the reply
 * stored for that path or an empty object. Each test resets the SDK singleton, points the shared
 * instance at the server, fills in replies and calls the public service methods with listeners. It
 * then polls until a listener fires, idling the main looper so that posted callbacks can run.
 * connect() is the common first step, and later tests index the recorded lists from its request
 * sequence.
 */
package com.evrara.apmservices.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evrara.apmservices.model.APMEarns;
import com.evrara.apmservices.model.APMGifts;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.gift.APMGiftListListener;
import com.evrara.apmservices.sdk.gift.APMServicesGift;
import com.evrara.apmservices.sdk.user.APMServicesUser;
import com.evrara.apmservices.sdk.user.APMUserConnectListener;
import com.evrara.apmservices.sdk.user.APMUserHistoryEarnsListener;
import com.evrara.apmservices.sdk.user.APMUserLogoutListener;
import com.peldeto.mym.host.BackOffice;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The loyalty services client against a local server that answers each path with a fixed reply.
 */
@RunWith(RobolectricTestRunner.class)
public class APMServicesTest {

    private HttpServer server;
    /**
     * Holds one reply per path, written without the leading slash; tests add entries before the
     * call that needs them, and unknown paths get "{}".
     */
    private final Map<String, String> replies = new HashMap<>();
    /**
     * These three lists grow together, one entry per request in arrival order, so the same index
     * points to the same request in each of them.
     */
    private final List<String> paths = new ArrayList<>();
    private final List<JSONObject> bodies = new ArrayList<>();
    private final List<String> partnerHeaders = new ArrayList<>();
    private APMServices sdk;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            // The handler runs on the server's threads; holding the lock on paths appends to all
            // three lists as one step, which keeps their indexes aligned.
            synchronized (paths) {
                paths.add(path);
                try {
                    // A body that is empty or not valid JSON is recorded as an empty object, so
                    // the index still lines up with paths.
                    bodies.add(new JSONObject(read(exchange.getRequestBody())));
                } catch (org.json.JSONException e) {
                    bodies.add(new JSONObject());
                }
                // getFirst returns null when the header is missing, and that null is stored as
                // well.
                partnerHeaders.add(exchange.getRequestHeaders().getFirst("partnerID"));
            }
            // Every answer has status 200, so the SDK can only learn of a server error through the
            // errorCode in the body.
            BackOffice.answer(exchange, 200, replies.getOrDefault(path, "{}"));
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes sharedInstance build a new SDK instead of reusing the one
        // from the previous test.
        APMSdk.instance = null;
        sdk = APMServicesPublic.sharedInstance(context);
        // The base ends in a slash, and recorded paths such as partner/getprog show that endpoint
        // names are appended right after it.
        sdk.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Drains the request body in 4 KB chunks and decodes it as UTF-8. Any I/O error is rethrown
     * unchecked, so the handler lambda does not have to declare it.
     */
    private static String read(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Polls every 10 ms for up to 3000 rounds, about 30 seconds plus idle time. Each round idles
     * the main looper so that callbacks the SDK posted there can run. Fails with "no answer" if
     * the listener never fills the reference.
     */
    private static void await(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 3000 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", result.get());
    }

    /** Reads the active program, then connects the partner's client. */
    private APMUser connect() throws InterruptedException {
        // Both replies must be in place before initApp, because the program read is sent during
        // initialisation and the credential check comes right after it.
        replies.put("partner/getprog", "{\"prog\":{\"isActive\":\"1\",\"partnerLevel\":\"2\"}}");
        replies.put("user/clientcheckcredentials", "{\"user\":{\"userToken\":\"tok-1\",\"userBalance\":\"120\",\"email\":\"a@b.fr\"}}");
        sdk.initApp("app-1", "partner-1", "secret");
        // Waits until loading ends and the services are enabled; if they never become enabled, the
        // loop just runs out and the connect below reports the failure.
        for (int i = 0; i < 3000 && (sdk.sdkIsLoading() || sdk.servicesIsDisabled()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AtomicReference<Object> result = new AtomicReference<>();
        // Success and failure both fill the same reference, so await stops on whichever comes
        // first.
        APMServicesUser.userClientConnect("Ann", "Lee", "a@b.fr", null, "client-9", null, null, 0, new APMUserConnectListener() {
            @Override
            public void userConnectSuccess(APMUser user) {
                result.set(user);
            }

            @Override
            public void failure(APMException exception) {
                result.set(exception);
            }
        });
        await(result);
        // A failure becomes an assertion error that also lists the paths requested so far, which
        // shows how far the sequence got.
        if (result.get() instanceof APMException) {
            throw new AssertionError(((APMException) result.get()).errorMessage + " " + paths);
        }
        return (APMUser) result.get();
    }

    @Test
    public void loginReadsTheProgramAndKeepsTheConnectedUser() throws Exception {
        APMUser user = connect();

        assertEquals("tok-1", user.getUserToken());
        assertEquals("tok-1", sdk.getUser().getUserToken());
        // Request 0 is the program read started by initApp and request 1 is the credential check,
        // so index 1 of the header and body lists belongs to the connect call.
        assertEquals("partner/getprog", paths.get(0));
        assertEquals("user/clientcheckcredentials", paths.get(1));
        assertEquals("partner-1", partnerHeaders.get(1));
        // The partner client ID passed to userClientConnect is sent nested under a user object in
        // the request body.
        assertEquals("client-9", bodies.get(1).getJSONObject("user").getString("partnerClientID"));
    }

    @Test
    public void earnsHistoryListsTheUsersEarns() throws Exception {
        connect();
        replies.put("user/historyearns", "{\"earns\":[{\"earnID\":\"1\",\"earnLabel\":\"Launch\"},{\"earnID\":\"2\"}]}");
        AtomicReference<Object> result = new AtomicReference<>();
        APMServicesUser.userHistoryEarns(new APMUserHistoryEarnsListener() {
            @Override
            public void userHistoryEarnsSuccess(APMEarns earns) {
                result.set(earns);
            }

            @Override
            public void failure(APMException exception) {
                result.set(exception);
            }
        });
        await(result);

        // The reply's earns array has two entries, so the size is 2 even though the second entry
        // has no label.
        assertEquals(2, ((APMEarns) result.get()).size());
        // The last recorded body belongs to the history request, and it carries the token that the
        // credential check returned.
        assertEquals("tok-1", bodies.get(bodies.size() - 1).getString("userToken"));
    }

    @Test
    public void serverErrorCodeReachesTheListener() throws Exception {
        connect();
        // The HTTP status is still 200; only the errorCode and errorMsg in the body make this
        // reply a failure for the listener.
        replies.put("gift/list", "{\"errorCode\":2,\"errorMsg\":\"invalid session\"}");
        AtomicReference<Object> result = new AtomicReference<>();
        APMServicesGift.giftList("", "120", new APMGiftListListener() {
            @Override
            public void giftListSuccess(APMGifts gifts) {
                result.set(gifts);
            }

            @Override
            public void failure(APMException exception) {
                result.set(exception);
            }
        });
        await(result);

        APMException error = (APMException) result.get();
        assertEquals(2, error.errorCode);
        assertEquals("invalid session", error.errorMessage);
    }

    @Test
    public void withoutUserCallsFailAtOnceAndLogoutKeepsTheOldUser() throws Exception {
        connect();
        AtomicReference<Object> logout = new AtomicReference<>();
        APMServicesUser.userLogout(new APMUserLogoutListener() {
            @Override
            public void userLogoutSuccess() {
                logout.set(Boolean.TRUE);
            }

            @Override
            public void failure(APMException exception) {
                logout.set(exception);
            }
        });
        await(logout);
        // After logout there is no current user, but the previous one can still be read through
        // getOldUser, token included.
        assertNull(sdk.getUser());
        assertEquals("tok-1", sdk.getOldUser().getUserToken());

        // The request count is taken before the history call, so the check below can show that the
        // call sent nothing.
        int requests = paths.size();
        AtomicReference<Object> result = new AtomicReference<>();
        APMServicesUser.userHistoryEarns(new APMUserHistoryEarnsListener() {
            @Override
            public void userHistoryEarnsSuccess(APMEarns earns) {
                result.set(earns);
            }

            @Override
            public void failure(APMException exception) {
                result.set(exception);
            }
        });
        // There is no await here: without a user, the listener has already been called with error
        // code 2 by the time userHistoryEarns returns.
        assertEquals(2, ((APMException) result.get()).errorCode);
        assertEquals(requests, paths.size());
        // The logout itself did reach the server, unlike the history call after it.
        assertTrue(paths.contains("user/logout"));
    }

    @Test
    public void connectionAndActionsBeforeTheProgramAreSentOnceItIsActive() throws Exception {
        AtomicReference<Object> early = new AtomicReference<>();
        // This shorter overload of userClientConnect runs before initApp, while no program has
        // been loaded.
        APMServicesUser.userClientConnect("a@b.fr", "client-9", 0, new APMUserConnectListener() {
            @Override
            public void userConnectSuccess(APMUser user) {
                early.set(user);
            }

            @Override
            public void failure(APMException exception) {
                early.set(exception);
            }
        });
        sdk.triggerAction("launch");
        // The connection fails at once with the not-active message, and neither the connection nor
        // the action has sent a request yet.
        assertEquals("services not active...", ((APMException) early.get()).errorMessage);
        assertTrue(paths.isEmpty());

        replies.put("partner/getprog", "{\"prog\":{\"isActive\":\"1\"}}");
        replies.put("user/clientcheckcredentials", "{\"user\":{\"userToken\":\"tok-2\"}}");
        sdk.initApp("app-1", "partner-1", "secret");
        // Polls until the queued launch action reaches generosity/store, which shows that the
        // earlier connection and action were sent once the program became active.
        for (int i = 0; i < 3000 && !paths.contains("generosity/store"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The exact list fixes the order: the program read first, then the queued connection, then
        // the action, each sent once.
        assertEquals(java.util.Arrays.asList("partner/getprog", "user/clientcheckcredentials", "generosity/store"), paths);
        assertEquals("tok-2", sdk.getUser().getUserToken());
        // The third recorded body carries the action under generosities[0].actionName.
        assertEquals("launch", bodies.get(2).getJSONArray("generosities").getJSONObject(0).getString("actionName"));
    }

    @Test
    public void programOffForAMonthKeepsTheServicesAsleep() throws Exception {
        // An offDuration of 720 in an otherwise active program is the input under test.
        replies.put("partner/getprog", "{\"prog\":{\"isActive\":\"1\",\"offDuration\":720}}");
        sdk.initApp("app-1", "partner-1", "secret");
        // Waits only for loading to end, not for the services to be enabled, since they are
        // expected to stay disabled.
        for (int i = 0; i < 3000 && sdk.sdkIsLoading(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AtomicReference<Object> result = new AtomicReference<>();
        APMServicesUser.userClientConnect("a@b.fr", "client-9", 0, new APMUserConnectListener() {
            @Override
            public void userConnectSuccess(APMUser user) {
                result.set(user);
            }

            @Override
            public void failure(APMException exception) {
                result.set(exception);
            }
        });
        await(result);

        // The connect listener still gets an answer, yet no request follows the program read, and
        // the services report themselves disabled.
        assertEquals(java.util.Arrays.asList("partner/getprog"), paths);
        assertTrue(sdk.servicesIsDisabled());
    }
}
