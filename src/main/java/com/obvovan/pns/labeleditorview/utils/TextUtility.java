package com.obvovan.pns.labeleditorview.utils;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class TextUtility {
    /** the privacy policy page, in the form the texts show links: &lt;url&gt; */
    private static final String PRIVACY_POLICY_LINK = "<http://www.vendor.example/privacy/device/index.htm>";
    /** a http or https link */
    private static final Pattern LINK_PATTERN = Pattern.compile("https?://[\\w/:%#$&?()~.=+\\-]+");
    /** a printable IPv4 address: four numbers 0-255 joined by dots */
    private static final Pattern IP_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /**
     * Check ShiftJIS convertible string
     *
     * @return true : SJIS convertible / false : not SJIS convertible
     */
    public static boolean isSJISConvertible(String text) {
        // Characters that Shift_JIS cannot encode are replaced while encoding, so the round trip
        // no longer equals the input. A null text throws.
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

            // These are the Hebrew and Arabic blocks plus the Arabic Presentation Forms.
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

    /**
     * @param format a text with a %s where the link to the privacy policy goes
     * @return the text with the link
     */
    public static String getPrivacyPolicyText(String format) {
        // Extra arguments are ignored, so a format without %s simply drops the link. A literal %
        // must be written as %%.
        return String.format(format, PRIVACY_POLICY_LINK);
    }

    /**
     * Makes the http(s) links in the text view's text clickable.
     */
    public static void setLinkPattern(TextView textView) {
        // '<' and '>' are not in the pattern, so a link written as <url> ends before the '>'.
        Linkify.addLinks(textView, LINK_PATTERN, null);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * @return true if the text is an IPv4 address a printer can have
     */
    public static boolean isPrintIP(String text) {
        return text != null && IP_PATTERN.matcher(text).matches();
    }
}
