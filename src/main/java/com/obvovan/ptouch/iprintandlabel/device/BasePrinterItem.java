/*
 * Common base for entries in a printer list: it holds model name, serial number and firmware
 * version, and each subclass reports a type code through getType. Lombok generates getters, a
 * setter for each non-final field, and equals/hashCode over these fields.
 */
package com.obvovan.ptouch.iprintandlabel.device;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public abstract class BasePrinterItem {
    public static final int ITEM_TYPE_NO_PRINTER = 0;
    public static final int ITEM_TYPE_WIFI_PRINTER = 1;
    public static final int ITEM_TYPE_WIDI_PRINTER = 2;
    public static final int ITEM_TYPE_BLUETOOTH_PRINTER = 3;
    public static final int ITEM_TYPE_USB_PRINTER = 4;
    public static final int ITEM_TYPE_OFFLINE_PRINTER = 5;
    public static final int ITEM_TYPE_WIFI_MANUAL_PRINTER = 6;

    static final String EMPTY_STRING = "";

    /**
     * Final, so Lombok generates no setter for it.
     */
    protected final String printerName;
    protected String serialNumber;
    protected String firmVersion = "";

    public BasePrinterItem(String printerName, String serialNumber) {
        this.printerName = printerName;
        this.serialNumber = serialNumber;
    }

    public abstract Integer getType();
}
