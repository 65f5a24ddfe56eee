package com.obvovan.pns.labeleditorview.utils;

import java.io.UnsupportedEncodingException;

public class TextUtility {
    /**
     * Check ShiftJIS convertible string
     *
     * @return true : SJIS convertible / false : not SJIS convertible
     */
    public static boolean isSJISConvertible(String text) {
        try {
            byte[] bytes = text.getBytes("Shift_JIS");
            String text2 = new String(bytes, "Shift_JIS");
            return text.equals(text2);
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * Check right to left chars
     */
    public static boolean hasRTLChar(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            int uniCode = Character.codePointAt(text, i);

            if ((0x590 <= uniCode && uniCode <= 0x5ff) ||
                    (0x600 <= uniCode && uniCode <= 0x6FF) ||
                    (0x750 <= uniCode && uniCode <= 0x77F) ||
                    (0xFB50 <= uniCode && uniCode <= 0xFDFF) ||
                    (0xFE70 <= uniCode && uniCode <= 0xFEFF)) {
                return true;
            }
        }
        return false;
    }

}
