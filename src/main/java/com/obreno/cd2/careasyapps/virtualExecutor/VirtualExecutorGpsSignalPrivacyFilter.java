/*
 * Holds a command for a location-related signal until the head unit's privacy setting allows it.
 * execute returns only a GET of the privacy configuration. When that result arrives, the original
 * command is passed to the device through addCommandFromVirtualSignalManager if the privacy value
 * is 2. Otherwise the original caller's listener receives an error, either a 403 built here or the
 * privacy GET's own error.
 */
package com.obreno.cd2.careasyapps.virtualExecutor;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;

import java.util.Map;

public class VirtualExecutorGpsSignalPrivacyFilter implements IVirtualExecutor {
	
	private final VirtualSignalsManager virtualSignalManager;

	public VirtualExecutorGpsSignalPrivacyFilter(VirtualSignalsManager virtualSignalManager) {
		this.virtualSignalManager = virtualSignalManager;
	}

	@Override
	public SignalCommand[] execute(final SignalCommand signalCommand) {
		// The returned array never contains the caller's command; that command is held by the
		// callback below.
		SignalCommand[] signalCommands = new SignalCommand[1];
		
		ICallbackListener privacyCallback = getPrivacyCallback(signalCommand);
		signalCommands[0] = new SignalCommand(virtualSignalManager.getCeaDevice().getAppContext(),
				SignalCommand.commands.GET, "CEA.Configuration.Privacy",
				virtualSignalManager.getCeaDevice().getCeaConnection().getDeviceIdentification(), null, privacyCallback);

		return signalCommands;
	}

	private ICallbackListener getPrivacyCallback(final SignalCommand signalCommand) {
		return new ICallbackListener() {

			@Override
			public void result(CeaDevice ceaDevice, Map params) {
				CeaLogger.v("Extra Privacy Data Received ");
				if (isPrivacyOk(params)) {
					// The command is resubmitted through the device rather than returned from
					// execute, so it runs only after the privacy reply arrives.
					virtualSignalManager.getCeaDevice().addCommandFromVirtualSignalManager(signalCommand);
				} else {
					CeaError ceaErrorParameter = new CeaError(403, "Invalid Access rights");
					signalCommand.getCallbackListener().error(ceaDevice, ceaErrorParameter);
				}

			}

			@Override
			public void error(CeaDevice ceaDevice, CeaError error) {
				CeaLogger.v("Error while getting Extra Privacy Data " + Integer.toString(error.getCode()));
				signalCommand.getCallbackListener().error(ceaDevice, error);
			}
		};
	}

	/**
	 * Returns true only when there is no ApplicativeErrorCode key and the privacy value is the
	 * Integer 2. For example, {CEA.Configuration.Privacy: 2} gives true and
	 * {CEA.Configuration.Privacy: 1} gives false. A missing key gives false, and a value that is
	 * not an Integer throws ClassCastException, which is caught and gives false.
	 */
	private boolean isPrivacyOk(Map<?, ?> params) {
		boolean isPrivacyOk = false;
		if (!params.containsKey("ApplicativeErrorCode")) {
			if (params.containsKey("CEA.Configuration.Privacy")) {
				try {
					Integer privacy = (Integer) params.get("CEA.Configuration.Privacy");
					isPrivacyOk = (privacy != null && privacy.intValue() == 2);
				} catch (Exception e) {
					CeaLogger.v(e,"Handled Error while getting privacy value: ");
				}
			}
		}
		return isPrivacyOk;
	}
}
