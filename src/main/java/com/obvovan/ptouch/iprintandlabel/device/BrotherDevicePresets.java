/*
 * Fixed lists of printer model names grouped by connection kind. A model can appear in several
 * lists. Each list is wrapped by Collections.unmodifiableList over Arrays.asList, so add or remove
 * calls throw UnsupportedOperationException and every change must be made in this source.
 */
package com.obvovan.ptouch.iprintandlabel.device;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BrotherDevicePresets {
    /**
     * Holds exactly the entries of WIFI_PRINTER_LIST and WIRED_PRINTER_LIST combined: 12 wireless
     * names plus the one wired-only name gives 13. A model added to either of those lists must
     * also be added here by hand.
     */
    public static final List<String> NET_PRINTER_LIST = Collections.unmodifiableList(Arrays.asList(
            "QL-580N",
            "QL-710W",
            "QL-720NW",
            "PT-P750W",
            "PT-E550W",
            "PT-E850TKW",
            "PT-E800W",
            "PT-D800W",
            "PT-P900W",
            "PT-P950NW",
            "QL-810W",
            "QL-820NWB",
            "QL-1110NWB"
    ));

    public static final List<String> WIFI_PRINTER_LIST = Collections.unmodifiableList(Arrays.asList(
            "QL-710W",
            "QL-720NW",
            "PT-P750W",
            "PT-E550W",
            "PT-E850TKW",
            "PT-D800W",
            "PT-E800W",
            "PT-P900W",
            "PT-P950NW",
            "QL-810W",
            "QL-820NWB",
            "QL-1110NWB"
    ));

    public static final List<String> WIRED_PRINTER_LIST = Collections.unmodifiableList(Arrays.asList(
            "QL-580N",
            "QL-720NW",
            "PT-P950NW",
            "QL-820NWB",
            "QL-1110NWB"
    ));

    /**
     * Ten entries, which are the wireless list minus its first two names.
     */
    public static final List<String> WIDI_PRINTER_LIST = Collections.unmodifiableList(Arrays.asList(
            "PT-P750W",
            "PT-E550W",
            "PT-E850TKW",
            "PT-D800W",
            "PT-E800W",
            "PT-P900W",
            "PT-P950NW",
            "QL-810W",
            "QL-820NWB",
            "QL-1110NWB"
    ));

    /**
     * The largest list, with 16 entries, including some names found in no network list.
     */
    public static final List<String> USB_PRINTER_LIST = Collections.unmodifiableList(Arrays.asList(
            "QL-580N",
            "QL-710W",
            "QL-720NW",
            "PT-P750W",
            "PT-E550W",
            "PT-E850TKW",
            "PT-D800W",
            "PT-E800W",
            "PT-P900W",
            "PT-P910BT",
            "PT-P950NW",
            "QL-800",
            "QL-810W",
            "QL-820NWB",
            "QL-1100",
            "QL-1110NWB"
    ));

    /**
     * Names are matched as exact strings, so the two entries that differ only by a trailing letter
     * are distinct models.
     */
    public static final List<String> BLUET_PRINTER_LIST = Collections.unmodifiableList(Arrays.asList(
            "PT-P300BTz",
            "PT-P300BT",
            "PT-P710BT",
            "PT-P910BT",
            "PT-D460BT",
            "PT-D610BT",
            "QL-820NWB",
            "QL-1110NWB"
    ));

    public static final List<String> NFC_PRINTER_LIST = Collections.unmodifiableList(Arrays.asList(
            "PT-P750W"
    ));
}
