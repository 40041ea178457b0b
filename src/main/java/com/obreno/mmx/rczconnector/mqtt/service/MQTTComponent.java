package com.obreno.mmx.rczconnector.mqtt.service;

import android.content.Context;

import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.enums.MQTTEnv;
import com.obreno.mmx.rczconnector.mqtt.paho.MqttAndroidClient;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.io.File;
import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

/**
 * Wraps one MqttAndroidClient with file persistence. It builds topics from resources and forwards
 * connection, disconnection and publish results to an MQTTActionsCallback.
 */
public class MQTTComponent {

    private static final String TAG = "MQTTComponent";

    private MQTTSettings mMqttSettings;
    private Context mContext;

    private MqttAndroidClient mMqttAndroidClient;
    private MQTTActionsCallback mMqttActionsCallback;
    private MqttClientPersistence persistence = null;

    public MQTTComponent(final Context context, final Object actionCallbackImpl, final MQTTSettings settings) {
        Logger.get().v(MQTTComponent.class, "RCZConnector", TAG, "settings: " + String.valueOf(settings));
        mMqttSettings = settings;
        // Keeps the application context so this long-lived component does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();

        // All four connection fields are required. A missing one fails construction at once
        // instead of a later connect.
        if (mMqttSettings == null
                || mMqttSettings.getBrokerUrl() == null
                || mMqttSettings.getClientID() == null
                || mMqttSettings.getPassword() == null
                || mMqttSettings.getUsername() == null) {
            Logger.get().e(MQTTComponent.class, "RCZConnector", TAG, "MQTTSettings is not configured correctly: " + String.valueOf(mMqttSettings));
            throw new IllegalArgumentException("MQTTSettings is not configured correctly");
        }

        // Prefers app-specific external storage and falls back to the private internal directory.
        // If neither exists, the constructor returns without a client, so only isConnected(),
        // disconnect() and subscribe() handle the null client.
        File persistencePath = mContext.getExternalFilesDir(TAG);

        if (persistencePath == null) {
            persistencePath = mContext.getDir(TAG, Context.MODE_PRIVATE);
            if (persistencePath == null) {
                Logger.get().w(MQTTComponent.class, "RCZConnector", TAG, "Error! No external and internal storage available! ");
                return;
            }
        }
        persistence = new MqttDefaultFilePersistence(persistencePath.getAbsolutePath());
        mMqttAndroidClient = new MqttAndroidClient(mContext, mMqttSettings.getBrokerUrl(), mMqttSettings.getClientID(), persistence);
        mMqttAndroidClient.setTraceEnabled(true);
        // Throws ClassCastException if actionCallbackImpl does not implement MqttCallbackExtended.
        mMqttAndroidClient.setCallback((MqttCallbackExtended) actionCallbackImpl);
    }

    /**
     * @param mqttSettings : Settings used to connect to the MQTT broker
     */
    public void updateSettings(final MQTTSettings mqttSettings) {
        // Only the username, password and client ID read later use the new settings. The client
        // was already built with the broker URL and client ID given to the constructor.
        mMqttSettings = mqttSettings;
    }

