/*
 * Expands a RestoredCurrentTrip subscription into three commands. The first two are a fuel level
 * subscription with a 60 period and an immediate fuel level GET; both feed a callback that stores
 * non-zero readings in the manager's shared fuel value. The third subscribes to CurrentTrip. Its
 * callback renames each result to RestoredCurrentTrip and, when the trip's fuel level is missing
 * or 0, replaces it with the stored value. The caller's listener sees only these trip results;
 * fuel level errors are only logged.
 */
package com.obreno.cd2.careasyapps.virtualExecutor;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;

import java.util.Map;

import org.json.JSONObject;

public class VirtualExecutorSubscribeRestoredCurrentTrip implements IVirtualExecutor {
	private final VirtualSignalsManager virtualSignalManager;

	public VirtualExecutorSubscribeRestoredCurrentTrip(VirtualSignalsManager virtualSignalManager) {
		this.virtualSignalManager = virtualSignalManager;
	}

	@Override
	public SignalCommand[] execute(SignalCommand signalCommand) {
		SignalCommand[] signalCommands = new SignalCommand[3];
		// Taken from the caller's command, so this is already the wrapper built by SignalCommand.
		final ICallbackListener callbackListener = signalCommand.getCallbackListener();
		
		//Create signal command for get extra fuel level value
		JSONObject params = new JSONObject();
		// JSONObject.put declares a checked exception; a failure is only logged, and the
		// subscription is then sent without a period.
		try {
			params.put("period", 60);
		} catch (Exception e) {
			CeaLogger.v(e,"Error while setting Extra Fuel Level Subscription");
		}

		ICallbackListener fuelLevelSubscriptionCallback = getFuelLevelCallback();
		// The subscription and the GET share one callback, so whichever reply arrives first fills
		// the stored fuel level.
		signalCommands[0] = new SignalCommand(virtualSignalManager.getCeaDevice().getAppContext(), SignalCommand.commands.SUBSCRIBE,"CEA.Engine.FuelLevel",virtualSignalManager.getCeaDevice().getCeaConnection().getDeviceIdentification(), params, null, fuelLevelSubscriptionCallback);
		
		SignalCommand setFuelLevelCommand2 = new SignalCommand(virtualSignalManager.getCeaDevice().getAppContext(), SignalCommand.commands.GET, "CEA.Engine.FuelLevel",
				virtualSignalManager.getCeaDevice().getCeaConnection().getDeviceIdentification(), null, fuelLevelSubscriptionCallback);
		signalCommands[1] = setFuelLevelCommand2;

		ICallbackListener extraRestoredTripCallback = new ICallbackListener() {

			@Override
			public void result(CeaDevice ceaDevice, Map params) {
				// The unchecked casts assume string keys and, below, a nested map under
				// CurrentTrip with an Integer fuel level.
				Map<String, Object> paramsMap = (Map<String, Object>) params;

				if (paramsMap.containsKey("CEA.SmartApps.CurrentTrip")) {
					Map<String, Object> paramValue = (Map<String, Object>) paramsMap.get("CEA.SmartApps.CurrentTrip");
					if (paramValue.containsKey("CEA.VehicleData.Maintenance.FuelLevel")) {
						Integer fuelLevelValue = (Integer) paramValue.get("CEA.VehicleData.Maintenance.FuelLevel");
						// For example, a trip reporting fuel level 0 while the manager holds 45 is
						// sent on with 45. If no non-zero reading has arrived yet, the manager
						// still holds its initial 0, so 0 stays.
						if ((fuelLevelValue == null) || (fuelLevelValue.intValue() == 0)) {
							paramValue.put("CEA.VehicleData.Maintenance.FuelLevel",virtualSignalManager.getFuelLevelValue());
						}
					}
					
					// The map is changed in place. When CurrentTrip is absent, the map reaches the
					// caller unchanged, with no RestoredCurrentTrip key.
					paramsMap.put("CEA.SmartApps.RestoredCurrentTrip", paramValue);
					// Exclude the attribute name
					paramsMap.remove("CEA.SmartApps.CurrentTrip");
				}

				callbackListener.result(ceaDevice, params);
			}

			@Override
			public void error(CeaDevice ceaDevice, CeaError error) {
				callbackListener.error(ceaDevice, error);
			}
			
		};

		SignalCommand setCheckExtraRestoredCurrentTrip = new SignalCommand (virtualSignalManager.getCeaDevice().getAppContext(), SignalCommand.commands.SUBSCRIBE, "CEA.SmartApps.CurrentTrip", virtualSignalManager.getCeaDevice().getCeaConnection().getDeviceIdentification(), null, extraRestoredTripCallback);
		signalCommands[2] = setCheckExtraRestoredCurrentTrip;
		
		return signalCommands;
	}
	
	private ICallbackListener getFuelLevelCallback() {
		ICallbackListener  fuelLevelCallback = new ICallbackListener() {
			@Override
			public void result(CeaDevice ceaDevice,Map params) {
				// A missing, null or 0 reading leaves the previously stored value in place.
				if (!params.containsKey("ApplicativeErrorCode")) {
					if (params.containsKey("CEA.Engine.FuelLevel")) {
						Integer fuelLevelValue = (Integer) params.get("CEA.Engine.FuelLevel");
						if ((fuelLevelValue != null) && (fuelLevelValue.intValue() != 0)) {
							virtualSignalManager.setFuelLevelValue(fuelLevelValue);
						}
					}
				}
			}

			@Override
			public void error(CeaDevice ceaDevice, CeaError error) {
				CeaLogger.v(String.format("Error while setting Extra Fuel Level Command %s", Integer.toString(error.getCode())));
			}
		};
		
		return fuelLevelCallback;
	}
}
