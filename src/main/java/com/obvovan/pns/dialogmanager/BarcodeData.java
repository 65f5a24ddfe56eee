/*
 * Defines the barcode types that the dialog code switches on, plus regex patterns and per-type
 * maximum lengths. The input activity checks typed barcode text against these. Every member is a
 * constant, so the class holds no state.
 */
package com.obvovan.pns.dialogmanager;

public class BarcodeData {
    /**
     * Enum constants are compared by identity, so EAN13 and JAN13, and EAN128 and UCC_EAN128,
     * count as different types wherever code switches on them.
     */
    public enum BarcodeType {
        CODE39,
        CODE128,
        UCC_EAN128,
        ITF,
        CODABAR,
        UPC_A,
        UPC_E,
        JAN13,
        JAN8,
        ISBN2,
        ISBN5,
        POSTNET,
        CUSTOMER_BARCODE,
        LASERBARCODE,
        GS1_DATABAR,
        PDF417,
        QR_CODE,
        MICRO_QR_CODE,
        DATAMATRIX,
        MAXICODE,
        AZTECCODE,
        EAN13,
        EAN128
    }

    /**
     * Digits only. The star lets an empty string match too, so callers that need text must check
     * the length separately.
     */
    public static final String MARCHES_NUM =  "^[0-9]*$";
    /**
     * A union class of digits, lowercase and uppercase letters, whitespace and the symbols quoted
     * between \Q and \E. The plus needs at least one character, so an empty string fails.
     */
    public static final String MARCHES_CODE39 =  "^[[0-9][a-z][A-Z][\\Q$/%+-.\\E\\s]]+$";
    /**
     * Printable ASCII from space (0x20) to tilde (0x7E), at least one character, so a tab or
     * newline fails.
     */
    public static final String MARCHES_CODE128 =  "^[\\x20-\\x7E]+$";
    /**
     * Any run of ASCII, including control characters and the empty string. This is looser than the
     * printable pattern above.
     */
    public static final String MARCHES_ASCII =  "\\p{ASCII}*";
    public static final int CODABAR_MAXLENGTH = 250;
    public static final int PDF417_MAXLENGTH = 1850;
    public static final int PDF417_NUMONLY_MAXLENGTH = 2710;
    public static final int QR_CODE_MAXLENGTH = 1817;
    /**
     * The QR pair works together: text up to QR_CODE_MAXLENGTH passes in any form, and longer text
     * passes only if it is all digits and within this cap. For example, 2000 digits pass but 2000
     * mixed characters fail.
     */
    public static final int QR_CODE_NUMONLY_MAXLENGTH = 7089;
    public static final int AZTECCODE_MAXLENGTH = 9999;
    public static final int DATAMATRIX_MAXLENGTH = 777;
    public static final int DATAMATRIX_NUMONLY_MAXLENGTH = 3116;
    public static final int CODE39_MAXLENGTH = 250;
    public static final int CODE128_MAXLENGTH = 250;
    public static final int UCC_EAN128_MAXLENGTH = 250;
    public static final int ITF_MAXLENGTH = 250;
    /**
     * JAN13 text must be exactly this long before OK is enabled, not merely at most this long.
     */
    public static final int JAN13_MAXLENGTH = 12;
    public static final int GS1_DATABAR_MAXLENGTH = 40;
    public static final int GS1_DATABAR_NUMONLY_MAXLENGTH = 74;
    public static final int MICRO_QR_CODE_MAXLENGTH = 9;
    public static final int MICRO_QR_CODE_NUMONLY_MAXLENGTH = 35;
    public static final int MAXICODE_MAXLENGTH = 93;
    public static final int MAXICODE_NUMONLY_MAXLENGTH = 138;
    public static final int JAN8_MAXLENGTH = 7;
    public static final int ISBN2_MAXLENGTH = 14;
    public static final int ISBN5_MAXLENGTH = 17;
    public static final int POSTNET_MAXLENGTH = 11;
    public static final int CUSTOMER_BARCODE_MAXLENGTH = 99;
    public static final int UPC_A_MAXLENGTH = 11;
    public static final int UPC_E_MAXLENGTH = 6;
    public static final int LASERBARCODE_MAXLENGTH= 15;
}
