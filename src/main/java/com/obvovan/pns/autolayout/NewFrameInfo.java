/*
 * Holds the settings for a new frame object: a numeric style, a category string and a
 * stretch-center flag that starts true. The constructor sets the info type before calling
 * setObjectType, so the type is Frame from creation.
 */
package com.obvovan.pns.autolayout;

public class NewFrameInfo extends ObjectInfo {
    protected int mFrameStyle = 0;
    protected String mCategory = "";
    protected Boolean mStretchCenter = true;

    public NewFrameInfo() {
        mObjectInfoType = ObjectInfoType.FrameInfo;
        setObjectType();
    }

    public void setFrameStyle(int nFrameStyle) {
        mFrameStyle = nFrameStyle;
    }

    public int getFrameStyle() {
        return mFrameStyle;
    }

    public void setCategory(String stCategory) {
        mCategory = stCategory;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setStretchCenter(Boolean stStretchCenter) {
        mStretchCenter = stStretchCenter;
    }

    public Boolean getStretchCenter() {
        return mStretchCenter;
    }
}
