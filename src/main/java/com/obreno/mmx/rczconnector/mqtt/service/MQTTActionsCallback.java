package com.obreno.mmx.rczconnector.mqtt.service;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;

/**
 * What MQTTComponent reports to its user: the client's own events (connection lost or completed,
 * messages, deliveries) and the results of the connect, disconnect and publish actions.
 */
public interface MQTTActionsCallback extends MqttCallbackExtended {
    void mqttConnectionSucceeded(String broker, IMqttToken mqttToken);

    void mqttConnectionFailed(Throwable throwable);

    void mqttDisconnectionSucceeded();

    void mqttDisconnectionFailed(String cause);

    void mqttPublishFailed(String topic, String cause);
}
