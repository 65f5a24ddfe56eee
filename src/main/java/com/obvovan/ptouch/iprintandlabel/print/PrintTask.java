/*
 * Runs one print job off the UI thread. onPreExecute shows a progress dialog with no cancel
 * button. doInBackground checks the connection, the file and high-resolution media support, then
 * hands the file to the shared PrintHelperBase according to its extension. onPostExecute dismisses
 * the dialog, resets the default network and reports the outcome. A null result from
 * doInBackground means the task stopped before printing and the field ret says why, while a
 * non-null V4PrintError carries the printer SDK error code; numbered LBX labels are rendered to
 * one PNG per number and sent as a file list.
 */
package com.obvovan.ptouch.iprintandlabel.print;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.device.presets.MediaType;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;
import com.obvovan.ptouch.iprintandlabel.object.PrintParameter;
import com.obvovan.ptouch.iprintandlabel.object.ResolutionOption;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager;
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;
import com.obvovan.ptouch.iprintandlabel.utils.PrinterHelp;
import com.obvovan.ptouch.lbxwrapper.Lbx;
import com.obvovan.sdk.lmprinter.PrintError;
import com.obvovan.sdk.lmprinter.PrinterDriver;
import com.obvovan.sdk.lmprinter.PrinterStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Class PrintTask. */
public class PrintTask extends AsyncTaskWithTPE<String, Integer, V4PrintError> {

    private static final String BMP = "bmp";
    private static final String JPEG = "jpeg";
    private static final String JPG = "jpg";
    private static final String PNG = "png";
    /** The Constant LBX. */
    private static final String LBX = "lbx";
    private static final String PDF = "pdf";
    private static final String PRINT_DIALOG_TAG = "print.dialog.tag";
    private static final String PRINT_ERROR_DIALOG_TAG = "print.error.dialog.tag";
    private static final String PRINT_OUT_OF_MEMORY_DIALOG_TAG = "print.out.of.memory.dialog.tag";

    /** The m activity. */
    private FragmentActivity mActivity;

    /** Parameters to print */
    private PrintParameter mParameter;

    /** The m printer helper base. */
    private PrintHelperBase mPrintHelper;

    /** Print result listener */
    private PrinterControl.PrintResultCallback mPrintResultListener;

    /** The m dialog fragment. */
    private ProgressDialogFragment mProgressDialog;

    /**
     * Reason for a failure that produced no V4PrintError; it starts as OK and is read by
     * onPostExecute only when the result is null.
     */
    private ReturnCode ret;

    public void setMPrintResultListener(PrinterControl.PrintResultCallback aMPrintResultListener) {
        mPrintResultListener = aMPrintResultListener;
    }


    /**
     * Instantiates a new print task.
     *
     * @param activity the activity
     * @param parameter the parameters to print
     * @param helper the helper
     */
    public PrintTask(FragmentActivity activity, PrintParameter parameter, PrintHelperBase helper) {
        mActivity = activity;
        mParameter = parameter;
        mPrintHelper = helper;

        // Set initial value
        ret = ReturnCode.OK;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is shown only if none is held yet; it has no cancel button, so it stays up
        // until onPostExecute dismisses it.
        if (mProgressDialog == null) {
            // Show dialog
            mProgressDialog = DialogFactory.createProgressDialogWithoutCancel(mActivity,
                    R.string.printing);
            mProgressDialog.show(mActivity.getSupportFragmentManager(), PRINT_DIALOG_TAG);

        }
    }

