/*
 * Wraps one label document and forwards almost every call to it unchanged. The only document the
 * wrapper holds is the one chosen or passed in at construction. Object lists come back rewrapped
 * as LBXObjectBase instances. The "has…Object" queries scan the document's object list for a given
 * object type. Adding and deleting objects pass the CObject inside each LBXObjectBase, never the
 * wrapper itself.
 */
package com.obvovan.pns.lbxlibrarymanager;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.obvovan.ptouch.bpac.IDocument;
import com.obvovan.ptouch.bpac.IObject;
import com.obvovan.ptouch.ptdocument.CObject.ObjectType;
import com.obvovan.ptouch.sdk.Printer;

public class LBXFileWrapper {
    /**
     * Target of every instance method here; it is set only by a constructor and no setter replaces
     * it, so all calls on one wrapper act on the same document.
     */
    private IDocument mIDocument;

    /**
     * Only LABELTYPE_SIMPLE selects the simple document type; every other value, including a null
     * labelType (the == test is then false), builds a template document.
     */
    public LBXFileWrapper(DisplayMetrics metrics, LabelType labelType) {
        if (labelType == LabelType.LABELTYPE_SIMPLE)
            mIDocument = new IDocument(metrics, IDocument.LABELTYPE_SIMPLE);
        else
            mIDocument = new IDocument(metrics, IDocument.LABELTYPE_TEMPLATE);
    }

    /**
     * Shares the caller's document rather than building one, so changes made through either
     * reference are seen by both; the argument is stored without a null check.
     */
    public LBXFileWrapper(IDocument doc) {
        mIDocument = doc;
    }

    /**
     * The result is whatever the document's open reports; the wrapper keeps no state of its own
     * about the loaded file.
     */
    public boolean open(String filePath) {
        return mIDocument.open(filePath);
    }

    public boolean save(String filePath) {
        return mIDocument.save(filePath);
    }

    public IDocument getIDocument() {
        return mIDocument;
    }

    public void setPrinterModelName(String stNewPrinterModelName) {
        mIDocument.setPrinterModelName(stNewPrinterModelName);
    }

    public void setLabelName(String strNewLabelID, String strNewLabelName) {
        mIDocument.setLabelName(strNewLabelID, strNewLabelName);
    }

    public void setMarginPt(Float nMarginHrizontalPt, Float nMarginVertivalPt) {
        mIDocument.setMarginPt(nMarginHrizontalPt, nMarginVertivalPt);
    }

    public void setLabelSizeInch(final float printWidth, final float printHeight) {
        mIDocument.setLabelSizeInch(printWidth, printHeight);
    }

    public void setLabelSizeMM(final float printWidth, final float printHeight) {
        mIDocument.setLabelSizeMM(printWidth, printHeight);
    }

    public void setAutoLength(boolean isAutoLength) {
        mIDocument.setAutoLength(isAutoLength);
    }

    public void setOrientation(String orientation) {
        mIDocument.setOrientation(orientation);
    }

    public void setDisplayDpi(PointF stScreenDpi) {
        mIDocument.setDisplayDpi(stScreenDpi);
    }

    public void setDeviceDpi(DisplayMetrics dm) {
        mIDocument.setDeviceDpi(dm);
    }

    public String getPrinterModelName() {
        return mIDocument.getPrinterModelName();
    }

    public String getLabelName() {
        return mIDocument.getLabelName();
    }

    public boolean getAutoLength() {
        return mIDocument.getAutoLength();
    }

    public PointF getLabelSize() {
        return mIDocument.getLabelSize();
    }

    public PointF getLabelSizePt() {
        return mIDocument.getLabelSizePt();
    }

    public String getOrientation() {
        return mIDocument.getOrientation();
    }

    public String getLabelID() {
        return mIDocument.getLabelID();
    }

    public RectF getPrintRect() {
        return mIDocument.getPrintRect();
    }

    public void stretchPrintRectInLandscape() {
        mIDocument.stretchPrintRectInLandscape();
    }

    /**
     * getObjectList is called once for the length and once per element, so it assumes the list
     * does not change during the loop. Each call makes fresh LBXObjectBase wrappers around the
     * same IObjects, so compare results with isObjectEqual rather than ==.
     */
    public LBXObjectBase[] getObjectList() {
        LBXObjectBase[] datas = new LBXObjectBase[mIDocument.getObjectList().length];
        for (int i = 0; i < datas.length; i++)
            datas[i] = new LBXObjectBase(mIDocument.getObjectList()[i]);

        return datas;
    }

    public void fileClear() {
        mIDocument.fileClear();
    }

    /**
     * Static because it only forwards to the static IDocument.getPrinterDpi, so no wrapper
     * instance is needed.
     */
    public static PointF getPrinterDpi() {
        return IDocument.getPrinterDpi();
    }

