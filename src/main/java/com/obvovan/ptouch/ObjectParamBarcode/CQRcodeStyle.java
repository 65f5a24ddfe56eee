/*
 * Holds six QR code style attributes as parallel name and value arrays, with one setter per fixed
 * index and getters that return the live arrays.
 */
package com.obvovan.ptouch.ObjectParamBarcode;

public class CQRcodeStyle {
    //QRcodeStyle
    public String[] mstQRcodeStyleName =
            {"model", "eccLevel", "cellSize", "mbcs", "joint", "version"};
    public String[] mstQRcodeStyleValue =
            {"2", "7%", "1.6pt", "auto", "1", "auto"};

    public void setModel(String stNewModel) {
        mstQRcodeStyleValue[0] = stNewModel;
    }

    public void setEccLevel(String stNewEccLevel) {
        mstQRcodeStyleValue[1] = stNewEccLevel;
    }

    public void setCellSize(String stNewCellSize) {
        mstQRcodeStyleValue[2] = stNewCellSize;
    }

    public void setMbcs(String stNewMbcs) {
        mstQRcodeStyleValue[3] = stNewMbcs;
    }

    public void setJoint(String stNewJoint) {
        mstQRcodeStyleValue[4] = stNewJoint;
    }

    public void setVersion(String stNewVersion) {
        mstQRcodeStyleValue[5] = stNewVersion;
    }

    public String[] getQRcodeStyleName() {
        return mstQRcodeStyleName;
    }

    public String[] getQRcodeStyleValue() {
        return mstQRcodeStyleValue;
    }
}
