/*
 * Wraps one MqttAsyncClient. The constructor installs an inner MqttCallbackExtended that forwards
 * connection, message and delivery events to the callback setCallback last stored. The action
 * methods pass straight through to the Paho client after a trace line. connect records whether
 * automatic reconnection was requested and then turns Paho's own off. connectionLost uses that
 * flag to post the reconnect task on a main-looper Handler, and connectComplete, disconnect and
 * unregisterResources remove it. reconnectDelay is the state shared between connectionLost and the
 * task.
 */
package com.obreno.mmx.rczconnector.mqtt.paho;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.peldeto.mmx.utility.logger.util.Logger;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * The connector's MQTT client on Android: an asynchronous Paho client with the calls MQTTComponent
 * makes. When the connect options ask for automatic reconnection, the client runs the reconnect
 * cycle itself (1 s, doubling up to 128 s between attempts), so that stopReconnectCycle can end it.
 */
public class MqttAndroidClient {

    /**
     * Wait before the first attempt after a lost connection; connectionLost resets reconnectDelay
     * to this each time.
     */
    private static final long MIN_RECONNECT_DELAY = 1000L;
    /**
     * Cap on the doubling, so attempts never get further apart than 128 s.
     */
    private static final long MAX_RECONNECT_DELAY = 128000L;

    private final MqttAsyncClient client;
    /**
     * Reconnect attempts run on the main thread through this handler, whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * May stay null; the inner callback then handles events without forwarding them.
     */
    private MqttCallback callback;
    private boolean traceEnabled;
    /**
     * The options' own flag, copied by connect before it clears it there.
     */
    private boolean automaticReconnect;
    private long reconnectDelay = MIN_RECONNECT_DELAY;
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            trace("reconnect attempt");
            try {
                // A failed attempt is only traced; the task is rescheduled either way.
                client.reconnect();
            } catch (MqttException e) {
                trace("reconnect failed: " + e);
            }
            // Rescheduled until connectComplete (or stopReconnectCycle) ends the cycle.
            reconnectDelay = Math.min(reconnectDelay * 2, MAX_RECONNECT_DELAY);
            // After the first attempt at 1 s, the gaps go 2, 4, 8, 16, 32, 64 and 128 s, then stay
            // at 128 s.
            handler.postDelayed(this, reconnectDelay);
        }
    };

    public MqttAndroidClient(Context context, String serverURI, String clientId, MqttClientPersistence persistence) {
        try {
            // The Paho client is built once here and is never replaced.
            client = new MqttAsyncClient(serverURI, clientId, persistence);
        } catch (MqttException e) {
            // Any MqttException from building the client is rethrown unchecked, so the constructor
            // declares none.
            throw new IllegalArgumentException(e);
        }
        // This inner callback stays on the client for its whole life; setCallback only swaps its
        // target, so it may be called before or after connect.
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // Any pending attempt is removed before the user's callback hears of the
                // connection.
                stopReconnectCycle();
                // Only an extended callback receives connectComplete; a plain MqttCallback does
                // not.
                if (callback instanceof MqttCallbackExtended) {
                    ((MqttCallbackExtended) callback).connectComplete(reconnect, serverURI);
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                if (automaticReconnect) {
                    // Every lost connection starts the backoff again at 1 s.
                    reconnectDelay = MIN_RECONNECT_DELAY;
                    // Removing first keeps a single pending attempt if the connection is lost
                    // again while a cycle is waiting.
                    handler.removeCallbacks(reconnectTask);
                    handler.postDelayed(reconnectTask, reconnectDelay);
                }
                if (callback != null) {
                    callback.connectionLost(cause);
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                if (callback != null) {
                    // An exception from the user's handler is passed on to Paho unchanged.
                    callback.messageArrived(topic, message);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                if (callback != null) {
                    callback.deliveryComplete(token);
                }
            }
        });
    }

    /**
     * Writes each client action to the log when enabled.
     */
    public void setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) throws MqttException {
        trace("connect to " + client.getServerURI());
        // Must be read before the next line clears it, or connectionLost would never start the
        // cycle.
        automaticReconnect = options.isAutomaticReconnect();
        // The reconnect cycle is this client's own (see the class comment).
        options.setAutomaticReconnect(false);
        // The caller's options object is left with automatic reconnect turned off after this call.
        return client.connect(options, userContext, listener);
    }

    public void reconnect() throws MqttException {
        trace("reconnect");
        // A manual reconnect leaves any scheduled attempt in place.
        client.reconnect();
    }

    public IMqttToken disconnect(Object userContext, IMqttActionListener listener) throws MqttException {
        trace("disconnect");
        // The pending attempt is removed before the disconnect starts.
        stopReconnectCycle();
        return client.disconnect(userContext, listener);
    }

    public IMqttToken subscribe(String[] topics, int[] qos, Object userContext, IMqttActionListener listener) throws MqttException {
        trace("subscribe");
        return client.subscribe(topics, qos, userContext, listener);
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message, Object userContext, IMqttActionListener listener) throws MqttException {
        trace("publish to " + topic);
        return client.publish(topic, message, userContext, listener);
    }

    /**
     * Ends the automatic reconnect cycle started by a lost connection.
     */
    public void stopReconnectCycle() {
        handler.removeCallbacks(reconnectTask);
    }

    /**
     * Releases the client once it is no longer connected (its persistence is closed).
     */
    public void unregisterResources() {
        stopReconnectCycle();
        // While connected, close is skipped and the client stays open; only the cycle is stopped.
        if (client.isConnected()) {
            return;
        }
        try {
            client.close();
        } catch (MqttException e) {
            // A close failure is traced, never thrown.
            trace("close failed: " + e);
        }
    }

    private void trace(String message) {
        if (traceEnabled) {
            // Logged only while setTraceEnabled(true) is in effect.
            Logger.get().d(MqttAndroidClient.class, "RCZConnector", "MqttAndroidClient", message);
        }
    }
}
