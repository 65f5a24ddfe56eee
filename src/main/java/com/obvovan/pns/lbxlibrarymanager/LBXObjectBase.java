/*
 * Wraps a single IObject of a label document and maps its low-level ObjectType onto the coarser
 * LBXObjectType. An instance can come from an existing IObject, from a bare CObject, or from a
 * requested type, which builds a new empty object. Drawing, anchor and attribute calls go to the
 * contained CObject. Rectangle and size calls go to the IObject.
 */
package com.obvovan.pns.lbxlibrarymanager;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obvovan.ptouch.bpac.IObject;
import com.obvovan.ptouch.ptdocument.CBarcode;
import com.obvovan.ptouch.ptdocument.CFrame;
import com.obvovan.ptouch.ptdocument.CImage;
import com.obvovan.ptouch.ptdocument.CObject;
import com.obvovan.ptouch.ptdocument.CObject.ObjectType;
import com.obvovan.ptouch.ptdocument.CSymbol;
import com.obvovan.ptouch.ptdocument.CText;

/****************************************************************
 * LBXObjectBase
 *      This class can serve as a wrapper of the CObject object.
 *
 ****************************************************************/
public class LBXObjectBase {
    /**
     * Public and read directly by isObjectEqual on another instance; every method dereferences it.
     */
    public IObject mIObject;

    public LBXObjectBase(IObject mObject) {
        mIObject = mObject;
    }

    public LBXObjectBase(CObject obj) {
        mIObject = new IObject(obj);
    }

    /**
     * Only Text, Symbol, Barcode, Frame and Image build a new object. Any other LBXObjectType
     * leaves mIObject null.
     */
    public LBXObjectBase(LBXObjectType type) {
        if (type.equals(LBXObjectType.Text)) {
            mIObject = new IObject(new CText());
        } else if (type.equals(LBXObjectType.Symbol)) {
            mIObject = new IObject(new CSymbol());
        } else if (type.equals(LBXObjectType.Barcode)) {
            mIObject = new IObject(new CBarcode());
        } else if (type.equals(LBXObjectType.Frame)) {
            mIObject = new IObject(new CFrame());
        } else if (type.equals(LBXObjectType.Image)) {
            mIObject = new IObject(new CImage());
        }
    }

    public CObject getCObject() {
        return mIObject.getObject();
    }

    public void setMaxWidth(float mPrintWidth) {
        mIObject.getObject().setMaxWidth(mPrintWidth);
    }

    /**
     * Passes colour ids, dimension-line flag and print dpi straight through and returns the
     * object's own drawing result.
     */
    public boolean drawObject(Canvas g, float scaleRevision, int mFontColorId, int mPaperColorId,
                              boolean mIsOnDimensionLine, PointF printDpi) {
        return mIObject.getObject()
                .drawObject(g, scaleRevision, mFontColorId, mPaperColorId, mIsOnDimensionLine, printDpi);
    }

    public boolean drawObject(Canvas g, float scaleRevision, boolean mIsOnDimensionLine) {
        return mIObject.getObject().drawObject(g, scaleRevision, mIsOnDimensionLine);
    }


    public RectF getRect() {
        return mIObject.getRect();
    }

    public void setRect(RectF drawRect) {
        mIObject.setRect(drawRect);
    }

    public String getObjectName() {
        return mIObject.getObjectName();
    }

    /**
     * The Photo test must come before the plain Image test: an Image object named exactly "#Photo"
     * is Photo, while an Image named "logo" falls to the next branch and is Image. Swapping the
     * two branches would mean Photo is never returned.
     */
    public LBXObjectType getObjectType() {
        if (mIObject.getObjectType() == ObjectType.Image && mIObject.getObjectName().equals("#Photo")) {
            return LBXObjectType.Photo;
        } else if (ObjectType.Image.equals(mIObject.getObjectType())) {
            return LBXObjectType.Image;
        } else if (ObjectType.Text.equals(mIObject.getObjectType())) {
            return LBXObjectType.Text;
        } else if (ObjectType.Barcode.equals(mIObject.getObjectType())) {
            return LBXObjectType.Barcode;
        } else if (ObjectType.Rect.equals(mIObject.getObjectType())) {
            return LBXObjectType.Rect;
        } else if (ObjectType.Symbol.equals(mIObject.getObjectType())) {
            return LBXObjectType.Symbol;
        } else {
            // Split into a second method only to continue the chain; types not matched here are
            // handled there.
            return getObjectType2();
        }
    }
    /**
     * Any ObjectType not matched by either method, such as Text inside a Group being reported as
     * Group only, or an unlisted type, ends at Other.
     */
    private LBXObjectType getObjectType2() {
        if (ObjectType.Frame.equals(mIObject.getObjectType())) {
            return LBXObjectType.Frame;
        } else if (ObjectType.Datetime.equals(mIObject.getObjectType())) {
            return LBXObjectType.Datetime;
        } else if (ObjectType.Group.equals(mIObject.getObjectType())) {
            return LBXObjectType.Group;
        } else if (ObjectType.Poly.equals(mIObject.getObjectType())) {
            return LBXObjectType.Poly;
        } else if (ObjectType.Table.equals(mIObject.getObjectType())) {
            return LBXObjectType.Table;
        }
        return LBXObjectType.Other;
    }

    /**
     * Compares the underlying CObject by identity, so two wrappers made by separate getObjectList
     * calls over the same object compare equal; a null argument gives false.
     */
    public boolean isObjectEqual(LBXObjectBase old) {
        if (old != null) {
            if (old.mIObject.getObject() == mIObject.getObject()) {
                return true;
            }
        }
        return false;
    }


    public RectF getRectPt() {
        return mIObject.getRectPt();
    }

    public void setRectPt(RectF rect) {
        mIObject.setRectPt(rect);
    }

    public void setAnchor(String stNewAnchor) {
        mIObject.getObject().setAnchor(stNewAnchor);
    }

    public String getAnchor() {
        return mIObject.getObject().getAnchor();
    }

    public String getObjectAttributeID() {
        return mIObject.getObject().getObjectAttributeID();
    }

    public float getObjectHeightPt(final PointF printDpi) {
        return mIObject.getObjectHeightPt(printDpi);
    }

    public float getObjectWidthPt(final PointF printDpi) {
        return mIObject.getObjectWidthPt(printDpi);
    }

    public RectF getFrameInsideRect(PointF printDpi) {
        return mIObject.getObject().getFrameInsideRect(printDpi);
    }


    /**
     * Photo has no ObjectType of its own and comes only from the "#Photo" name check; Other is the
     * fallback for anything unmapped.
     */
    public enum LBXObjectType {
        Photo,
        Text,
        Barcode,
        Rect,
        Symbol,
        Frame,
        Datetime,
        Image,

        Group,
        Poly,
        Table,

        Other
    }
}
