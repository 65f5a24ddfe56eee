/*
 * Pairs printer model names with a white and a black drawable resource. Both lookups turn hyphens
 * into underscores and then scan the constants for an exact, case-sensitive name match. They
 * return that entry's resource id, or throw IllegalArgumentException when nothing matches.
 * PT_P300BTz shares the PT_P300BT drawables.
 */
package com.obvovan.ptouch.iprintandlabel.device.presets;

import com.obvovan.ptouch.iprintandlabel.R;

public enum PrinterIcon {
    PT_D460BT_ICON("PT_D460BT", R.drawable.ic_pt_d460bt_white_48dp, R.drawable.ic_pt_d460bt_black_24dp),
    PT_D610BT_ICON("PT_D610BT", R.drawable.ic_pt_d610bt_white_48dp, R.drawable.ic_pt_d610bt_black_24dp),
    PT_E550W_ICON("PT_E550W", R.drawable.ic_pt_e550w_white_48dp, R.drawable.ic_pt_e550w_black_24dp),
    PT_E850TKW_ICON("PT_E850TKW", R.drawable.ic_pt_e850tkw_white_48dp, R.drawable.ic_pt_e850tkw_black_24dp),
    PT_P300BT_ICON("PT_P300BT", R.drawable.ic_pt_p300bt_white_48dp, R.drawable.ic_pt_p300bt_black_24dp),
    PT_P300BTz_ICON("PT_P300BTz", R.drawable.ic_pt_p300bt_white_48dp, R.drawable.ic_pt_p300bt_black_24dp),
    PT_P710BT_ICON("PT_P710BT", R.drawable.ic_pt_p710bt_white_48dp, R.drawable.ic_pt_p710bt_black_24dp),
    PT_P910BT_ICON("PT_P910BT", R.drawable.ic_pt_p910bt_white_48dp, R.drawable.ic_pt_p910bt_black_24dp),
    PT_P750W_ICON("PT_P750W", R.drawable.ic_pt_p750w_white_48dp, R.drawable.ic_pt_p750w_black_24dp),
    PT_P900W_ICON("PT_P900W", R.drawable.ic_pt_p900w_white_48dp, R.drawable.ic_pt_p900w_black_24dp),
    PT_P950NW_ICON("PT_P950NW", R.drawable.ic_pt_p950nw_white_48dp, R.drawable.ic_pt_p950nw_black_24dp),
    PT_D800W_ICON("PT_D800W", R.drawable.ic_pt_d800w_white_48dp, R.drawable.ic_pt_d800w_black_24dp),
    PT_E800W_ICON("PT_E800W", R.drawable.ic_pt_e800w_white_48dp, R.drawable.ic_pt_e800w_black_24dp),

    QL_580N_ICON("QL_580N", R.drawable.ic_ql_580n_white_48dp, R.drawable.ic_ql_580n_black_24dp),
    QL_710W_ICON("QL_710W", R.drawable.ic_ql_710w_white_48dp, R.drawable.ic_ql_710w_black_24dp),
    QL_720NW_ICON("QL_720NW", R.drawable.ic_ql_720nw_white_48dp, R.drawable.ic_ql_720nw_black_24dp),
    QL_800_ICON("QL_800", R.drawable.ic_ql_800_white_48dp, R.drawable.ic_ql_800_black_24dp),
    QL_810W_ICON("QL_810W", R.drawable.ic_ql_810w_white_48dp, R.drawable.ic_ql_810w_black_24dp),
    QL_820NWB_ICON("QL_820NWB", R.drawable.ic_ql_820nwb_white_48dp, R.drawable.ic_ql_820nwb_black_24dp),
    QL_1100_ICON("QL_1100", R.drawable.ic_ql_1100_white_48dp, R.drawable.ic_ql_1100_black_24dp),
    QL_1110NWB_ICON("QL_1110NWB", R.drawable.ic_ql_1110nwb_white_48dp, R.drawable.ic_ql_1110nwb_black_24dp);

    /**
     * Stored with underscores, so lookups must convert hyphenated names before comparing.
     */
    private final String printerName;
    private final int whiteIcon;
    private final int blackIcon;

    /**
     * The constructor parameter printerModel is stored as printerName, the key both lookups
     * compare against.
     */
    PrinterIcon(String printerModel, int whiteIconID, int blackIconID) {
        this.printerName = printerModel;
        this.whiteIcon = whiteIconID;
        this.blackIcon = blackIconID;
    }

    /**
     * Uses -1 as a not-found marker and stops at the first match. For example, "QL-820NWB" becomes
     * "QL_820NWB" and returns the black resource of QL_820NWB_ICON. "ql-820nwb" throws because the
     * match is case-sensitive. A null name throws NullPointerException before the scan.
     */
    public static int getBlackIcon(String printerName) throws IllegalArgumentException {
        String name = printerName.replace("-", "_");
        int ret = -1;
        for (PrinterIcon common : PrinterIcon.values()) {
            if (!common.printerName.equals(name)) {
                continue;
            }
            ret = common.blackIcon;
            break;
        }

        if (ret != -1) {
            return ret;
        } else {
            throw new IllegalArgumentException("can not find icon by " + printerName);
        }
    }

    /**
     * Repeats the getBlackIcon scan and returns the white resource, so an unknown name fails here
     * with the same exception.
     */
    public static int getWhiteIcon(String printerName) throws IllegalArgumentException {
        String name = printerName.replace("-", "_");
        int ret = -1;
        for (PrinterIcon common : PrinterIcon.values()) {
            if (!common.printerName.equals(name)) {
                continue;
            }
            ret = common.whiteIcon;
            break;
        }

        if (ret != -1) {
            return ret;
        } else {
            throw new IllegalArgumentException("can not find icon by " + printerName);
        }
    }
}
