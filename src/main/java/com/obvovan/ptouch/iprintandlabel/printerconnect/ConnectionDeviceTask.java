/*
 * Runs a generic device adapter's connection as a background task and reports the found printers
 * together with the adapter's printer type. doInBackground takes the list straight from
 * performConnection. onPostExecute passes the result on only when the task was not cancelled, and
 * cancel also tells the adapter to stop its connection work.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import androidx.fragment.app.FragmentManager;

import com.obvovan.ptouch.iprintandlabel.dev.asynctask.ProgressDialogTaskBase;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;

import java.util.List;

class ConnectionDeviceTask extends ProgressDialogTaskBase<Void, ResultPrinterListData> {

    /**
     * Final-result callback, extended by the listener of BluetoothListDeviceTask and also used by
     * BluetoothConnectionDeviceTask.
     */
    interface OnFindPrinterFinishListener {
        void onFindPrinterFinish(ResultPrinterListData result);
    }

    private final DeviceAdapter deviceAdapter;

    private final OnFindPrinterFinishListener finishListener;

    /**
     * コンストラクタ
     *
     * @param deviceAdapter         DeviceAdapter
     * @param onFindPrinterListener OnFindPrinterListener
     */
    ConnectionDeviceTask(final DeviceAdapter deviceAdapter,
                         final OnFindPrinterFinishListener onFindPrinterListener) {
        // This form uses the base class's no-argument constructor, with no progress fragment or
        // fragment manager.
        this.deviceAdapter = deviceAdapter;
        this.finishListener = onFindPrinterListener;
    }

    /**
     * コンストラクタ
     *
     * @param progressFragment      ProgressDialogFragment
     * @param fragmentManager       FragmentManager
     * @param deviceAdapter         DeviceAdapter
     * @param onFindPrinterListener OnFindPrinterListener
     */
    ConnectionDeviceTask(final ProgressDialogFragment progressFragment,
                         final FragmentManager fragmentManager,
                         final DeviceAdapter deviceAdapter,
                         final OnFindPrinterFinishListener onFindPrinterListener) {
        super(progressFragment, fragmentManager);
        this.deviceAdapter = deviceAdapter;
        this.finishListener = onFindPrinterListener;
    }

    @Override
    protected ProgressDialogFragment showHorizontalProgressDialog(final ProgressDialogFragment progressDialogFragment, final FragmentManager fragmentManager) {
        return null;
    }

    @Override
    protected ResultPrinterListData doInBackground(Void... params) {
        // Gets an empty list when the adapter has no connection behavior.
        final List<BasePrinterItem> printerItems = deviceAdapter.performConnection();
        // The second argument is the adapter's integer printer type, whereas the Bluetooth tasks
        // pass a ReturnCode in this position.
        return new ResultPrinterListData(printerItems, deviceAdapter.getPrinterType());
    }

    @Override
    protected void onPostExecute(ResultPrinterListData result) {
        super.onPostExecute(result);
        // A cancelled task still runs the base post-execute step but does not report to the
        // listener.
        if (!isCancelled()) {
            finishListener.onFindPrinterFinish(result);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean result = super.cancel(mayInterruptIfRunning);
        // The adapter is told to stop whatever super.cancel returned, so this runs even if the
        // task had already finished.
        deviceAdapter.performCancel();
        return result;
    }
}
