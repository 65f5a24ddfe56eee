package com.obvovan.pns.connectionmanager;

import java.util.EventListener;

/**
 * Callback of the pairing with a Bluetooth printer.
 */
public interface PrinterParingNotification extends EventListener {
    /** The printer was paired. */
    void notifySuccess(BluetoothItem item);

    /** The pairing failed. */
    void notifyError();
}
