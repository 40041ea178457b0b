/*
 * treat expands each command into the commands to run in its place. GET, GETWITHVALUE, SET and
 * SUBSCRIBE for the navigation guidance and GPS signals go through the privacy filter. SUBSCRIBE
 * and UNSUBSCRIBE for RestoredCurrentTrip would go through the restored-trip executors, but the
 * flag below is false. Every other command is returned unchanged as a one-element array. The
 * manager also holds the fuel level that the restored-trip executor reads and writes.
 */
package com.obreno.cd2.careasyapps.virtualExecutor;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.devices.CeaDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class VirtualSignalsManager {

	/**
	 * Because this is a constant false, both RestoredCurrentTrip branches always return the
	 * caller's own command unchanged.
	 */
	private final static boolean ENABLED_RESTORED_TRIP = false;

	private CeaDevice ceaDevice;
	/**
	 * Starts at 0, the same value the trip callback treats as missing.
	 */
	private Integer fuelLevelValue = 0;
	/**
	 * The lock is static and shared by every manager instance, while the value it guards belongs
	 * to each instance, so all instances wait on one lock.
	 */
	private static final Object fuelLock = new Object();

	public VirtualSignalsManager(CeaDevice ceaDevice) {
		super();
		this.ceaDevice = ceaDevice;
	}

	
	public CeaDevice getCeaDevice(){return ceaDevice;}
	
	public Integer getFuelLevelValue() {
		Integer fuelLocalValue = null;
	
		synchronized (fuelLock) {
			fuelLocalValue = fuelLevelValue;
		}
		
		return fuelLocalValue;
	}
	
	public void setFuelLevelValue(Integer fuelLevelValue) {
		synchronized (fuelLock) {
			this.fuelLevelValue = fuelLevelValue;
		}
	}
	
	/**
	 * Treat a given signalCommand
	 * @param signalCommand
	 * @return An array of SignalCommand to execute instead of the given signalCommand (the command itself or derived commands)
	 */
	public SignalCommand[] treat(SignalCommand signalCommand) {
		
		SignalCommand[] result = null;
		
		// The command kind must be non-null, or the switch throws NullPointerException.
		switch(signalCommand.getCommand()) {
			case GET:result = treatVirtualGet(signalCommand);break;
			case SET:result = treatVirtualSet(signalCommand);break;
			case SUBSCRIBE:result = treatVirtualSubscription(signalCommand);break;
			case UNSUBSCRIBE:result = treatVirtualUnsubscription(signalCommand);break;
			case GETWITHVALUE:result = treatVirtualGet(signalCommand);break;
		}
		
		// Every treat method returns a non-null array; copying through a list and back yields a
		// new array, and a null result would become an empty one.
		List<SignalCommand> queue = result!=null?new LinkedList<SignalCommand>(Arrays.asList(result)):new LinkedList<SignalCommand>();

		CeaLogger.v("Queue size: "+queue.size());
		
		return new ArrayList<SignalCommand>(queue).toArray(new SignalCommand[]{});
	}
	

	
	
	private SignalCommand[] treatVirtualUnsubscription(SignalCommand signalCommand) {
		SignalCommand[] signalCommands = null;
		String signalName = signalCommand.getSignalName();

		// The switch on a String needs a non-null signal name. The GPS signals are not listed
		// here, so their unsubscriptions skip the privacy filter.
		switch (signalName) {
		case "CEA.SmartApps.RestoredCurrentTrip":
			if (ENABLED_RESTORED_TRIP) {
				VirtualExecutorUnSubscribeRestoredCurrentTrip virtualExecutorUnSubscribeRestoredCurrentTrip = new VirtualExecutorUnSubscribeRestoredCurrentTrip(this);
				signalCommands = virtualExecutorUnSubscribeRestoredCurrentTrip.execute(signalCommand);
			} else {
				signalCommands = new SignalCommand[] { signalCommand };
			}
			break;
		default:
			signalCommands = new SignalCommand[] { signalCommand };
			break;
		}

		
		return signalCommands;
	}
	
	private SignalCommand[] treatVirtualGet(SignalCommand signalCommand) {
		SignalCommand[] signalCommands = null;
		String signalName = signalCommand.getSignalName();

		// GETWITHVALUE reaches here too. For the listed signals, the result is a single privacy
		// GET, and the caller's command is deferred until that reply arrives.
		switch (signalName) {
		case "navigation.launchGuidance":
		case "CEA.Navigation.GPSDestination":
		case "CEA.Navigation.GPSETA":
		case "CEA.Navigation.GPSCurrent": {
			VirtualExecutorGpsSignalPrivacyFilter vGpsSignalprivacyFilter = new VirtualExecutorGpsSignalPrivacyFilter(this);
			signalCommands = vGpsSignalprivacyFilter.execute(signalCommand);
		}
			break;
		default:
			signalCommands = new SignalCommand[] { signalCommand };
			break;
		}
		
		return signalCommands;
	}
	
	private SignalCommand[] treatVirtualSet(SignalCommand signalCommand) {
		SignalCommand[] signalCommands = null;
		String signalName = signalCommand.getSignalName();

		switch (signalName) {
		case "navigation.launchGuidance":
		case "CEA.Navigation.GPSDestination":
		case "CEA.Navigation.GPSETA":
		case "CEA.Navigation.GPSCurrent": {
			VirtualExecutorGpsSignalPrivacyFilter vGpsSignalprivacyFilter = new VirtualExecutorGpsSignalPrivacyFilter(this);
			signalCommands = vGpsSignalprivacyFilter.execute(signalCommand);
		}
			break;
		default:
			signalCommands = new SignalCommand[] { signalCommand };
			break;
		}
		
		return signalCommands;
	}
	
	/**
	 * For example, a RestoredCurrentTrip subscription returns the caller's own command while the
	 * flag is false, and would return the executor's three commands if it were true.
	 */
	private SignalCommand[] treatVirtualSubscription(SignalCommand signalCommand) {
		SignalCommand[] signalCommands = null;
		String signalName = signalCommand.getSignalName();

		switch (signalName) {
		case "CEA.SmartApps.RestoredCurrentTrip":
			if (ENABLED_RESTORED_TRIP) {
				VirtualExecutorSubscribeRestoredCurrentTrip virtualExecutorSubscribeRestoredCurrentTrip = new VirtualExecutorSubscribeRestoredCurrentTrip(this);
				signalCommands = virtualExecutorSubscribeRestoredCurrentTrip.execute(signalCommand);
			} else {
				signalCommands = new SignalCommand[] { signalCommand };
			}
			break;
		case "navigation.launchGuidance":
		case "CEA.Navigation.GPSDestination":
		case "CEA.Navigation.GPSETA":
		case "CEA.Navigation.GPSCurrent": {
			VirtualExecutorGpsSignalPrivacyFilter vGpsSignalprivacyFilter = new VirtualExecutorGpsSignalPrivacyFilter(this);
			signalCommands = vGpsSignalprivacyFilter.execute(signalCommand);
		}
			break;
		default:
			signalCommands = new SignalCommand[] { signalCommand };
			break;
		}

		return signalCommands;
	}
}