    public void setPrintDpi(float _printDpi) {
        mIDocument.setPrintDpi(_printDpi);
    }

    /**
     * Same rewrapping as getObjectList, but over the objects linked to the named object; the
     * linked list is fetched once for the length and again for each index.
     */
    public LBXObjectBase[] getLinkObjectList(String linkedObjectName) {
        LBXObjectBase[] datas = new LBXObjectBase[mIDocument.getLinkObjectList(linkedObjectName).length];
        for (int i = 0; i < datas.length; i++)
            datas[i] = new LBXObjectBase(mIDocument.getLinkObjectList(linkedObjectName)[i]);
        return datas;
    }

    /**
     * Does the same scan as checkHasObject with ObjectType.Text: it stops at the first match and
     * returns false for an empty list.
     */
    public boolean hasTextObject() {
        boolean result = false;
        for (IObject obj : mIDocument.getObjectList()) {
            ObjectType t = obj.getObjectType();
            if (ObjectType.Text == t) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean hasSymbolObject() {
        return checkHasObject(ObjectType.Symbol);
    }

    public boolean hasBarcodeObject() {
        return checkHasObject(ObjectType.Barcode);
    }

    public boolean hasFrameObject() {
        return checkHasObject(ObjectType.Frame);
    }

    public boolean hasDatetimeObject() {
        return checkHasObject(ObjectType.Datetime);
    }

    /**
     * Linear scan in list order that returns true on the first object whose type is identical to
     * targetType. An empty object list, or one without that type, gives false. For example, a
     * document holding only Text objects answers false to Barcode.
     */
    private boolean checkHasObject(ObjectType targetType) {
        boolean result = false;
        for (IObject obj : mIDocument.getObjectList()) {
            ObjectType t = obj.getObjectType();
            if (targetType == t) {
                result = true;
                break;
            }
        }
        return result;
    }

    public String getUserPattern() {
        return mIDocument.getUserPattern();
    }

    public void setUserPattern(String strNewtemPattern) {
        mIDocument.setUserPattern(strNewtemPattern);
    }

    public void setFontPath(String fontPath) {
        mIDocument.setFontPath(fontPath);
    }

    public void updateLabel() {
        mIDocument.updateLabel();
    }

    public RectF getPrintRectPt() {
        return mIDocument.getPrintRectPt();
    }


    public PointF getMarginPt() {
        return mIDocument.getMarginPt();
    }

    public PointF getMarginPixel() {
        return mIDocument.getMarginPixel();
    }

    public float getMaxLabelWidthPt() {
        return mIDocument.getMaxLabelWidthPt();
    }

    public float getMinLabelWidthPt() {
        return mIDocument.getMinLabelWidthPt();
    }

    public void setPrintRectPt(RectF stNewPrintRect) {
        mIDocument.setPrintRectPt(stNewPrintRect);
    }

    public int getObjectNum() {
        return mIDocument.getObjectNum();
    }

    public void addObjectNum() {
        mIDocument.addObjectNum();
    }

    /**
     * The document receives the CObject held by the wrapper, so the same object can later be
     * removed through any wrapper around it.
     */
    public void addObject(LBXObjectBase newLbxObjectbase) {
        mIDocument.addObject(newLbxObjectbase.getCObject());
    }

    /**
     * Removal is keyed on the underlying CObject, matching how addObject stored it.
     */
    public void deleteObject(LBXObjectBase newLbxObjectbase) {
        mIDocument.deleteObject(newLbxObjectbase.getCObject());
    }

    public float getMaxLabelWidth() {
        return mIDocument.getMaxLabelWidth();
    }

    public boolean isPortrait() {
        return mIDocument.isPortrait();
    }

    public void setFramePath(String path) {
        mIDocument.setFramePath(path);
    }

    public void setPrinter(Printer printer) {
        mIDocument.setPrinter(printer);
    }

    public void setPrintRect(RectF rect) {
        mIDocument.setPrintRect(rect);
    }

    public boolean isVerticalLayout() {
        return mIDocument.isVerticalLayout();
    }

    public boolean isSpecialLabel() {
        return mIDocument.isSpecialLabel();
    }

    public void setLabelColor(String labelColor) {
        mIDocument.setLabelColor(labelColor);
    }

    public String getLabelColor() {
        return mIDocument.getLabelColor();
    }

    public void setInkColor(String inkColor) {
        mIDocument.setInkColor(inkColor);
    }

    public String getInkColor() {
        return mIDocument.getInkColor();
    }

    public void updateImageBitmap() {
        mIDocument.updateImageBitmap();
    }

    /**
     * Read only by the first constructor, to pick between the document's simple and template type
     * constants.
     */
    public enum LabelType {
        LABELTYPE_SIMPLE,
        LABELTYPE_TEMPLATE
    }


}
