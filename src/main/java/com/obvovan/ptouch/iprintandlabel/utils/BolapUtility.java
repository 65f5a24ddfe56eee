/*
 * Builds analytics event-info objects from the app's current printer, a label document (Lbx) and
 * its print settings. Each static method reads one source (the app-wide current device, a
 * PrinterJobTicket, an IntentLabelObject with PrintParameter, or the Lbx sheet's object list) and
 * copies the values it needs into an event-info type. Private helpers turn internal enums and raw
 * ints into event enums, and turn lengths into millimetres. No state is kept between calls;
 * extractDeviceEventInfo and extractLabelEventInfo both read the current device from
 * BrPrintLabelApp at call time.
 */
package com.obvovan.ptouch.iprintandlabel.utils;

import com.obvovan.ptouch.bolap.infos.DeviceEventInfo;
import com.obvovan.ptouch.bolap.infos.GAObjectEventInfo;
import com.obvovan.ptouch.bolap.infos.LabelEventInfo;
import com.obvovan.ptouch.bolap.infos.LabelEventInfo.EditSource;
import com.obvovan.ptouch.bolap.infos.LabelEventInfo.LengthType;
import com.obvovan.ptouch.bolap.infos.LabelEventInfo.MediaType;
import com.obvovan.ptouch.bolap.infos.LabelEventInfo.Orientation;
import com.obvovan.ptouch.bolap.infos.ObjectEventInfo;
import com.obvovan.ptouch.bolap.infos.PrintingEventInfo;
import com.obvovan.ptouch.bolap.infos.PrintingEventInfo.Quality;
import com.obvovan.ptouch.bolap.infos.apps.IPLEventInfo;
import com.obvovan.ptouch.bolap.infos.objects.BarcodeEventInfo;
import com.obvovan.ptouch.bolap.infos.objects.FrameEventInfo;
import com.obvovan.ptouch.bolap.infos.objects.ImageEventInfo;
import com.obvovan.ptouch.bolap.infos.objects.ShapeEventInfo;
import com.obvovan.ptouch.bolap.infos.objects.ShapeEventInfo.ShapeType;
import com.obvovan.ptouch.bolap.infos.objects.SymbolEventInfo;
import com.obvovan.ptouch.bolap.infos.objects.TextEventInfo;
import com.obvovan.ptouch.bolap.infos.objects.TimestampEventInfo;
import com.obvovan.ptouch.bolap.infos.objects.WifiSettingEventInfo;
import com.obvovan.ptouch.bolap.infos.objects.WifiSettingEventInfo.WifiSettingResult;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.device.presets.PrinterModelType;
import com.obvovan.ptouch.iprintandlabel.object.IntentLabelObject;
import com.obvovan.ptouch.iprintandlabel.object.PrintParameter;
import com.obvovan.ptouch.iprintandlabel.object.ResolutionOption;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.lbxwrapper.Barcode;
import com.obvovan.ptouch.lbxwrapper.Datetime;
import com.obvovan.ptouch.lbxwrapper.Frame;
import com.obvovan.ptouch.lbxwrapper.Image;
import com.obvovan.ptouch.lbxwrapper.Lbx;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.Paper;
import com.obvovan.ptouch.lbxwrapper.PaperOrientation;
import com.obvovan.ptouch.lbxwrapper.Poly;
import com.obvovan.ptouch.lbxwrapper.Rectangle;
import com.obvovan.ptouch.lbxwrapper.Symbol;
import com.obvovan.ptouch.lbxwrapper.Text;

import java.util.ArrayList;

/**
 * Create LogMessage for BOLAP
 *
 */
public class BolapUtility {

    /**
     * Used as a divisor, so points divided by 72 give inches.
     */
    private static final float PT_TO_INCH = 72.0f;
    private static final float INCH_TO_MILLI = 25.4f;
    /**
     * Dots per inch for sheet pixel sizes; for example, 720 px is 1 inch, or 25.4 mm.
     */
    private static final float CORE_DPI = 720;
    /**
     * Scale factor that makes convertPtToMM round to one decimal place of a millimetre.
     */
    private static final float retainedThreshold = 10.0f;

