/*
 * List entry for a printer known only by name, with an empty serial number and the offline type
 * code.
 */
package com.obvovan.ptouch.iprintandlabel.device;

public class OfflinePrinterItem extends BasePrinterItem {

    public OfflinePrinterItem(String printerName) {
        super(printerName, EMPTY_STRING);
    }

    @Override
    public Integer getType() {
        return ITEM_TYPE_OFFLINE_PRINTER;
    }
}
