/*
 * Fits the Widi connect and disconnect behaviors into the DeviceAdapter base and always reports
 * printer type 2. It reaches the printer object and the connection callback by testing the
 * concrete behavior type, so for any other behavior those calls return null or do nothing.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import com.obvovan.pns.connectionmanager.WidiConnectionNotification;
import com.obvovan.pns.connectionmanager.WidiPrinter;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.ConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WidiConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WidiDisConnectionBehavior;

public class WidiDeviceAdapter extends DeviceAdapter {
    public WidiDeviceAdapter(ConnectionBehavior connectionBehavior) {
        setConnectionBehavior(connectionBehavior);
    }

    public void setWidiBehaviorNotification(WidiConnectionNotification connectionNotification) {
        // Only a connect behavior receives the callback; a disconnection behavior keeps its own
        // separate notification, which this method never sets.
        if (connectionBehavior instanceof WidiConnectionBehavior) {
            ((WidiConnectionBehavior) connectionBehavior).setConnectionNotification(connectionNotification);
        }
    }

    /**
     * Returns null for any other behavior, and WidiConnectionDeviceTask checks for that before
     * building a stop behavior.
     */
    public WidiPrinter getWidiPrinter() {
        if (connectionBehavior instanceof WidiConnectionBehavior) {
            return ((WidiConnectionBehavior) connectionBehavior).getWidiPrinter();
        } else if (connectionBehavior instanceof WidiDisConnectionBehavior) {
            return ((WidiDisConnectionBehavior)connectionBehavior).getWidiPrinter();
        }
        return null;
    }

    @Override
    public int getPrinterType() {
        // Fixed type code for whichever behavior this adapter wraps.
        return 2;
    }
}
