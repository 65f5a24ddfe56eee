/*
 * Holds per-object extra settings as serializable public fields: a name, an attribute tag chosen
 * from the nested enum, two lock flags and two layout flags.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class ExtraProperties implements Serializable {
    public enum IdPtObjText {
        NONE,
        NAME,
        COMPANY,
        POST,
        POSITION,
        ZIP_CODE,
        ADDRESS,
        TEL,
        FAX,
        EMAIL,
        TITLE,
        PRODUCT,
        PRODUCT_NO,
        VERSION,
        PRICE,
        TIME,
        DATE,
        URL,
        SPEC,
        NOTE,
        SUMMARY,
        BODY,
        LIST,
        CONTENTS,
        INDEX,
        BANNER,
        OTHERS
    };

    public String objectName;
    /**
     * Starts as null, like every reference field here, until a caller assigns one of the enum
     * constants.
     */
    public IdPtObjText attributeId;
    public boolean lockEdit;
    public boolean lockMove;
    public boolean allowOutOfBoundsTransfer;
    public boolean changeLayoutStyle;

    /**
     * Fixed serialization id ties stored instances to this field layout.
     */
    private  static final long serialVersionUID = 746237856288100L;
}
