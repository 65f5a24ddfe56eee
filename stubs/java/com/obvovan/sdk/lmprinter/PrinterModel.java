// Stand-in (not the printer maker's SDK): the printer models. The app reads ordinals in switches
// (device/presets/Device, printersetting/PrinterSettingUtility), so each model sits at the ordinal those switches
// imply; ReservedNN fill the ordinals of models the app does not name.
package com.obvovan.sdk.lmprinter;

public enum PrinterModel {
    Reserved0, Reserved1, Reserved2, Reserved3, Reserved4, Reserved5,
    Reserved6, Reserved7, Reserved8, Reserved9, Reserved10, Reserved11,
    Reserved12, Reserved13, Reserved14, Reserved15, Reserved16, QL_580N,
    QL_710W, QL_720NW, Reserved20, Reserved21, Reserved22, PT_E550W,
    PT_P750W, Reserved25, Reserved26, Reserved27, Reserved28, Reserved29,
    Reserved30, Reserved31, Reserved32, Reserved33, Reserved34, Reserved35,
    PT_E850TKW, PT_E800W, PT_D800W, PT_P900W, Reserved40, PT_P950NW,
    Reserved42, Reserved43, Reserved44, Reserved45, Reserved46, Reserved47,
    QL_800, QL_810W, QL_820NWB, QL_1100, QL_1110NWB, PT_P300BT,
    PT_P710BT, Reserved55, Reserved56, Reserved57, Reserved58, Reserved59,
    Reserved60, Reserved61, Reserved62, Reserved63, Reserved64, Reserved65,
    PT_P910BT, Reserved67, Reserved68, Reserved69, PT_D460BT, PT_D610BT,
    PT_P300BTz, Reserved73, Reserved74, Reserved75, Reserved76, Reserved77,
    Reserved78, Reserved79, Reserved80, Reserved81, Reserved82, Reserved83,
    Reserved84, Reserved85, Reserved86, Reserved87, Reserved88, Reserved89,
    Reserved90, Reserved91, Reserved92, Reserved93, Reserved94, Reserved95,
    Reserved96, Reserved97, Reserved98, Reserved99, Reserved100, Reserved101,
    Reserved102;
}
