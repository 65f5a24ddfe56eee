/*
 * Wraps a BasePrinterItem and derives two things from its printer name: a PT/QL family and a
 * PrinterModel constant. It then answers capability questions about that printer. Static helpers
 * map a PrinterModel to a hex code string and to minimum and maximum length limits. Instance
 * methods read the stored model, or compare the raw name against the connection lists in
 * BrotherDevicePresets. After construction nothing reassigns the fields.
 */
package com.obvovan.ptouch.iprintandlabel.device.presets;

import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BrotherDevicePresets;
import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

public class Device implements Serializable {
    private static final long serialVersionUID = -3516519158293504640L;
    private final PrinterModelType modeType;
    private final BasePrinterItem printerItem;
    
    private PrinterModel printerModel = PrinterModel.QL_710W;

    private static final String PRINTER_PT_TYPE = "pt";
    private static final String PRINTER_QL_TYPE = "ql";

    public BasePrinterItem getPrinterItem() {
        return printerItem;
    }

    public PrinterModelType getModeType() {
        return modeType;
    }

    public PrinterModel getPrinterModel() {
        return printerModel;
    }

    /**
     * The name is first changed so every hyphen becomes an underscore, e.g. "QL-710W" becomes
     * QL_710W. If the result is not a PrinterModel constant name, valueOf throws
     * IllegalArgumentException. A null item or name fails with NullPointerException. The family is
     * computed from the parameter, so it does not depend on printerItem being set first.
     */
    public Device(BasePrinterItem item) {
        this.modeType = getPrinterModelType(item.getPrinterName());
        this.printerModel = PrinterModel.valueOf(item.getPrinterName().replace("-", "_"));
        this.printerItem = item;
    }

    /**
     * Builds the code by joining the lowercase hex text of v1 and then v2, with no padding. For
     * example, QL_710W gives "36" + "34" = "3634", and PT_P300BTz gives "8030". A model with no
     * case leaves both values at zero and yields "00".
     */
    public static String getPrinterCode(PrinterModel model) {
        int v2 = 0;
        int v1 = 0;

        switch (model) {
            case PT_P300BT:
                v1 = 0x72;
                v2 = 0x30;
                break;
            case PT_P710BT:
                v1 = 0x76;
                v2 = 0x30;
                break;
            case PT_P910BT:
                v1 = 0x78;
                v2 = 0x30;
                break;
            case PT_D460BT:
                v1 = 0x7B;
                v2 = 0x30;
                break;
            case PT_D610BT:
                v1 = 0x7C;
                v2 = 0x30;
                break;
            case PT_E550W:
                v1 = 0x66;
                v2 = 0x30;
                break;
            case PT_E850TKW:
                v1 = 0x6D;
                v2 = 0x30;
                break;
            case PT_P750W:
                v1 = 0x68;
                v2 = 0x30;
                break;
            case PT_P900W:
                v1 = 0x6F;
                v2 = 0x30;
                break;
            case PT_P950NW:
                v1 = 0x70;
                v2 = 0x30;
                break;
            case PT_D800W:
                v1 = 0x6E;
                v2 = 0x30;
                break;
            case PT_E800W:
                v1 = 0x74;
                v2 = 0x30;
                break;
            case QL_580N:
                v1 = 0x33;
                v2 = 0x34;
                break;
            case QL_710W:
                v1 = 0x36;
                v2 = 0x34;
                break;
            case QL_720NW:
                v1 = 0x37;
                v2 = 0x34;
                break;
            case QL_800:
                v1 = 0x38;
                v2 = 0x34;
                break;
            case QL_810W:
                v1 = 0x39;
                v2 = 0x34;
                break;
            case QL_820NWB:
                v1 = 0x41;
                v2 = 0x34;
                break;
            case QL_1100:
                v1 = 0x43;
                v2 = 0x34;
                break;
            case QL_1110NWB:
                v1 = 0x44;
                v2 = 0x34;
                break;
            case PT_P300BTz:
                v1 = 0x80;
                v2 = 0x30;
                break;
        }
        return Integer.toHexString(v1) + Integer.toHexString(v2);
    }

