package com.obvovan.pns.connectionmanager;

import java.util.EventListener;
import java.util.List;

/**
 * Callback of a Bluetooth printer search.
 */
public interface PrinterFoundNotification extends EventListener {
    /** A printer was found. */
    void notifyFoundDevice(BluetoothItem item);

    /** The search ended; the printers found. */
    void notifySuccess(List<BluetoothItem> items);

    /** The search failed. */
    void notifyError();
}
