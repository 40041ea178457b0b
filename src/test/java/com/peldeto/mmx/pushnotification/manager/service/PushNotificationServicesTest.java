/*
 * Drives both push services. The listener turns each incoming message into a bus event chosen by
 * its Type. The registration service gets a push token, stores it in the manager and sends it to
 * the Brand ID endpoint. The test subscribes itself to the default EventBus and records events in
 * arrival order, while the registration test serves the endpoint from a local socket, reading one
 * raw HTTP request, checking its body and answering 200.
 */
package com.peldeto.mmx.pushnotification.manager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.pushnotification.manager.PushNotificationManager;
import com.peldeto.mmx.pushnotification.manager.event.CrmNotificationEvent;
import com.peldeto.mmx.pushnotification.manager.event.DefaultNotificationEvent;
import com.peldeto.mmx.pushnotification.manager.event.NotificationBaseEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationServicesTest {

    /**
     * Kept in delivery order; the dispatch test relies on index 0 being the first message.
     */
    private final List<NotificationBaseEvent> received = new ArrayList<>();

    public void onEvent(NotificationBaseEvent event) {
        received.add(event);
    }

    @After
    public void tearDown() {
        // Only the dispatch test registers, so the check keeps tearDown from unregistering a
        // subscriber the bus never had.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Test
    public void gcmMessageIsDispatchedByItsType() {
        EventBus.getDefault().register(this);
        MmxGcmListenerService service = Robolectric.setupService(MmxGcmListenerService.class);
        Bundle crm = new Bundle();
        crm.putString("Type", "1");
        Bundle unknown = new Bundle();
        unknown.putString("Type", "42");

        // Type 1 gives a CrmNotificationEvent carrying the sender, and 42 gives a
        // DefaultNotificationEvent; both are delivered during these calls, before the asserts.
        service.onMessageReceived("sender", crm);
        service.onMessageReceived("sender", unknown);

        assertEquals(2, received.size());
        assertTrue(received.get(0) instanceof CrmNotificationEvent);
        assertEquals("sender", received.get(0).getFrom());
        assertTrue(received.get(1) instanceof DefaultNotificationEvent);
    }

    @Test
    public void registrationStoresTheTokenAndSendsItToBrandId() throws Exception {
        // Port 0 takes any free port, read back through getLocalPort; the 30-second timeout ends
        // accept if no request comes.
        try (ServerSocket server = new ServerSocket(0)) {
            server.setSoTimeout(30000);
            PushNotificationManager manager = PushNotificationManager.getInstance(RuntimeEnvironment.getApplication());
            BID.getInstance().setEndpoint("http://localhost:" + server.getLocalPort());
            MmxRegistrationIntentService service = Robolectric.setupService(MmxRegistrationIntentService.class);

            // Called directly with the REGISTER action; the token is read from the manager right
            // after, while accept below waits for the update request.
            service.onHandleIntent(new Intent("com.peldeto.mmx.pnm.service.action.REGISTER"));

            String token = manager.getPushId();
            assertTrue(token != null && !token.isEmpty());
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                assertEquals("POST /updatedata HTTP/1.1", requestLine);
                int length = 0;
                // Headers end at the first empty line; only Content-Length is kept, parsed after
                // its 15-character prefix.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                }
                char[] body = new char[length];
                int read = 0;
                while (read < length) read += in.read(body, read, length - read);
                // The update must carry the NTF_PUSHID field with an empty objectId and the stored
                // token as its value, with the keys in this order.
                assertTrue(new String(body).contains("\"name\":\"NTF_PUSHID\",\"objectId\":\"\",\"value\":\"" + token + "\""));
                OutputStream out = socket.getOutputStream();
                // An empty 200 with Connection: close lets the client's call end.
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }
}