    @Override
    protected V4PrintError doInBackground(String... params) {

        // チェック  Wi-FI接続否 , デバイスの選択否
        PrinterConnectionManager connManager = new PrinterConnectionManager(mActivity);
        ReturnCode rc = connManager.needConnect();
        // Any non-OK code is kept in ret and null is returned; onPostExecute maps every code other
        // than the two it names to the communication-error dialog.
        if (rc != ReturnCode.OK) {
            ret = rc;
            return (null);
        }

        // リパス、拡張子取得
        String filePath = mParameter.getFilePath();
        // A missing path, a missing file, an unknown extension or a failed render are all reported
        // as ERROR_FULL_MEMORY, which shows the out-of-memory dialog.
        if (filePath == null) {
            ret = ReturnCode.ERROR_FULL_MEMORY;
            return (null);
        }
        File f = new File(mParameter.getFilePath());
        if (f.exists() && f.isFile()) {
            // The extension is everything after the last dot, e.g. "/a/label.LBX" gives "LBX",
            // which is compared case-insensitively below. A path with no dot yields the whole
            // path, which matches no branch.
            String ext =
                    mParameter.getFilePath().substring(
                            mParameter.getFilePath().lastIndexOf(".", mParameter.getFilePath().length()) + 1,
                            mParameter.getFilePath().length());
            
            // 高解像度対応テープ否
            if (!isSupportedHighQuality()) {
                // This is checked before anything is sent to the printer.
                ret = ReturnCode.ERROR_UNSUPPORTED_HIGH_QUALITY_PRINT;
                return (null);
            }
            
            // バイナリプリント要否、送信
            V4PrintError error = mPrintHelper.sendBinaryFileIfNeeded();
            // An SDK error from the binary send ends the task with that error and skips the print.
            if (error.getErrorCode() != PrintError.ErrorCode.NoError) {
                return (error);
            }

            // 拡張子ごとにプリント開始
            if (ext.equalsIgnoreCase(JPG) || ext.equalsIgnoreCase(BMP) || ext.equalsIgnoreCase(PNG)
                    || ext.equalsIgnoreCase(JPEG)) {
                // Image formats go straight to printFile with the absolute path, and PDFs go to
                // printPdf.
                return mPrintHelper.printFile(f.getAbsolutePath());
            } else if (ext.equalsIgnoreCase(PDF)) {
                return mPrintHelper.printPdf(f.getAbsolutePath());
            } else if (ext.equalsIgnoreCase(LBX)) {
                // printing LBX
                Lbx lbx = mParameter.getLbx();
                // Numbered labels render one image per number. The temporary list file under
                // TheDir is deleted after the print returns, whether or not it succeeded.
                if (mParameter.isHasNumberingObject()) {
                    V4PrintError error2 = printNumberingLbx(lbx);
                    // remove temp file
                    FileUtility.deleteFile(new File(TheDir.getPrintImageFileListPath(mActivity)));
                    return (error2);
                } else {
                    // A non-numbered LBX is rendered to the fixed print image path and printed as
                    // a single file.
                    if (createPrintFile(lbx)) {
                        return mPrintHelper.printFile(TheDir.getPrintImageFilePath(mActivity));
                    } else {
                        ret = ReturnCode.ERROR_FULL_MEMORY;
                        return (null);
                    }
                }
            } else {
                ret = ReturnCode.ERROR_FULL_MEMORY;
                return (null);
            }
        } else {
            ret = ReturnCode.ERROR_FULL_MEMORY;
            return (null);
        }
    }


    @Override
    protected void onPostExecute(V4PrintError error) {
        super.onPostExecute(error);

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // The network reset runs before any dialog or callback, on every outcome.
        PrinterConnectionManager.resetDefaultNetwork(mActivity);

        // ユーザエラー時
        if (error == null) {
            // A null result means doInBackground stopped early. No callback is made on this path,
            // only a dialog chosen from ret, and all three dialogs reuse the out-of-memory tag.
            if (ret == ReturnCode.ERROR_FULL_MEMORY) {
                DialogFactory.createAlertDialog(mActivity, R.string.out_of_memory)
                        .show(mActivity.getSupportFragmentManager(), PRINT_OUT_OF_MEMORY_DIALOG_TAG);
            } else if (ret == ReturnCode.ERROR_UNSUPPORTED_HIGH_QUALITY_PRINT) {
                DialogFactory.createAlertDialog(mActivity, R.string.ERROR_UNSUPPORTED_HIGH_QUALITY_PRINT)
                        .show(mActivity.getSupportFragmentManager(), PRINT_OUT_OF_MEMORY_DIALOG_TAG);
            } else {
                DialogFactory.createAlertDialog(mActivity, R.string.ERROR_COMMUNICATION_ERROR)
                        .show(mActivity.getSupportFragmentManager(), PRINT_OUT_OF_MEMORY_DIALOG_TAG);
            }
            return;
        }

        PrintError.ErrorCode eCode = error.getErrorCode();

        // エラーある場合
        if (eCode != PrintError.ErrorCode.NoError) {
            // エラーメッセージ表示
            DialogFactory.createPrintErrorDialog(mActivity,
                            PrinterControl.getErrorMessageId(eCode, mPrintHelper.mDevice.getPrinterModel()))
                    .show(mActivity.getSupportFragmentManager(), PRINT_ERROR_DIALOG_TAG);

            // コールバック notify listener
            if (mPrintResultListener != null) {
                mPrintResultListener.onCompleted(false, mParameter);
            }
        } // エラー無い場合、印刷枚数コピー、コールバックnotifyListener
        else {
            // On success, the copy count from the helper is written back into the parameter before
            // the listener sees it.
            mParameter.setCopies(mPrintHelper.getPrintCopies());
            if (mPrintResultListener != null) {
                mPrintResultListener.onCompleted(true, mParameter);
            }
        }
    }