    /**
     * Returns null when no device is selected; otherwise the connection type comes from the
     * runtime class of the device's printer item.
     */
    public static DeviceEventInfo extractDeviceEventInfo() {
        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (device == null) {
            return null;
        }

        BasePrinterItem printerItem = device.getPrinterItem();
        // WiFi is the fallback, so a printer item of any class not tested below is reported as
        // WiFi.
        DeviceEventInfo.ConnectionType type = DeviceEventInfo.ConnectionType.WiFi;
        if (printerItem instanceof WifiPrinterItem) {
            type = DeviceEventInfo.ConnectionType.WiFi;
        } else if (printerItem instanceof WidiPrinterItem) {
            type = DeviceEventInfo.ConnectionType.WiFiDirect;
        } else if (printerItem instanceof BluetoothPrinterItem) {
            type = DeviceEventInfo.ConnectionType.Bluetooth;
        } else if (printerItem instanceof UsbPrinterItem) {
            type = DeviceEventInfo.ConnectionType.USB;
        }

        return new DeviceEventInfo(printerItem.getSerialNumber(), type, printerItem.getPrinterName());
    }

    /**
     * Passes the strings through unchanged and maps only the integer result code.
     */
    public static WifiSettingEventInfo extractWifiSettingEventInfo(String printerModel, String connectionType,
            String wifiSsid, String printerSerialNumber, int result) {

        return new WifiSettingEventInfo(printerModel, connectionType, wifiSsid, printerSerialNumber,
                toWifiSetResult(result));
    }

    /**
     * The reported length is the total across all copies, measured along the feed axis; for
     * example, a portrait sheet 7200 px high is 254 mm, and 3 copies give 762 mm.
     */
    public static PrintingEventInfo extractPrintingEventInfo(Lbx lbx,
            PrinterJobTicket printerJobTicket, Boolean isAutoCut, Boolean isHalfCut, Boolean isChainPrint,
            Boolean isCutAtEnd, Boolean isCutEachLabel, Boolean isSpecialTape, Boolean isResolutionSettingCompatible) {

        float oneSheetLength;
        PaperOrientation orientation = lbx.getSheet().getPaper().getOrientation();
        // Portrait sheets feed along their height; every other orientation uses the width.
        if (orientation == PaperOrientation.Portrait) {
            oneSheetLength = convertPixelToMM(lbx.getSheet().getPaper().getRealSheetRect().height()) * printerJobTicket
                    .getCopies();
        } else {
            oneSheetLength = convertPixelToMM(lbx.getSheet().getPaper().getRealSheetRect().width()) * printerJobTicket
                    .getCopies();
        }

        // A Normal option reports Normal quality; any other value, including null, reports
        // HighResolution.
        ResolutionOption resolutionOption = printerJobTicket.getResolutionOption();
        return new PrintingEventInfo(printerJobTicket.getCopies(), isAutoCut, isHalfCut, isChainPrint, isCutAtEnd,
                isCutEachLabel, isSpecialTape, isResolutionSettingCompatible, null, null, oneSheetLength,
                toQuality(resolutionOption), null, null, null, null, null);
    }

    /**
     * Returns null when labelObject is null; category and content names are filled only for labels
     * that came from a template.
     */
    public static LabelEventInfo extractLabelEventInfo(IntentLabelObject labelObject, PrintParameter printParameter,
            String printerModel, String connectionType) {
        if (labelObject == null) {
            return null;
        }

        String categoryName = "";
        String contentName = "";
        EditSource editSource = toEditSource(labelObject.getFormType());
        if (editSource == EditSource.Template) {
            categoryName = labelObject.getCategoryEngName();
            contentName = labelObject.getContentName();
        }

        // A getter may return null, so both names fall back to the empty string before they go
        // into the event.
        if (categoryName == null) {
            categoryName = "";
        }
        if (contentName == null) {
            contentName = "";
        }

        // Label Id
        int labelId = printParameter.getLbx().getSheet().getPaper().getMediaId();

        //Media Type
        MediaType mediaType = MediaType.Label;
        // The media type becomes Roll only when a current device exists and is a QL_PRINTER model;
        // otherwise it stays Label.
        Device currentDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            if (currentDevice.getModeType() == PrinterModelType.QL_PRINTER) {
                mediaType = MediaType.Roll;
            }
        }

