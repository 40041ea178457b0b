/*
 * Exercises how the push sender handles Brand ID update results and how the mapper builds
 * object-id requests. A failed update is kept in PNSenderPreferences and retried by starting
 * UpdateDataRetryService. A connectivity change starts that retry from the kept data, and a
 * returned object id is stored while the pending global request is cleared. Preferences are read
 * through new PNSenderPreferences instances, so the checks see stored values.
 */
package com.peldeto.mmx.pushnotification.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDUpdateDataErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.object.event.BIDObjectIdSuccessEvent;
import com.peldeto.mmx.pushnotification.sender.mapper.ObjectIDMapper;
import com.peldeto.mmx.pushnotification.sender.model.Fields;
import com.peldeto.mmx.pushnotification.sender.receiver.ConnectivityReceiver;
import com.peldeto.mmx.pushnotification.sender.service.UpdateDataRetryService;
import com.peldeto.mmx.pushnotification.sender.util.PNSenderPreferences;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationSenderTest {

    /**
     * Held in a field so tearDown can unregister it from the default EventBus; it stays null in
     * tests that build no sender.
     */
    private PushNotificationSender sender;

    @After
    public void tearDown() {
        if (sender != null) EventBus.getDefault().unregister(sender);
    }

    @Test
    public void failedUpdateIsKeptAndRetriedAtMostThreeTimes() {
        Application app = RuntimeEnvironment.getApplication();
        sender = new PushNotificationSender(app);

        // Four failures in a row: the data is kept, and only the first three start a retry.
        for (int i = 0; i < 4; i++) {
            sender.onEvent(new BIDUpdateDataErrorEvent());
        }

        assertNotNull(new PNSenderPreferences(app).getUpdateData(app));
        for (int i = 0; i < 3; i++) {
            // getNextStartedService pops the started intents in order; each retry carries "02"
            // under NTF_TYPE_OS.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(UpdateDataRetryService.class.getName(), started.getComponent().getClassName());
            assertEquals("02", started.getStringExtra(PushNotificationSender.NTF_TYPE_OS));
        }
        // A fourth start would show up here, so null proves the limit of three.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** A failed update kept while offline is sent again by the update retry when the network returns. */
    @Test
    public void keptUpdateIsRetriedWhenConnectivityReturns() {
        Application app = RuntimeEnvironment.getApplication();
        // A kept update, written as a JSON array of name and value fields, in the form the retry
        // reads.
        new PNSenderPreferences(app).setUpdateData(app, "[{\"name\":\"NTF_PUSHID\",\"value\":\"push-1\"}]");

        // Called directly with the connectivity action; the NTF_PUSHID value from the kept array
        // goes to the retry service as an extra of the same name.
        new ConnectivityReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateDataRetryService.class.getName(), started.getComponent().getClassName());
        assertEquals("push-1", started.getStringExtra(PushNotificationSender.NTF_PUSHID));
    }

    @Test
    public void returnedObjectIdIsStoredAndPendingRequestCleared() {
        Application app = RuntimeEnvironment.getApplication();
        PNSenderPreferences prefs = new PNSenderPreferences(app);
        // A pending global request is set first, so the test can see the success clear it.
        prefs.setGlobal(app, "{}");
        sender = new PushNotificationSender(app);

        sender.onEvent(new BIDObjectIdSuccessEvent("obj-1"));

        assertEquals("obj-1", new PNSenderPreferences(app).getObjectId());
        assertNull(prefs.getGlobal(app));
    }

    /** Each NTF of an object id request carries the object id beside its value. */
    @Test
    public void objectIdRequestFieldsCarryTheObjectId() {
        Application app = RuntimeEnvironment.getApplication();
        Fields fields = ObjectIDMapper.createFields(ObjectIDMapper.createNtfObjects(
                ObjectIDMapper.createNtfMap("1", "push-1", "0600000000", app), "obj-1"));

        // Each NTF object holds the object id in action beside its value; the OS type field holds
        // 02.
        assertEquals("{\"action\":\"obj-1\",\"value\":\"push-1\"}", new Gson().toJson(fields.getNtfPushId()));
        assertEquals("{\"action\":\"obj-1\",\"value\":\"02\"}", new Gson().toJson(fields.getNtfTypeOs()));
    }
}
