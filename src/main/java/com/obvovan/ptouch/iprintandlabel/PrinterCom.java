/*
 * Links the app's stored printer and paper preferences to the label printer SDK and runs print
 * jobs. getPreferences copies preference values into the instance fields. The other methods read
 * those fields to build Printer, PrinterInfo and LabelInfo objects, either to size an
 * LBXFileWrapper label or to configure the Printer that prints. Printing an lbx file runs on an
 * AsyncTask that renders an image and passes it to print(String, listener); mHandler then receives
 * message 2, shows any error and calls the OnPrintResultListener. The preferences object and the
 * USB permission state are static, so every instance shares them, and values written to
 * preferences reach the fields only at the next getPreferences call.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obvovan.pns.autolayout.ObjectManager;
import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.ptouch.iprintandlabel.edit.EditActivity;
import com.obvovan.ptouch.iprintandlabel.printersetting.ConnectionManagerInterface;
import com.obvovan.ptouch.iprintandlabel.printersetting.EsPrinterConnectInfo;
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingActivity;
import com.obvovan.ptouch.sdk.LabelInfo;
import com.obvovan.ptouch.sdk.LabelParam;
import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PrinterStatus;

import java.io.IOException;

/**
 * Holds one printer configuration in fields refreshed from preferences. The lint suppression
 * covers the anonymous Handler subclass assigned to mHandler.
 */
@SuppressLint("HandlerLeak")
public class PrinterCom {
    /**
     * Broadcast action used by both the permission PendingIntent and the receiver's IntentFilter,
     * which is how the user's answer reaches mUsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * Preference keys for the pair written by saveLbxLength and read back by resetLbxForAutoLength
     * as a length-to-height ratio.
     */
    private static final String KEY_LBX_PAPER_HEIGHT = "lbxPaperHeight";
    private static final String KEY_LBX_PAPER_WIDTH = "lbxPaperWidth";
    /**
     * Values of mUsbPermissionGranted: 1 means the user allowed USB access and 2 means refused,
     * while 0 means still waiting.
     */
    private static final int USB_PERMISSION_INT_1 = 1;
    private static final int USB_PERMISSION_INT_2 = 2;
    /**
     * Compared with EditActivity's English category name. A match selects the single cut setting
     * stored under "autoCutFle".
     */
    private final String CF_FLE ="CF_FLe";

