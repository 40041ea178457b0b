/*
 * Creates a log incident through CustomerServiceAPI against the servers from BackOffice and checks
 * the whole round trip. It checks the request line the servers record, the incident they store,
 * and the id read back from the response body. The servers are started inside the test and stopped
 * in finally, so a failed assertion does not leave them running.
 */
package com.peldeto.bouser.mym.rest.logsincident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;
import com.peldeto.mym.host.BackOffice;

import makerservers.MakerServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceAPITest {

    /** The contact form creates an incident at the log incident URL and reads back its id. */
    @Test
    public void incidentWithLogsIsCreated() throws Exception {
        final MakerServers servers = BackOffice.servers();
        try {
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            final CustomerServiceAPI api = CustomerServiceAPI.getInstance(RuntimeEnvironment.getApplication(),
                    SSLContext.getDefault().getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]);
            // The API is pointed at the servers before the incident call is built.
            api.getRetrofitInstance("http://127.0.0.1:8080/");

            // execute() is synchronous, so the body is ready on return. The two trailing booleans,
            // true and false, are passed but not checked here.
            final BOResponse<CreateLogIncident> response = api.getCreateLogIncidentCall("AB-123-CD", "VF7ABCDEF12345678", "UNIV", "FR",
                    null, "1 rue A", "", "75001", "Paris", "0102030405", "0601020304", "jane.doe@example.com", "Car does not start", true, false)
                    .execute().body();

            // The incident is kept under the id answered.
            final JsonObject incident = servers.store.array("incidents").get(0).getAsJsonObject();
            assertEquals(incident.get("incidentid").getAsString(), response.getSuccess().getIncidentid());
            // contains on the list compares whole request lines, so the POST must be recorded with
            // no query string.
            assertTrue(servers.requests.toString(), servers.requests.contains("POST /incidents"));
            assertEquals("Car does not start", incident.get("description").getAsString());
        } finally {
            servers.stop();
        }
    }
}
