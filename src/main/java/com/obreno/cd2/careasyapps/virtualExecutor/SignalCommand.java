/*
 * Describes one request to the vehicle: a command kind, a signal name, an optional JSON payload,
 * optional binary data and a callback listener. The constructor asks CeaApiManager for a mapping
 * of the requested signal and payload. When one is found, the final signal name and parameters
 * replace the given ones, and the wrapped callback passes every result through that mapping's
 * parseResult before the caller sees it. Equality and hashing depend on the signal name alone, so
 * commands of different kinds for the same signal compare equal.
 */
package com.obreno.cd2.careasyapps.virtualExecutor;

import android.content.Context;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaEvent;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.IEventCallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApiManager;

import java.util.Map;

import org.json.JSONObject;

public class SignalCommand {
	/**
	 * VirtualSignalsManager routes GETWITHVALUE the same way as GET.
	 */
	public enum commands
	{
		GET,
		SET,
		SUBSCRIBE,
		UNSUBSCRIBE,
		GETWITHVALUE
	}
	
	private commands command = null;
    private JSONObject jsonPayload = null;
    private String signalName = null;
    private byte[] binaryData = null;
    private ICallbackListener callbackListener = null;
    private CeaApiManager apiManager;
    /**
     * Null when CeaApiManager found no mapping for the requested signal; the callback wrapper then
     * forwards results unchanged.
     */
    private CeaApi ceaApi;
    private CeaDeviceType ceaDeviceType;
    
    public SignalCommand (Context applicationContext, SignalCommand.commands command, String signalName, CeaDeviceType ceaDeviceType, JSONObject jsonPayload, ICallbackListener callbackListener) {
    	this.command = command;
        this.ceaDeviceType = ceaDeviceType;
        // The wrapper is built before ceaApi is assigned. This works because the wrapper reads the
        // ceaApi field only when a result arrives, after construction has finished.
        this.callbackListener = getSignalCommandCallback(callbackListener);
    	
    	// A new CeaApiManager is created for every command.
    	apiManager = new CeaApiManager(applicationContext);
    	this.ceaApi = apiManager.getApi(signalName, jsonPayload, ceaDeviceType);
    	// A null mapping means the requested name and payload are kept exactly as given.
    	if (this.ceaApi != null) {
    		this.signalName = ceaApi.getFinalSignal();
			this.jsonPayload = ceaApi.getFinalParams();
    	}
    	else {
            this.signalName = signalName;
            this.jsonPayload = jsonPayload;
    	}
    }
    
    /**
     * Binary data is stored only after the main constructor has run, so the signal mapping never
     * sees it.
     */
    public SignalCommand (Context applicationContext, SignalCommand.commands command, String signalName, CeaDeviceType ceaDeviceType, JSONObject jsonPayload, byte[] binaryData, ICallbackListener callbackListener) {
    	this(applicationContext, command, signalName, ceaDeviceType, jsonPayload, callbackListener);
    	this.binaryData = binaryData;
	}




	public JSONObject getJsonPayload() {
		return jsonPayload;
	}

	public void setJsonPayload(JSONObject jsonPayload) {
		this.jsonPayload = jsonPayload;
	}

	public String getSignalName() {
		return signalName;
	}

	/**
	 * Equality and hashing use this name, so changing it while the command is a key in a
	 * hash-based collection breaks lookups for it.
	 */
	public void setSignalName(String signalName) {
		this.signalName = signalName;
	}

	public ICallbackListener getCallbackListener() {
		return callbackListener;
	}

	/**
	 * Replacing the listener here removes the wrapper, so later results skip parseResult and are
	 * not logged.
	 */
	public void setCallbackListener(ICallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}

	public byte[] getBinaryData() {
		return binaryData;
	}

	public void setBinaryData(byte[] binaryData) {
		this.binaryData = binaryData;
	}

	public SignalCommand.commands getCommand() {
		return command;
	}

	public void setCommand(SignalCommand.commands command) {
		this.command = command;
	}

	public CeaApi getCeaApi() {
		return ceaApi;
	}
	
	/**
	 * Picks a wrapper type from the listener's type. A subscribe listener gets a wrapper that also
	 * forwards success. Any other listener gets an event wrapper, which forwards ceaEvent only if
	 * the original listener handles events.
	 */
	private ICallbackListener getSignalCommandCallback(ICallbackListener eventCallbackListener) {
		ICallbackListener signalStoreCallbackListener = null;	
		
		if(eventCallbackListener instanceof ISubscribeCallbackListener) {
			final ISubscribeCallbackListener originalListener = (ISubscribeCallbackListener) eventCallbackListener;
			signalStoreCallbackListener = new ISubscribeCallbackListener() {
				@Override
				public void error(CeaDevice ceaDevice, CeaError error) {
					CeaLogger.v("getSignalCommandCallback error:"+error.getCode());
					originalListener.error(ceaDevice, error);
				}
				
				@Override
				public void result(CeaDevice ceaDevice, Map params) {
					CeaLogger.v("getSignalCommandCallback result:");
					originalListener.result(ceaDevice, ceaApi != null ? ceaApi.parseResult(params) : params);
				}
				
				@Override
				public void success(CeaDevice ceaDevice) {
					CeaLogger.v("getSignalCommandCallback success:");
					originalListener.success(ceaDevice);
				}
			};
		}
		else {
			
			final ICallbackListener originalListener = eventCallbackListener;
			
			signalStoreCallbackListener = new IEventCallbackListener() {
				
				@Override
				public void result(CeaDevice ceaDevice, Map params) {
					CeaLogger.v("getSignalCommandCallback result: ");
					// A signal the head unit knows under another name comes back under the requested one
					originalListener.result(ceaDevice, ceaApi != null ? ceaApi.parseResult(params) : params);
				}
				
				@Override
				public void error(CeaDevice ceaDevice, CeaError error) {
					CeaLogger.v("getSignalCommandCallback error: ");
					originalListener.error(ceaDevice, error);
				}
				
				@Override
				public void ceaEvent(CeaDevice ceaDevice, CeaEvent eventCurrent) {
			        // Events are dropped without a log when the original listener is a plain
			        // ICallbackListener.
			        if (originalListener instanceof IEventCallbackListener) {
			        	CeaLogger.v("getSignalCommandCallback ceaEvent: "+eventCurrent);
			        	((IEventCallbackListener) originalListener).ceaEvent(ceaDevice, eventCurrent);
			        }
				}
			};
		}
		
		return signalStoreCallbackListener;
	}
	
	@Override
     public String toString() {
    	 return "SignalCommand{command="+command+", jsonPayload="+jsonPayload+", signalName='"+signalName+"'}";
    	 
     }
    
     @Override
     public boolean equals(Object o) {
    	if (o == null) return false;
 		if (getClass() != o.getClass()) return false;
 		SignalCommand other = (SignalCommand)o;
 		// A command whose signal name is null equals no command.
 		if (other.getSignalName() == null) return false;
 		if (signalName != null && signalName.equals(other.getSignalName())){
 			return true;
 		}
 		return false;
     }
    
     @Override
     public int hashCode() {
         // Consistent with equals because it hashes only the signal name; it requires that name to
         // be non-null.
         return signalName.hashCode();
     }
}
