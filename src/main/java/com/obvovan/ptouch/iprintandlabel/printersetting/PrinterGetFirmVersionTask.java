/*
 * Reads the current printer's main firmware version on a background thread and hands it to a
 * callback. onPreExecute shows a progress dialog that cannot be cancelled. doInBackground checks
 * the connection, gets a driver for the app's current device, queries the version, then closes the
 * channel. A non-empty version is stored on the device's printer item and the device info is
 * saved. onPostExecute dismisses the dialog, reports the string to the callback and, if the
 * activity is still usable, resets the default network.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting;

import androidx.fragment.app.FragmentActivity;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;
import com.obvovan.ptouch.iprintandlabel.print.PrinterControl;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.SaveLoadUtility;
import com.obvovan.ptouch.iprintandlabel.utils.PrinterHelp;
import com.obvovan.sdk.lmprinter.PrinterDriver;
import com.obvovan.sdk.lmprinter.RequestPrinterInfoResult;

import java.lang.ref.WeakReference;

public class PrinterGetFirmVersionTask extends AsyncTaskWithTPE<Void, Integer, String> {
    
    public interface FirmVersionCheckNotifyCallback {
        public void firmVersionCheckCallback(String firmVersion);
    }
    
    private static final String TAG_GET_PRINTER_FIRM_VERSION_DIALOG = "tag.getPrinterFirmVersion.dialog";
    /**
     * The activity is held weakly so that a running task does not keep it alive, and onPostExecute
     * checks it before touching the network.
     */
    private WeakReference<FragmentActivity> mActivity;
    private ProgressDialogFragment mProgressDialog;
    private PrinterControl mPrinterControl;
    private FirmVersionCheckNotifyCallback firmVersionCheckCallback;
    
    public PrinterGetFirmVersionTask(FragmentActivity activity, FirmVersionCheckNotifyCallback firmVersionCheckCallback) {
        this.mActivity = new WeakReference<>(activity);
        this.firmVersionCheckCallback = firmVersionCheckCallback;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built only on the first run, and the same instance is reused if
        // onPreExecute runs again.
        if (mProgressDialog == null) {
            mProgressDialog = DialogFactory.createProgressDialogWithoutCancel(mActivity.get(), R.string.connecting);
        }
        mProgressDialog.show(mActivity.get().getSupportFragmentManager(), TAG_GET_PRINTER_FIRM_VERSION_DIALOG);
        mPrinterControl = new PrinterControl(mActivity.get());
    }
    
    @Override
    protected String doInBackground(Void... voids) {
        String firmVersion = "";
        PrinterConnectionManager manager = new PrinterConnectionManager(mActivity.get());
        // The version is requested only when checkWiDiConnect reports OK. Otherwise the task
        // returns an empty string, as it does when there is no device or driver.
        if (ReturnCode.OK == manager.checkWiDiConnect()) {
            Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
            if (null == device) {
                return firmVersion;
            }

            PrinterDriver printerDriver;
            printerDriver = PrinterHelp.getInstance(mActivity.get()).getPrinterDriver(device);

            if (printerDriver == null) {
                return firmVersion;
            }
            RequestPrinterInfoResult<String> printerInfoResult = printerDriver.requestMainFirmVersion();
            // The channel is closed straight after the single request, before its result is read.
            printerDriver.closeChannel();
            firmVersion = printerInfoResult.getPrinterInfo();
            // Only a non-null, non-empty version is written back. Saving it needs the activity as
            // a context, so nothing is stored once the activity has been collected.
            if (firmVersion != null && !firmVersion.isEmpty()) {
                if (mActivity.get() != null) {
                    device.getPrinterItem().setFirmVersion(firmVersion);
                    SaveLoadUtility.saveDeviceInfo(BrPrintLabelApp.getInstance().getCurrentDevice(), mActivity.get());
                }
            }
        }
        return firmVersion;
    }
    
    @Override
    protected void onPostExecute(String firmVersion) {
        super.onPostExecute(firmVersion);
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        // The callback always runs, even after the activity is gone. It receives "" when the
        // version was not fetched; otherwise it gets whatever getPrinterInfo returned.
        firmVersionCheckCallback.firmVersionCheckCallback(firmVersion);

        FragmentActivity activity = mActivity.get();
        // Resetting the network needs a live activity, so the reset is skipped when the activity
        // is collected, finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        PrinterConnectionManager.resetDefaultNetwork(activity);
    }
}
