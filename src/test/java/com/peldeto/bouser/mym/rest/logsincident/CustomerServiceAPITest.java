package com.peldeto.bouser.mym.rest.logsincident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;
import com.peldeto.mym.host.BackOffice;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceAPITest {

    /** The contact form creates an incident at the log incident URL and reads back its id. */
    @Test
    public void incidentWithLogsIsCreated() throws Exception {
        final List<String> requests = new ArrayList<>();
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final InputStream in = exchange.getRequestBody();
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
            BackOffice.answer(exchange, 200, "{\"success\":{\"incidentid\":\"INC-7\"}}");
        });
        server.start();
        try {
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            final CustomerServiceAPI api = CustomerServiceAPI.getInstance(RuntimeEnvironment.getApplication(),
                    SSLContext.getDefault().getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]);
            api.getRetrofitInstance("http://127.0.0.1:" + server.getAddress().getPort() + "/");

            final BOResponse<CreateLogIncident> response = api.getCreateLogIncidentCall("AB-123-CD", "VF7ABCDEF12345678", "UNIV", "FR",
                    null, "1 rue A", "", "75001", "Paris", "0102030405", "0601020304", "a@b.c", "Car does not start", true, false)
                    .execute().body();

            assertEquals("INC-7", response.getSuccess().getIncidentid());
            assertEquals(1, requests.size());
            assertTrue(requests.get(0), requests.get(0).startsWith("POST /incidents {"));
            assertTrue(requests.get(0), requests.get(0).contains("\"description\":\"Car does not start\""));
        } finally {
            server.stop(0);
        }
    }
}
