/*
 * Base class for connection adapters: it holds a pluggable connection behavior and a stop behavior
 * and runs them on request. Subclasses supply the printer type and may set either behavior at any
 * time, since both are plain replaceable fields.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.ConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.StopConnectionBehavior;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceAdapter {
    /**
     * Protected so that subclasses can check its concrete type, as BluetoothDeviceAdapter does.
     */
    protected ConnectionBehavior connectionBehavior;

    protected StopConnectionBehavior stopBehavior;

    public void setConnectionBehavior(final ConnectionBehavior connectionBehavior) {
        this.connectionBehavior = connectionBehavior;
    }

    public void setStopBehavior(final StopConnectionBehavior stopBehavior) {
        this.stopBehavior = stopBehavior;
    }

    public abstract int getPrinterType();

    /**
     * With no behavior set, returns a new empty list; otherwise returns whatever the behavior's
     * connection produces.
     */
    protected List<BasePrinterItem> performConnection() {
        ArrayList<BasePrinterItem> printerItems = new ArrayList<>();
        if (connectionBehavior != null) {
            ConnectionBehavior connectionBehavior = Preconditions.checkNotNull(this.connectionBehavior);
            return connectionBehavior.connection();
        }
        return printerItems;
    }

    /**
     * Cancelling with no stop behavior set does nothing.
     */
    protected void performCancel() {
        if (stopBehavior != null) {
            stopBehavior.stop();
        }
    }
}
