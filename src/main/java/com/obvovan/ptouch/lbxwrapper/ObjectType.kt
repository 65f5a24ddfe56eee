/*
 * Lists the kinds of label object and gives each one a name string.
 */
package com.obvovan.ptouch.lbxwrapper

enum class ObjectType {
    TEXT,
    DATETIME,
    FRAME,
    SYMBOL,
    BARCODE,
    IMAGE,
    POLY,
    RECT,
    ARRANGETEXT,
    CABLE,
    CALENDAR,
    CLIPART,
    MONTAGE,
    PICT,
    TABLE,
    GROUP;

    /**
     * The when covers every constant, so it needs no else branch. Most names match their constant,
     * but IMAGE maps to "Bitmap", POLY to "Polygon", RECT to "Rectangle" and PICT to "Picture".
     */
    val objectName: String get() {
        return when(this) {
            TEXT -> {"Text"}
            DATETIME -> {"DateTime"}
            FRAME -> {"Frame"}
            SYMBOL -> {"Symbol"}
            BARCODE -> {"Barcode"}
            IMAGE -> {"Bitmap"}
            POLY -> {"Polygon"}
            RECT -> {"Rectangle"}
            ARRANGETEXT -> {"ArrangeText"}
            CABLE -> {"Cable"}
            CALENDAR -> {"Calendar"}
            CLIPART -> {"Clipart"}
            MONTAGE -> {"Montage"}
            PICT -> {"Picture"}
            TABLE -> {"Table"}
            GROUP -> {"Group"}
        }
    }


}