    // Printer API instance
    public Printer mPrinter;
    // Context
    Context mContext;
    // File path
    public String mImagePath;
    // Printer info
    PrinterInfo.Model mPrinterModel;
    /**
     * The fields below keep the constructor defaults until getPreferences finds stored connection
     * info, and then mirror the preference values.
     */
    int mNumberOfCopies;
    int mLabelNameIndex;
    LabelInfo.LabelColor mLabelColor;
    LabelInfo.LabelColor mFontColor;
    boolean mIsAutoCut;
    boolean mIsHalfCut;
    boolean mIsEndCut;
    boolean mIsSpecialTape;
    boolean mIsAutoLength;
    boolean mIsPortrait;
    /**
     * Custom label length from the "paperHeight" preference, in millimetres or inches as set by
     * mIsInch. It is 0 when the preference is empty.
     */
    float mLabelLength;
    // Preferences
    static SharedPreferences mSharedPreferences;
    // Print result
    public PrinterStatus mPrintResult;
    // USB
    private UsbManager mUsbManager;
    /**
     * Static, so a permission answer is shared by all instances. createUsbDevice resets it to 0
     * before each wait and then polls it.
     */
    private static int mUsbPermissionGranted = 0;
    /**
     * Registered only while createUsbDevice waits. It records the user's answer from the
     * broadcast's EXTRA_PERMISSION_GRANTED flag.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
       public void onReceive(Context context, Intent intent) {
           String action = intent.getAction();
           if (ACTION_USB_PERMISSION.equals(action)) {
               // The write happens on the main thread while createUsbDevice reads the field in its
               // polling loop; the lock is on the receiver object.
               synchronized (this) {
                   if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,false)) {
                       mUsbPermissionGranted = USB_PERMISSION_INT_1;
                   }
                   else {
                       mUsbPermissionGranted = USB_PERMISSION_INT_2;
                   }
               }
           }
       }
    };

    // Activity
    public Activity mActivity;
    /**
     * True when the "isUSA" preference is set. It chooses inch label sizes and inch paper-size
     * lists over millimetre ones.
     */
    boolean mIsInch;
    private OnPrintResultListener mOnPrintResultListener;
    /**
     * Receives the end of a print job. It gets whether the SDK reported ERROR_NONE plus the copy
     * count, or false and 0 when the print image cannot be made.
     */
    public interface OnPrintResultListener {
        public void onCompleted(boolean result, int copies);
    }
     /**
    * Constructor
    */
    public PrinterCom(Context context) {
        // Defaults used until getPreferences reads stored connection info; if none is stored, they
        // stay in effect.
        mPrinterModel = PrinterInfo.Model.QL_710W;
        mNumberOfCopies = 1;
        mLabelNameIndex = 0;
        mLabelColor = LabelInfo.LabelColor.UNSUPPORT;
        mFontColor = LabelInfo.LabelColor.UNSUPPORT;
        mIsAutoCut = true;
        mIsHalfCut = true;
        mIsEndCut = false;
        mIsSpecialTape = false;
        mIsAutoLength = false;
        mIsPortrait = false;
        mLabelLength = 0;

        mContext = context;
        // The static preferences must be set before isUSA is read below. Each new instance
        // replaces the shared reference.
        setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context));
        mIsInch = mSharedPreferences.getBoolean("isUSA", false);
    }

    /**
     * Static setter for the shared preferences used by every instance.
     */
    private static void setSharedPreferences(SharedPreferences sharedPreferences){
        mSharedPreferences = sharedPreferences;
    }

    /**
    * Update application preferences.
    */
    public void getPreferences()
    {
        // Returns null when no printer connection is stored, and in that case no field is changed.
        EsPrinterConnectInfo printerInfo = ConnectionManagerInterface.getDecodeData(mContext);
        if (printerInfo != null) {
            String modelName = printerInfo.getModelName();
            // Stored model names use hyphens while the SDK enum uses underscores, so "QL-710W"
            // becomes QL_710W. An unknown name makes valueOf throw IllegalArgumentException.
            modelName = modelName.replace("-", "_");
            mPrinterModel = PrinterInfo.Model.valueOf(modelName);
            mNumberOfCopies = Integer.parseInt(mSharedPreferences.getString("numberOfCopies", "1"));
            mLabelNameIndex = Integer.parseInt(mSharedPreferences.getString("paperSize", "0"));
            mIsAutoLength = mSharedPreferences.getBoolean("autoLength", false);
            mIsPortrait = mSharedPreferences.getBoolean("portrait", false);

            // Reads paperSize again with a default of 5. With no stored value, this check sees 5
            // while mLabelNameIndex above got 0.
            int paperSizeTmp = Integer.parseInt(mSharedPreferences.getString("paperSize", "5"));
            // When the category matches or the label index is 19, half cut, end cut and special
            // tape are forced off and only the auto-cut choice is read.
            if (CF_FLE.equals(EditActivity.getCategoryName_Eng())|| paperSizeTmp == 19) {
                mIsAutoCut = mSharedPreferences.getBoolean("autoCutFle", false);
                mIsHalfCut = false;
                mIsEndCut = false;
                mIsSpecialTape = false;
            } else {
                // PT models keep separate cut settings for templates whose enum name contains
                // "HS". mLabelNameIndex must be inside the PT enum range or values()[...] throws.
                if (modelName.contains("PT")) {
                    String template = LabelInfo.PT.values()[mLabelNameIndex].toString();
                    if (template != null && template.contains("HS")) {
                        mIsAutoCut = mSharedPreferences.getBoolean("hs_autoCut", false);
                        mIsHalfCut = mSharedPreferences.getBoolean("hs_halfCut", false);
                        mIsEndCut = mSharedPreferences.getBoolean("hs_endCut", false);
                        mIsSpecialTape = mSharedPreferences.getBoolean("hs_specialTape", true);
                    } else {
                        mIsAutoCut = mSharedPreferences.getBoolean("pt_autoCut", true);
                        mIsHalfCut = mSharedPreferences.getBoolean("pt_halfCut", true);
                        mIsEndCut = mSharedPreferences.getBoolean("pt_endCut", false);
                        mIsSpecialTape = mSharedPreferences.getBoolean("pt_specialTape", false);
                    }
                    // Colors are stored as LabelColor names, and a stored name that is not an enum
                    // constant makes valueOf throw.
                    mLabelColor = LabelInfo.LabelColor.valueOf(mSharedPreferences.getString("labelColor", LabelInfo.LabelColor.UNSUPPORT.toString()));
                    mFontColor = LabelInfo.LabelColor.valueOf(mSharedPreferences.getString("labelFontColor", LabelInfo.LabelColor.UNSUPPORT.toString()));
                } else {
                    // For other models only auto cut and end cut are read, so half cut and special
                    // tape keep their previous values.
                    mIsAutoCut = mSharedPreferences.getBoolean("ql-autoCut", true);
                    mIsEndCut = mSharedPreferences.getBoolean("ql-endCut", true);
                }
            }
            mIsInch = mSharedPreferences.getBoolean("isUSA", false);

            // An empty string means no custom length was stored and gives 0 instead of a parse
            // error.
            String height = mSharedPreferences.getString("paperHeight", "");
            if ("".equals(height)) {
                mLabelLength = 0;
            } else {
                mLabelLength = Float.parseFloat(mSharedPreferences.getString("paperHeight", ""));
            }
        }

    }

    /**
     * Reset label length
     * @param lbx
     */
    public void resetLbxForAutoLength(LBXFileWrapper lbx, boolean updateLabelSize){
        // A throwaway Printer gives the SDK's label parameters for the current model and label
        // index without touching mPrinter.
        Printer tmpPrinter = new Printer();
        PrinterInfo printerInfo = tmpPrinter.getPrinterInfo();
        printerInfo.printerModel = mPrinterModel;
        tmpPrinter.setPrinterInfo(printerInfo);
        LabelInfo labelInfo = new LabelInfo();
        labelInfo.labelNameIndex = mLabelNameIndex;
        tmpPrinter.setLabelInfo(labelInfo);

        LabelParam labelParam = tmpPrinter.getLabelParam();
        // Reads the pair saved by saveLbxLength. When either value is 0, the offset stays 0 and
        // the minimum below is used.
        float fOrgLabelLength = Float.parseFloat(mSharedPreferences.getString(KEY_LBX_PAPER_HEIGHT, "0"));
        float fOrgLabelHeight = Float.parseFloat(mSharedPreferences.getString(KEY_LBX_PAPER_WIDTH, "0"));
        float fRetainOffset = 0f;
        if(fOrgLabelLength!=0 && fOrgLabelHeight!=0)
        {
            // Scales the print area height by the saved ratio. For example, a 30 pt height with a
            // saved pair of 200 and 50 gives 30*200/50 = 120 pt.
            fRetainOffset = lbx.getPrintRectPt().height() * fOrgLabelLength / fOrgLabelHeight;
        }

        // Auto-Length is kept at no less than 68.03 pt (24 mm).
        if((68.03-fRetainOffset)>0)
        {
            // Below the minimum, the length becomes exactly 68.03 pt and no margin is added;
            // 68.03/72*25.4 is about 24.0 mm.
            fRetainOffset = 68.03f;
        }
        else
        {
            // Uses the margin the lbx holds before it is overwritten below, so the order of these
            // steps changes the length. With 120 pt and a 7.2 pt margin, the result is 134.4 pt.
            fRetainOffset = fRetainOffset + lbx.getMarginPt().y*2;
        }

        PointF pointOffset = new PointF(labelParam.physicalOffsetX,labelParam.physicalOffsetY);
        // Converts the SDK's physical offset from printer pixels to points before storing it as
        // the lbx margin.
        PointF marginPt = getMarginPT(LBXFileWrapper.getPrinterDpi(), pointOffset);
        lbx.setMarginPt(marginPt.x,marginPt.y);

        if(updateLabelSize) {
            // paperWidth comes from the SDK in millimetres, hence the division by 25.4 for inches.
            // The point length is divided by 72 for inches or scaled by 25.4/72 for millimetres,
            // so 134.4 pt gives about 1.87 in or 47.4 mm.
            if(mIsInch) {
                float height = fRetainOffset / 72f;
                lbx.setLabelSizeInch(labelParam.paperWidth / 25.4f, height);
            } else {
                float height = (fRetainOffset / 72 * 25.4f);
                lbx.setLabelSizeMM(labelParam.paperWidth, height);
            }
        }
        //设置 自动长度label
        lbx.setAutoLength(true);
    }
    /**
     * Save label length
     * @param lbx
     */
    public void saveLbxLength(LBXFileWrapper lbx){
        // For portrait labels, width and height are swapped before saving, so the stored pair uses
        // the same axes whichever orientation the label has.
        Float labelSizeWidthPt;
        Float labelSizeHeightPt;

        if(lbx.isPortrait() == false){
            labelSizeWidthPt = ((Float)lbx.getPrintRectPt().width());
            labelSizeHeightPt = ((Float)lbx.getPrintRectPt().height());
        }else{
            labelSizeWidthPt = ((Float)lbx.getPrintRectPt().height());
            labelSizeHeightPt = ((Float)lbx.getPrintRectPt().width());
        }


        SharedPreferences.Editor editor = mSharedPreferences.edit();

        // The width goes under the height key and the height under the width key.
        // resetLbxForAutoLength reads the keys with that same pairing.
        editor.putString(KEY_LBX_PAPER_HEIGHT, labelSizeWidthPt.toString());
        editor.putString(KEY_LBX_PAPER_WIDTH, labelSizeHeightPt.toString());

        // commit writes synchronously, so the values are present for a following
        // resetLbxForAutoLength.
        editor.commit();
    }
    /**
    * Set printing information in lbx file.
     * @param isUserSetting If true, the paper settings the user saved before are restored into the preferences first
    */
    public void setLabelByPreferences(LBXFileWrapper lbx, boolean isUserSetting, boolean updateLabelSize){
        // Copies the values stored as the user's own settings into the keys getPreferences reads.
        // They are committed before getPreferences below so that it sees them.
        if(isUserSetting) {
            // Set paper settings that user saved before into preferences.
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            //Save autoLength
            boolean autoLength = mSharedPreferences.getBoolean("autoLengthSetbyUser", true);
            edit.putBoolean("autoLength", autoLength);
            //Save paperSize
            String paperSize = mSharedPreferences.getString("paperSizeSetByUser", "0");
            edit.putString("paperSize", paperSize);
            //Save orientation
            boolean portrait = mSharedPreferences.getBoolean("portraitSetbyUser", false);
            edit.putBoolean("portrait", portrait);
            //save changes
            edit.commit();

            //update height if custom labels
            PrinterSettingActivity.updateToPaperHeightByUser(mContext);
        }

        // Refreshes the fields so the lbx gets the model, label index, cuts and colors just
        // stored.
        getPreferences();
        lbx.setPrinterModelName(mPrinterModel.toString());
        // The label name is the enum constant name at mLabelNameIndex in the model's label family.
        String labelName = getLabelName(mPrinterModel, mLabelNameIndex);

        lbx.setLabelName(mPrinterModel.toString(), labelName);

        // This local Printer shadows the mPrinter field. It is handed to the lbx and the field is
        // left as it was.
        Printer mPrinter = new Printer();
        PrinterInfo printerInfo = mPrinter.getPrinterInfo();

        printerInfo.printerModel = mPrinterModel;

        mPrinter.setPrinterInfo(printerInfo);

        LabelInfo labelInfo = new LabelInfo();
        labelInfo.labelNameIndex = mLabelNameIndex;

        labelInfo.isAutoCut = mIsAutoCut;
        labelInfo.isEndCut = mIsEndCut;
        labelInfo.isHalfCut = mIsHalfCut;
        labelInfo.isSpecialTape = mIsSpecialTape;
        labelInfo.labelColor = mLabelColor;
        labelInfo.labelFontColor = mFontColor;
        mPrinter.setLabelInfo(labelInfo);

        lbx.setPrinter(mPrinter);

        LabelParam labelParam = mPrinter.getLabelParam();

        // Margin, orientation, size and auto length are set only when the SDK returns parameters
        // for this model and label index.
        if(labelParam != null) {
            PointF pointOffset = new PointF(labelParam.physicalOffsetX,labelParam.physicalOffsetY);
            PointF marginPt = getMarginPT(LBXFileWrapper.getPrinterDpi(), pointOffset);
            lbx.setMarginPt(marginPt.x,marginPt.y);

            if(mIsPortrait)
                lbx.setOrientation("portrait");
            else
                lbx.setOrientation("landscape");

            if(updateLabelSize) {
                if(mIsInch) {
                  // An SDK labelLength of 0 with auto length off takes the stored custom length
                  // mLabelLength, already in the unit chosen by mIsInch. Any other case uses the
                  // SDK's paperLength.
                  if(!mIsAutoLength && (labelParam.labelLength==0))  {
                      lbx.setLabelSizeInch(labelParam.paperWidth/25.4f,mLabelLength);
                  }else {
                      lbx.setLabelSizeInch(labelParam.paperWidth / 25.4f, labelParam.paperLength / 25.4f);
                  }
                }else {
                    if(!mIsAutoLength && (labelParam.labelLength==0)) {
                        lbx.setLabelSizeMM(labelParam.paperWidth, mLabelLength);
                    }else {
                        lbx.setLabelSizeMM(labelParam.paperWidth, labelParam.paperLength);
                    }
                }
            }

            // Auto length is turned on only when the preference asks for it and the SDK
            // labelLength is 0.
            if(mIsAutoLength && (labelParam.labelLength==0))
                lbx.setAutoLength(true);
            else
                lbx.setAutoLength(false);
        }

        // A color missing from the map falls back to the UNSUPPORT entry.
        Integer labelColor = com.obvovan.pns.Common.labelColorMap.get(mLabelColor);
        if(labelColor == null) {
            labelColor = com.obvovan.pns.Common.labelColorMap.get(LabelInfo.LabelColor.UNSUPPORT);
        }
        // Drops the first two hex digits of the color. For a value whose hex form has eight
        // digits, such as ff112233, the result is 112233.
        String labelColorValue = Integer.toHexString(labelColor).substring(2);
        lbx.setLabelColor(labelColorValue);

        Integer fontColor = com.obvovan.pns.Common.fontColorMap.get(mFontColor);
        if(fontColor == null) {
            fontColor =  com.obvovan.pns.Common.fontColorMap.get(LabelInfo.LabelColor.UNSUPPORT);
        }
        String inkColor = Integer.toHexString(fontColor).substring(2);
        lbx.setInkColor(inkColor);
    }
    /**
    * Set lbx file parameters for preferences.
    */
    public void setPreferencesByLabel(LBXFileWrapper lbx, Context context, boolean isUserSetting)
    {
        // Takes the label dimension that is saved as paperHeight: the x size for landscape and the
        // y size for portrait.
        Float labelWidthPt;
        boolean portrait;
        if(lbx.getOrientation().equals("landscape")) {
            labelWidthPt = ((Float)lbx.getLabelSizePt().x);
            portrait = false;
        } else {
            labelWidthPt = ((Float)lbx.getLabelSizePt().y);
            portrait = true;
        }

        String paperHeight;
        if(mIsInch) {
            // Converts points to inches, adds 0.005001 and keeps the first six characters. 50 pt
            // gives 0.694444 + 0.005001 = 0.699445, stored as "0.6994".
            Float labelWidthInch = labelWidthPt/72 + 0.005001f;
            paperHeight = labelWidthInch.toString().substring(0, 6);
        }
        else {
            // Converts points to millimetres, adds 0.5 and truncates, which rounds to the nearest
            // whole millimetre. 68.03 pt is 23.9995 mm, plus 0.5 is 24.4995, stored as "24".
            Float labelWidthMM = (float) (labelWidthPt * 25.4 / 72 + 0.5);
            paperHeight = String.valueOf(labelWidthMM.intValue());
        }

        String model = lbx.getPrinterModelName();
        String labelName = lbx.getLabelName();

        // If printing settings is not set by user, we need to update printer info.
        if(!isUserSetting && !"".equals(model)) {
            // Save the file's printer model as the connected printer when it differs.
            ConnectionManagerInterface.setReadMode(true);
            // Read mode is on while the stored connection is read and is switched off before the
            // connection is saved below.
            EsPrinterConnectInfo printerInfo = ConnectionManagerInterface.getDecodeData(context );
            // The file's model name must be an SDK enum constant, otherwise valueOf throws.
            PrinterInfo.Model printerModel = PrinterInfo.Model.valueOf(model);

            if (printerInfo != null
                    && (printerInfo.getModel(printerInfo.getModelName()) != printerModel)) {
                ConnectionManagerInterface.setReadMode(false);
                // When the file's model differs from the stored one, the stored connection is
                // rewritten with the file's model in hyphen form, an empty IP address and port
                // "SERIES". An IOException is only printed.
                printerInfo.setModelName(model.replace("_", "-"));
                printerInfo.setPrinterName(model.replace("_", "-"));
                printerInfo.setIpAddress("");
                printerInfo.setPort("SERIES");

                try {
                    ConnectionManagerInterface.saveEncodeData(context, printerInfo, false);
                } catch (IOException exep) {
                    exep.printStackTrace();
                }
            }
        }

        // If model or label name is not set, we need to add them.
        if("".equals(model) ||
                "".equals(labelName)) {
            // Files that lack a model or label name take the model and label from the current
            // settings.
            model = mPrinterModel.toString();
            labelName = getLabelName(mPrinterModel, mLabelNameIndex);
        }

        int labelNameIndex = 0;
        // An empty label name gives index 4 for QL models and 5 for PT models, as set in
        // getLabelIndex.
        labelNameIndex = getLabelIndex(PrinterInfo.Model.valueOf(model), labelName);

        boolean autoLength = false;

        autoLength = lbx.getAutoLength();

        SharedPreferences.Editor edit = mSharedPreferences.edit();

        // Writes the label's settings into the keys getPreferences reads. The fields are then
        // reloaded so the lbx gets matching printer info.
        edit.putString("paperSize", String.valueOf(labelNameIndex));

        edit.putBoolean("autoLength", autoLength);

        edit.putBoolean("portrait", portrait);

        edit.putString("paperHeight", paperHeight);
        edit.commit();

        getPreferences();
        Common.setPrinterInfoToLbx(lbx);
    }

    /**
     * Get auto length flag
     * @return - auto length
     */
    public boolean getIsAutoLength(){
        // Reloads preferences first, so the flag reflects the last stored value instead of an
        // older field value.
        getPreferences();
        return mIsAutoLength;
    }

    /**
     * Set auto length flag
     * @param isAutoLength
     */
    public void setIsAutoLength(boolean isAutoLength){
        // Only writes the preference; mIsAutoLength changes at the next getPreferences call.
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("autoLength", isAutoLength);
        edit.commit();
    }

    /**
    * Save the label colors of the current printer settings into the preferences.
    * @return the supported label index, or -1
    */
    @SuppressLint("NewApi")
    public synchronized int updateColorInfo(Context context) {
        // A new mPrinter is created before setPrinterInfo, which configures that field. With a USB
        // port this call can block while permission is asked.
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        int returnValue = -1;
        mPrinter = new Printer();
        if (setPrinterInfo()) {
            LabelInfo labelInfo = mPrinter.getLabelInfo();
            LabelInfo.LabelColor tmpColor = labelInfo.labelColor;
            LabelInfo.LabelColor tmpTextColor = labelInfo.labelFontColor;
            boolean changeLabelColor = mSharedPreferences.getBoolean("SetColor", true);
            // checkSupportedLabel returns the index itself when it is in the model's value list,
            // or -1.
            if (labelInfo.labelNameIndex != -1) {
                labelInfo.labelNameIndex = checkSupportedLabel(mPrinter.getPrinterInfo().printerModel.toString(), context.getResources(), String.valueOf(labelInfo.labelNameIndex));
                if (labelInfo.labelNameIndex != -1) {
                    // With "SetColor" true, the SDK's label and font colors are stored. Otherwise
                    // a white label and black font are stored.
                    if (changeLabelColor) {
                        edit.putString("labelColor", tmpColor.toString());
                        edit.putString("labelFontColor", tmpTextColor.toString());
                        edit.commit();
                    } else {
                        edit.putString("labelColor", LabelInfo.LabelColor.WHITE.toString());
                        edit.putString("labelFontColor", LabelInfo.LabelColor.BLACK.toString());
                        edit.commit();
                    }
                    // For example, a label index 3 found in the model's value list returns 3. Any
                    // failed step leaves -1.
                    returnValue = labelInfo.labelNameIndex;
                }
            }
        }
        return returnValue;
    }
    /**
     * Get USB device(Get USB device information)
     */
    @TargetApi(12)
    private UsbDevice getUsbDevice(UsbManager manager, Printer printer) {

        UsbDevice usbDevice = null;

        // Below API 12 the method returns null without asking the printer.
        if (Build.VERSION.SDK_INT < 12)
            return usbDevice;

        if (null == (usbDevice = printer.getUsbDevice(manager)))
            return null;

        return usbDevice;
    }
    /**
     * Create USB device(Create USB device connection)
     */
    @TargetApi(12)
    private boolean createUsbDevice(PrinterInfo.Port portInfo) {

        // Only the USB port needs setup here; every other port returns true at once.
        switch (portInfo) {
        case NET:
            break;
        case BLUETOOTH:
            break;
        case USB:
            mUsbManager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
            // The intent is limited to this package, so the permission answer is delivered only to
            // this app.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName()), 0);
            UsbDevice mDevice = mPrinter.getUsbDevice(mUsbManager);
            if (mDevice == null)
                return false;
            else if (!mUsbManager.hasPermission(mDevice)) {
                // Asks the user first, then registers the receiver and resets the shared state
                // before polling.
                mUsbManager.requestPermission(mDevice, permissionIntent);
                mContext.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
                mUsbPermissionGranted = 0;
                // Polls every 100 ms up to 1800 times, blocking the calling thread for up to 180
                // seconds. An interrupt only ends one sleep early.
                int i = 0;
                // Wait up to 180 seconds for the user's answer.
                while((i < 1800) && (mUsbPermissionGranted == 0)) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {}
                    i++;
                }
                // The receiver is unregistered whatever the outcome. Only an explicit grant (1)
                // counts, so a denial or a timeout returns false.
                mContext.unregisterReceiver(mUsbReceiver);
                if (mUsbPermissionGranted != USB_PERMISSION_INT_1)
                    return false;
            }
            break;
        default:
            break;
        }

        return true;
    }
    /**
    * Set information to printer instance.
    */
    @SuppressLint("NewApi")
    public synchronized boolean setPrinterInfo() {

        // Refreshes the fields first. The SDK settings are built from them and the stored
        // connection, then applied to mPrinter, which the caller must have created.
        getPreferences();
        boolean returnValue = false;
        EsPrinterConnectInfo printerInfo = ConnectionManagerInterface.getDecodeData(mContext);
        if (printerInfo == null)
            return returnValue;
        Printer tmpPrinter = new Printer();
        PrinterInfo printSettings = tmpPrinter.getPrinterInfo();
        // The model comes from the stored model name and the port from the stored port string.
        printSettings.printerModel = printerInfo.getModel(printerInfo.getModelName());
        printSettings.port = printerInfo.getPort(printerInfo.getPort());

        // Request USB permission when the printer is connected by USB
        if (!createUsbDevice(printSettings.port)) {
            // A failed USB setup leaves a communication error in mPrintResult for the result
            // handler.
            if (null == mPrintResult)
                mPrintResult = new PrinterStatus();
            mPrintResult.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
            return returnValue;
        }

        printSettings.ipAddress = printerInfo.getIpAddress();
        printSettings.macAddress = printerInfo.getMacAddress();
        // Print mode, halftone and alignment are fixed, while orientation and copy count come from
        // the preference fields.
        printSettings.printMode = PrinterInfo.PrintMode.ORIGINAL;
        printSettings.halftone = PrinterInfo.Halftone.ERRORDIFFUSION;
        if (mIsPortrait) {
            printSettings.orientation = PrinterInfo.Orientation.PORTRAIT;
        } else {
            printSettings.orientation = PrinterInfo.Orientation.LANDSCAPE;
        }
        printSettings.align = PrinterInfo.Align.CENTER;
        printSettings.valign = PrinterInfo.VAlign.MIDDLE;
        printSettings.numberOfCopies = mNumberOfCopies;
        mPrinter.setPrinterInfo(printSettings);

        LabelInfo labelInfo = new LabelInfo();
        // Number of labels per model family. An index past the end is clamped to the last entry
        // and written back to mLabelNameIndex, so a PT_E550W with index 15 prints with 10; models
        // not listed keep 11.
        int templeteCount = 11;
        // The model here is taken from the stored printer name, not from the model name used
        // above.
        switch (printerInfo.getModel(printerInfo.getPrinterName())) {
            case PT_E550W:
            case PT_P750W:
                templeteCount = 11;
                break;
            case PT_D800W:
            case PT_E850TKW:
            case PT_P900W:
            case PT_P950NW:
            case PT_E800W:
                templeteCount = 20;
                break;
            case QL_580N:
            case QL_710W:
            case QL_720NW:
            case QL_800:
            case QL_820NWB:
            case QL_810W:
                templeteCount = 19;
                break;
            default:
                break;
        }
        if (mLabelNameIndex > templeteCount - 1) {
            mLabelNameIndex = templeteCount - 1;
        }
        labelInfo.labelNameIndex = mLabelNameIndex;
        labelInfo.isAutoCut = mIsAutoCut;
        labelInfo.isHalfCut = mIsHalfCut;
        labelInfo.isSpecialTape = mIsSpecialTape;
        // For model names containing "PT", the SDK gets the inverse of the stored end-cut setting;
        // other models get it unchanged.
        if (printerInfo.getModelName().contains("PT")) {
            labelInfo.isEndCut = !mIsEndCut;
        } else {
            labelInfo.isEndCut = mIsEndCut;
        }
        labelInfo.labelColor = mLabelColor;
        labelInfo.labelFontColor = mFontColor;

        mPrinter.setLabelInfo(labelInfo);
        returnValue = true;

        return returnValue;
    }

    /**
    * Print file
    * @param filePath The png file's path.
    */
    public void print(String filePath, OnPrintResultListener onPrintResultListener) {

        // The listener and the result are kept in fields because mHandler reads them when message
        // 2 arrives.
        mOnPrintResultListener = onPrintResultListener;
        // Create Printer instance
        mPrinter = new Printer();

        // Set Handler
        mPrinter.setMessageHandle(mHandler, 1);

        // Set file path
        mImagePath = filePath;

        // Set Printer settings from Preferences
        if(!setPrinterInfo()) {

            // A setup failure keeps an error already recorded, such as the USB communication
            // error, and otherwise reports an internal error.
            if (null == mPrintResult)
                mPrintResult = new PrinterStatus();

            if(mPrintResult.errorCode == PrinterInfo.ErrorCode.ERROR_NONE)
                mPrintResult.errorCode = PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;

            // Completion is posted here and the printing flag cleared. The calling task then
            // returns false and does not post a second time.
            Message m = mHandler.obtainMessage(2);
            mHandler.sendMessage(m);
            Common.setIsPrinting(false);
        }
        else {
            // Save label color into log.
            LabelInfo labelInfo = mPrinter.getLabelInfo();
            LabelInfo.LabelColor labelColor = labelInfo.labelColor;
            LabelInfo.LabelColor fontColor = labelInfo.labelFontColor;
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            // Records the colors used for this job under the print log keys.
            edit.putString("PrintLogLableColor",labelColor.toString());
            edit.putString("PrintLogFontColor", fontColor.toString());
            edit.commit();
            // printFile runs the job on the calling thread, and its status becomes the result that
            // message 2 reports.
            mPrintResult = mPrinter.printFile(mImagePath);
        }
    }

    /**
    * Get label name
    * @param model 　　- A printer model name
    * @param labelNameIndex - index of name you can set to label parameter
    * @return label name
    */
    static String getLabelName(PrinterInfo.Model model, int labelNameIndex) {
        // Picks the enum family by model and returns the name at that position. An index outside
        // the enum throws ArrayIndexOutOfBoundsException, and unlisted models get the first QL700
        // name.
        String labelName;
        switch(model) {
        case QL_580N:
        case QL_710W:
        case QL_720NW:
        case QL_800:
        case QL_820NWB:
        case QL_810W:
            labelName = LabelInfo.QL700.values()[labelNameIndex].toString();
            break;
        case PT_E550W:
        case PT_P750W:
        case PT_D800W:
        case PT_E850TKW:
        case PT_P900W:
        case PT_P950NW:
        case PT_E800W:
            labelName = LabelInfo.PT.values()[labelNameIndex].toString();
            break;
        default:
            labelName = LabelInfo.QL700.values()[0].toString();
            break;
        }
        return labelName;
    }

    /**
     * Get label value that correspond with the label name.
     * @param model - A printer model name
     * @param labelName The name that correspond with a label value.
     * @return The label value.
     */
    public int getLabelIndex(PrinterInfo.Model model, String labelName) {
        // Does the reverse of getLabelName and returns the ordinal of the named constant. Empty
        // names give 4 for QL and 5 for PT, unlisted models give 0, and unknown names make valueOf
        // throw.
        int labelValue = 0;
        switch (model) {
            case QL_580N:
            case QL_710W:
            case QL_720NW:
            case QL_800:
            case QL_820NWB:
            case QL_810W:
                if (labelName.equals(""))
                    labelValue = 4;
                else
                    labelValue = LabelInfo.QL700.valueOf(labelName).ordinal();
                break;
            case PT_E550W:
            case PT_P750W:
            case PT_D800W:
            case PT_E850TKW:
            case PT_P900W:
            case PT_P950NW:
            case PT_E800W:
                if (labelName.equals(""))
                    labelValue = 5;
                else
                    labelValue = LabelInfo.PT.valueOf(labelName).ordinal();
                break;
        }
        return labelValue;
    }

    /**
     * Get paper size list from array
     * 获取标签列表
     * @return 获取label名称
     */
    public String[] getPaperSizeList(PrinterInfo.Model model, Resources res){

        // Refreshes mIsInch first so the list matches the current unit. Unlisted models get null.
        String[] paperSize = null;
        mIsInch = mSharedPreferences.getBoolean("isUSA", false);

        switch (model){
            case QL_580N:
            case QL_710W:
            case QL_720NW:
                if (mIsInch) {
                    paperSize = res.getStringArray(R.array.paperSize_QL700_inch);
                } else {
                    paperSize = res.getStringArray(R.array.paperSize_QL700);
                }
                break;
            case QL_800:
            case QL_820NWB:
            case QL_810W:
                if (mIsInch) {
                    paperSize = res.getStringArray(R.array.paperSize_QL800_inch);
                } else {
                    paperSize = res.getStringArray(R.array.paperSize_QL800);
                }
                break;
            case PT_E550W:
            case PT_P750W:
                if (mIsInch) {
                    paperSize = res.getStringArray(R.array.paperSize_PT_inch);
                } else {
                    paperSize = res.getStringArray(R.array.paperSize_PT);
                }
                break;
            case PT_D800W:
            case PT_E850TKW:
            case PT_P900W:
            case PT_P950NW:
            case PT_E800W:
                if (mIsInch) {
                    paperSize = res.getStringArray(R.array.paperSize_PT_inch_800UP);
                } else {
                    paperSize = res.getStringArray(R.array.paperSize_PT_800UP);
                }
                break;
            default:
                break;

        }
        return paperSize;
    }
    /**
     * Get label list
     * 获取标签列表
     * @return 获取label名称
     */
    public String[] getLabelNameList(Resources res){
        // Get printer settings
        getPreferences();

        // Uses the model from the preferences just loaded.
        String [] showList = getPaperSizeList(mPrinterModel, res);

        return showList;
    }


    /**
     * Get the label value list of a printer model.
     * @return label values
     */
    public String[] getLabelValueList(String printerModel, Resources res, String value) {
        String[] returnValueList;
        // Accepts model names with hyphens or underscores. Unlisted models fall back to the PT
        // value list.
        PrinterInfo.Model model = PrinterInfo.Model.valueOf((printerModel).replace("-", "_"));
        switch (model){

            case QL_580N:
            case QL_710W:
            case QL_720NW:
                returnValueList = res.getStringArray(R.array.paperSizeValues_QL700);

                break;
            case QL_800:
            case QL_820NWB:
            case QL_810W:
                returnValueList = res.getStringArray(R.array.paperSizeValues_QL800);

                break;
            case PT_E550W:
            case PT_P750W:
                returnValueList = res.getStringArray(R.array.paperSizeValues_PT);

                break;
            case PT_D800W:
            case PT_E850TKW:
            case PT_P900W:
            case PT_P950NW:
            case PT_E800W:
                returnValueList = res.getStringArray(R.array.paperSizeValues_PT_800UP);

                break;
            default:
                returnValueList = res.getStringArray(R.array.paperSizeValues_PT);
                break;
        }
        return returnValueList;
    }

        /**
         * Get the position of a label value in the value list of a printer model.
         * @param printerModel
         * @param res
         * @param value
         * @return position, or -1 if not found
         */
    public int getPaperSizeValueListId(String printerModel, Resources res, String value) {
        // Returns the position of the first equal entry in the model's value list, found by linear
        // search.
        String [] returnValueList = getLabelValueList(printerModel, res, value);

        int position = -1;

        for ( int i = 0 ; i < returnValueList.length ; i ++) {
            if (value.equals(returnValueList[i])) {
                position = i;
                break;
            }
        }
        return position;
    }

    //检查是否支持该Label-->返回-1则为不支持
    public int checkSupportedLabel(String printerModel, Resources res, String value){
        // Unlike getPaperSizeValueListId, this returns the value parsed as an int, not its
        // position. A matching value must therefore be numeric.
        String [] labelValues = getLabelValueList(printerModel, res, value);

        int tagValue = -1;
        for ( String s : labelValues ) {
            if (value.equals(s)) {
                tagValue = Integer.parseInt(value) ;
                break;
            }
        }
        return tagValue;
    }
    /**
     * Get Paper size
     * 获取标签Label大小
     * @return 获取label大小名称
     */
    public String getPaperSizeName(String printerModel, Resources res, String value){

        // The position comes from the value list and indexes the name array, so the two resource
        // arrays must keep the same order.
        int position = getPaperSizeValueListId(printerModel, res, value);

        String [] paperSize;

        // Chooses the millimetre name array from substrings of the model name. Names without QL,
        // E550W or P750W use the 800UP array.
        if(printerModel.indexOf("QL") >=0) {
            if (printerModel.contains("580") || printerModel.contains("710") || printerModel.contains("720")) {
                paperSize = res.getStringArray(R.array.paperSize_QL700);
            } else {
                paperSize = res.getStringArray(R.array.paperSize_QL800);
            }
        }else if(printerModel.indexOf("E550W") >=0 || printerModel.indexOf("P750W") >=0) {
            paperSize = res.getStringArray(R.array.paperSize_PT);
        } else {
            paperSize = res.getStringArray(R.array.paperSize_PT_800UP);
        }

        // A value that is not found shows the first size name.
        if(position < 0)
            position = 0;

        // Removes spaces, then puts spaces back around the sign, so "62 mm×29 mm" becomes "62mm x
        // 29mm".
        String showSize = paperSize[position].replace(" ","").replaceAll("mm×","mm x ");
        return showSize;
    }

    /**
     * Get printer model id
     * @return model id by hex
     */
    public String getPrinterCode(){
        // Uses the model from freshly read preferences.
        getPreferences();
        int modelCode = 0;
        int modelSeries = 0;
        switch (mPrinterModel){
            case PT_E550W:
                modelCode = 102;
                modelSeries = 48;
                break;
            case PT_P750W:
                modelCode = 104;
                modelSeries = 48;
                break;
            case PT_D800W:
                modelCode = 110;
                modelSeries = 48;
                break;
            case PT_E850TKW:
                modelCode = 109;
                modelSeries = 48;
                break;
            case PT_P900W:
                modelCode = 111;
                modelSeries = 48;
                break;
            case PT_P950NW:
                modelCode = 112;
                modelSeries = 48;
                break;
            case PT_E800W:
                modelCode = 116;
                modelSeries = 48;
                break;
            case QL_580N:
                modelCode = 51;
                modelSeries = 52;
                break;
            case QL_710W:
                modelCode = 54;
                modelSeries = 52;
                break;
            case QL_720NW:
                modelCode = 55;
                modelSeries = 52;
                break;
            case QL_800:
                modelCode = 56;
                modelSeries = 52;
                break;
            case QL_820NWB:
                modelCode = 65;
                modelSeries = 52;
                break;
            case QL_810W:
                modelCode = 57;
                modelSeries = 52;
                break;
            default:
                break;
        }
        // Joins the two numbers in hex without padding. PT_P750W gives "68" + "30" = "6830",
        // QL_710W gives "3634", and an unlisted model gives "00".
        String model = Integer.toHexString(modelCode) + Integer.toHexString(modelSeries);

        return model;
    }
    /**
    * Print lbx file
    */
    public void print(Activity activity, final LBXFileWrapper lbx, final boolean simpleLabel, OnPrintResultListener onPrintResultListener) {


        // The activity is kept for dialogs shown later by the task and by mHandler.
        mActivity = activity;
        // While a job is running the call does nothing, and the listener is not called.
        if(!Common.getIsPrinting()) {

            int fs = FileUtility.checkSdCard(activity);

            // Below 2 the job is refused with an out-of-memory alert, and the listener is not
            // called.
            if (fs < 2) {


                Common.alertDialog(mActivity, R.string.ERROR_OUT_OF_MEMORY);
                return;
            }

            final OnPrintResultListener finalOnPrintResultListener = onPrintResultListener;
            AsyncTask<Boolean, Void, Boolean> mPrintTask = new AsyncTask<Boolean, Void, Boolean>() {

                @Override
                protected void onPreExecute() {

                    super.onPreExecute();
                    // The flag is set on the UI thread before the background work starts.
                    // onPostExecute clears it whatever the result.
                    Common.setIsPrinting(true);
                    Common.progressDialog(mActivity, R.string.printing);
                }


                @Override
                protected Boolean doInBackground(Boolean... isAutoLength) {
                
                    // Renders at printer resolution: the dpi switches to the printer's, simple
                    // labels are laid out again, and the image is made at the SDK's image area
                    // size.
                    lbx.setDisplayDpi(LBXFileWrapper.getPrinterDpi());

                    if(simpleLabel){
                        ObjectManager lm = new ObjectManager(lbx);
                        lm.updateLabelLayout();
                    }

                    int errMsgId = Common.createPrintImage(
                                   mActivity,
                                   lbx,
                                   getPrintSize());

                    // Afterwards the dpi is set back to the screen's and simple labels are laid
                    // out again, so the on-screen label matches the display.
                    WindowManager windowManager = mActivity.getWindowManager();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    lbx.setDeviceDpi(displayMetrics);

                    if(simpleLabel){
                        ObjectManager lm = new ObjectManager(lbx);
                        lm.updateLabelLayout();
                    }

                    // A nonzero result is passed to alertDialog as a message id. The dialog is
                    // closed, the message shown and the listener told the job failed.
                    if (errMsgId != 0) {
                        Common.progressDialogClose();
                        Common.alertDialog(mActivity, errMsgId);
                        finalOnPrintResultListener.onCompleted(false, 0);

                        return false;
                    }

                    // Runs the print itself synchronously on this background thread.
                    print(Common.getPrintImageFilePath(mActivity),finalOnPrintResultListener);

                // print() posts the completion itself and clears the printing flag when the settings cannot be set.
                return Common.getIsPrinting();

                }
                
                @Override
                protected void onPostExecute(Boolean param) {
                
                    super.onPostExecute(param);
                    // Posts the completion that mHandler turns into an error dialog and a listener
                    // call. It is posted only when print() did not already post it.
                    if(param && mHandler != null) {
                        Message m = mHandler.obtainMessage(2);
                        mHandler.sendMessage(m);

                    }
                    Common.setIsPrinting(false);
                }
            };

            mPrintTask.execute();
        }
    }
    
    /**
     * Get print size
     * @return print size
     */
    private Point getPrintSize() {

        // Builds SDK parameters from freshly loaded preferences with a throwaway Printer, so
        // mPrinter is not touched.
        Point printSize = new Point();
        getPreferences();

        Printer tmpPrinter = new Printer();
        PrinterInfo printerInfo = tmpPrinter.getPrinterInfo();

        printerInfo.printerModel = mPrinterModel;
        tmpPrinter.setPrinterInfo(printerInfo);
        LabelInfo labelInfo = new LabelInfo();

        labelInfo.labelNameIndex = mLabelNameIndex;
        labelInfo.isAutoCut = mIsAutoCut;
        labelInfo.isEndCut = mIsEndCut;
        labelInfo.isHalfCut = mIsHalfCut;
        labelInfo.isSpecialTape = mIsSpecialTape;
        labelInfo.labelColor = mLabelColor;
        labelInfo.labelFontColor = mFontColor;

        tmpPrinter.setLabelInfo(labelInfo);

        // x takes the SDK image area length and y its width, the size Common.createPrintImage
        // renders into.
        LabelParam labelParam = tmpPrinter.getLabelParam();
        //标签长度
        printSize.x = labelParam.imageAreaLength;
        //标签高度
        printSize.y = labelParam.imageAreaWidth;

        return printSize;
    }

    /**
     * Get error message
     * @return Id of error message resource
     */
    private int getErrorMessageId(PrinterInfo.ErrorCode errorCode) {
        // Connection-type errors keep the communication message, and listed errors map to their
        // own string. Unlisted codes, including ERROR_NONE, give the unknown-error message.
        int stringID = R.string.ERROR_COMMUNICATION_ERROR;
        switch (errorCode) {
            case ERROR_NO_ADDRESS:
            case ERROR_BROTHER_PRINTER_NOT_FOUND:
            case ERROR_CREATE_SOCKET_FAILED:
            case ERROR_CONNECT_SOCKET_FAILED:
            case ERROR_COMMUNICATION_ERROR:
            case ERROR_NOT_MATCH_ADDRESS:
            case ERROR_NOT_SAME_MODEL:
                break;
            case ERROR_PAPER_JAM:
                stringID = R.string.ERROR_PAPER_JAM;
                break;
            case ERROR_FEED_OR_CASSETTE_EMPTY:
                stringID = R.string.ERROR_FEED_OR_CASSETTE_EMPTY;
                break;
            case ERROR_PAPER_EMPTY:
                stringID = R.string.ERROR_PAPER_EMPTY;
                break;
            case ERROR_BATTERY_EMPTY:
                stringID = R.string.ERROR_BATTERY_EMPTY;
            break;
            case ERROR_COVER_OPEN:
                stringID = R.string.ERROR_COVER_OPEN;
                break;
            case ERROR_WRONG_LABEL:
                // For wrong label and for no cassette, the PT message is the default, and model
                // names containing QL choose the QL message.
                stringID = R.string.ERROE_PT_WRONG_LABEL;
                if(mPrinterModel.toString().contains("QL"))
                    stringID = R.string.ERROR_WRONG_LABEL;
                break;
            case ERROR_OVERHEAT:
                stringID = R.string.ERROR_OVERHEAT_HIGHT;
                break;
            case ERROR_HIGH_VOLTAGE_ADAPTER:
                stringID = R.string.ERROR_HIGH_VOLTAGE_ADAPTER;
                break;
            case ERROR_BUSY:
                stringID = R.string.ERROR_BUSY;
                break;
            case ERROR_NO_CASSETTE:
                stringID = R.string.ERROR_PT_NO_CASSETTE;
                if(mPrinterModel.toString().contains("QL"))
                    stringID = R.string.ERROR_NO_CASSETTE;
                break;
            case ERROR_BUFFER_FULL:
                stringID = R.string.ERROR_BUFFER_FULL;
                break;
            case ERROR_OUT_OF_MEMORY:
                stringID = R.string.ERROR_OUT_OF_MEMORY;
                break;
            default:
                stringID = R.string.ERROR_UNKNOWN;
                break;
        }
        return stringID;
    }

   
    private PointF getMarginPT( PointF printerDpi,PointF pix) {

        PointF marginPT = new PointF();

        // Converts printer pixels to points at 72 points per inch, so 30 pixels at 300 dpi gives
        // 30*72/300 = 7.2 pt.
        marginPT.x = pix.x * 72f / printerDpi.x;
        marginPT.y = pix.y * 72f / printerDpi.y;

        return marginPT;
    }

    /**
    * Handler.
    */
    public Handler mHandler = new Handler() {
        // Built with the default Handler constructor, so it runs on the looper of the thread that
        // created this object.
        @Override
        public void handleMessage(Message msg) {
            // Handles only message 2, which print() and the print task post at the end of a job.
            // print() must have set mPrintResult and mOnPrintResultListener before it arrives.
            switch (msg.what) {
            case 2:
                // Close the progress dialog
                Common.progressDialogClose();

                // Display error message if is the print result has an error.
                if (PrinterInfo.ErrorCode.ERROR_NONE != mPrintResult.errorCode) {
                    Common.alertDialog(mActivity, getErrorMessageId(mPrintResult.errorCode));
                }
                // The listener gets true only for ERROR_NONE, together with the configured copy
                // count.
                mOnPrintResultListener.onCompleted(PrinterInfo.ErrorCode.ERROR_NONE == mPrintResult.errorCode, mNumberOfCopies);
                break;
            default:
                break;
            }
        }
    };

}
