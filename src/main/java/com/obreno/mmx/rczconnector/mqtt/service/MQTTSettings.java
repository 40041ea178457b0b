/*
 * Holds the connection parameters for an MQTT client: broker URL, port, SSL flag, clean-session
 * flag, client ID and credentials. The public constructor sets every field, and only getters read
 * them back; toString keeps the password out of its output.
 */
package com.obreno.mmx.rczconnector.mqtt.service;

import com.obreno.mmx.rczconnector.utils.StringExtensionsKt;

public class MQTTSettings {

    private String brokerUrl;
    private int port;
    private boolean btnSSL;
    private boolean cleanSession;
    private String clientID;
    private String username;
    private String password;

    /**
     * Leaves every field at its default (null, 0 or false); nothing in the class sets them
     * afterwards.
     */
    @SuppressWarnings("unused")
    private MQTTSettings() {
    }

    public MQTTSettings(String brokerUrl, int port, boolean btnSSL, boolean cleanSession, String clientID, String username, String password) {
        this.brokerUrl = brokerUrl;
        this.port = port;
        this.btnSSL = btnSSL;
        this.cleanSession = cleanSession;
        this.clientID = clientID;
        this.username = username;
        this.password = password;
    }

    public String getBrokerUrl() {
        return brokerUrl;
    }

    public int getPort() {
        return port;
    }

    public boolean isBtnSSL() {
        return btnSSL;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public String getClientID() {
        return clientID;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // The password appears as "****" when set and as null when not, so neither its value nor
        // its length shows. The client ID is passed through hide with 3 rather than printed as is.
        return "MQTTSettings{" +
                "brokerUrl='" + brokerUrl + '\'' +
                ", port=" + port +
                ", btnSSL=" + btnSSL +
                ", cleanSession=" + cleanSession +
                ", clientId=" + StringExtensionsKt.hide(clientID, 3) +
                ", username='" + username + '\'' +
                ", password='" + (password == null ? null : "****") + '\'' +
                '}';
    }

}
