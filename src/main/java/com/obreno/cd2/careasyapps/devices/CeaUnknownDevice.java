package com.obreno.cd2.careasyapps.devices;

import android.content.Context;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.virtualExecutor.SignalCommand;

import java.util.List;

import org.json.JSONObject;

/**
 * The type Cea unknown device.
 */
public class CeaUnknownDevice extends CeaDevice {

	/**
	 * Instantiates a new Cea unknown device.
	 *
	 * @param env                   the env
	 * @param appcontext            the appcontext
	 * @param ceaConnection         the cea connection
	 * @param virtualSignalsManager the virtual signals manager
	 * @param buildParameters       the build parameters
	 */
	public CeaUnknownDevice(CeaEnvironment env,
	                        Context appcontext,
	                        CeaConnection ceaConnection,
	                        CeaSignalsManager virtualSignalsManager,
	                        CeaDeviceBuildParameters buildParameters) {
		// The build parameters are accepted but not stored.
		super(env, appcontext, ceaConnection, virtualSignalsManager);
	}

	@Override
	public void addCommandFromVirtualSignalManager(SignalCommand command) {
		//Cea Unknown Device does not have any signals, so the command is treated here but not forwarded to anyone else.
		this.treatSignalCommands(command);
	}

	/**
	 * Unlike the generic device, this finishes initialization at once, so whoever waits on the
	 * callback proceeds immediately.
	 */
	@Override
	protected void initialize(ICeaDeviceInitializationCallback initializationCallback) {
		//nothing to initialize, the unknown device has no signals.
		initializationCallback.onDeviceInitializationFinished();
	}

	@Override
	protected void getValueNative(String signalUID, ICallbackListener callbackListener) {
		// Every read, write and subscription is answered with FORBIDDEN, because this device has
		// no signals.
		callbackListener.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
	}

	@Override
	protected void getValueNative(JSONObject requestBody, ICallbackListener callbackListener) {
		callbackListener.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));

	}

	@Override
	protected void setValueNative(JSONObject requestBody, byte[] responseFrames, ICallbackListener callbackListener) {
		callbackListener.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));

	}

	/**
	 * Discarding does nothing, and the listener is never called.
	 */
	@Override
	public void discard(ICompletionCallback listener) {

	}

	@Override
	protected void unsubscribeNative(String uid, ICallbackListener deviceCallback) {
		deviceCallback.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
	}

	@Override
	protected void subscribeNative(String uid, ISubscribeCallbackListener deviceCallback) {
		deviceCallback.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
	}

	@Override
	public void subscribe(String dpiSignal, JSONObject qos, ISubscribeCallbackListener listener) {
		listener.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
	}

	@Override
	protected void processOnEndpointDissapeared(List<String> endpointIdList) {
		// Disappearing endpoints are only logged.
		CeaLogger.v("processOnEndpointDissapeared: ");
	}

}
