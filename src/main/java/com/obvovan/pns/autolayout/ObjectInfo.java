/*
 * Base for the settings of objects to be added: each subclass stores its ObjectInfoType, and
 * setObjectType maps it to the matching LBXObjectType returned by getObjectType.
 */
package com.obvovan.pns.autolayout;

import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;

public class ObjectInfo {
    public enum ObjectInfoType {
        TextInfo,
        BarcodeInfo,
        SymbolInfo,
        FrameInfo;
    }
    protected ObjectInfoType mObjectInfoType;
    private LBXObjectBase.LBXObjectType mObjectType = null;

    /**
     * mObjectInfoType must be assigned first, since a switch on a null enum throws
     * NullPointerException; until this runs, the object type stays null.
     */
    protected void setObjectType() {
        switch( mObjectInfoType ) {
            case TextInfo:
                mObjectType = LBXObjectBase.LBXObjectType.Text;
                break;
            case SymbolInfo:
                mObjectType = LBXObjectBase.LBXObjectType.Symbol;
                break;
            case BarcodeInfo:
                mObjectType = LBXObjectBase.LBXObjectType.Barcode;
                break;
            case FrameInfo:
                mObjectType = LBXObjectBase.LBXObjectType.Frame;
                break;
            default:
                break;
        }
    }

    public LBXObjectBase.LBXObjectType getObjectType() {
        return mObjectType;
    }
    public ObjectInfoType getObjectInfoType() {
        return mObjectInfoType;
    }

}
