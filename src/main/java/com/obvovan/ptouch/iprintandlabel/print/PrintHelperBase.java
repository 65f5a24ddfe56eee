/*
 * Turns a saved job ticket, the chosen device and cut options into printer SDK print settings,
 * then prints through a driver channel and maps driver status codes to print error codes.
 * getPrintInfo picks the PT or QL settings builder by model name, and each builder keeps its
 * result in a field. The protected driver helpers all follow one order: find the current device
 * and a driver, build settings, run checkPaperID, stop on a status error, record label colours in
 * preferences, print, then close the channel.
 */
package com.obvovan.ptouch.iprintandlabel.print;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.preference.PreferenceManager;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.device.presets.MediaSize;
import com.obvovan.ptouch.iprintandlabel.object.CutOption;
import com.obvovan.ptouch.iprintandlabel.object.ResolutionOption;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.iprintandlabel.utils.PrinterHelp;
import com.obvovan.ptouch.sdk.PrinterInfo.Port;
import com.obvovan.sdk.lmprinter.MediaInfo;
import com.obvovan.sdk.lmprinter.PrintError;
import com.obvovan.sdk.lmprinter.PrintError.ErrorCode;
import com.obvovan.sdk.lmprinter.PrinterDriver;
import com.obvovan.sdk.lmprinter.PrinterModel;
import com.obvovan.sdk.lmprinter.PrinterStatus;
import com.obvovan.sdk.lmprinter.Transfer;
import com.obvovan.sdk.lmprinter.setting.PTPrintSettings;
import com.obvovan.sdk.lmprinter.setting.PTPrintSettings.LabelSize;
import com.obvovan.sdk.lmprinter.setting.PrintImageSettings;
import com.obvovan.sdk.lmprinter.setting.PrintSettings;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class PrintHelperBase {

    /**
     * Appended to the activity's external cache directory in the constructor to form the work path
     * that both settings builders receive.
     */
    private final static String WORK_PATH = "/com.obvovan.ptouch.sdk/template";

    protected Activity mActivity;

    protected CutOption mCutOption;
    protected Device mDevice;
    protected PrinterJobTicket mPrinterJobTicket;
    /**
     * Full work path, built once at construction; the same string goes into every PT and QL
     * settings object.
     */
    private String workPath;

    // V4 printer settings
    protected PTPrintSettings ptPrintSettings;
    /**
     * Hold the last settings built by getPTPrintSettings and getQLPrintSettings; each call
     * replaces only its own field. checkPaperID reads qlPrintSettings back and skips its colour
     * check while that field is still null.
     */
    protected QLPrintSettings qlPrintSettings;

    public PrintHelperBase(Activity activity, Device device, CutOption mCutOption, PrinterJobTicket ticket) {
        this.mCutOption = mCutOption;
        this.mPrinterJobTicket = ticket;
        this.mDevice = device;
        mActivity = activity;
        // The cache directory is resolved once here, so later changes to it are not picked up by
        // this helper.
        workPath = mActivity.getExternalCacheDir().toString() + WORK_PATH;
    }


    /**
     * map to v4 SDK orientation
     *
     * @return v4 SDK orientation
     */
    private PrintImageSettings.Orientation getOrientation() {

        // The rotate-paper flag inverts the ticket's orientation. A portrait ticket without
        // rotation prints Portrait, the same ticket with rotation prints Landscape, and a
        // landscape ticket with rotation prints Portrait.
        if (!mPrinterJobTicket.getRotatePaper()) {
            if (mPrinterJobTicket.isPortrait()) {
                return PrintImageSettings.Orientation.Portrait;
            } else {
                return PrintImageSettings.Orientation.Landscape;
            }
        } else {
            if (!mPrinterJobTicket.isPortrait()) {
                return PrintImageSettings.Orientation.Portrait;
            } else {
                return PrintImageSettings.Orientation.Landscape;
            }
        }
    }

    /**
     * Chooses the builder by a substring of the model enum name, checking PT before QL. A model
     * named PT_P300BT gets PT settings, a name containing QL but not PT gets QL settings, and a
     * name containing neither yields null, so callers receive no settings for other families.
     */
    public PrintSettings getPrintInfo(PrinterModel model) {
        String modelName = model.name();

        if (modelName.contains("PT")) {
            return getPTPrintSettings(model);
        } else if (modelName.contains("QL")) {
            return getQLPrintSettings(model);
        } else {
            return null;
        }
    }

    /**
     * Initialize PT-printer configuration
     *
     * @param model : pt printer model
     * @return PT print settings
     */
    private PTPrintSettings getPTPrintSettings(PrinterModel model) {

        // A fresh settings object is built on every call and stored in the field, so cut or
        // quality choices never carry over from an earlier job.
        ptPrintSettings = new PTPrintSettings(model);
        ptPrintSettings.setWorkPath(workPath);

        // Media sizes with no PT mapping fall back to the 18 mm width inside getPTLabelSize.
        LabelSize labelSize = getPTLabelSize(mPrinterJobTicket.getPaperSize());

        //default setting
        ptPrintSettings.setHAlignment(PrintImageSettings.HorizontalAlignment.Center);
        ptPrintSettings.setVAlignment(PrintImageSettings.VerticalAlignment.Center);
        ptPrintSettings.setHalftone(PrintImageSettings.Halftone.ErrorDiffusion);
        ptPrintSettings.setLabelSize(labelSize);
        ptPrintSettings.setNumCopies(mPrinterJobTicket.getCopies());
        ptPrintSettings.setPrintOrientation(getOrientation());

        // Quality is set only for devices that report high-resolution support; otherwise the SDK's
        // default quality stays. requireNonNull throws NullPointerException if such a device's
        // ticket has no resolution option, and any option other than HighResolution selects Fast.
        if (mDevice.isSupportHighResolution()) {
            if (Objects.requireNonNull(mPrinterJobTicket.getResolutionOption()) == ResolutionOption.HighResolution) {
                ptPrintSettings.setPrintQuality(PrintImageSettings.PrintQuality.Best);
            } else {
                ptPrintSettings.setPrintQuality(PrintImageSettings.PrintQuality.Fast);
            }
        }

        //cut option for differen printer
        if (mPrinterJobTicket.getPaperSize().getValue().contains("FL")) {
            // The paper size string is checked before the model. Any size whose value contains FL
            // uses only the FL auto-cut option and turns chain, half cut, special tape and cut
            // marks off, whatever the printer model.
            ptPrintSettings.setAutoCut(mCutOption.isFleAutoCut());
            ptPrintSettings.setChainPrint(false);
            ptPrintSettings.setHalfCut(false);
            ptPrintSettings.setSpecialTapePrint(false);
            ptPrintSettings.setCutmarkPrint(false);
        } else if (model == PrinterModel.PT_P300BT || model == PrinterModel.PT_P300BTz) {
            // On the two P300BT models auto cut and half cut stay off; only chain printing and
            // cut-mark printing follow the P300 options.
            ptPrintSettings.setAutoCut(false);
            ptPrintSettings.setChainPrint(mCutOption.isPt300ChainPrint());
            ptPrintSettings.setHalfCut(false);
            ptPrintSettings.setSpecialTapePrint(false);
            ptPrintSettings.setCutmarkPrint(mCutOption.isPt300MarkCut());
        } else if (model == PrinterModel.PT_D460BT) {
            // On the D460BT the cut-pause option drives the auto-cut flag. A size containing HS
            // reads the HS options, any other size reads the 460 options, and half cut and cut
            // marks stay off either way.
            if (mPrinterJobTicket.getPaperSize().getValue().contains("HS")) {
                ptPrintSettings.setAutoCut(mCutOption.isHsCutPause());
                ptPrintSettings.setChainPrint(mCutOption.isHsChainPrint());
                ptPrintSettings.setSpecialTapePrint(mCutOption.isHsSpecialTape());
            } else {
                ptPrintSettings.setAutoCut(mCutOption.isPt460CutPause());
                ptPrintSettings.setChainPrint(mCutOption.isPt460ChainPrint());
                ptPrintSettings.setSpecialTapePrint(mCutOption.isPt460SpecialTape());
            }
            ptPrintSettings.setHalfCut(false);
            ptPrintSettings.setCutmarkPrint(false);
        } else {
            // All remaining PT models: HS sizes take the HS option set, other sizes take the
            // general PT set, and cut-mark printing is off in both.
            if (mPrinterJobTicket.getPaperSize().getValue().contains("HS")) {
                ptPrintSettings.setAutoCut(mCutOption.isHsAutoCut());
                ptPrintSettings.setChainPrint(mCutOption.isHsChainPrint());
                ptPrintSettings.setHalfCut(mCutOption.isHsHalfCut());
                ptPrintSettings.setSpecialTapePrint(mCutOption.isHsSpecialTape());
                ptPrintSettings.setCutmarkPrint(false);
            } else {
                ptPrintSettings.setAutoCut(mCutOption.isPtAutoCut());
                ptPrintSettings.setChainPrint(mCutOption.isPtChainPrint());
                ptPrintSettings.setHalfCut(mCutOption.isPtHalfCut());
                ptPrintSettings.setSpecialTapePrint(mCutOption.isPtSpecialTape());
                ptPrintSettings.setCutmarkPrint(false);
            }
        }

        return ptPrintSettings;
    }

    /**
     * Initialize QL-printer configuration
     *
     * @param model : ql printer model
     * @return QL print settings
     */

    private QLPrintSettings getQLPrintSettings(PrinterModel model) {

        // As with the PT builder, a new object replaces the stored field on each call.
        // checkPaperID later reads this same object and may swap its label size before it is
        // printed.
        qlPrintSettings = new QLPrintSettings(model);

        // Sizes without a QL mapping become the 29 x 90 die-cut label inside getQLLabelSize.
        QLPrintSettings.LabelSize labelSize = getQLLabelSize(mPrinterJobTicket.getPaperSize());

        qlPrintSettings.setLabelSize(labelSize);
        qlPrintSettings.setHAlignment(PrintImageSettings.HorizontalAlignment.Center);
        qlPrintSettings.setVAlignment(PrintImageSettings.VerticalAlignment.Center);
        qlPrintSettings.setHalftone(PrintImageSettings.Halftone.ErrorDiffusion);
        qlPrintSettings.setNumCopies(mPrinterJobTicket.getCopies());
        qlPrintSettings.setWorkPath(workPath);
        qlPrintSettings.setPrintOrientation(getOrientation());

        // Same quality rule as the PT builder: quality is set only on high-resolution devices,
        // with Best for HighResolution and Fast for any other option.
        if (mDevice.isSupportHighResolution()) {
            if (Objects.requireNonNull(mPrinterJobTicket.getResolutionOption()) == ResolutionOption.HighResolution) {
                qlPrintSettings.setPrintQuality(PrintImageSettings.PrintQuality.Best);
            } else {
                qlPrintSettings.setPrintQuality(PrintImageSettings.PrintQuality.Fast);
            }
        }

        // FL sizes use the FL auto-cut option and never cut at the end; every other size takes
        // both flags from the QL options.
        if (mPrinterJobTicket.getPaperSize().getValue().contains("FL")) {
            qlPrintSettings.setAutoCut(mCutOption.isFleAutoCut());
            qlPrintSettings.setCutAtEnd(false);
        } else {
            qlPrintSettings.setAutoCut(mCutOption.isQlAutoCut());
            qlPrintSettings.setCutAtEnd(mCutOption.isQlEndCut());
        }

        return qlPrintSettings;
    }

    /**
     * This method will return communication port v3 SDK
     *
     * @return enum Communication Port
     */
    protected Port getPort(BasePrinterItem basePrinterItem) {

        // NET is the default, so any item that is neither Bluetooth nor USB maps to the network
        // port. This includes null, since instanceof is false for null.
        Port port = Port.NET;

        if (basePrinterItem instanceof BluetoothPrinterItem) {
            port = Port.BLUETOOTH;
        } else if (basePrinterItem instanceof UsbPrinterItem) {
            port = Port.USB;
        }
        return port;
    }

    /**
     * Returns the same ticket value that both builders pass to setNumCopies.
     */
    public int getPrintCopies() {
        return mPrinterJobTicket.getCopies();
    }

    /**
     * Print entry points that each subclass supplies; each returns a V4PrintError carrying the
     * resulting code.
     */
    abstract V4PrintError printBitmap(Bitmap bitmap);

    abstract V4PrintError printPdf(String path);

    abstract V4PrintError printFile(String path);

    abstract V4PrintError printFileList(List<String> printPathList, int margin);

    /**
     * Check whether a red/black 62 mm roll is loaded while a QL printer is set to the 62 mm roll;
     * if so, switch to colour printing with the red/black label size.
     */

    protected PrinterStatus checkPaperID(PrinterDriver driver) {


        // Mono is reset to true on every call, so a job ends up in colour only when this check
        // finds the red/black roll again.
        mPrinterJobTicket.setMono(true);
        // The status is fetched from the driver here and fetched again below for the media info;
        // the method returns this first status.
        com.obvovan.sdk.lmprinter.PrinterStatus printerStatus = driver.getPrinterStatus().getPrinterStatus();

        MediaInfo media = driver
                .getPrinterStatus()
                .getPrinterStatus()
                .getMediaInfo();

        //check if red/black paper is loaded
        if (Port.BLUETOOTH != getPort(mDevice.getPrinterItem()) ||
                printerStatus.getErrorCode() == PrinterStatus.ErrorCode.NoError) {


            // The colour check runs for non-Bluetooth devices whatever their status, and for
            // Bluetooth devices only when the status has no error. It also needs qlPrintSettings
            // from an earlier getPrintInfo call, a QL model name, the 62 mm roll selected and
            // media info present. If the media reports no QL label size, requireNonNull throws.
            if (qlPrintSettings != null) {
                if (qlPrintSettings.getPrinterModel().name().contains("QL")) {
                    //selected paper size is the 62 mm roll
                    if ((qlPrintSettings.getLabelSize().ordinal() == QLPrintSettings.LabelSize.RollW62.ordinal()) && media != null) {
                        //loaded paper is the red/black 62 mm roll
                        if (Objects.requireNonNull(media.getQLLabelSize()).ordinal() == QLPrintSettings.LabelSize.RollW62RB.ordinal()) {
                            // Both changes act on the same settings object that getPrintInfo
                            // returned, so the caller's print call uses the red/black size.
                            // Example: a ticket set to the 62 mm roll with the red/black roll
                            // loaded gives RollW62RB and mono false.
                            mPrinterJobTicket.setMono(false);
                            qlPrintSettings.setLabelSize(QLPrintSettings.LabelSize.RollW62RB);
                        }
                    }
                }
            }
        }
        // Returns the first fetched status so the caller can stop on its error code.
        return printerStatus;
    }

    /**
     * Add image print color in v4 sdk for printer use
     **/

    protected void addPrintLogColor(PrinterStatus printerStatus) {

        // Writes one preference key, LOG_LABEL_COLOR_KEY, and commits it with apply, which writes
        // asynchronously.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
        MediaInfo media = printerStatus.getMediaInfo();

        // The ink-on-background text is stored only when media info exists and neither colour is
        // Unknown. Otherwise a fixed value built from the Black and White constants is stored.
        if (media != null &&
                !MediaInfo.InkColor.Unknown.equals(media.getInkColor()) &&
                !MediaInfo.BackgroundColor.Unknown.equals(media.getBackgroundColor())) {
            editor.putString("LOG_LABEL_COLOR_KEY", media.getInkColor().toString() + "On" + media.getBackgroundColor().toString());
        } else {
            editor.putString("LOG_LABEL_COLOR_KEY", MediaInfo.BackgroundColor.Black + "On" + MediaInfo.InkColor.White);
        }
        editor.apply();
    }


    /**
     * Send the QL binary file when a 62x60 or 62x75 die-cut label is used on QL-800 or QL-820NWB
     **/

    protected V4PrintError sendBinaryFileIfNeeded() {

        // Returns NoError without contacting the printer unless the ticket uses the 62 x 60 or 62
        // x 75 die-cut size and the device is a QL_800 or QL_820NWB.
        V4PrintError error = new V4PrintError();
        if (mPrinterJobTicket.getPaperSize() == MediaSize.QL_62_X_60 || mPrinterJobTicket.getPaperSize() == MediaSize.QL_62_X_75) {
            if (mDevice.getPrinterModel() == PrinterModel.QL_800 || mDevice.getPrinterModel() == PrinterModel.QL_820NWB) {
                // The boolean selects the QL_800 file when true and the QL_820NWB file otherwise.
                String binPath = TheDir.getQLBinaryFilePath(mDevice.getPrinterModel() == PrinterModel.QL_800);
                List<String> filePathList = new ArrayList<>();
                filePathList.add(binPath);
                PrinterDriver driver = PrinterHelp.getInstance(mActivity).getPrinterDriver(mDevice);
                // A missing driver is reported as a communication error before any transfer
                // starts.
                if (driver == null) {
                    error.setErrorCode(PrintError.ErrorCode.PrinterStatusErrorCommunicationError);
                    return error;
                }

                // The progress callback ignores updates and only the summary code is kept.
                // AllSuccess becomes NoError and any other summary becomes a communication error.
                Transfer.SummaryErrorCode code = driver.transferBinaryFiles(filePathList, (file, progress) -> {
                }).getErrorCode();

                error.setErrorCode(v4SDKPrintErrorCode(code));
                // The channel is closed after the transfer, and the error is returned whatever the
                // transfer result was.
                driver.closeChannel();
                return error;
            }
        }
        error.setErrorCode(PrintError.ErrorCode.NoError);
        return error;
    }


    /**
     * Print bitmap in v4 sdk on driver layer
     *
     * @param bitmap : single page print
     * @return : error model
     */
    protected V4PrintError printBitmapDriver(Bitmap bitmap) {
        V4PrintError error = new V4PrintError();
        // The model comes from the app's current device, while the driver is opened for mDevice. A
        // missing current device is reported as a communication error.
        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (null == device) {
            error.setErrorCode(PrintError.ErrorCode.PrinterStatusErrorCommunicationError);
            return error;
        }
        PrinterModel model = device.getPrinterModel();
        // create PrinterDriver for using driver layer.
        PrinterDriver driver = PrinterHelp.getInstance(mActivity).getPrinterDriver(mDevice);
        if (driver == null) {
            error.setErrorCode(PrintError.ErrorCode.PrinterStatusErrorCommunicationError);
            return error;
        }

        // printer settings
        PrintSettings printSettings = getPrintInfo(model);

        // check paper id
        PrinterStatus printerStatus = checkPaperID(driver);

        // Settings are built before checkPaperID because that check reads, and may change, the
        // stored QL settings. A status error is mapped to a print error code and the channel is
        // closed before returning, so nothing is printed.
        if (printerStatus.getErrorCode() != PrinterStatus.ErrorCode.NoError) {
            error.setErrorCode(v4SDKPrintErrorCode(printerStatus.getErrorCode())); //error;
            driver.closeChannel();
            return error;
        }

        //add img log list
        addPrintLogColor(printerStatus);
        //image printing and retrieving error code from SDK
        PrintError printError = driver.printImage(bitmap, printSettings);

        // close communication channel
        driver.closeChannel();

        // The SDK's print result code is returned as is; unlike status errors, it gets no further
        // mapping.
        error.setErrorCode(printError.getCode()); //returning the error code

        return error;
    }

    /**
     * print image file on driver layer
     *
     * @param path : file path
     * @return error model
     */

    protected V4PrintError printFileDriver(String path) {
        // Same sequence as printBitmapDriver, except that the SDK prints the image file at the
        // given path.
        V4PrintError error = new V4PrintError();
        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (null == device) {
            error.setErrorCode(PrintError.ErrorCode.PrinterStatusErrorCommunicationError);
            return error;
        }
        PrinterModel model = device.getPrinterModel();
        // create PrinterDriver for using driver layer.
        PrinterDriver driver = PrinterHelp.getInstance(mActivity).getPrinterDriver(mDevice);
        if (driver == null) {
            error.setErrorCode(PrintError.ErrorCode.PrinterStatusErrorCommunicationError);
            return error;
        }

        // printer settings
        PrintSettings printSettings = getPrintInfo(model);

        // check paper id
        PrinterStatus printerStatus = checkPaperID(driver);

        // Any status error ends the job here after the channel is closed; addPrintLogColor and
        // printing run only when the status is NoError.
        if (printerStatus.getErrorCode() != PrinterStatus.ErrorCode.NoError) {
            error.setErrorCode(v4SDKPrintErrorCode(printerStatus.getErrorCode())); //error;
            driver.closeChannel();
            return error;
        }

        addPrintLogColor(printerStatus);

        //image printing and retrieving error code from SDK
        PrintError printError = driver.printImage(path, printSettings);

        //release channel
        driver.closeChannel();

        // The code from the image print call is passed back unchanged.
        error.setErrorCode(printError.getCode()); //returning the error code

        return error;
    }


    /**
     * print image files on driver layer
     * @param printPathList : file paths
     * @return : error model
     */

    protected V4PrintError printFileListDriver(List<String> printPathList) {
        // Same sequence as printFileDriver, but every path is sent in one print call.
        V4PrintError error = new V4PrintError();
        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (null == device) {
            error.setErrorCode(PrintError.ErrorCode.PrinterStatusErrorCommunicationError);
            return error;
        }
        PrinterModel model = device.getPrinterModel();
        // create PrinterDriver for using driver layer.
        PrinterDriver driver = PrinterHelp.getInstance(mActivity).getPrinterDriver(mDevice);
        if (driver == null) {
            error.setErrorCode(PrintError.ErrorCode.PrinterStatusErrorCommunicationError);
            return error;
        }

        // printer settings
        PrintSettings printSettings = getPrintInfo(model);

        // check paper id
        PrinterStatus printerStatus = checkPaperID(driver);

        // Status errors close the channel and stop the job before any file is sent. After that,
        // the list becomes an array in list order for a single printImage call, so an empty list
        // passes an empty array.
        if (printerStatus.getErrorCode() != PrinterStatus.ErrorCode.NoError) {
            error.setErrorCode(v4SDKPrintErrorCode(printerStatus.getErrorCode())); //error
            driver.closeChannel();
            return error;
        }
        //adding logs in prefrence
        addPrintLogColor(printerStatus);

        //image printing and retrieving error code from SDK
        PrintError printError = driver.printImage(printPathList.toArray(new String[0]), printSettings);
        //closing channel
        driver.closeChannel();
        //returning the error code
        error.setErrorCode(printError.getCode());

        return error;
    }

    /**
     * printing pdf file in v4 sdk on driver layer
     *
     * @param path : file path
     * @return error model
     */
    protected V4PrintError printPdfDriver(String path) {
        // Same driver sequence as the image helpers, ending in the SDK's PDF print call for the
        // file at path.
        V4PrintError error = new V4PrintError();
        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (null == device) {
            error.setErrorCode(PrintError.ErrorCode.PrinterStatusErrorCommunicationError);
            return error;
        }
        PrinterModel model = device.getPrinterModel();
        PrinterDriver driver = PrinterHelp.getInstance(mActivity).getPrinterDriver(mDevice);
        if (driver == null) {
            error.setErrorCode(PrintError.ErrorCode.PrinterStatusErrorCommunicationError);
            return error;
        }

        // printer settings
        PrintSettings printSettings = getPrintInfo(model);

        //check paper id
        PrinterStatus printerStatus = checkPaperID(driver);

        // A status error is mapped, the channel is closed and the PDF is never sent.
        if (printerStatus.getErrorCode() != PrinterStatus.ErrorCode.NoError) {
            error.setErrorCode(v4SDKPrintErrorCode(printerStatus.getErrorCode())); //error;
            driver.closeChannel();
            return error;
        }
        //adding log
        addPrintLogColor(printerStatus);

        //pdf printing and retrieving error code from SDK
        PrintError printError = driver.printPDF(path, printSettings);

        //closing communication channel
        driver.closeChannel();

        // The PDF print result code is returned unchanged.
        error.setErrorCode(printError.getCode()); //returning the error code

        return error;
    }

    /**
     * Collapses a transfer summary to two outcomes: AllSuccess maps to NoError and every other
     * summary maps to a communication error.
     */
    private ErrorCode v4SDKPrintErrorCode(Transfer.SummaryErrorCode code) {
        if (code == Transfer.SummaryErrorCode.AllSuccess) {
            return ErrorCode.NoError;
        } else {
            return ErrorCode.PrinterStatusErrorCommunicationError;
        }
    }

    /**
     * PT printer v4 SDK
     * Match v3 paper sizes and mapping for v4 SDK
     *
     * @param paperSize paper size model
     * @return labelSize label size of printer v4 SDK
     */
    protected LabelSize getPTLabelSize(MediaSize paperSize) {
        // Maps media sizes to PT tape widths. The SL sizes share the 24 mm and 36 mm widths of
        // their plain counterparts, and any size not listed, QL sizes included, becomes Width18mm.
        // Example: PT_SL_36_MM gives Width36mm.
        LabelSize p;
        switch (paperSize) {
            case PT_3_5_MM:
                p = LabelSize.Width3_5mm;
                break;
            case PT_6_MM:
                p = LabelSize.Width6mm;
                break;
            case PT_9_MM:
                p = LabelSize.Width9mm;
                break;
            case PT_12_MM:
                p = LabelSize.Width12mm;
                break;
            case PT_24_MM:
            case PT_SL_24_MM:
                p = LabelSize.Width24mm;
                break;
            case PT_36_MM:
            case PT_SL_36_MM:
                p = LabelSize.Width36mm;
                break;
            case PT_FL_21_45_MM:
                p = LabelSize.WidthFL_21x45mm;
                break;
            case PT_HS_5_8_MM:
                p = LabelSize.WidthHS_5_8mm;
                break;
            case PT_HS_8_8_MM:
                p = LabelSize.WidthHS_8_8mm;
                break;
            case PT_HS_11_7_MM:
                p = LabelSize.WidthHS_11_7mm;
                break;
            case PT_HS_17_7_MM:
                p = LabelSize.WidthHS_17_7mm;
                break;
            case PT_HS_23_6_MM:
                p = LabelSize.WidthHS_23_6mm;
                break;
            default:
                p = LabelSize.Width18mm;
        }
        return p;
    }


    /**
     * QL printer v4 SDK
     * Match v3 paper sizes and mapping for v4 SDK
     *
     * @param paperSize paper size model
     * @return p label size of printer v4 SDK
     */
    protected QLPrintSettings.LabelSize getQLLabelSize(MediaSize paperSize) {
        // Maps each QL die-cut and roll size to the label size of the same dimensions; any size
        // not listed, such as a PT tape, becomes DieCutW29H90. Example: QL_62_MM gives RollW62,
        // which checkPaperID may later swap for the red/black roll.
        QLPrintSettings.LabelSize p;
        switch (paperSize) {
            case QL_17_X_54:
                p = QLPrintSettings.LabelSize.DieCutW17H54;
                break;
            case QL_17_X_87:
                p = QLPrintSettings.LabelSize.DieCutW17H87;
                break;
            case QL_23_X_23:
                p = QLPrintSettings.LabelSize.DieCutW23H23;
                break;
            case QL_29_X_42:
                p = QLPrintSettings.LabelSize.DieCutW29H42;
                break;
            case QL_38_X_90:
                p = QLPrintSettings.LabelSize.DieCutW38H90;
                break;
            case QL_39_X_48:
                p = QLPrintSettings.LabelSize.DieCutW39H48;
                break;
            case QL_52_X_29:
                p = QLPrintSettings.LabelSize.DieCutW52H29;
                break;
            case QL_54_X_29:
                p = QLPrintSettings.LabelSize.DieCutW54H29;
                break;
            case QL_60_X_86:
                p = QLPrintSettings.LabelSize.DieCutW60H86;
                break;
            case QL_62_X_29:
                p = QLPrintSettings.LabelSize.DieCutW62H29;
                break;
            case QL_62_X_60:
                p = QLPrintSettings.LabelSize.DieCutW62H60;
                break;
            case QL_62_X_75:
                p = QLPrintSettings.LabelSize.DieCutW62H75;
                break;
            case QL_62_X_100:
                p = QLPrintSettings.LabelSize.DieCutW62H100;
                break;
            case QL_102_X_51:
                p = QLPrintSettings.LabelSize.DieCutW102H51;
                break;
            case QL_102_X_152:
                p = QLPrintSettings.LabelSize.DieCutW102H152;
                break;
            case QL_103_X_164:
                p = QLPrintSettings.LabelSize.DieCutW103H164;
                break;
            case QL_12_MM:
                p = QLPrintSettings.LabelSize.RollW12;
                break;
            case QL_29_MM:
                p = QLPrintSettings.LabelSize.RollW29;
                break;
            case QL_38_MM:
                p = QLPrintSettings.LabelSize.RollW38;
                break;
            case QL_50_MM:
                p = QLPrintSettings.LabelSize.RollW50;
                break;
            case QL_54_MM:
                p = QLPrintSettings.LabelSize.RollW54;
                break;
            case QL_62_MM:
                p = QLPrintSettings.LabelSize.RollW62;
                break;
            case QL_102_MM:
                p = QLPrintSettings.LabelSize.RollW102;
                break;
            case QL_103_MM:
                p = QLPrintSettings.LabelSize.RollW103;
                break;
            default:
                p = QLPrintSettings.LabelSize.DieCutW29H90;
        }
        return p;
    }


    /**
     * Converts a printer status code into the print error code that the driver helpers return when
     * they stop before printing.
     */
    protected ErrorCode v4SDKPrintErrorCode(PrinterStatus.ErrorCode value) {
        // Stays null for any status without a case, so callers can receive a null code. Switching
        // on a null value throws NullPointerException.
        ErrorCode errorCode = null;
        switch (value) {

            case Busy:
                errorCode = ErrorCode.PrinterStatusErrorBusy;

                break;
            case CoverOpen:
                errorCode = ErrorCode.PrinterStatusErrorCoverOpen;

                break;
            case PaperJam:
                errorCode = ErrorCode.PrinterStatusErrorPaperJam;

                break;
            case BatteryTrouble:
            // Both battery faults are reported as a weak battery.
            case BatteryEmpty:
                errorCode = ErrorCode.PrinterStatusErrorBatteryWeak;

                break;
            case NoPaper:
                errorCode = ErrorCode.PrinterStatusErrorPaperEmpty;

                break;
            case MotorSlow:
                errorCode = ErrorCode.PrinterStatusErrorMotorSlow;

                break;
            case NoError:
                errorCode = ErrorCode.NoError;

                break;
            // SystemError is reported as a channel stream status error rather than as a printer
            // status error.
            case SystemError:
                errorCode = ErrorCode.ChannelErrorStreamStatusError;

                break;
            // UnsupportedCharger has no statements of its own and falls through to AnotherError,
            // so both give UnknownError.
            case UnsupportedCharger:

            case AnotherError:
                errorCode = ErrorCode.UnknownError;

                break;
            case HighVoltageAdapter:
                errorCode = ErrorCode.PrinterStatusErrorHighVoltageAdapter;

                break;
            // A tube that is not detected becomes a tube setting error.
            case TubeNotDetected:
                errorCode = ErrorCode.TubeSettingError;
                break;

            case IncompatibleOptionalEquipment:
                errorCode = ErrorCode.PrinterStatusErrorIncompatibleOptionalEquipment;

                break;
        }
        return errorCode;
    }

}