    /**
     * Both lists of ordinals are tied to the declaration order of PrinterModel. Inserting or
     * reordering constants there silently changes which models get 13 or 25. Null and every other
     * ordinal yield 5.
     */
    public static int getMinLength(PrinterModel model) {
        if (model == null) {
            return 5;
        }
        // Matched by PrinterModel ordinal
        switch (model.ordinal()) {
            case 17:
            case 18:
            case 19:
            case 48:
            case 49:
            case 50:
                return 13;
            case 35:
            case 51:
            case 52:
            case 102:
                return 25;
            default:
                return 5;
        }
    }

    /**
     * Unlike getMinLength, this matches by constant name. QL_1100 and QL_1110NWB allow 2999, both
     * P300BT variants allow 499, and null or any other model gets 999.
     */
    public static int getMaxLength(PrinterModel model) {
        if (model == null) {
            return 999;
        }
        switch (model) {
            case QL_1100:
            case QL_1110NWB:
                return 2999;
            case PT_P300BT:
            case PT_P300BTz:
                return 499;
            default:
                return 999;
        }
    }

    /**
     * Checks "pt" before "ql" on the lowercased name, so a name containing both is PT_PRINTER. For
     * example, "QL-800" becomes "ql-800" and maps to QL_PRINTER. A name with neither yields
     * UNDEFINED, and UNKNOWN is never returned here.
     */
    private PrinterModelType getPrinterModelType(String printerName) {
        String printerNameLowerCase = printerName.toLowerCase();
        if (printerNameLowerCase.contains(PRINTER_PT_TYPE))
            return PrinterModelType.PT_PRINTER;
        if (printerNameLowerCase.contains(PRINTER_QL_TYPE))
            return PrinterModelType.QL_PRINTER;
        return PrinterModelType.UNDEFINED;
    }

    /**
     * This depends on ordinal order in the same way as getMinLength. Fourteen ordinals return true
     * and every other model returns false.
     */
    public boolean isSupportHighResolution() {
        // Matched by PrinterModel ordinal
        switch (printerModel.ordinal()) {
            case 18:
            case 19:
            case 23:
            case 24:
            case 36:
            case 37:
            case 38:
            case 39:
            case 41:
            case 48:
            case 49:
            case 50:
            case 54:
            case 71:
                return true;

            default:
                return false;
        }
    }


    public boolean isNeedConvertNormalToDoubleSpeed() {
        // True for every model in the PT family except PT_P910BT. The QL and undefined families
        // always give false.
        return getModeType() == PrinterModelType.PT_PRINTER && printerModel != PrinterModel.PT_P910BT;
    }
    
    // ------------------ Capabilities ------------------

    public boolean isSupportBluetooth() {
        // Compares the stored name exactly, with no hyphen conversion or case folding, so list
        // entries must be spelled as the item reports the name. The same rule holds for the other
        // five capability checks below.
        for (String value : BrotherDevicePresets.BLUET_PRINTER_LIST) {
            if (value.equals(printerItem.getPrinterName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportUsb() {
        for (String value : BrotherDevicePresets.USB_PRINTER_LIST) {
            if (value.equals(printerItem.getPrinterName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportNet() {
        for (String value : BrotherDevicePresets.NET_PRINTER_LIST) {
            if (value.equals(printerItem.getPrinterName())) {
                return true;
            }
        }

        return false;
    }

    public boolean isSupportWidi() {
        for (String value : BrotherDevicePresets.WIDI_PRINTER_LIST) {
            if (value.equals(printerItem.getPrinterName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportWiFi() {
        for (String value : BrotherDevicePresets.WIFI_PRINTER_LIST) {
            if (value.equals(printerItem.getPrinterName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportWired() {
        for (String value : BrotherDevicePresets.WIRED_PRINTER_LIST) {
            if (value.equals(printerItem.getPrinterName())) {
                return true;
            }
        }
        return false;
    }

}
