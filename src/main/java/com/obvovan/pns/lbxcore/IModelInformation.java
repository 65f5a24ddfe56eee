/*
 * Wraps a native printer model record chosen by name: the class initializer loads the JNI library,
 * the constructor asks native code to set up the record, and isAvailable reports whether a native
 * handle was left behind. The getters read the model's name, ids, ability values, copy limit,
 * resolutions and paper limits through native calls.
 */
package com.obvovan.pns.lbxcore;

import java.util.List;

public class IModelInformation {
    static {
        System.loadLibrary("lbxcoreJNI");
    }

    /**
     * Native record pointer; zero means no model record is attached.
     */
    private long m_NativeContext = 0;

    private native void setNativeModelInformation(String modelName);

    /**
     * Only calls the native setup; whether a model was found is known afterwards through
     * isAvailable.
     */
    public IModelInformation(String modelName) {
        setNativeModelInformation(modelName);
    }

    /**
     * Returns true exactly when m_NativeContext is nonzero after construction, so callers should
     * check it before using the native getters.
     */
    public boolean isAvailable() {
        if (m_NativeContext != 0) {
            return true;
        } else {
            return false;
        }
    }

    public native String getName();
    public native int getPtouchId();
    public native String getAbbreviationName();
    public native int getPtouchAbility();
    public native int getPtouchAbility2();
    public native int getMaxCopies();
    public native int getStandardXResolution();
    public native int getStandardYResolution();
    /**
     * Takes and returns short values, matching the other paper-length accessor.
     */
    public native short getPaperMinLength(short index);
    public native short getPaperMaxLength(short index);
    /**
     * Returns the paper list as a java.util.List of PtPaperInfo.
     */
    public native List<PtPaperInfo> getPaperList();
}
