package com.obvovan.pns.connectionmanager;

import java.util.EventListener;

/**
 * Bluetooth機器ペアリング通知.
 */
public interface PrinterParingNotification extends EventListener {

    /**
     * Pairing succeeded.
     *
     * @param item ペアリングしたBluetooth機器情報
     */
    void notifySuccess(BluetoothItem item);

    /**
     * Pairing failed or timed out.
     */
    void notifyError();
}