    /**
     * Renders one PNG per number, repeats the set per copy and prints it as a file list. Number i
     * shifts the label by (startFrom - 1) + increment * i and shifts it back after rendering. For
     * example, startFrom 5, increment 2 and i = 1 adds 6 and then subtracts 6.
     */
    private V4PrintError printNumberingLbx(Lbx lbx) {

        List<String> templist = new ArrayList<String>();
        List<String> list = new ArrayList<String>();

        int loop = mPrintHelper.getPrintCopies();

        // プリントファイルリスト作成
        for (int i = 0; i < mParameter.getCount(); i++) {

            // 増分付与
            lbx.increaseNumber((mParameter.getStartFrom() - 1) + (mParameter.getIncrement() * i));

            // 増分付与Lbx、ファイルパス取得、Png出力、リストに加える、増分戻す
            String filePath = TheDir.getPrintImageFilePathWithName(mActivity, i + "-");
            if (createPrintFileWithPath(lbx, filePath)) {
                templist.add(filePath);
            } else {
                // A failed render aborts the whole run and nothing is printed.
                ret = ReturnCode.ERROR_FULL_MEMORY;
                return (null);
            }

            lbx.increaseNumber(-(mParameter.getStartFrom() - 1) - (mParameter.getIncrement() * i));
        }
        // コピーにより、リスト順次作成
        for (int i = 0; i < loop; i++) {
            list.addAll(templist);
            if (mParameter.getCount() == 1) {
                break;
            }
        }
        if (!list.isEmpty()) {
            int c = 1;
            if (mParameter.getCount() == 1) {
                c = loop;
            }
            return mPrintHelper.printFileList(list, c);
        }
        // An empty list (count 0 or zero copies) returns null; with ret still OK, onPostExecute
        // shows the communication-error dialog.
        return (null);
    }

    /**
     * Returns false only when high resolution is selected and either there is no current device,
     * there is no driver, or the media reported by the printer is fabric, heat-shrink tube, satin
     * or FLe. Any other resolution, a short status or an unmapped media byte counts as supported.
     */
    private boolean isSupportedHighQuality() {
        if (mPrintHelper.mPrinterJobTicket.getResolutionOption() == ResolutionOption.HighResolution) {
            Device targetDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
            if (targetDevice == null) {
                return false;
            }
            PrinterDriver printerDriver =
                    PrinterHelp.getInstance(mActivity).getPrinterDriver(targetDevice);
            if (printerDriver == null) {
                return false;
            }
            PrinterStatus status = printerDriver.getPrinterStatus().getPrinterStatus();
            // The channel is closed as soon as the status is read, before the bytes are examined.
            printerDriver.closeChannel();

            // A status shorter than 12 bytes has no index 11, so support is assumed.
            if (status.getRawData().getStatusBytes().length < 12) {
                return true;
            }

            try {
                MediaType media = MediaType.fromValue(status.getRawData().getStatusBytes()[11]);
                // Not support high quality
                return media != MediaType.FabricTape && media != MediaType.HeatShrinkTube
                        && media != MediaType.SatinTape && media != MediaType.FLeTape;
            } catch (IllegalArgumentException ex) {
                // fromValue rejects an unmapped byte, and that case also counts as supported.
                return true;
            }
        }
        return true;
    }

    private boolean createPrintFile(Lbx lbx) {
        return createPrintFileWithPath(lbx, TheDir.getPrintImageFilePath(mActivity));
    }

    /**
     * Renders the label as an RGB_565 bitmap and writes it as PNG to filePath. Any exception while
     * opening, writing or closing returns false.
     */
    private boolean createPrintFileWithPath(Lbx lbx, String filePath) {

        Bitmap bitmap = lbx.getPrintingImage(Bitmap.Config.RGB_565);

        try {
            FileOutputStream out = null;

            out = new FileOutputStream(filePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                if (Collections.singletonList(out).get(0) != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            return false;
        }
        bitmap.recycle();
        return true;
    }
}
