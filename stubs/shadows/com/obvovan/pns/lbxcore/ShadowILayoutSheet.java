// Stand-in for the native label engine (lbxcore): shadow of ILayoutSheet, the sheet of a document, answered
// from the ShadowILbx it belongs to. Not the maker's code.
package com.obvovan.pns.lbxcore;

import android.graphics.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(ILayoutSheet.class)
public class ShadowILayoutSheet {
    @RealObject ILayoutSheet realObject;
    ShadowILbx doc;

    static ShadowILayoutSheet of(ILayoutSheet sheet) {
        return (ShadowILayoutSheet) Shadow.extract(sheet);
    }

    void attach(ShadowILbx doc) {
        this.doc = doc;
        ReflectionHelpers.setField(ILayoutSheet.class, realObject, "m_NativeContext", ShadowLbxCore.newHandle());
    }

    /** Takes over the other sheet's printer, medium, size, margins, orientation and colours. */
    @Implementation
    public void copy(ILayoutSheet source) {
        ShadowILayoutSheet from = of(source);
        if (from.doc != null && doc != null) {
            doc.copySheet(from.doc);
            doc.modified = true;
        }
    }

    @Implementation
    public boolean isAuto() {
        return doc.autoLength;
    }

    @Implementation
    public boolean isPortrait() {
        return doc.portrait;
    }

    @Implementation
    public int getMargin(ILayoutSheet.Margin value) {
        return doc.margin(value);
    }

    @Implementation
    public void getSheetRect(Rect des) {
        des.set(doc.sheet());
    }

    @Implementation
    public void setMonoColor(int inkColor, int sheetColor, boolean applyToObject) {
        doc.monoInk = inkColor;
        doc.monoPaper = sheetColor;
    }

    @Implementation
    public int getDrawMonoInkColor() {
        return doc.monoInk;
    }

    @Implementation
    public int getDrawMonoPaperColor() {
        return doc.monoPaper;
    }
}
