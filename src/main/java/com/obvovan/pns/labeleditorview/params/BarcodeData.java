/*
 * Collects barcode input rules in one place: regular expressions for allowed characters, maximum
 * data lengths per barcode type, and mappings from Barcode.CodeProtocol to string resource ids for
 * each type's info text and name. All members are static.
 */
package com.obvovan.pns.labeleditorview.params;

import com.obvovan.pns.labeleditorview.R;
import com.obvovan.ptouch.lbxwrapper.Barcode;

import java.util.HashMap;
import java.util.Map;

/**
 * バーコード情報を保持します。
 *
 */
public class BarcodeData {
    // Marche
    public static final String MARCHES_CODE128 = "^[\\x20-\\x7E]+$";
    /**
     * Allows digits, upper and lower case letters, the symbols $ / % + - . and whitespace, one or
     * more times.
     */
    public static final String MARCHES_CODE39 =  "^[[0-9][a-z][A-Z][\\Q$/%+-.\\E\\s]]+$";
    /**
     * The * quantifier lets an empty string match both this pattern and the ASCII one.
     */
    public static final String MARCHES_NUM= 			"^[0-9]*$";
    public static final String MARCHES_ASCII= 			"\\p{ASCII}*";


    // バーコード最大データ数
    public static final int CODE128_MAXLENGTH  = 250;
    public static final int CODE39_MAXLENGTH   = 250;
    public static final int JAN13_MAXLENGTH    = 12;

    public static final int UCC_EAN128_MAXLENGTH  = 250;
    public static final int QR_CODE_MAXLENGTH  = 1817;
    /**
     * Numeric-only QR data has a higher limit than general QR data.
     */
    public static final int QR_CODE_NUMONLY_MAXLENGTH  = 7089;

    /**
     * A new map is built on each call, so callers may change it.
     */
    public static Map<Barcode.CodeProtocol, Integer> getBarcodeInfoMap(){
        Map<Barcode.CodeProtocol,Integer> map = new HashMap<>();
        map.put(Barcode.CodeProtocol.CODE39, R.string.barcode_info_CODE39);
        map.put(Barcode.CodeProtocol.CODE128, R.string.barcode_info_CODE128);
        map.put(Barcode.CodeProtocol.EAN13, R.string.barcode_info_JAN13);
        map.put(Barcode.CodeProtocol.EAN128, R.string.barcode_info_UCC_EAN128);
        // QR codes map to the empty-string resource, so they get no info text.
        map.put(Barcode.CodeProtocol.QR_CODE, R.string.empty_string);
        return map;

    }

    public static int getBarcodeNameResId(Barcode.CodeProtocol codeProtocol){
        switch(codeProtocol){
            case CODE39:
                return R.string.barcode_name_CODE39;
            case CODE128:
                return R.string.barcode_name_CODE128;
            case EAN13:
                return R.string.barcode_name_JAN13;
            case EAN128:
                return R.string.barcode_name_UCC_EAN128;
            case QR_CODE:
                return R.string.barcode_name_QR_Code;
            // Any protocol not listed above falls back to the CODE39 name.
            default:
                return R.string.barcode_name_CODE39;
        }
    }
}
