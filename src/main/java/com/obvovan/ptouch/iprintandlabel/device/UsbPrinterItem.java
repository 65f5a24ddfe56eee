/*
 * Printer list entry for a USB device, built from a connection-manager UsbItem or from plain
 * strings. It declares no fields of its own, so Lombok equality with callSuper compares only the
 * base fields: name, serial number and firmware version.
 */
package com.obvovan.ptouch.iprintandlabel.device;

import com.obvovan.pns.connectionmanager.UsbItem;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;

import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class UsbPrinterItem extends BasePrinterItem {
    public UsbPrinterItem(final UsbItem _memberItem) {
        // Only the model name passes through checkNotNull; the serial number is taken as is.
        super(Preconditions.checkNotNull(_memberItem.getModelName()),
                _memberItem.getSerialNumber());
    }

    public UsbPrinterItem(String modelName, String serialNo) {
        super(modelName, serialNo);
    }

    /**
     * Returns a single-element immutable list.
     */
    public static List<UsbPrinterItem> asList(UsbItem item) {
        return Collections.singletonList(new UsbPrinterItem(item));
    }

    @Override
    public Integer getType() {
        return ITEM_TYPE_USB_PRINTER;
    }
}
