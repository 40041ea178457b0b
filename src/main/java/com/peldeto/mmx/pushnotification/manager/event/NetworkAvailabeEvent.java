package com.peldeto.mmx.pushnotification.manager.event;

/**
 * Carries no data, so subscribers react to the event type alone.
 */
public class NetworkAvailabeEvent {
	/* Posted when the receiver sees that the device is connected. */
}
