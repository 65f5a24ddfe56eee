/*
 * Stops a Widi operation by calling stop() on the printer object it is given;
 * WidiConnectionDeviceTask takes that object from the same adapter that runs the connection.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

import com.obvovan.pns.connectionmanager.WidiPrinter;

public class WidiStopBehavior implements StopConnectionBehavior {
    private final WidiPrinter mWidiPrinter;

    public WidiStopBehavior(WidiPrinter widiPrinter) {
        this.mWidiPrinter = widiPrinter;
    }

    @Override
    public void stop() {
        mWidiPrinter.stop();
    }
}
