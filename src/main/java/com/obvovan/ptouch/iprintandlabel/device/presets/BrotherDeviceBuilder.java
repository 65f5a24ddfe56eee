/*
 * Static factory that wraps a BasePrinterItem in a new Device and adds no logic of its own.
 */
package com.obvovan.ptouch.iprintandlabel.device.presets;

import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;

public class BrotherDeviceBuilder {

    public static Device build(BasePrinterItem item) {
        return new Device(item);
    }
}
