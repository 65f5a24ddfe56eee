// Stand-in for the native label engine (lbxcore): shadow of ITextObj, a text object. Keeps the text, its font and
// text properties, caret and selection, and an optional numbering field (a run of digits that increaseNumber
// counts up). Auto-length text sizes its box to the text (cell = font size, advance 3/4 of it). Not the maker's code.
package com.obvovan.pns.lbxcore;

import android.graphics.Point;
import android.graphics.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ITextObj.class)
public class ShadowITextObj extends ShadowIPtObj {
    static final int DEFAULT_FONT_SIZE = 240; // 24 pt in core pixels

    final StringBuilder text = new StringBuilder();
    final FontProperties font = new FontProperties();
    final TextProperties props = new TextProperties();
    int caret, selStart, selEnd;
    /** Numbering field: start index and length in the text, or -1. */
    int numberStart = -1, numberLength;
    boolean undetermined, current, resizeByInput = true, currentFont;
    ITextObj.TextInsOption initOption = ITextObj.TextInsOption.NONE;

    @Override
    void defaults() {
        defaultFont(font, doc);
        defaultText(props);
        if (pos.pos.left == 0 && pos.pos.top == 0) {
            Rect at = doc != null ? doc.printable() : new Rect(0, 0, 0, 0);
            pos.pos.set(at.left, at.top, at.left, at.top);
        }
        fit();
    }

    static void defaultFont(FontProperties font, ShadowILbx doc) {
        font.fontName = doc != null ? doc.defaultFont : ShadowLbxCore.SYSTEM_FONT;
        font.fontStyle = "Regular";
        font.effect = FontProperties.FontEffect.NO_EFFECT;
        int fit = doc != null ? doc.printable().height() : DEFAULT_FONT_SIZE;
        font.fontSize = fit > 0 ? Math.min(DEFAULT_FONT_SIZE, fit) : DEFAULT_FONT_SIZE;
    }

    static void defaultText(TextProperties props) {
        props.control = TextProperties.TextControl.AUTO_LENGTH;
        props.hAlign = TextProperties.TextHAlign.LEFT;
        props.vAlign = TextProperties.TextVAlign.VERTICAL_CENTER;
        props.inLineAlign = TextProperties.TextInLineAlign.INLINE_BASELINE;
        props.aspectNormal = true;
        props.shrink = true;
    }

    static ShadowITextObj of(ITextObj obj) {
        return (ShadowITextObj) Shadow.extract(obj);
    }

    // ---- layout -------------------------------------------------------------------------------------------------

    static int[] contentSize(String text, int fontSize, boolean vertical) {
        String[] lines = text.split("\n", -1);
        int longest = 1;
        for (String l : lines) longest = Math.max(longest, l.length());
        int along = vertical ? longest * fontSize : Math.round(longest * fontSize * LbxRaster.ADVANCE);
        int across = lines.length * (vertical ? Math.round(fontSize * LbxRaster.ADVANCE) : fontSize);
        return vertical ? new int[] {across, along} : new int[] {along, across};
    }

    /** Auto-sized text: the box follows the text, keeping its top-left corner. */
    void fit() {
        if (props.control == TextProperties.TextControl.FIXED_FRAME
                || props.control == TextProperties.TextControl.LONG_TEXT_FIXED) {
            return;
        }
        int[] size = contentSize(text.toString(), font.fontSize, props.vertical);
        boolean turned = pos.angle == 90 || pos.angle == 270;
        Rect r = pos.pos;
        r.right = r.left + (turned ? size[1] : size[0]);
        r.bottom = r.top + (turned ? size[0] : size[1]);
        if (doc != null) doc.textChanged();
    }

    private void changed() {
        caret = Math.min(caret, text.length());
        selStart = Math.min(selStart, text.length());
        selEnd = Math.min(selEnd, text.length());
        if (numberStart >= 0 && numberStart + numberLength > text.length()) numberStart = -1;
        fit();
        touched();
    }

