/*
 * Identifies which kind of device sits at the other end of a connection, then hands over to a
 * concrete device and steps aside. identify() starts an 8-second timeout on a private handler
 * thread and connects the endpoint with a session message callback. A reply listing supported
 * protocol versions picks the highest version and builds and initializes a device through
 * CeaDeviceBuilder. Raw Altran data instead creates an AltranDevice reflectively. Each outcome
 * goes to the factory listener as device found, discard this device, or error. Every signal
 * operation answers FORBIDDEN.
 */
package com.obreno.cd2.careasyapps.devices;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.CeaUtils;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.Version;
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionMsgCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.virtualExecutor.SignalCommand;

import java.lang.reflect.Constructor;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Cea generic device.
 */
public class CeaGenericDevice extends CeaDevice {

	/**
	 * The constant RESET_TIMER.
	 */
	private static final long RESET_TIMER = 8000L;

	/**
	 * The Built device.
	 */
	private CeaDevice buildedDevice;

	/**
	 * The Device factory callback listener.
	 */
	private IExtendedDeviceFactoryCallback deviceFactoryCallbackListener;

	/**
	 * The Device has been reached.
	 */
	private boolean deviceHasBeenReached = false;

	/**
	 * The Transport connection callback.
	 */
	private final ITransportConnectionCallback transportConnectionCallback;

	/**
	 * The Is altran.
	 */
	private boolean isAltran = false;

	/**
	 * The Build parameters.
	 */
	private final CeaDeviceBuildParameters buildParameters;

	/**
	 * The Handler thread.
	 */
	HandlerThread handlerThread = null;

	/**
	 * The Handler.
	 */
	Handler handler = null;

	/**
	 * Instantiates a new Cea generic device.
	 * Generic device is an intermediary device in order to be able to identify the device that is attached to
	 * @param env                     the environment
	 * @param appcontext              the appcontext
	 * @param ceaConnection           the cea connection
	 * @param deviceFactoryCallback   the device factory callback
	 * @param virtualSignalsManager   the virtual signals manager
	 * @param deviceBuildParameters   the device build parameters
	 */
	public CeaGenericDevice(CeaEnvironment env,
	                        Context appcontext,
	                        CeaConnection ceaConnection,
	                        IExtendedDeviceFactoryCallback deviceFactoryCallback,
	                        CeaSignalsManager virtualSignalsManager,
	                        CeaDeviceBuildParameters deviceBuildParameters) {

		super(env, appcontext, ceaConnection, virtualSignalsManager);
		this.deviceFactoryCallbackListener = deviceFactoryCallback;
		buildParameters = deviceBuildParameters;
		// The timeout runnable runs on this dedicated thread through the handler bound to its
		// looper, not on the caller's thread; the thread lives until stopIdentifyTimer quits it.
		handlerThread = new HandlerThread("Message thread GD");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		transportConnectionCallback = new ITransportConnectionCallback() {
			@Override
			public void onEndpointFound(CeaEndpoint endpoint) {
				// Reacts only to the endpoint whose URI equals this connection's URI.
				if (endpoint instanceof CeaEndpoint && endpoint.getEndpointURI().equals(ceaConnection.getURI())) {
					// deviceHasBeenReached is set by onConnect and onDisconnect, so the same
					// endpoint being found again after either event discards this device with
					// DEVICE_BROKEN.
					if (deviceHasBeenReached) {
						CeaLogger.v("onEndpointFound: a notification has been received, this device is broken");
						deviceFactoryCallbackListener.onDiscardThisDevice(CeaGenericDevice.this, new CeaError(CeaDeviceError.DEVICE_BROKEN.getErrorCode()));
					}
				}
			}

			@Override
			public void onEndpointDissappeared(List<String> endpointIdList) {
				//this method does nothing for generic devices
			}

			@Override
			public void onConnect(CeaEndpoint endpoint) {
				// Connect and disconnect both mark the device as reached; either one arms the
				// broken check in onEndpointFound.
				deviceHasBeenReached = true;
			}

			@Override
			public void onDisconnect(CeaError error) {
				deviceHasBeenReached = true;
			}

			@Override
			public void onError(CeaError error) {
			}

		};
		// The callback is registered only when a transport exists; removeCommListener applies the
		// same null check before unregistering.
		if (ceaConnection.getCeaTransport() != null) {
			ceaConnection.getCeaTransport().addConnectionCallback(transportConnectionCallback);
		}

	}

