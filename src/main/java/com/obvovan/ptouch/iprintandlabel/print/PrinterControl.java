/*
 * Builds one connection-specific print helper from the app's current device, its job ticket and
 * the saved cut option, and starts PrintTask runs with it. Each instance runs at most one task at
 * a time. Results reach the caller through PrintResultCallback, and getErrorMessageId turns a
 * printer SDK error code into the string resource that PrintTask shows. The helper chosen in the
 * constructor is reused by every print call.
 */
package com.obvovan.ptouch.iprintandlabel.print;

import androidx.fragment.app.FragmentActivity;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.object.CutOption;
import com.obvovan.ptouch.iprintandlabel.object.PrintParameter;
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingControl;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;
import com.obvovan.sdk.lmprinter.PrintError;
import com.obvovan.sdk.lmprinter.PrinterModel;

/** The Class PrinterControl. */
public class PrinterControl {

    /**
     * The Interface PrintResultCallback.
     */
    public interface PrintResultCallback {

        /**
         * On Completed.
         *
         * @param success the success
         * @param parameter the Parameters to print
         */
        void onCompleted(boolean success, PrintParameter parameter);
    }

    /** The m activity. */
    private FragmentActivity mActivity;

    /** The m printer helper base. */
    private PrintHelperBase mPrinterHelperBase;

    /**The printing task.*/
    private PrintTask mPrintTask;

    /**
     * Gets the m printer helper base.
     *
     * @return the m printer helper base
     */
    public PrintHelperBase getMPrinterHelperBase() {
        return mPrinterHelperBase;
    }


    /**
     * Instantiates a new printer control.
     *
     * @param activity the activity
     */
    public PrinterControl(FragmentActivity activity) {
        mActivity = activity;
        CutOption cutOption = PrinterSettingControl.getCutOptionEncodeData(activity);
        PrinterJobTicket jobTicket = BrPrintLabelApp.getInstance().getPrinterJobTicket();
        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        // The helper class follows the type of the device's printer item: Wi-Fi, WiDi, Bluetooth
        // or USB. Any other item leaves mPrinterHelperBase null, and print passes it through
        // checkNotNull.
        BasePrinterItem item = Preconditions.checkNotNull(device).getPrinterItem();
        if (item instanceof WifiPrinterItem) {
            mPrinterHelperBase = new WifiPrintHelper(mActivity, device, cutOption, jobTicket);
        } else if (item instanceof WidiPrinterItem) {
            mPrinterHelperBase = new WiDiPrintHelper(mActivity, device, cutOption, jobTicket);
        } else if (item instanceof BluetoothPrinterItem) {
            mPrinterHelperBase = new BluetoothPrintHelper(mActivity, device, cutOption, jobTicket);
        } else if (item instanceof UsbPrinterItem) {
            mPrinterHelperBase = new UsbPrintHelper(mActivity, device, cutOption, jobTicket);
        }
    }

    /**
     * エラーメッセージの取得
     *
     * @param errorCode the error code
     * @param model the printer model
     * @return エラーメッセージリソースID
     */
    public static int getErrorMessageId(PrintError.ErrorCode errorCode,PrinterModel model) {
        // Turned-off, communication, model and settings errors all share the communication
        // message, and any code not listed falls to ERROR_UNKNOWN.
        switch (errorCode) {
            case PrinterModelError:
            case PrinterStatusErrorPrinterTurnedOff:
            case PrintSettingsError:
            case PrintSettingsNotSupportError:
            case PrinterStatusErrorCommunicationError:
                return R.string.ERROR_COMMUNICATION_ERROR;
            case PrinterStatusErrorOverHeat:
                return R.string.ERROR_OVERHEAT;
            case SetLabelSizeError:
                // The label-size message depends on whether the model's toString contains "QL":
                // such models get ERROR_WRONG_LABEL, and all others get ERROE_PT_WRONG_LABEL.
                if(model.toString().contains("QL")) {
                    return R.string.ERROR_WRONG_LABEL;
                }else{
                    return R.string.ERROE_PT_WRONG_LABEL;
                }
            case PrinterStatusErrorPaperEmpty:
                return R.string.ERROR_PAPER_EMPTY;
            case PrinterStatusErrorPaperJam:
                return R.string.ERROR_PAPER_JAM;
            case PrinterStatusErrorCoverOpen:
                return R.string.ERROR_COVER_OPEN;
            case PrinterStatusErrorExpansionBufferFull:
                return R.string.ERROR_BUFFER_FULL;
            case PrinterStatusErrorMediaCannotBeFed:
                return R.string.ERROR_FEED_OR_CASSETTE_EMPTY;
            case PrinterStatusErrorBusy:
                return R.string.ERROR_BUSY;
            case PrinterStatusErrorHighVoltageAdapter:
                return R.string.ERROR_HIGH_VOLTAGE_ADAPTER;
            case PrinterStatusErrorBatteryWeak:
                return R.string.ERROR_BATTERY_EMPTY;
            case PrinterStatusErrorIncompatibleOptionalEquipment:
                // Incompatible optional equipment reuses the message PrintTask shows for media
                // that cannot take high-resolution printing.
                return R.string.ERROR_UNSUPPORTED_HIGH_QUALITY_PRINT;
            default:
                return R.string.ERROR_UNKNOWN;
        }
    }


    /**
     * Print.
     *
     * @param parameter the Parameters to print
     * @param printResultCallback the print result callback
     */
    public void print(PrintParameter parameter, PrintResultCallback printResultCallback) {

        // A checkSdCard result below 2 stops the print before any task starts, and the callback
        // reports failure at once.
        if (FileUtility.checkSdCard() < 2) {
            DialogFactory.createAlertDialog(mActivity, R.string.ERROR_OUT_OF_MEMORY);
            printResultCallback.onCompleted(false, parameter);
            return;
        }

        // A call made while the previous task is still running returns without starting a task or
        // calling the callback.
        if (mPrintTask != null && mPrintTask.getStatus() == AsyncTaskWithTPE.Status.RUNNING)
            return;

        // Each call makes a new PrintTask that shares the one helper; doInBackground ignores the
        // empty params array.
        mPrintTask = new PrintTask(mActivity, parameter, Preconditions.checkNotNull(mPrinterHelperBase));
        mPrintTask.setMPrintResultListener(printResultCallback);
        mPrintTask.executeOnExecutor(AsyncTaskWithTPE.THREAD_POOL_EXECUTOR, new String[] {});

    }
}
