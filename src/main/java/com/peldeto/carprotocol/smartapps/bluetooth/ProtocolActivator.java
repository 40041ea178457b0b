package com.peldeto.carprotocol.smartapps.bluetooth;

import com.peldeto.carprotocol.smartapps.bluetooth.message.process.MessageManager;

/**
 * Entry point of the SmartApps protocol: starts, restarts and stops the Bluetooth server.
 */
public final class ProtocolActivator {

    private ProtocolActivator() {
    }

    /**
     * start the protocol.
     *
     * @param usespp true to listen on the SPP UUID, false on the SmartApps UUID
     * @return the protocol, null if no Bluetooth server could be started
     */
    public static Protocol startProtocol(boolean usespp) {
        return MessageManager.getInstance(usespp);
    }

    /**
     * listen again for a connection.
     */
    public static void reInitializeConnection() {
        MessageManager.reInitializeConnection();
    }

    /**
     * stop the connection.
     */
    public static void stopConnection() {
        MessageManager.stopConnection();
    }
}
