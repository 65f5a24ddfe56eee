/*
 * Holds the settings for a new barcode object: its data, protocol and a same-length-bar flag. The
 * object type is set only when setProtocol runs, so getObjectType returns null until then.
 */
package com.obvovan.pns.autolayout;

public class NewBarcodeInfo extends ObjectInfo {
    private String mData = "";
    private String mProtocol = "";
    private Boolean mSameLengthBar = false;

    public NewBarcodeInfo() {
        mObjectInfoType = ObjectInfoType.BarcodeInfo;
    }

    public void setProtocol(String stProtocol) {
        mProtocol = stProtocol;
        setObjectType();
    }

    public String getProtocol() {
        return mProtocol;
    }

    public void setData(String stData) {
        mData = stData;
    }

    public String getData() {
        return mData;
    }

    public void setSameLengthBar(Boolean isSame) {
        mSameLengthBar = isSame;
    }

    public Boolean getSameLengthBar() {
        return mSameLengthBar;
    }
}