        // Unlike extractPrintingEventInfo, this is the length of one sheet, not multiplied by
        // copies; the retained length is the margin along the same feed axis, converted from
        // points and rounded to 0.1 mm.
        float oneSheetLength = 0.0f;
        float autoCutRetainedLength = 0.0f;
        PaperOrientation orientation = printParameter.getLbx().getSheet().getPaper().getOrientation();
        if (orientation == PaperOrientation.Portrait) {
            oneSheetLength = convertPixelToMM(printParameter.getLbx().getSheet().getPaper().getRealSheetRect().height());
            autoCutRetainedLength = convertPtToMM(printParameter.getLbx().getSheet().getPaper().getMargin().y);
        } else {
            oneSheetLength = convertPixelToMM(printParameter.getLbx().getSheet().getPaper().getRealSheetRect().width());
            autoCutRetainedLength = convertPtToMM(printParameter.getLbx().getSheet().getPaper().getMargin().x);
        }

        // Feed Type
        LengthType feedType = LengthType.Fixed;
        // An auto-length paper reports Auto; otherwise the length is Fixed.
        if (printParameter.getLbx().getSheet().getPaper().getAutoLength()) {
            feedType = LengthType.Auto;
        }

        // Orientation
        Orientation orientationType = Orientation.Portrait;
        // Only LandScape is reported as landscape; any other orientation value falls back to
        // Portrait.
        if (printParameter.getLbx().getSheet().getPaper().getOrientation() == PaperOrientation.LandScape) {
            orientationType = Orientation.LandScape;
        }

