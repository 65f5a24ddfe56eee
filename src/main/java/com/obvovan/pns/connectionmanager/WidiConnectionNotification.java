package com.obvovan.pns.connectionmanager;

import java.util.EventListener;

/**
 * Callback of the connection to a Wi-Fi Direct printer.
 */
public interface WidiConnectionNotification extends EventListener {
    /** The connection went on to another step. */
    void notifyChangedStatus(WidiPrinter.ConnectProcess status);

    /** The printer is connected. */
    void notifyConnected(String action, WidiItem item);

    /** The printer with this network name is disconnected. */
    void notifyDisconnected(String action, String ssid);

    /** The connection to the network failed. */
    void notifyError(String action, String ssid, CMErrorCode code);
}
