/*
 * Fits the Wi-Fi search and manual-address behaviors into the DeviceAdapter base. For a search
 * behavior it installs a stop that sets the search's cancel flag. It reports type 6 for a
 * manual-address behavior and 1 for anything else.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.ConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.StopConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WifiConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WifiManualConnectionBehavior;

public class WifiDeviceAdapter extends DeviceAdapter {

    public WifiDeviceAdapter(ConnectionBehavior connectionBehavior) {
        setConnectionBehavior(connectionBehavior);

        // Only the search behavior gets a stop behavior here; a manual lookup has nothing to
        // cancel.
        if (connectionBehavior instanceof WifiConnectionBehavior) {
            setStopBehavior(new StopConnectionBehavior() {
                @Override
                public void stop() {
                    ((WifiConnectionBehavior) connectionBehavior).cancel();
                }
            });
        }
    }

    @Override
    public int getPrinterType() {
        // The type depends only on the class of the wrapped behavior, tested when the method is
        // called.
        if (connectionBehavior instanceof WifiManualConnectionBehavior) {
            return 6;
        }

        return 1;
    }
}