	/**
	 * Process connection msg.
	 * Process the connection message
	 * @param message the message
	 * @param status  the status
	 */
	private void processConnectionMsg(String message, CEAStatus status) {
		// Parsing needs status 200 and message text containing the versions key; any other status
		// goes to the bad-response branch, and a 200 without the key is ignored.
		if (status.getCode() == 200 && message != null && message.contains("CEA.Protocol.SupportedVersions")) {
			JSONArray supportedVersions = null;
			try {
				// The message must be a JSON array of objects; a non-object element or one lacking
				// the key throws, and the outer catch only logs it, leaving the listener uncalled.
				JSONArray messageArray = new JSONArray(message);
				for (int i = 0, size = messageArray.length(); i < size; i++) {
					JSONObject objectNestedData = (JSONObject)messageArray.get(i);
					// An array value is used as is, while a single string is wrapped in a
					// one-element array so getLatestVersion handles both shapes the same way.
					if (objectNestedData.get("CEA.Protocol.SupportedVersions") instanceof JSONArray) {
						supportedVersions = (JSONArray)objectNestedData.get("CEA.Protocol.SupportedVersions");
					} else if (objectNestedData.get("CEA.Protocol.SupportedVersions") instanceof String) {
						supportedVersions = new JSONArray();
						supportedVersions.put(objectNestedData.get("CEA.Protocol.SupportedVersions").toString());
					}
					// Example: if Version ranks "1.2" above "1.0" and "1.1", then
					// ["1.0","1.2","1.1"] yields "1.2".
					String version = getLatestVersion(supportedVersions);
					// The version is stored on the connection before the builder is created with
					// that same connection.
					ceaConnection.setSupportedVersion(version);
					// create the device now
					CeaDeviceBuilder ceaDeviceBuilder = new CeaDeviceBuilder(getEnvironment(), getAppContext(), ceaConnection);
					try {
						// A null result is reported as SDK_ERROR, and builder exceptions become
						// SDK_ERROR or UNKNOWN_CEA_DEVICE_WHILE_BUILDING; all three go through
						// onError rather than onDiscardThisDevice.
						buildedDevice = ceaDeviceBuilder.buildDevice(buildParameters);
						if (buildedDevice != null) {
							// initialize the device. When this is finished, notify the app connection
							buildedDevice.initialize(new ICeaDeviceInitializationCallback() {
								@Override
								public void onDeviceInitializationFinished() {
									// Runs only after the built device finishes initializing;
									// detaching the transport listener here stops later endpoint
									// notifications from discarding this generic device after
									// hand-over.
									buildedDevice.setAppConnectionNotified(true);
									removeCommListener();
									//Check if we have an open session so that we can notify apps
									CeaDeviceAppearedSessionStatus sessionStatus = CeaDeviceAppearedSessionStatus.WITH_NO_SESSION;
									if (isSessionOpened()) {
										sessionStatus = CeaDeviceAppearedSessionStatus.WITH_SESSION;
									}
									CeaLogger.d(String.format("onSmartAppsDeciveFound: with sessionStatus: %s", sessionStatus));
									deviceFactoryCallbackListener.onSmartAppsDeviceFound((CeaSmartAppsDevice)buildedDevice, sessionStatus);
								}

								@Override
								public void onDeviceInitializationError(CEAStatus status) {
									CeaLogger.v("onDeviceInitializationError: " + status.getCode());
									// The initialization status code and its substatuses are
									// copied into the factory error before this generic device is
									// discarded.
									CeaDeviceFactoryError error = new CeaDeviceFactoryError(status.getCode());
									error.setSubstatuses(status.getSubStatuses());
									CeaLogger.d("deviceFactoryCallback onError: " + error.getCode());
									deviceFactoryCallbackListener.onDiscardThisDevice(CeaGenericDevice.this, error);
								}
							});
						} else {
							CeaLogger.v("deviceFactoryCallback onError: SDK_ERROR");
							deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(CEACommunicationsStatus.SDK_ERROR.getCode(), CEACommunicationsStatus.SDK_ERROR.getDescription()));
						}
					} catch (CeaDeviceBuilderException e) {
						CeaLogger.v("deviceFactoryCallback onError: SDK_ERROR");
						deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(CEACommunicationsStatus.SDK_ERROR.getCode(), CEACommunicationsStatus.SDK_ERROR.getDescription()));
					} catch (CeaDeviceBuilderUnknownDeviceException e) {
						CeaLogger.v("deviceFactoryCallback onError: UNKNOWN_DEVICE");
						deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(CeaDeviceError.UNKNOWN_CEA_DEVICE_WHILE_BUILDING.getErrorCode(), CeaDeviceError.UNKNOWN_CEA_DEVICE_WHILE_BUILDING.getErrorDescription()));
					}
				}
			} catch (Exception e) {
				CeaLogger.v(e, "Error parsing supported versions signal");
			}
		} else if (deviceFactoryCallbackListener != null && badResponseStatus(status.getCode())) {
			// GONE is only logged and produces no callback; every other bad status is passed to
			// onError with its code. A null listener skips this branch entirely.
			if (status.getCode() == CEACommunicationsStatus.GONE.getCode()) {
				CeaLogger.v("handleResponse: the device has GONE while building new Device");
			} else {
				CeaLogger.v("deviceFactoryCallback onError: " + status.getCode());
				deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(status.getCode()));
			}
		}
	}

	/**
	 * Never calls initializationCallback, so nothing waits on it.
	 */
	@Override
	protected void initialize(ICeaDeviceInitializationCallback initializationCallback) {
		//nothing to initialize, the generic device has no signals.
	}

	/**
	 * The Cea connection msg callback.
	 */
	private ICeaSessionMsgCallback ceaConnectionMsgCallback = new ICeaSessionMsgCallback() {
		@Override
		public void success(String message, CEAStatus status, byte[] payload) {
			CeaLogger.v("success: ceaConnectionMsgCallback");
			// The timer is cancelled first so the timeout cannot discard the device
			// mid-processing. The message callback is then removed so later session messages no
			// longer reach this object.
			stopIdentifyTimer();
			ceaConnection.removeConnectionMsgCallback();
			processConnectionMsg(message, status);
		}

		@Override
		public void error(CeaError error) {
			// A session error cancels the timer and discards the device, carrying the original
			// error code.
			stopIdentifyTimer();
			CeaDeviceFactoryError deviceFactoryError = new CeaDeviceFactoryError(error.getCode());
			CeaLogger.d("deviceFactoryCallback onError: " + deviceFactoryError.getCode());
			deviceFactoryCallbackListener.onDiscardThisDevice(CeaGenericDevice.this, deviceFactoryError);
		}

		@Override
		public void onAltranData(byte[] resp) {
			CeaLogger.v("onAltranData: received authentication request: " + CeaUtils.bytesToHex(resp));
			stopIdentifyTimer();
			try {
				// Looks up the constructor taking CeaConnection and byte[] and makes it accessible
				// so it can be invoked even when it is not public.
				Constructor<AltranDevice> constructor = AltranDevice.class.getDeclaredConstructor(CeaConnection.class, byte[].class);
				constructor.setAccessible(true);
				// create the device
				AltranDevice device = constructor.newInstance(ceaConnection, resp);
				// the generic device no longer listens to the connection
				removeCommListener();
				// Both listeners are detached only after construction succeeds; any exception
				// skips this and reports SDK_ERROR instead.
				ceaConnection.removeConnectionMsgCallback();
				CeaLogger.d("onAltranDeviceFound");
				// Altran devices are always reported without a session.
				deviceFactoryCallbackListener.onAltranDeviceFound(device, CeaDeviceAppearedSessionStatus.WITH_NO_SESSION);
			} catch (Exception e2) {
				CeaLogger.v("onAltranData: Exception preparing Altran device");
				deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(CEACommunicationsStatus.SDK_ERROR.getCode(), CEACommunicationsStatus.SDK_ERROR.getDescription()));
			}
		}
	};

	/**
	 * The Reset device.
	 */
	//Discards this device when the identification times out
	private Runnable resetDevice = new Runnable() {

		@Override
		public void run() {
			// Runs RESET_TIMER milliseconds after identify unless stopIdentifyTimer removed it
			// first; it discards the device with REQUEST_TIMEOUT.
			if (deviceFactoryCallbackListener != null) {
				CeaLogger.v("run: discard device");
				CeaDeviceFactoryError resetError = new CeaDeviceFactoryError(CeaDeviceError.REQUEST_TIMEOUT.getErrorCode());
				CeaLogger.v("deviceFactoryCallback onError: " + resetError.getCode());
				deviceFactoryCallbackListener.onDiscardThisDevice(CeaGenericDevice.this, resetError);
			}
		}
	};

	@Override
	public void addCommandFromVirtualSignalManager(SignalCommand command) {
		//Cea Generic Device does not have any signals, so the command is treated here but not forwarded to anyone else.
		this.treatSignalCommands(command);
	}


	/**
	 * Like the other native and subscribe overrides here, this fails at once through the listener
	 * with FORBIDDEN, because this device exposes no signals.
	 */
	@Override
	public void getValueNative(String signalUID, ICallbackListener callbackListener) {
		callbackListener.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
	}

	@Override
	protected void setValueNative(JSONObject requestBody, byte[] responseFrames, ICallbackListener callbackListener) {
		callbackListener.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
	}

	@Override
	protected void unsubscribeNative(final String uid, ICallbackListener deviceCallback) {
		deviceCallback.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
	}

	@Override
	protected void subscribeNative(String uid, ISubscribeCallbackListener deviceCallback) {
		deviceCallback.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
	}

	@Override
	protected void getValueNative(JSONObject requestBody, ICallbackListener callbackListener) {
		callbackListener.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
	}

	@Override
	public void discard(ICompletionCallback listener) {
		// After the base discard, the transport listener is detached and the timer is cancelled,
		// which also quits the handler thread.
		super.discard(listener);
		removeCommListener();
		stopIdentifyTimer();
	}

	/**
	 * Removes the transport listener without discarding the device or closing its connection.
	 */
	public void makeDiscardKeepingConnection() {
		// Unlike discard, this neither calls the base discard nor cancels the identify timer.
		removeCommListener();
	}


	@Override
	public void subscribe(String dpiSignal, JSONObject qos, ISubscribeCallbackListener listener) {
		listener.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
	}

	@Override
	protected void processOnEndpointDissapeared(List<String> endpointIdList) {
		CeaLogger.v("processOnEndpointDissapeared: ");
	}

	/**
	 * Remove comm listener.
	 */
	private void removeCommListener() {
		// Each link is checked for null so the method can run whether or not a transport was ever
		// attached.
		if (transportConnectionCallback != null && ceaConnection != null && ceaConnection.getCeaTransport() != null) {
			ceaConnection.getCeaTransport().removeConnectionCallback(transportConnectionCallback);
		}
	}

	/**
	 * Gets latest version.
	 *
	 * @param supportedVersions the supported versions
	 * @return the latest version
	 */
	private String getLatestVersion(JSONArray supportedVersions) {
		// Starts at null, so an empty array returns null and the connection gets a null supported
		// version.
		String version = null;
		final int size = supportedVersions.length();
		for (int i = 0; i < size; i++) {
			version = getVersionString(supportedVersions, version, i);

		}

		return version;
	}

	/**
	 * Gets version string.
	 *
	 * @param supportedVersions the supported versions
	 * @param version           the version
	 * @param i                 the index
	 * @return the version string
	 */
	private String getVersionString(JSONArray supportedVersions, String version, int i) {
		// Returns the current best unchanged when entry i is not a string, cannot be read, or
		// fails to parse as a Version.
		String resultVersion = version;
		try {
			final Object object = supportedVersions.get(i);
			if (object instanceof String) {
				String supportedVersion = object.toString();
				// The first string is accepted without parsing; later ones replace it only when
				// strictly greater, so equal versions keep the earlier entry.
				if (resultVersion != null) {
					try {
						final Version currentVersion = new Version(supportedVersion);
						final Version oldVersion = new Version(resultVersion);
						if (currentVersion.compareTo(oldVersion) > 0) {
							resultVersion = supportedVersion;
						}
					} catch (IllegalArgumentException exception) {
						CeaLogger.v("Error getting supported version from JSON object");
					}
				} else {
					resultVersion = supportedVersion;
				}
			}
		} catch (JSONException e) {
			CeaLogger.v("Error getting supported version from JSON object");
		}
		return resultVersion;
	}

	/**
	 * Identify.
	 */
	public void identify() {
		CeaLogger.v("identify: ");
		// With no session, no timer is started; NOT_FOUND is reported through the factory
		// listener, but only when deviceCallback is set.
		if (ceaConnection.hasCeaSession()) {
			startIdentifyTimer();
			// The timer runs either way; connectEndpoint is called only when the endpoint is not
			// yet connected.
			if (!ceaConnection.isEndPointConnected()) {
				ceaConnection.connectEndpoint(ceaConnectionMsgCallback);
			}
		} else if (deviceCallback != null) {
			CeaLogger.v("deviceFactoryCallback onError: NOT_FOUND");
			deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(CEACommunicationsStatus.NOT_FOUND.getCode()));
		}
	}

	/**
	 * Start identify timer.
	 */
	private void startIdentifyTimer() {
		CeaLogger.v("startIdentifyTimer: ");
		if (handler != null) {
			// Each call posts a further delayed run of resetDevice.
			handler.postDelayed(resetDevice, RESET_TIMER);
		}

	}

	/**
	 * Stop identify timer.
	 */
	private void stopIdentifyTimer() {
		CeaLogger.v("stopIdentifyTimer: ");
		if (handler != null) {
			// removeCallbacks drops every pending post of resetDevice. Quitting ends the looper,
			// so messages posted to this handler afterwards are not delivered.
			handler.removeCallbacks(resetDevice);
		}
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}
}