        // The label id and sheet length are passed as strings, while the retained length stays a
        // float.
        return new LabelEventInfo(editSource, categoryName, contentName, Integer.toString(labelId), printerModel,
                mediaType, connectionType, Float.toString(oneSheetLength), feedType, autoCutRetainedLength,
                orientationType);
    }

    /**
     * Counts the sheet's objects by class, testing classes in a fixed order so that each object is
     * counted once, under the first class it matches.
     */
    public static ObjectEventInfo extractObjectEventInfo(Lbx lbx) {
        ArrayList<ShapeType> shapeTypes = new ArrayList<ShapeEventInfo.ShapeType>();

        int nText = 0;
        int nBarcode = 0;
        int nSymbol = 0;
        int nImage = 0;
        int nDateTime = 0;
        int nRectangle = 0;
        int nPoly = 0;
        int nFrame = 0;

        ArrayList<LbxObject> objectList = lbx.getSheet().getObjectManager().getObjectList();
        for (int i = 0; i < objectList.size(); ++i) {
            LbxObject object = objectList.get(i);
            if (object instanceof Text) {
                nText++;  
            } else if (object instanceof Barcode) {
                nBarcode++;
            } else if (object instanceof Symbol) {
                nSymbol++;
            } else if (object instanceof Image) {
                nImage++;
            } else if (object instanceof Datetime) {
                nDateTime++;
            } else if (object instanceof Rectangle) {
                nRectangle++;
                // One shape type is appended per rectangle or poly, in list order, so the list
                // length equals the nRectangle + nPoly count passed below; Poly objects are
                // recorded as Line.
                shapeTypes.add(ShapeEventInfo.ShapeType.Rectangle);
            } else if (object instanceof Poly) {
                nPoly++;
                shapeTypes.add(ShapeEventInfo.ShapeType.Line);
            } else if (object instanceof Frame) {
                nFrame++;
            }
        }

        // Categories this method does not gather are passed as null.
        return new ObjectEventInfo(null, null, null, null, new BarcodeEventInfo(nBarcode), null, null, null,
                new FrameEventInfo(nFrame, null), null, new ImageEventInfo(nImage, null, null, null, null),
                new ShapeEventInfo(nRectangle + nPoly, shapeTypes, null, null), new SymbolEventInfo(nSymbol), null,
                new TextEventInfo(nText, null, null, null), new TimestampEventInfo(nDateTime));
    }

    /**
     * Collects font names and vertical flags for Text objects, plus one type string per Frame; the
     * font and flag lists are appended together, so entries at the same index describe the same
     * Text object.
     */
    public static GAObjectEventInfo extractObjectGAObjectInfo(Lbx lbx) {
        ArrayList<String> frameTypes = new ArrayList<>();
        ArrayList<String> fontsList = new ArrayList<>();
        ArrayList<Boolean> fontStyles = new ArrayList<>();

        ArrayList<LbxObject> objectList = lbx.getSheet().getObjectManager().getObjectList();
        for (int i = 0; i < objectList.size(); ++i) {
            LbxObject object = objectList.get(i);
            if (object instanceof Text) {
                fontsList.add(((Text) object).getFontName());
                fontStyles.add(((Text) object).isVertical());
            } else if (object instanceof Frame) {
                Frame tempFrame = (Frame) object;
                // The empty string forces string concatenation of category and style with no
                // separator between them.
                frameTypes.add((tempFrame.getCategory()) + "" + (tempFrame.getStyle()));
            }
        }
        return new GAObjectEventInfo(frameTypes, fontsList, fontStyles);
    }

    /**
     * Reports only the number of entries in the sheet's contact list.
     */
    public static IPLEventInfo extractIPLEventInfo(Lbx lbx) {
        int nContact = lbx.getSheet().getObjectManager().getContactList().size();
        return new IPLEventInfo(nContact);
    }

    /**
     * Form types not listed here, if any exist, map to New.
     */
    private static EditSource toEditSource(IntentLabelObject.FORM_TYPE formType) {
        switch (formType) {
            case SAVE:
                return EditSource.SavedLabel;
            case LOG:
                return EditSource.PrintLog;
            case TEMPLATE:
                return EditSource.Template;
            case MAIL:
                return EditSource.Shared;
            case OTHER:
                return EditSource.Other;
            default:
                return EditSource.New;
        }
    }

    private static Quality toQuality(ResolutionOption resolutionOption) {
        if (resolutionOption == ResolutionOption.Normal) {
            return Quality.Normal;
        } else {
            return Quality.HighResolution;
        }
    }

    /**
     * Code 1 maps to Success and 2 to Done; 0 and any other value map to Failed.
     */
    private static WifiSettingResult toWifiSetResult(int printerResult) {
        switch (printerResult) {
            case 0:
                return WifiSettingResult.Failed;
            case 1:
                return WifiSettingResult.Success;
            case 2:
                return WifiSettingResult.Done;
            default:
                return WifiSettingResult.Failed;
        }
    }

    /**
     * Worked example: 10 pt is 0.1389 inch, which is 3.528 mm; times 10 gives 35.28, which rounds
     * to 35, and dividing by 10 returns 3.5 mm.
     */
    private static float convertPtToMM(float pt) {
        float inch = pt / PT_TO_INCH;
        int decimal = Math.round(inch * INCH_TO_MILLI * retainedThreshold);
        float milli = decimal / retainedThreshold;
        return milli;
    }

    /**
     * Unlike convertPtToMM, the result is not rounded; for example, 3600 px is 5 inches, which is
     * 127 mm.
     */
    private static float convertPixelToMM(float pixel) {
        return (pixel / CORE_DPI) * INCH_TO_MILLI;
    }
}
