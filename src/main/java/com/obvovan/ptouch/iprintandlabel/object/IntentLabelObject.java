/*
 * Serializable description of a label to open: the form type, the lbx file path and an optional
 * source path, content and category names, a version and two flags. Each field is set once by a
 * constructor and read through getters; there are no setters. The two constructors differ only in
 * whether lbxSrcFilePath is filled.
 */
package com.obvovan.ptouch.iprintandlabel.object;

import java.io.Serializable;

public class IntentLabelObject implements Serializable {

    /**
     * Fixed serialVersionUID: stored instances deserialize only while this value stays the same.
     */
    private static final long serialVersionUID = -1546277118800080301L;

    /**
     * Java serializes enum constants by name, so renaming a constant breaks reading objects stored
     * with the old name.
     */
    public enum FORM_TYPE {
        NEW, SAVE, LOG, TEMPLATE, MAIL, OTHER
    }

    private FORM_TYPE formType;
    private String lbxFilePath;
    private String lbxSrcFilePath;
    private String contentName;
    private String categoryName;
    private String categoryEngName;
    private String version;
    private boolean isUsingLocal;
    private boolean isFirstTime;

    public static final String ES_LOG_CONTENT_NAME = "MyLabels";

    /**
     * Leaves lbxSrcFilePath unset, so getLbxSrcFilePath returns null for objects built with this
     * constructor.
     */
    public IntentLabelObject(FORM_TYPE formType, String lbxFilePath,
                             String contentName, String categoryName,
                             String categoryEngName, String version,
                             boolean isUsingLocal, boolean isFirstTime) {
        this.formType = formType;
        this.lbxFilePath = lbxFilePath;
        this.contentName = contentName;
        this.categoryName = categoryName;
        this.categoryEngName = categoryEngName;
        this.version = version;
        this.isUsingLocal = isUsingLocal;
        this.isFirstTime = isFirstTime;
    }


    /**
     * lbxSrcFilePath comes right after lbxFilePath and both are Strings, so swapping the two
     * arguments still compiles but stores the paths in the wrong fields.
     */
    public IntentLabelObject(FORM_TYPE formType, String lbxFilePath,
                             String lbxSrcFilePath, String contentName, String categoryName,
                             String categoryEngName, String version,
                             boolean isUsingLocal, boolean isFirstTime) {
        this.formType = formType;
        this.lbxFilePath = lbxFilePath;
        this.contentName = contentName;
        this.categoryName = categoryName;
        this.categoryEngName = categoryEngName;
        this.version = version;
        this.isUsingLocal = isUsingLocal;
        this.isFirstTime = isFirstTime;
        this.lbxSrcFilePath = lbxSrcFilePath;
    }



    public FORM_TYPE getFormType() {
        return formType;
    }

    public String getLbxFilePath() {
        return lbxFilePath;
    }

    public String getContentName() {
        return contentName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryEngName() {
        return categoryEngName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isUsingLocal() {
        return isUsingLocal;
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    /**
     * Null when the first constructor was used.
     */
    public String getLbxSrcFilePath() {
        return lbxSrcFilePath;
    }
}
