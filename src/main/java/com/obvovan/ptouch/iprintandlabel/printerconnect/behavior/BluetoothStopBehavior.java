/*
 * Ends a Bluetooth device search by calling cancelDeviceSearch on the printer object it is given,
 * which should be the object that started the search. A NullPointerException from that call is
 * caught and dropped, so stop() returns normally.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

import android.content.Context;

import com.obvovan.pns.connectionmanager.BluetoothPrinter;

public class BluetoothStopBehavior implements StopConnectionBehavior {
    private final BluetoothPrinter mBluetoothPrinter;
    private final Context mContext;

    public BluetoothPrinter getMBluetoothPrinter() {
        return mBluetoothPrinter;
    }

    public BluetoothStopBehavior(Context context, BluetoothPrinter bluetoothPrinter) {
        mBluetoothPrinter = bluetoothPrinter;
        mContext = context;
    }

    @Override
    public void stop() {
        try{
            mBluetoothPrinter.cancelDeviceSearch(mContext);
        } catch(NullPointerException e){
            //no implementation
        }
    }
}