    // ---- text ---------------------------------------------------------------------------------------------------

    @Implementation
    @Override
    public String getText(boolean withFieldStr) {
        return text.toString();
    }

    @Implementation
    @Override
    public void setText(String s, boolean invalidate) {
        text.setLength(0);
        text.append(s == null ? "" : s);
        numberStart = -1;
        caret = selStart = selEnd = text.length();
        changed();
    }

    /** Types text at the caret, replacing the selection. */
    @Implementation
    public void addText(String s) {
        int a = Math.min(selStart, selEnd), b = Math.max(selStart, selEnd);
        if (a == b) a = b = caret;
        text.replace(a, b, s);
        caret = selStart = selEnd = a + s.length();
        changed();
    }

    /** Deletes the selection, else n characters before the caret (after it when n is negative). */
    @Implementation
    public boolean deleteString(int n, boolean check) {
        int a = Math.min(selStart, selEnd), b = Math.max(selStart, selEnd);
        if (a == b) {
            a = n >= 0 ? Math.max(0, caret - n) : caret;
            b = n >= 0 ? caret : Math.min(text.length(), caret - n);
        }
        if (a == b) return false;
        text.delete(a, b);
        caret = selStart = selEnd = a;
        changed();
        return true;
    }

    @Implementation
    public int getCharCount() {
        return text.length();
    }

    // ---- caret and selection --------------------------------------------------------------------------------------

    @Implementation
    public int getCaret() {
        return caret;
    }

    @Implementation
    public void setCaret(IPtCanvas com, int p) {
        caret = selStart = selEnd = Math.max(0, Math.min(p, text.length()));
    }

    /** Windows key codes: 0x25 left, 0x27 right, 0x24 home, 0x23 end; shift extends the selection. */
    @Implementation
    public int moveCaret(IPtCanvas com, int key, boolean shift, boolean ctl) {
        int to = key == 0x25 ? caret - 1 : key == 0x27 ? caret + 1 : key == 0x24 ? 0 : key == 0x23 ? text.length() : caret;
        to = Math.max(0, Math.min(to, text.length()));
        if (shift) {
            if (selStart == selEnd) selStart = caret;
            selEnd = to;
        } else {
            selStart = selEnd = to;
        }
        caret = to;
        return caret;
    }

    @Implementation
    public int getSelectionStart() {
        return selStart;
    }

    @Implementation
    public int getSelectionEnd() {
        return selEnd;
    }

    @Implementation
    public void setSelectionStart(int start) {
        selStart = Math.max(0, Math.min(start, text.length()));
    }

    @Implementation
    public void setSelectionEnd(int end) {
        selEnd = Math.max(0, Math.min(end, text.length()));
    }

    @Implementation
    public void setSelection(int start, int end) {
        setSelectionStart(start);
        setSelectionEnd(end);
        caret = selEnd;
    }

    @Implementation
    public void resetSelect(IPtCanvas com) {
        selStart = selEnd = caret;
    }

    /** The character index nearest a device point (logical when no canvas is given). */
    @Implementation
    public int getCaretPos(IPtCanvas com, Point pt) {
        Point p = new Point(pt);
        if (com != null) com.dPtoLP(p);
        String[] lines = text.toString().split("\n", -1);
        int line = Math.max(0, Math.min(lines.length - 1, (p.y - pos.pos.top) / Math.max(1, font.fontSize)));
        int col = Math.round((p.x - pos.pos.left) / (font.fontSize * LbxRaster.ADVANCE));
        int index = 0;
        for (int i = 0; i < line; i++) index += lines[i].length() + 1;
        return index + Math.max(0, Math.min(col, lines[line].length()));
    }

    /** Selects from the caret to the character at the point (a drag over the text). */
    @Implementation
    public void reverseString(IPtCanvas com, Point pt) {
        selStart = caret;
        selEnd = getCaretPos(com, pt);
    }

