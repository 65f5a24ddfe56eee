/*
 * Static helpers for the printer settings screen: they turn millimetre lengths into display
 * strings in mm or inches, clamp lengths to a model's limits, build and reset the app-wide print
 * job ticket, map label and ink colors to RGB values and back, and work out the print margin of an
 * Lbx document. Most methods read shared state from the BrPrintLabelApp singleton (the current
 * Device, the current PrinterJobTicket) and the unit reported by LabelUnit, so their results
 * follow whichever printer and unit are selected at call time. The two color tables are filled
 * once in the static initializer and are only read after that.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.obvovan.pns.connectionmanager.UsbItem;
import com.obvovan.pns.connectionmanager.UsbPrinter;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BrotherDevicePresets;
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.device.presets.MediaSize;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.object.LabelUnit;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterCapabilities;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.SaveLoadUtility;
import com.obvovan.ptouch.lbxwrapper.Lbx;
import com.obvovan.ptouch.lbxwrapper.LbxCanvas;
import com.obvovan.ptouch.lbxwrapper.PaperOrientation;
import com.obvovan.sdk.lmprinter.MediaInfo.BackgroundColor;
import com.obvovan.sdk.lmprinter.MediaInfo.InkColor;
import com.obvovan.sdk.lmprinter.PrinterModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class PrinterSettingUtility {
    /**
     * Fragment tag under which showExceedMaxLengthDialogOrNot shows its alert dialog.
     */
    public static final String EXCEED_MAX_LENGTH_DIALOG_TAG = "exceed max length dialog tag";

    /**
     * Upper bounds in whole millimetres used by mmToShowLength: 999 for most models, 2999 for the
     * QL_1100 family, 499 for the PT_P300BT family and any "HS" paper size.
     */
    public static final int LABEL_MAX_LENGTH = 999;
    public static final int QL1100_MAX_LENGTH = 2999;
    public static final int PT300_HS_MAX_LENGTH = 499;
    /**
     * DecimalFormat patterns: two decimals below INCH_CRITICAL_VALUE inches, one decimal at or
     * above it.
     */
    public static final String FORMAT_2_dot = "##0.00";
    public static final String FORMAT_1_dot = "##0.0";
    /**
     * Inch threshold where display and rounding drop from two decimals to one, so 9.99 inches
     * shows as 9.99 and 10.04 inches as 10.0.
     */
    static final int INCH_CRITICAL_VALUE = 10;
    /**
     * Ceiling applied in millimeterToInch for every caller, whatever the model.
     */
    static final float QL1100_MAX_LENGTH_INCH = 118f;
    private static final float INCH_MILLIMETER = 25.4f;
    /**
     * Unit suffixes appended to formatted lengths; the inch suffix is a double quote character.
     */
    public static final String KEY_INCH = "\"";
    public static final String KEY_MM = "mm";
    public static final String KEY_X = "×";
    public static final String KEY_SINGLE_M = "m";

    /**
     * Private mutable maps filled only in the static block; the public fields below are read-only
     * views of them, so callers cannot add or change colors.
     */
    private static final Map<BackgroundColor, Integer> LABEL_COLOR_INIT_MAP = new HashMap<>();
    private static final Map<InkColor, Integer> FONT_COLOR_INIT_MAP = new HashMap<>();
    public static final Map<BackgroundColor, Integer> LABEL_COLOR_MAP;
    public static final Map<InkColor, Integer> FONT_COLOR_MAP;

    static {
        // Several values differ from a neighbour by one in a single channel, for example Others
        // (255,254,254) against White (255,255,255), which keeps those entries apart when
        // getLabelColor and isSupportLabelColor search by RGB.
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.White, Color.rgb(255, 255, 255));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.Others, Color.rgb(255, 254, 254));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.Red, Color.rgb(255, 62, 74));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.Blue, Color.rgb(102, 153, 255));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.Yellow, Color.rgb(255, 237, 0));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.Green, Color.rgb(67, 209, 173));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.Black, Color.rgb(0, 0, 0));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.Clear, Color.rgb(238, 251, 254));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.CleaningWhite, Color.rgb(225, 236, 238));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.MatteWhite, Color.rgb(255, 255, 254));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.MatteClear, Color.rgb(238, 251, 253));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.MatteSilver, Color.rgb(139, 139, 139));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.SatinGold, Color.rgb(253, 220, 119));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.SatinSilver, Color.rgb(138, 139, 139));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.BlueWithWhiteInk, Color.rgb(47, 78, 167));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.RedWithWhiteInk, Color.rgb(196, 15, 15));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.FluorescentOrange, Color.rgb(255, 97, 0));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.FluorescentYellow, Color.rgb(215, 232, 22));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.BerryPink, Color.rgb(242, 90, 184));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.LightGray, Color.rgb(195, 195, 195));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.LimeGreen, Color.rgb(122, 193, 67));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.FabricYellow, Color.rgb(255, 255, 179));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.FabricPink, Color.rgb(255, 231, 235));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.FabricBlue, Color.rgb(186, 219, 255));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.TubeWhite, Color.rgb(255, 254, 255));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.SelfLaminatedWhite, Color.rgb(254, 255, 255));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.FlexibleWhite, Color.rgb(254, 254, 255));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.FlexibleYellow, Color.rgb(254, 237, 0));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.StencilWhite, Color.rgb(249, 249, 249));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.PremiumGold, Color.rgb(178, 141, 18));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.PremiumSilver, Color.rgb(97, 97, 97));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.PremiumOthers, Color.rgb(254, 255, 254));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.MaskingOthers, Color.rgb(254, 254, 254));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.PastelPurple, Color.rgb(197, 180, 227));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.SatinNavyBlue, Color.rgb(44, 52, 71));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.SatinWineRed, Color.rgb(150, 0, 20));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.LightBlue_Satin, Color.rgb(180, 228, 230));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.Mint_Satin, Color.rgb(164, 244, 172));
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.Silver_Satin, Color.rgb(229, 225, 225));
        // Unknown shares White's RGB, so a reverse lookup of pure white can return either key,
        // depending on HashMap iteration order.
        LABEL_COLOR_INIT_MAP.put(BackgroundColor.Unknown, Color.rgb(255, 255, 255));

        LABEL_COLOR_MAP = Collections.unmodifiableMap(LABEL_COLOR_INIT_MAP);

        FONT_COLOR_INIT_MAP.put(InkColor.White, Color.rgb(255, 255, 255));
        // Others and StencilBlack are one step off pure black so they can be told apart by RGB;
        // Black, CleaningBlack and Unknown all share (0,0,0), and getInkColor returns whichever
        // HashMap iteration reaches first.
        FONT_COLOR_INIT_MAP.put(InkColor.Others, Color.rgb(0, 0, 1));
        FONT_COLOR_INIT_MAP.put(InkColor.Red, Color.rgb(255, 0, 0));
        FONT_COLOR_INIT_MAP.put(InkColor.Blue, Color.rgb(0, 51, 255));
        FONT_COLOR_INIT_MAP.put(InkColor.Black, Color.rgb(0, 0, 0));
        FONT_COLOR_INIT_MAP.put(InkColor.Gold, Color.rgb(242, 183, 6));
        FONT_COLOR_INIT_MAP.put(InkColor.FabricBlue, Color.rgb(18, 70, 136));
        FONT_COLOR_INIT_MAP.put(InkColor.StencilBlack, Color.rgb(0, 1, 0));
        FONT_COLOR_INIT_MAP.put(InkColor.CleaningBlack, Color.rgb(0, 0, 0));
        FONT_COLOR_INIT_MAP.put(InkColor.Unknown, Color.rgb(0, 0, 0));

        FONT_COLOR_MAP = Collections.unmodifiableMap(FONT_COLOR_INIT_MAP);
    }

    /**
     * Formats a millimetre length as inches with the unit suffix. Because the value is first
     * rounded and capped by millimeterToInch, 50 mm gives 1.9685 → 1.97 → "1.97\"" and 300 mm
     * gives 11.811 → 11.8 → "11.8\"" (shown with a US locale; the decimal separator follows the
     * locale).
     */
    public static String formateLength(float length) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
        // ARABIC NumberFormat
        if (Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().trim().equals("ar")) {
            // For an Arabic default locale, the German number symbols are used instead, so the
            // decimal separator becomes a comma.
            nf = NumberFormat.getNumberInstance(Locale.GERMAN);
        }

        float tempLength = millimeterToInch(length);
        // The cast assumes getNumberInstance returned a DecimalFormat; applyPattern is only
        // available on that subclass.
        DecimalFormat result = (DecimalFormat) nf;
        result.applyPattern(FORMAT_2_dot);
        // Pattern choice uses the already rounded value, so 9.996 inches rounded to 10.0 gets the
        // one-decimal pattern.
        if (tempLength >= INCH_CRITICAL_VALUE) {
            result.applyPattern(FORMAT_1_dot);
        }
        return result.format(tempLength) + KEY_INCH;
    }

    /**
     * Builds the display string for a length from the current job ticket's model and paper size.
     * In mm mode the value is rounded to a whole number and capped at the model's bound; in inch
     * mode the mm result is discarded and formateLength is used instead, which has no per-model
     * cap beyond the 118 inch ceiling.
     */
    public static String mmToShowLength(float length) {
        PrinterJobTicket ticket = BrPrintLabelApp.getInstance().getPrinterJobTicket();
        String result = "";
        // The PT_P300BT models, or a paper size whose mm value contains "HS", cap at 499.
        // Math.round happens before the comparison, so 499.4 shows "499mm" and 499.5 rounds to 500
        // and is capped to "499mm".
        if (PrinterModel.PT_P300BT.toString().equals(ticket.getModelName()) ||
                PrinterModel.PT_P300BTz.toString().equals(ticket.getModelName()) ||
                ticket.getPaperSize().getMmValue().contains("HS")) {

            result = (Math.round(length) <= PT300_HS_MAX_LENGTH ? Math.round(length) :
                    PT300_HS_MAX_LENGTH) + KEY_MM;
        } else if (PrinterModel.QL_1100.toString().equals(ticket.getModelName()) ||
                PrinterModel.QL_1110NWB.toString().equals(ticket.getModelName())) {

            // Example: a QL_1100 ticket with 3200.4 mm rounds to 3200, which exceeds 2999, so the
            // result is "2999mm".
            result = (Math.round(length) <= QL1100_MAX_LENGTH ? Math.round(length) :
                    QL1100_MAX_LENGTH) + KEY_MM;
        } else {
            // Every other model caps at 999, so 1234 mm is shown as "999mm".
            result = (Math.round(length) <= LABEL_MAX_LENGTH ? Math.round(length) :
                    LABEL_MAX_LENGTH) + KEY_MM;
        }

        if (LabelUnit.getUnit() == LabelUnit.Inch) {
            result = formateLength(length);
        }
        return result;
    }

    /**
     * Same rules as the single-argument overload, but the "HS" test runs on the passed labelSize
     * instead of the ticket's paper size; the model still comes from the current ticket. A null
     * labelSize throws on contains unless one of the PT_P300BT names matches first, because ||
     * short-circuits.
     */
    public static String mmToShowLength(float length, String labelSize) {
        PrinterJobTicket ticket = BrPrintLabelApp.getInstance().getPrinterJobTicket();
        String result = "";
        if (PrinterModel.PT_P300BT.toString().equals(ticket.getModelName()) ||
                PrinterModel.PT_P300BTz.toString().equals(ticket.getModelName()) ||
                labelSize.contains("HS")) {

            result = (Math.round(length) <= PT300_HS_MAX_LENGTH ? Math.round(length) :
                    PT300_HS_MAX_LENGTH) + KEY_MM;
        } else if (PrinterModel.QL_1100.toString().equals(ticket.getModelName()) ||
                PrinterModel.QL_1110NWB.toString().equals(ticket.getModelName())) {

            result = (Math.round(length) <= QL1100_MAX_LENGTH ? Math.round(length) :
                    QL1100_MAX_LENGTH) + KEY_MM;
        } else {
            result = (Math.round(length) <= LABEL_MAX_LENGTH ? Math.round(length) :
                    LABEL_MAX_LENGTH) + KEY_MM;
        }

        if (LabelUnit.getUnit() == LabelUnit.Inch) {
            result = formateLength(length);
        }
        return result;
    }

    /**
     * Plain conversion with no rounding or capping, unlike millimeterToInch.
     */
    static float inchToMillimeter(float length) {
        return length * INCH_MILLIMETER;
    }

    /**
     * Converts millimetres to inches, capping at 118 and rounding half-up with BigDecimal.
     * Example: 3000 mm is 118.11 inches, which is capped to 118; 300 mm is 11.811, rounded to
     * 11.8; 50 mm is 1.9685, rounded to 1.97.
     */
    public static float millimeterToInch(float length) {
        float result = length / INCH_MILLIMETER;
        if (result >= QL1100_MAX_LENGTH_INCH) {
            result = QL1100_MAX_LENGTH_INCH;
        } else {
            if (result >= INCH_CRITICAL_VALUE) {
                // BigDecimal is built from the float's exact binary value, then converted back to
                // float, so the result is the nearest float to the rounded decimal, not an exact
                // decimal.
                result = new BigDecimal(result).setScale(1, BigDecimal.ROUND_HALF_UP)
                                .floatValue();
            } else {
                result = new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP)
                                .floatValue();
            }
        }
        return result;
    }

    /**
     * Clamps a length to the current device's minimum and maximum. The values are compared as
     * given, without any unit conversion. With no current device the length is returned unchanged.
     */
    static float checkLength(float length, String labelSize) {
        Device currentDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            int maxLength = Device.getMaxLength(currentDevice.getPrinterModel());
            // An "HS" label size replaces the model maximum with 499, whether the model value is
            // larger or smaller.
            if (labelSize.contains("HS")) {
                maxLength = PT300_HS_MAX_LENGTH;
            }
            float minLength = Device.getMinLength(currentDevice.getPrinterModel());
            // The minimum is tested first, so if a minimum ever exceeded the maximum, values below
            // it would return the minimum.
            if (length < minLength) {
                return minLength;
            }
            if (length > maxLength) {
                return maxLength;
            }
        }
        return length;
    }

    /**
     * Caps only the upper end, in the unit the user has selected: in inch mode the model maximum
     * is converted first, so a 999 mm limit becomes 39.33 → 39.3 and an input of 40 returns 39.3.
     * Lower values and the no-device case return the input unchanged.
     */
    static float checkMaxLength(float length, String labelSize) {
        Device currentDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            int maxLength = Device.getMaxLength(currentDevice.getPrinterModel());
            if (labelSize.contains("HS")) {
                maxLength = PT300_HS_MAX_LENGTH;
            }
            float fmaxLength = maxLength;
            if (LabelUnit.getUnit() == LabelUnit.Inch) {
                fmaxLength = millimeterToInch(maxLength);
            }
            if (length > fmaxLength) {
                return fmaxLength;
            }
        }
        return length;
    }

    /**
     * Reports that the entered value was cut down, meaning value ended below oldValue, unless
     * cutEachLabel is set. Example: value 999, oldValue 1200 and cutEachLabel false gives true.
     * The dialog is shown only when mRequireValueChanged is false, but the flag is returned either
     * way. mContext must be a FragmentActivity, or the cast throws.
     */
    public static boolean showExceedMaxLengthDialogOrNot(float value, float oldValue,
            Context mContext, boolean mRequireValueChanged, boolean cutEachLabel) {
        boolean exceedMax = value < oldValue && !cutEachLabel;
        if (!mRequireValueChanged) {
            if (exceedMax) {
                DialogFactory.createSimpleDialog(mContext, R.string.exceed_max_label_length_alert)
                        .show(((FragmentActivity) mContext).getSupportFragmentManager(),
                                EXCEED_MAX_LENGTH_DIALOG_TAG);
            }
        }
        return exceedMax;
    }

    /**
     * Decides whether the selected device has an identifier for its connection type: the IP
     * address for Wi-Fi, SSID for the Widi item, MAC address for Bluetooth. For USB, the name of
     * the attached USB item must match the printer name. Any other item type keeps the empty
     * string and yields false, as does having no current device.
     */
    public static boolean isConnectDevice() {
        Device selectedDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (selectedDevice != null) {
            BasePrinterItem basePrinterItem = selectedDevice.getPrinterItem();
            String printerIdentifier = "";
            if (basePrinterItem instanceof WifiPrinterItem) {
                printerIdentifier = ((WifiPrinterItem) basePrinterItem).getIpAddress();
            } else if (basePrinterItem instanceof WidiPrinterItem) {
                printerIdentifier = ((WidiPrinterItem) basePrinterItem).getSsid();
            } else if (basePrinterItem instanceof BluetoothPrinterItem) {
                printerIdentifier = ((BluetoothPrinterItem) basePrinterItem).getMacAddress();
            } else if (basePrinterItem instanceof UsbPrinterItem) {
                // A fresh UsbPrinter is built on each call from the preset USB list, so the result
                // reflects the USB device present at this moment.
                UsbPrinter usbPrinter = new UsbPrinter(BrPrintLabelApp.getInstance(),
                        BrotherDevicePresets.USB_PRINTER_LIST);
                UsbItem item = usbPrinter.getUsbItem();
                if (null != item &&
                        item.getModelName().equals(basePrinterItem.getPrinterName())) {
                    printerIdentifier = basePrinterItem.getPrinterName();
                }
            }
            return !"".equals(printerIdentifier);
        }
        return false;
    }

    /**
     * Looks up the paper-size string array and default media size for a model name. Model names
     * that fall to the default branch return a capabilities object left as its constructor made
     * it. PrinterModel.valueOf throws IllegalArgumentException for a name that is not a constant.
     */
    public static PrinterCapabilities getPrinterCapabilities(Context context, String printerName) {
        PrinterCapabilities defaultCapabilities = new PrinterCapabilities();
        String[] paperSize = null;
        MediaSize defaultMediaSize = null;
        switch (PrinterModel.valueOf(printerName)) {
            case PT_E550W:
                paperSize = context.getResources().getStringArray(R.array.paperSize_PT_PE550W);
                defaultMediaSize = MediaSize.PT_24_MM;
                break;
            case PT_D460BT:
                paperSize = context.getResources().getStringArray(R.array.paperSize_PT_D460BT);
                defaultMediaSize = MediaSize.PT_18_MM;
                break;
            case PT_P750W:
            case PT_D610BT:
                paperSize = context.getResources()
                        .getStringArray(R.array.paperSize_PT_P750W_P710BT_D610BT);
                defaultMediaSize = MediaSize.PT_24_MM;
                break;
            case PT_P710BT:
                paperSize = context.getResources().getStringArray(R.array.paperSize_PT_710BT);
                defaultMediaSize = MediaSize.PT_24_MM;
                break;
            case PT_E850TKW:
            case PT_E800W:
            case PT_D800W:
            case PT_P900W:
            case PT_P950NW:
                paperSize = context.getResources()
                        .getStringArray(R.array.paperSize_PT_E850TKW_E800W_D800W_P900W_P950NW);
                defaultMediaSize = MediaSize.PT_36_MM;
                break;
            case PT_P910BT:
                paperSize = context.getResources().getStringArray(R.array.paperSize_PT_P910BT);
                defaultMediaSize = MediaSize.PT_36_MM;
                break;

            case PT_P300BTz:
            case PT_P300BT:
                paperSize = context.getResources().getStringArray(R.array.paperSize_PT_P300BT);
                defaultMediaSize = MediaSize.PT_12_MM;
                break;

            case QL_710W:
            case QL_720NW:
                paperSize = context.getResources().getStringArray(R.array.paperSize_710W_720NW);
                defaultMediaSize = MediaSize.QL_29_X_90;
                break;

            case QL_800:
            case QL_820NWB:
                paperSize = context.getResources().getStringArray(R.array.paperSize_QL_800_820NWB);
                defaultMediaSize = MediaSize.QL_29_X_90;
                break;

            case QL_1100:
            case QL_1110NWB:
                paperSize =
                        context.getResources().getStringArray(R.array.paperSize_QL_1100_1110NWB);
                defaultMediaSize = MediaSize.QL_29_X_90;
                break;

            case QL_580N:
                paperSize = context.getResources().getStringArray(R.array.paperSize_QL_580N);
                defaultMediaSize = MediaSize.QL_29_X_90;
                break;

            case QL_810W:
                paperSize = context.getResources().getStringArray(R.array.paperSize_QL_810W);
                defaultMediaSize = MediaSize.QL_29_X_90;
                break;

            default:
                break;
        }
        // The paper list is built from the resource strings by the private getMediaSizeList, and
        // the default media size is set only when a model matched.
        if (paperSize != null) {
            defaultCapabilities.setPaperSizeList(getMediaSizeList(printerName,
                    paperSize));
            defaultCapabilities.setDefaultMediaSize(defaultMediaSize);
        }
        return defaultCapabilities;
    }

    /**
     * Returns the paper-size value array for a model; models without a case get the generic PT
     * array.
     */
    public static String[] getPaperSizeIndexArray(Context context, String printerName) {
        String[] paperSizeIndex = null;
        // Selects by the ordinal of the PrinterModel constant
        switch (PrinterModel.valueOf(printerName).ordinal()) {
            case 17:
                paperSizeIndex =
                        context.getResources().getStringArray(R.array.paperSizeValues_QL580N);
                break;

            case 18:
            case 19:
                paperSizeIndex =
                        context.getResources().getStringArray(R.array.paperSizeValues_QL800DOWN);
                break;

            case 49:
                paperSizeIndex =
                        context.getResources().getStringArray(R.array.paperSizeValues_QL810UP);
                break;

            case 48:
            case 50:
                paperSizeIndex =
                        context.getResources().getStringArray(R.array.paperSizeValues_QL_800_QL820);
                break;

            case 51:
            case 52:
                paperSizeIndex =
                        context.getResources()
                                .getStringArray(R.array.paperSizeValues_QL1100_1110NWB);
                break;

            case 23:
                paperSizeIndex =
                        context.getResources().getStringArray(R.array.paperSizeValues_PT_PE550W);
                break;

            case 70:
                paperSizeIndex =
                        context.getResources().getStringArray(R.array.paperSizeValues_PT_D460BT);
                break;

            case 36:
            case 37:
            case 38:
            case 39:
            case 41:
            case 66:
                paperSizeIndex =
                        context.getResources().getStringArray(R.array.paperSizeValues_PT_800UP);
                break;

            default:
                paperSizeIndex =
                        context.getResources().getStringArray(R.array.paperSizeValues_PT);
                break;
        }
        return paperSizeIndex;
    }

    /**
     * Builds a fresh ticket for a model with default values and records the printer name in the
     * default SharedPreferences under "LOG_PRINTER_NAME_KEY". apply writes asynchronously. The
     * ticket is not installed in the app or saved here; callers do that.
     */
    public static PrinterJobTicket createDefaultPrintJobTicket(Context context, String printerName) {
        PrinterJobTicket.Builder builder = new PrinterJobTicket.Builder();
        builder.setModelName(printerName);
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit()
                .putString("LOG_PRINTER_NAME_KEY", printerName).apply();
        PrinterCapabilities printerCapabilities = getPrinterCapabilities(context, printerName);
        builder.setPrinterCapabilities(printerCapabilities);
        // Models whose name starts with "PT" default to auto length and color preview on; all
        // other models default to both off.
        if (printerName.startsWith("PT")) {
            builder.setAutoLength(true);
            builder.setColorPreview(true);
        } else {
            builder.setAutoLength(false);
            builder.setColorPreview(false);
        }
        // The paper size defaults to the capability's default media size, and the length defaults
        // to the model's minimum length. For a model without capabilities the paper size is
        // whatever getDefaultMediaSize returns on an empty object.
        builder.setPaperSize(printerCapabilities.getDefaultMediaSize());
        builder.setPaperLength(Device.getMinLength(PrinterModel.valueOf(printerName)));
        // Orientation flag false is the same flag that isPortrait reads back, so the default
        // ticket is not portrait. One copy is the default.
        builder.setPageOrientation(false);
        builder.setCopies(1);
        return builder.create();
    }

    /**
     * Rebuilds the default ticket for printerName and writes it through SaveLoadUtility. When the
     * app has no current ticket, the default also becomes the app ticket. When a ticket exists,
     * its copies, and optionally its paper settings, are read into a builder.
     */
    public static void resetUserSettingPrintJobTicket(Context context, String printerName,
            boolean isKeepLabelSize) {
        PrinterJobTicket originalTicket =
                BrPrintLabelApp.getInstance().getPrinterJobTicket();
        PrinterJobTicket defaultTicket = createDefaultPrintJobTicket(context, printerName);
        PrinterJobTicket.Builder builder = defaultTicket.toBuilder();
        if (originalTicket != null) {
            builder.setCopies(originalTicket.getCopies());
            if (isKeepLabelSize) {
                // && binds tighter than ||, so this is true for PT to PT, or for a non-PT old
                // model to a name containing "QL". For example, PT_P750W to PT_E550W is true, and
                // PT_P750W to QL_800 is false.
                boolean isSameModelSeries =
                        originalTicket.getModelName().contains("PT") && printerName
                                .contains("PT") || !originalTicket.getModelName().contains("PT") &&
                                printerName.contains("QL");
                List<MediaSize> mediaList = defaultTicket.getPrinterCapabilities().getPaperSizeList();
                // The old paper size, auto-length flag, length and orientation are carried over
                // only when the new model's paper list contains that same MediaSize.
                if (isSameModelSeries && mediaList.contains(originalTicket.getPaperSize())) {
                    builder.setPaperSize(originalTicket.getPaperSize());
                    builder.setAutoLength(originalTicket.isAutoLength());
                    builder.setPaperLength(originalTicket.getPaperLength());
                    builder.setPageOrientation(originalTicket.isPortrait());
                }
            }
            originalTicket.toBuilder().setPrintJobTicket(defaultTicket);
        } else {
            BrPrintLabelApp.getInstance().setPrinterJobTicket(defaultTicket);
        }
        SaveLoadUtility.saveTicketInfo(defaultTicket);
    }

    /**
     * Maps media sizes to their string values in the same order; an empty list gives an empty
     * list.
     */
    static List<String> getMediaSizeList(List<MediaSize> list) {
        List<String> mediaList = new ArrayList<>();
        for (MediaSize mediaSize : list) {
            mediaList.add(mediaSize.getValue());
        }
        return mediaList;
    }

    /**
     * Converts resource strings to MediaSize, with PT models parsed in PT mode. If a conversion
     * throws IllegalArgumentException, the loop stops there and only the entries converted before
     * it are returned.
     */
    private static List<MediaSize> getMediaSizeList(String printerName, String[] list) {
        List<MediaSize> mediaList = new ArrayList<>();
        MediaSize mediaSize;
        boolean ptPrinter = printerName.startsWith("PT");
        try {
            for (String string : list) {
                mediaSize = MediaSize.fromValue(ptPrinter, string);
                mediaList.add(mediaSize);
            }
        } catch (IllegalArgumentException e) {

        }

        return mediaList;
    }

    /**
     * Reverse lookup by linear scan of LABEL_COLOR_MAP. An RGB not in the table, or null, returns
     * White. For an RGB shared by several keys, the first key in HashMap order wins.
     */
    public static BackgroundColor getLabelColor(Integer rgb) {
        BackgroundColor labelColor = BackgroundColor.White;
        for (Entry<BackgroundColor, Integer> entry : LABEL_COLOR_MAP.entrySet()) {
            if (entry.getValue().equals(rgb)) {
                return entry.getKey();
            }
        }
        return labelColor;
    }

    /**
     * Same scan over FONT_COLOR_MAP. An unmatched or null RGB returns Black.
     */
    public static InkColor getInkColor(Integer rgb) {
        InkColor inkColor = InkColor.Black;
        for (Entry<InkColor, Integer> entry : FONT_COLOR_MAP.entrySet()) {
            if (entry.getValue().equals(rgb)) {
                return entry.getKey();
            }
        }
        return inkColor;
    }

    /**
     * True only when the RGB equals a value in the label table; Integer.equals is false for null,
     * so null returns false.
     */
    public static boolean isSupportLabelColor(Integer rgb) {
        for (Entry<BackgroundColor, Integer> entry : LABEL_COLOR_MAP.entrySet()) {
            if (entry.getValue().equals(rgb)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Membership test against the ink table, with the same null behaviour as isSupportLabelColor.
     */
    public static boolean isSupportInkColor(Integer rgb) {
        for (Entry<InkColor, Integer> entry : FONT_COLOR_MAP.entrySet()) {
            if (entry.getValue().equals(rgb)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the paper margin converted to device units for the document's driver and printer.
     * Die-cut paper always returns 0. Landscape uses the x margin and any other orientation uses
     * y.
     */
    public static int getPrintMargin(Lbx mLbx) {
        if (mLbx.getSheet().getPaper().isDiecutPaper()) {
            return 0;
        }
        PointF pointf = mLbx.getSheet().getPaper().getMargin();
        final Point point = new Point();
        // Margins are scaled by 10 and truncated toward zero before conversion, so 1.55 becomes 15
        // and 0.09 becomes 0.
        point.x = (int) (pointf.x * 10);
        point.y = (int) (pointf.y * 10);
        final LbxCanvas lbxCanvas = new LbxCanvas();
        // The canvas must be initialized with the driver and printer names before lPtoDPPoint,
        // because the conversion works on the passed point in place and that point's fields are
        // read afterwards.
        lbxCanvas.init(mLbx.getCurrentDriverName(), mLbx.getCurrentPrinterName());
        lbxCanvas.lPtoDPPoint(point);
        if (mLbx.getSheet().getPaper().getOrientation() == PaperOrientation.LandScape) {
            return point.x;
        } else {
            return point.y;
        }
    }
}
