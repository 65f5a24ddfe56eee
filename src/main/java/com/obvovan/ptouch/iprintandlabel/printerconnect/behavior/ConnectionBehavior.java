/*
 * Strategy for finding or connecting printers. connection() returns the items found, though some
 * implementations return null and report through callbacks instead.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;

import java.util.List;

public interface ConnectionBehavior {
    List<BasePrinterItem> connection();
}