    private Rect charBox(int index, IPtCanvas com) {
        String before = text.substring(0, Math.min(index, text.length()));
        int line = before.length() - before.replace("\n", "").length();
        int col = before.length() - before.lastIndexOf('\n') - 1;
        int x = pos.pos.left + Math.round(col * font.fontSize * LbxRaster.ADVANCE), y = pos.pos.top + line * font.fontSize;
        Rect r = new Rect(x, y, x, y + font.fontSize);
        if (com != null) com.lPtoDP(r);
        return r;
    }

    @Implementation
    public void showCaret(IPtCanvas com) {
        if (com == null) return;
        Rect r = charBox(caret, com);
        r.right = r.left + 2;
        ((ShadowIPtCanvas) Shadow.extract(com)).caret.set(r);
    }

    /** Marks the selection on the attached bitmap by inverting it. */
    @Implementation
    public void drawSelect(IPtCanvas com, int clr, int po) {
        ShadowIPtCanvas c = com == null ? null : (ShadowIPtCanvas) Shadow.extract(com);
        if (c == null || c.bitmap == null || selStart == selEnd) return;
        Rect a = charBox(Math.min(selStart, selEnd), com), b = charBox(Math.max(selStart, selEnd), com);
        LbxRaster r = LbxRaster.of(c.bitmap);
        r.invert(a.left, a.top, b.left > a.left ? b.left : a.left + 1, Math.max(a.bottom, b.bottom));
        r.writeTo(c.bitmap);
    }

    @Implementation
    public Rect getInnerRect() {
        return new Rect(pos.pos);
    }

    @Implementation
    public void setCurrentFlag() {
        current = true;
    }

    @Implementation
    public void resetCurrentFlag() {
        current = false;
    }

    @Implementation
    public void setCurrentFont(boolean currentFont) {
        this.currentFont = currentFont;
    }

    @Implementation
    public boolean getUndetermined() {
        return undetermined;
    }

    @Implementation
    public void setUndetermined(boolean undetermined) {
        this.undetermined = undetermined;
    }

    @Implementation
    public void setInitOption(ITextObj.TextInsOption cmd, boolean invalidate) {
        initOption = cmd;
    }

    @Implementation
    public void setResizebyInput(boolean fResizebyInput) {
        resizeByInput = fResizebyInput;
    }

    /** Fits the box to the text again. */
    @Implementation
    public void resizeBlock(boolean x, boolean y, int margin) {
        fit();
    }

    // ---- numbering ----------------------------------------------------------------------------------------------

    /** 0: no numbering field; 1: a field outside the selection; 2: the selection touches the field. */
    @Implementation
    public int isNumberingEnabled() {
        if (numberStart < 0) return 0;
        int a = Math.min(selStart, selEnd), b = Math.max(selStart, selEnd);
        return a < numberStart + numberLength && b > numberStart ? 2 : 1;
    }

    @Implementation
    public boolean isCaretInNumbering(int p) {
        return numberStart >= 0 && p > numberStart && p < numberStart + numberLength;
    }

    /** Counts the numbering field up (or down) by amount, keeping its zero padding. */
    void increaseNumber(int amount) {
        if (numberStart < 0) return;
        String field = text.substring(numberStart, numberStart + numberLength);
        long value;
        try {
            value = Long.parseLong(field) + amount;
        } catch (NumberFormatException e) {
            return;
        }
        String next = String.valueOf(Math.max(0, value));
        while (next.length() < field.length()) next = "0" + next;
        text.replace(numberStart, numberStart + numberLength, next);
        numberLength = next.length();
        changed();
    }

    // ---- font and text properties ---------------------------------------------------------------------------------

    @Implementation
    public void getFontProperties(FontProperties p) {
        LbxProps.copy(font, p);
    }

