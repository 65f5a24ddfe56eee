package com.obvovan.pns.connectionmanager;

import java.util.EventListener;
import java.util.List;

/**
 * Bluetooth機器検出通知.
 */
public interface PrinterFoundNotification extends EventListener {

    /**
     * A printer was found.
     *
     * @param item Bluetooth機器情報
     */
    void notifyFoundDevice(BluetoothItem item);

    /**
     * The search finished.
     *
     * @param items Bluetooth機器情報リスト
     */
    void notifySuccess(List<BluetoothItem> items);

    /**
     * The search failed or timed out.
     */
    void notifyError();
}