    /**
     * Make a connection with the broker using the parameters provided previously.
     *
     * @return the token used for informing of the status of the operation.
     */
    public IMqttToken connect(boolean cleanSession) {
        IMqttToken mqttToken = null;
        Logger.get().v(MQTTComponent.class, "RCZConnector", "connect", "cleanSession: " + cleanSession);
        if (!mMqttAndroidClient.isConnected()) {
            MqttConnectOptions mqttOption = new MqttConnectOptions();
            mqttOption.setUserName(mMqttSettings.getUsername());
            // Paho retries lost connections by itself. A successful connect stops that cycle again
            // in onSuccess.
            mqttOption.setAutomaticReconnect(true);
            // A keep-alive of 0 turns off keep-alive pings, so a dead connection is not detected
            // by ping timeout.
            mqttOption.setKeepAliveInterval(0);
            mqttOption.setPassword(mMqttSettings.getPassword().toCharArray());
            mqttOption.setCleanSession(cleanSession);
            try {
                mqttToken = mMqttAndroidClient.connect(mqttOption, mContext, new IMqttActionListener() {

                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Logger.get().d(MQTTComponent.class, "RCZConnector", "connect", "onSuccess");
                        // Once connected, any reconnect loop still running is ended so it does not
                        // retry against a live session.
                        stopReconnectCycle();
                        // setMqttCallback() must have been called before connect(), because this
                        // listener is used without a null check.
                        mMqttActionsCallback.mqttConnectionSucceeded(mMqttSettings.getClientID(), asyncActionToken);
                    }

                    @Override
                    public void onFailure(IMqttToken exception, Throwable cause) {
                        Logger.get().e(MQTTComponent.class, "RCZConnector", "connect", "onFailure", cause);
                        mMqttActionsCallback.mqttConnectionFailed(cause);
                    }
                });

            } catch (MqttException e) {
                Logger.get().e(MQTTComponent.class, "RCZConnector", "connect", "Failed to connect", e);
            }
        } else {
            Logger.get().d(MQTTComponent.class, "RCZConnector", "connect", "MqttAndroidClient is already connected !");
        }
        // Null when the client was already connected or connect() threw.
        return mqttToken;
    }

    public boolean isConnected() {
        // False while no client exists, for example when no storage directory was found.
        boolean connected = (mMqttAndroidClient == null) ? false : (mMqttAndroidClient.isConnected());
        Logger.get().d(MQTTComponent.class, "RCZConnector", "connect", "isConnected: " + connected);
        return connected;
    }

    /**
     * Reconnect the client to the broker.
     *
     * @throws MqttException if there's a problem connecting
     */
    public void reconnect() throws MqttException {
        Logger.get().v(MQTTComponent.class, "RCZConnector", "reconnect", "reconnect");
        mMqttAndroidClient.reconnect();
    }

    /**
     * Publish a message to a remote server for a given topic fragment.
     *
     * @return MqttDeliveryToken: this token is set as complete when all operations have fully completed.
     */
    public IMqttDeliveryToken publishFromCid(String cmdTopic, String jsonMsg, int msgId, String cid, MQTTEnv env) {
        Logger.get().d(MQTTComponent.class, "RCZConnector", "publishFromCid", "topicFilter: " + cmdTopic + " messageContent: " + jsonMsg + " messageId: " + msgId + " mqttEnv: " + env.toString());
        IMqttDeliveryToken mqttDeliveryToken = null;
        Boolean isProd = (env == MQTTEnv.PROD);
        // The topic is the publish prefix + cid + "/" + cmdTopic. For example, cid "abc" and
        // cmdTopic "cmd" give prefix + "abc/cmd".
        String userIdVinToSubscribe = mContext.getResources().getString(R.string.mqtt_cid_publish_topic_prefix_cvs_authentication) + cid + "/" + cmdTopic;
        if (isProd) {
            userIdVinToSubscribe = mContext.getResources().getString(R.string.mqtt_cid_publish_topic_prefix_cvs_authentication) + cid + "/" + cmdTopic;
        }
        mqttDeliveryToken = publish(userIdVinToSubscribe, jsonMsg, msgId, env);
        return mqttDeliveryToken;
    }

    /**
     * Subscribes to the notifications topic of the given VIN.
     *
     * @param vin the vehicle identifier appended to the notifications topic
     * @param env selects the prod or pre-prod notifications topic
     * @return the token of the subscription, or null if it could not be started
     */
    public IMqttToken subscribeToNotifications(String vin, MQTTEnv env) {
        Logger.get().v(MQTTComponent.class, "RCZConnector", "subscribeToCid", "vin: " + vin + " mqttEnv: " + env);
        IMqttToken iMqttToken = null;
        String[] listVinToSubscribe = {""};
        boolean isProd = (env == MQTTEnv.PROD);
        // Defaults to the pre-prod topic and switches to the prod one only for MQTTEnv.PROD. For
        // example, vin "V1" gives the chosen prefix + "V1".
        String notificationVinToSubscribe = mContext.getString(R.string.notifications_topic_preprod) + vin;
        if (isProd) {
            notificationVinToSubscribe = mContext.getString(R.string.notifications_topic_prod) + vin;
        }
        listVinToSubscribe[0] = notificationVinToSubscribe;
        // Notifications are subscribed at QoS 0, at most once.
        int[] qos = {0};
        iMqttToken = subscribe(listVinToSubscribe, qos);
        return iMqttToken;
    }

    /**
     * Subscribes to the topic built from the given prefix and topic fragment.
     *
     * @param cid topic prefix
     * @param vin topic fragment appended after "cid/"
     * @param env MQTT environment
     * @return the token of the subscription, or null if it could not be started
     */
    public IMqttToken subscribeToCid(String cid, String vin, MQTTEnv env) {
        IMqttToken iMqttToken = null;
        Logger.get().d(MQTTComponent.class, "RCZConnector", "subscribeToCid", "subscribeToCid called with this parameter: " + vin);
        Boolean isProd = (env == MQTTEnv.PROD);
        // The topic is cid + "cid/" + vin with no separator before "cid/". For example, cid "u1"
        // and vin "V1" give "u1cid/V1".
        String userIdVinToSubscribe = cid + "cid/" + vin;
        String[] listTopicToSubscribe = {userIdVinToSubscribe};
        int qos[] = {0};
        iMqttToken = subscribe(listTopicToSubscribe, qos);
        return iMqttToken;
    }

    /**
     * Disconnect from the server
     */
    public void disconnect() {
        Logger.get().d(MQTTComponent.class, "RCZConnector", "disconnect", "disconnecting MqttAndroidClient.");
        if (mMqttAndroidClient == null) {
            return;
        }
        // Only a connected client gets a disconnect request. Otherwise the callback is detached
        // and resources released straight away.
        if (mMqttAndroidClient.isConnected() == true) {
            try {
                mMqttAndroidClient.disconnect(mContext, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Logger.get().d(MQTTComponent.class, "RCZConnector", "disconnect::onSuccess", "asyncActionToken: " + String.valueOf(asyncActionToken));
                        mMqttActionsCallback.mqttDisconnectionSucceeded();
                        // The listener is notified first, then the callback is cleared and
                        // resources released, so no later message reaches the old callback.
                        mMqttAndroidClient.setCallback(null);
                        mMqttAndroidClient.unregisterResources();
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Logger.get().w(MQTTComponent.class, "RCZConnector", "disconnect::onFailure", "asyncActionToken: " + String.valueOf(asyncActionToken));
                        mMqttActionsCallback.mqttDisconnectionFailed(exception.getMessage());
                    }
                });

            } catch (MqttException | NullPointerException e) {
                Logger.get().e(MQTTComponent.class, "RCZConnector", "disconnect::MqttException", e.toString());
                e.printStackTrace();
            }
        } else {
            Logger.get().d(MQTTComponent.class, "RCZConnector", "disconnect", "unregister resources.");
            mMqttAndroidClient.setCallback(null);
            mMqttAndroidClient.unregisterResources();
        }
    }

    /**
     * @param mqttActionListener : Listener which has to be set by the user to get informed of all the mqtt actions happening.
     */
    public void setMqttCallback(final MQTTActionsCallback mqttActionListener) {
        mMqttActionsCallback = mqttActionListener;
    }

    /**
     * stop MQTT automatic reconnection
     */
    public void stopReconnectCycle() {
        mMqttAndroidClient.stopReconnectCycle();
    }

    /**
     * Subscribes to a topic(s) on a remote server for getting message from.
     *
     * @param listTopicToSubscribe A string array of topics you to which you subscribe.
     * @param qos                  The quality of service level to use to sub the message.
     * @return the token used for informing of the status of the subscription operation.
     */
    private IMqttToken subscribe(final String[] listTopicToSubscribe, int[] qos) {
        Logger.get().v(MQTTComponent.class, "RCZConnector", "subscribe", "listTopicToSubscribe:  " + Arrays.asList(listTopicToSubscribe).toString() + " qos: " + qos.toString());
        // Subscribing needs a live connection, so callers get null instead of a token.
        if ((this.mMqttAndroidClient != null) && (!this.mMqttAndroidClient.isConnected())) {
            Logger.get().d(MQTTComponent.class, "RCZConnector", "subscribe", "MqttAndroidClient is not connected ");
            return null;
        }
        IMqttToken subToken = null;
        if (mMqttAndroidClient != null) {
            try {
                // Captured once so both callbacks log the same topic list.
                final String topics = Arrays.toString(listTopicToSubscribe);
                subToken = mMqttAndroidClient.subscribe(listTopicToSubscribe, qos, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        Logger.get().d(MQTTComponent.class, "RCZConnector", "subscribe::onSuccess", "topics: " + topics + " iMqttToken: " + String.valueOf(iMqttToken));
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        Logger.get().w(MQTTComponent.class, "RCZConnector", "subscribe::onFailure", "topics: " + topics + " iMqttToken: " + String.valueOf(iMqttToken));
                    }
                });
            } catch (MqttException e) {
                Logger.get().e(MQTTComponent.class, "RCZConnector", "subscribe", "Subscribe throw exception, error: " + e);
            }
        } else {
            Logger.get().w(MQTTComponent.class, "RCZConnector", "subscribe", "MqttAndroidClient is null");
        }
        return subToken;
    }

    /**
     * Publish a message to a remote server for a given topic fragment.
     *
     * @param publishTopic  The topic but we want publish a message to.
     * @param messageValues The message sent through MQTT.
     * @param messageId     The id of the message sent.
     * @return MqttDeliveryToken The token operation status.
     */
    private IMqttDeliveryToken publish(final String publishTopic, String messageValues, int messageId, final MQTTEnv env) {
        Logger.get().d(MQTTComponent.class, "RCZConnector", "publish", "publishTopic: " + publishTopic + " messageContent: " + messageValues + " messageId: " + messageId + " mqttEnv: " + env.toString());
        IMqttDeliveryToken mqttDeliveryToken;
        /* We don't publish the message if the MQTT client is not connected */
        if (mMqttAndroidClient.isConnected() == false) {
            Logger.get().w(MQTTComponent.class, "RCZConnector", "publish", "MqttAndroidClient client is not connected ");
            return null;
        }
        mqttDeliveryToken = null;
        // getBytes() encodes with the platform default charset.
        MqttMessage message = new MqttMessage(messageValues.getBytes());
        boolean isProd = (env == MQTTEnv.PROD);
        if (isProd == false) {
            // Pre Prod Mode
        }

        // Add QoS Level
        message.setQos(0);
        message.setId(messageId);
        try {
            // The client ID is passed as the user context and comes back on the token.
            mqttDeliveryToken = mMqttAndroidClient.publish(publishTopic, message, mMqttSettings.getClientID(), new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    Logger.get().d(MQTTComponent.class, "RCZConnector", "publish::onSuccess", "iMqttToken: " + String.valueOf(iMqttToken));
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    Logger.get().w(MQTTComponent.class, "RCZConnector", "publish::onFailure", "iMqttToken: " + String.valueOf(iMqttToken));
                    // The listener is told of a publish failure only when a cause is present.
                    if (throwable != null) {
                        Logger.get().e(MQTTComponent.class, "RCZConnector", "publish::onFailure", throwable.getMessage());
                        mMqttActionsCallback.mqttPublishFailed(publishTopic, throwable.getMessage());
                    }
                }
            });
        } catch (MqttException e) {
            // On a publish exception the method returns null and the listener is not notified.
            e.printStackTrace();
        }
        return mqttDeliveryToken;
    }

}
