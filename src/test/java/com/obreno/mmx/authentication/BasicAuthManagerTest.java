/*
 * Runs BasicAuthManager against a JDK HttpServer on a free local port. The server serves the token
 * path, counts requests and keeps the last request body. setUp creates a new server for each test,
 * status stays 200 unless the test changes it first, and tearDown stops the server. apicToken
 * calls getApicToken and turns the asynchronous callback into a return value: the token on
 * success, or the code and the message joined by a space on error.
 */
package com.obreno.mmx.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obreno.mmx.authentication.basicauth.callback.BasicTokenCallback;
import com.obreno.mmx.authentication.basicauth.manager.BasicAuthManager;
import com.peldeto.mym.host.BackOffice;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The basic (APIC) token: fetched from the token service (a local HTTP server here) with the
 * brand-prefixed login, saved, then answered from the saved copy while it is valid; a refusal gives
 * the 401 code and its text.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicAuthManagerTest {

    /**
     * An AtomicInteger, because the handler runs on the server's thread rather than the test
     * thread.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * A one-element array, so the handler lambda can write to it.
     */
    private final String[] lastBody = new String[1];
    /**
     * Read by the handler at each request, so a test sets it before calling apicToken.
     */
    private int status = 200;
    private HttpServer server;
    private BasicAuthManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from getAddress when
        // the manager's URL is built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/applications/cvs/v1/oauth2/token", exchange -> {
            requests.incrementAndGet();
            lastBody[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Every reply, whatever its status, carries the same token JSON with an expires_in of
            // 3600.
            BackOffice.answer(exchange, status,
                    "{\"access_token\":\"apic-1\",\"refresh_token\":\"r\",\"scope\":\"public\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        manager = new BasicAuthManager(context, "http://localhost:" + server.getAddress().getPort(), "client", "secret");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String apicToken() throws InterruptedException {
        final String[] answer = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // AP is passed as the brand; the first test expects it to be joined in front of the user
        // name in the form body.
        manager.getApicToken("user", "pwd", "AP", new BasicTokenCallback() {
            @Override
            public void onBasicTokenSuccess(String baseToken) {
                answer[0] = baseToken;
                done.countDown();
            }

            @Override
            public void onBasicTokenError(int code, String error) {
                answer[0] = code + " " + error;
                done.countDown();
            }
        });
        // Retrofit answers on the main thread
        long end = System.currentTimeMillis() + 30_000;
        // Waits up to 30 seconds, idling the main looper each round so that posted callbacks run.
        // On timeout the method returns null and the caller's assertion fails.
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer[0];
    }

    @Test
    public void tokenIsFetchedWithTheBrandLoginThenAnsweredFromTheSavedCopy() throws Exception {
        assertEquals("apic-1", apicToken());
        // The form body is URL-encoded, so the joined login AP#user appears with # written as %23.
        assertTrue(lastBody[0], lastBody[0].contains("username=AP%23user"));
        // The second answer must come from the saved token, which the request count of 1 confirms.
        assertEquals("apic-1", apicToken());
        assertEquals(1, requests.get());
    }

    @Test
    public void refusalGivesTheUnauthorizedCode() throws Exception {
        status = 401;
        // apicToken joins the code and the message with a space, so the error text has to be
        // Unauthorized connection.
        assertEquals("401 Unauthorized connection", apicToken());
    }
}
