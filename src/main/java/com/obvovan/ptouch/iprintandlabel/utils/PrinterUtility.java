/*
 * Translates a PrinterModel value into the LBXPrinter constant of the same name, one case per
 * listed model, so a model from the lmprinter SDK can be handed to code that takes an LBXPrinter.
 */
package com.obvovan.ptouch.iprintandlabel.utils;

import com.obvovan.ptouch.lbxwrapper.LBXPrinter;
import com.obvovan.sdk.lmprinter.PrinterModel;

public class PrinterUtility {
    /**
     * A model with no case here falls to the default and comes back as PT_E550W instead of
     * failing, while a null argument throws NullPointerException from the switch.
     */
    public static LBXPrinter changePrinterNameModelToCore(PrinterModel printerName) {
        switch (printerName) {
            case QL_580N:
                return LBXPrinter.QL_580N;
            case QL_710W:
                return LBXPrinter.QL_710W;
            case QL_720NW:
                return LBXPrinter.QL_720NW;
            case QL_800:
                return LBXPrinter.QL_800;
            case QL_810W:
                return LBXPrinter.QL_810W;
            case QL_820NWB:
                return LBXPrinter.QL_820NWB;
            case QL_1100:
                return LBXPrinter.QL_1100;
            case QL_1110NWB:
                return LBXPrinter.QL_1110NWB;
            case PT_P710BT:
                return LBXPrinter.PT_P710BT;
            case PT_P750W:
                return LBXPrinter.PT_P750W;
            case PT_E550W:
                return LBXPrinter.PT_E550W;
            case PT_E850TKW:
                return LBXPrinter.PT_E850TKW;
            case PT_E800W:
                return LBXPrinter.PT_E800W;
            case PT_D800W:
                return LBXPrinter.PT_D800W;
            case PT_P900W:
                return LBXPrinter.PT_P900W;
            case PT_P950NW:
                return LBXPrinter.PT_P950NW;
            case PT_P300BT:
                return LBXPrinter.PT_P300BT;
            case PT_P300BTz:
                return LBXPrinter.PT_P300BTz;
            case PT_P910BT:
                return LBXPrinter.PT_P910BT;
            case PT_D460BT:
                return LBXPrinter.PT_D460BT;
            case PT_D610BT:
                return LBXPrinter.PT_D610BT;
            default:
                // Fallback for unlisted models; callers cannot tell it apart from a real PT_E550W.
                return LBXPrinter.PT_E550W;
        }
    }
}
