/*
 * Lists the supported label printer models, each with a display name and a numeric printer id, and
 * getPrinterFromId maps an id back to its model.
 */
package com.obvovan.ptouch.lbxwrapper

enum class LBXPrinter(val modelName: String, val printerId: Int)
{
    QL_580N("Brother QL-580N", 13108),
    QL_710W("Brother QL-710W",13876),
    QL_720NW("Brother QL-720NW",14132),
    QL_800("Brother QL-800",14388),
    QL_810W("Brother QL-810W",14644),
    QL_820NWB("Brother QL-820NWB",16692),
    PT_P750W("Brother PT-P750W",26672),
    PT_E550W("Brother PT-E550W",26160),
    PT_E850TKW("Brother PT-E850TKW",27952),
    PT_E800W("Brother PT-E800W",29744),
    PT_D800W("Brother PT-D800W",28208),
    PT_P900W("Brother PT-P900W",28464),
    PT_P950NW("Brother PT-P950NW",28720),
    PT_P300BT("Brother PT-P300BT",29232),
    PT_P300BTz("Brother PT-P300BTz",29232),
    PT_P710BT("Brother PT-P710BT",30256),
    PT_P910BT("Brother PT-P910BT",30768),
    PT_D460BT("Brother PT-D460BT",31536),
    PT_D610BT("Brother PT-D610BT",31792),
    QL_1100("Brother QL-1100",17204),
    QL_1110NWB("Brother QL-1110NWB",17460);

    companion object {
        /**
         * Returns the first declared match, or null when no model has the id; PT_P300BT and
         * PT_P300BTz share 29232, so that id always yields PT_P300BT.
         */
        fun getPrinterFromId(id: Int): LBXPrinter? {
            return values().toList().firstOrNull { it.printerId == id }
        }
    }
}
