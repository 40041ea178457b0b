/*
 * Undoes the restored-trip subscription with two UNSUBSCRIBE commands in place of the caller's
 * command, which is itself never sent. The fuel level unsubscribe only logs its outcome. The
 * CurrentTrip unsubscribe reports to the caller's listener.
 */
package com.obreno.cd2.careasyapps.virtualExecutor;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;

import java.util.Map;

public class VirtualExecutorUnSubscribeRestoredCurrentTrip implements IVirtualExecutor{
	private final VirtualSignalsManager virtualSignalManager;
	
	public VirtualExecutorUnSubscribeRestoredCurrentTrip(VirtualSignalsManager virtualSignalManager) {
		this.virtualSignalManager = virtualSignalManager;
	}
	
	@Override
	public SignalCommand[] execute(SignalCommand signalCommand) {
		SignalCommand[] signalCommands = new SignalCommand[2];
		
		ICallbackListener fuelLevelSubscriptionCallback = new ICallbackListener() {
			@Override
			public void result(CeaDevice ceaDevice, Map params) {
				CeaLogger.v("UnSubscription to Extra Fuel Level OK");
			}

			@Override
			public void error(CeaDevice ceaDevice, CeaError error) {
				CeaLogger.v(String.format("UnSubscription to Extra Fuel Level KO %s", Integer.toString(error.getCode())));
			}
		};
		
		// This outcome is only logged; it never reaches the caller.
		SignalCommand setFuelLevelCommand1 = new SignalCommand(virtualSignalManager.getCeaDevice().getAppContext(), SignalCommand.commands.UNSUBSCRIBE,"CEA.Engine.FuelLevel",virtualSignalManager.getCeaDevice().getCeaConnection().getDeviceIdentification(), null, fuelLevelSubscriptionCallback);
		signalCommands[0] = setFuelLevelCommand1;
		
		// The caller's listener is already a wrapper from its own command, and this constructor
		// wraps it again.
		SignalCommand setFuelLevelCommand2 = new SignalCommand(virtualSignalManager.getCeaDevice().getAppContext(), SignalCommand.commands.UNSUBSCRIBE, "CEA.SmartApps.CurrentTrip",virtualSignalManager.getCeaDevice().getCeaConnection().getDeviceIdentification(), null, signalCommand.getCallbackListener());
		signalCommands[1] = setFuelLevelCommand2;
		
		return signalCommands;
	}
}
