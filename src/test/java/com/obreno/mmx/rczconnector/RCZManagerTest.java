/*
 * Exercises RCZManager through its public calls, and each test first configures it with the
 * Robolectric application. One test sends a command with no signed-in user and reads the failure
 * that reaches the command callback. One sets and clears notification bits. One feeds
 * vehicle-state MQTT messages straight into messageArrived and records which states reach the
 * notification callback.
 */
package com.obreno.mmx.rczconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningState;
import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZNotificationCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote-control connector: a command needs the head-unit token of a signed-in user, the
 * vehicle notifications are subscribed to by their bits, and the vehicle states on the VIN's topic
 * tell a preconditioning that cannot run.
 */
@RunWith(RobolectricTestRunner.class)
public class RCZManagerTest {

    @Test
    public void commandWithoutSignedInUserFailsWithItsCorrelationId() {
        RCZManager manager = RCZManager.getInstance();
        manager.configure(RuntimeEnvironment.getApplication());
        // Slot 0 gets the correlation id, or the marker "success" if the command succeeds, and
        // slot 1 gets the error message; an array lets the anonymous callback write to a local.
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
        // The assertions read the array right after this call without waiting, so the failure must
        // be delivered before sendWakeUpRemoteRequest returns.
        manager.sendWakeUpRemoteRequest();
        assertNotNull(failure[0]);
        // Even a command that fails is given a correlation id, and the test expects that id to be
        // 32 characters long.
        assertEquals(32, failure[0].length());
        assertTrue(failure[1], failure[1].startsWith("Unknown error"));
    }

    @Test
    public void notificationsAreSubscribedByTheirBits() {
        RCZManager manager = RCZManager.getInstance();
        manager.configure(RuntimeEnvironment.getApplication());
        // 0x01 | 0x20 gives the single byte 0x21, so both notifications are subscribed in one
        // call; the bit for charge interrupted is left clear.
        manager.subscribeToRczNotifications((byte) (0x01 | 0x20));
        assertTrue(manager.isSubscribedToChargeFinished());
        assertTrue(manager.isSubscribedToPrecondInterrupted());
        assertFalse(manager.isSubscribedToChargeInterrupted());
        // Clearing bit 0x01 removes only charge finished, and the 0x20 subscription stays, so at
        // least one notification is still subscribed.
        manager.unsubscribeToRczNotifications((byte) 0x01);
        assertFalse(manager.isSubscribedToChargeFinished());
        assertTrue(manager.isSubscribedToAnyNotification());
    }

    @Test
    public void preconditioningAvailableAgainIsNotReportedAsInterrupted() throws Exception {
        RCZManager manager = RCZManager.getInstance();
        manager.configure(RuntimeEnvironment.getApplication());
        // The messages below arrive on a topic that ends with this same VIN.
        manager.configureVin("VR7ABCDEF00000002");
        // Collects the preconditioning state of each interrupted notification, so the list shows
        // both which states were reported and how many.
        final List<PreconditioningState> interrupted = new ArrayList<>();
        manager.setRczNotificationCallback(new RCZNotificationCallback() {
            @Override
            public void didReceiveChargeInterrupted(RCZVehiculeInfo vehiculeInfo) {
            }

            @Override
            public void didReceivePrecondInterrupted(RCZVehiculeInfo vehiculeInfo) {
                interrupted.add(vehiculeInfo.getPrecondState().getState());
            }
        });
        String topic = "remote/to/vin/VR7ABCDEF00000002";
        // This inactive state is not reported, and it gives the next message a known state to
        // change from.
        manager.messageArrived(topic, precondStatus("RCZ_VEHICLE_PRECOND_STATUS_INACTIVE"));
        // The doors are opened: the preconditioning cannot run.
        manager.messageArrived(topic, precondStatus("RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK"));
        assertEquals("[RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK]", interrupted.toString());
        // They are closed again: it can run, which is no interruption.
        manager.messageArrived(topic, precondStatus("RCZ_VEHICLE_PRECOND_STATUS_INACTIVE"));
        assertEquals("[RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK]", interrupted.toString());
    }

    /** A vehicle state that gives only the preconditioning's status. */
    private static MqttMessage precondStatus(String status) {
        // Builds {"precond_state": {"status": <status>}} and sends its bytes in the default
        // charset; the status is pasted in unescaped, so it must not contain a quote.
        return new MqttMessage(("{\"precond_state\": {\"status\": \"" + status + "\"}}").getBytes());
    }
}