    @Implementation
    public void setFontProperties(FontProperties p) {
        LbxProps.copy(p, font);
        changed();
    }

    @Implementation
    public void getFontStatus(int p, FontProperties fontProps) {
        LbxProps.copy(font, fontProps);
    }

    @Implementation
    public void getProperties(TextProperties p) {
        LbxProps.copy(props, p);
    }

    @Implementation
    public void setProperties(TextProperties p) {
        LbxProps.copy(p, props);
        changed();
    }

    @Implementation
    public boolean isVertical() {
        return props.vertical;
    }

    @Implementation
    public void setTextVertical(boolean vertical) {
        props.vertical = vertical;
        changed();
    }

    @Implementation
    public void setTextUnderLine(int underline) {
        font.underline = underline;
        touched();
    }

    @Implementation
    public void setFontEffect(FontProperties.FontEffect effect) {
        font.effect = effect;
        touched();
    }

    @Implementation
    public void setFontName(String fontName) {
        font.fontName = fontName;
        touched();
    }

    @Implementation
    public void setFontSize(int fontSize) {
        if (fontSize > 0) font.fontSize = fontSize;
        changed();
    }

    @Implementation
    public void setFontStyle(String fontStyle) {
        font.fontStyle = fontStyle;
        font.bold = fontStyle != null && fontStyle.toLowerCase().contains("bold");
        font.italic = fontStyle != null && fontStyle.toLowerCase().contains("italic");
        touched();
    }

    @Implementation
    public void setFontStyle(boolean bold, boolean italic) {
        font.bold = bold;
        font.italic = italic;
        font.fontStyle = bold ? (italic ? "Bold Italic" : "Bold") : italic ? "Italic" : "Regular";
        touched();
    }

    @Override
    void resized() {
        if (props.control == TextProperties.TextControl.AUTO_LENGTH) props.control = TextProperties.TextControl.FIXED_FRAME;
    }

    // ---- drawing ------------------------------------------------------------------------------------------------

    @Override
    void paint(LbxRaster r, float s) {
        paintText(r, s, text.toString(), font, props);
    }

    /** Lays text out in r (the unrotated box): shrunk to fit a fixed frame, aligned, underlined. */
    static void paintText(LbxRaster r, float s, String text, FontProperties font, TextProperties props) {
        int color = 0xFF000000 | (font.colorR << 16) | (font.colorG << 8) | font.colorB;
        boolean vertical = props.vertical;
        int[] size = contentSize(text, font.fontSize, vertical);
        float k = 1f;
        if (size[0] * s > r.w || size[1] * s > r.h) {
            k = Math.min(r.w / (size[0] * s), r.h / (size[1] * s));
        }
        float cell = font.fontSize * s * k;
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            float len = vertical ? lines[i].length() * cell : lines[i].length() * cell * LbxRaster.ADVANCE;
            float room = (vertical ? r.h : r.w) - len;
            float lead = props.hAlign == TextProperties.TextHAlign.RIGHT ? room
                    : props.hAlign == TextProperties.TextHAlign.HORIZONTAL_CENTER ? room / 2 : 0;
            float block = lines.length * (vertical ? cell * LbxRaster.ADVANCE : cell);
            float spare = (vertical ? r.w : r.h) - block;
            float top = props.vAlign == TextProperties.TextVAlign.BOTTOM ? spare
                    : props.vAlign == TextProperties.TextVAlign.VERTICAL_CENTER ? spare / 2 : 0;
            float x = vertical ? r.w - top - (i + 1) * cell * LbxRaster.ADVANCE : lead;
            float y = vertical ? lead : top + i * cell;
            r.text(lines[i], x, y, cell, color, font.bold, vertical);
            if (font.underline > 0 && !vertical) {
                int t = Math.max(1, Math.round(cell / 16));
                r.fill(Math.round(x), Math.round(y + cell - t), Math.round(x + len), Math.round(y + cell), color);
            }
        }
    }
}
