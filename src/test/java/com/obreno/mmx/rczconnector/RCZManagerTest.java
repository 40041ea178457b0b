package com.obreno.mmx.rczconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The remote-control connector: a command needs the head-unit token of a signed-in user, and the
 * vehicle notifications are subscribed to by their bits.
 */
@RunWith(RobolectricTestRunner.class)
public class RCZManagerTest {

    @Test
    public void commandWithoutSignedInUserFailsWithItsCorrelationId() {
        RCZManager manager = RCZManager.getInstance();
        manager.configure(RuntimeEnvironment.getApplication());
        final String[] failure = new String[2];
        manager.setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onResult(boolean b) {
            }

            @Override
            public void onSuccess(String message) {
                failure[0] = "success";
            }

            @Override
            public void onFailure(String correlationId, RCZError rczError) {
                failure[0] = correlationId;
                failure[1] = rczError.getMessage();
            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
            }
        });
        manager.sendWakeUpRemoteRequest();
        assertNotNull(failure[0]);
        assertEquals(32, failure[0].length());
        assertTrue(failure[1], failure[1].startsWith("Unknown error"));
    }

    @Test
    public void notificationsAreSubscribedByTheirBits() {
        RCZManager manager = RCZManager.getInstance();
        manager.configure(RuntimeEnvironment.getApplication());
        manager.subscribeToRczNotifications((byte) (0x01 | 0x20));
        assertTrue(manager.isSubscribedToChargeFinished());
        assertTrue(manager.isSubscribedToPrecondInterrupted());
        assertFalse(manager.isSubscribedToChargeInterrupted());
        manager.unsubscribeToRczNotifications((byte) 0x01);
        assertFalse(manager.isSubscribedToChargeFinished());
        assertTrue(manager.isSubscribedToAnyNotification());
    }
}
