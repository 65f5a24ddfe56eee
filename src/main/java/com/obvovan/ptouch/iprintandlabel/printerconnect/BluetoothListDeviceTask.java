/*
 * Runs a Bluetooth printer search as a background task, streams found printers to a listener, and
 * finally returns the list with a return code. The constructor hands a found-printer notification
 * to the adapter. doInBackground starts the search and polls volatile flags until the notification
 * reports success or error, or until cancellation is flagged. Each found-device callback replaces
 * the shared printerItems list and forwards it at once, and the final result is a copy of that
 * list taken after the wait ends.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.obvovan.pns.connectionmanager.BluetoothItem;
import com.obvovan.pns.connectionmanager.BluetoothPrinter;
import com.obvovan.pns.connectionmanager.PrinterFoundNotification;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.ProgressDialogTaskBase;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.BluetoothStopBehavior;

import java.util.ArrayList;
import java.util.List;

public class BluetoothListDeviceTask extends ProgressDialogTaskBase<Void, ResultPrinterListData> {

    private final static String TAG = "TAG.BluetoothListDeviceTask";

    /**
     * Volatile so that writes from the callbacks or from cancellation on other threads are seen by
     * the polling loop.
     */
    private volatile boolean isCancelled = false;
    private volatile boolean isConnectionCompleted = false;

    private final BluetoothDeviceAdapter deviceAdapter;

    private final OnFindPrinterAndFinishListener finishListener;
    /**
     * Shared between the notification callbacks and doInBackground. Each found-device callback
     * replaces its contents wholesale rather than appending to them.
     */
    private final List<BasePrinterItem> printerItems;
    private ReturnCode errorCode = ReturnCode.OK;

    /**
     * コンストラクタ
     *
     * @param context                Context
     * @param bluetoothDeviceAdapter BluetoothDeviceAdapter
     * @param onFindPrinterListener  OnFindPrinterListener
     */
    BluetoothListDeviceTask(final Context context,
                            final BluetoothDeviceAdapter bluetoothDeviceAdapter,
                            final OnFindPrinterAndFinishListener onFindPrinterListener) {
        // There is no explicit super call, so the base class's no-argument constructor is used and
        // no progress fragment is passed in.
        this.deviceAdapter = bluetoothDeviceAdapter;
        this.finishListener = onFindPrinterListener;
        final BluetoothPrinter bluetoothPrinter = bluetoothDeviceAdapter.getBluetoothPrinter();
        if (bluetoothPrinter != null) {
            bluetoothDeviceAdapter.setStopBehavior(new BluetoothStopBehavior(context, bluetoothPrinter));
        }
        // The adapter casts this notification to PrinterFoundNotification only when it holds a
        // list connection behavior, so this task needs an adapter built that way.
        this.deviceAdapter.setBluetoothBehaviorNotification(createPrinterFoundNotification());

        this.printerItems = new ArrayList<>();
    }

    /**
     * Adds an interim callback to the finish listener, so the caller can show printers before the
     * search ends.
     */
    interface OnFindPrinterAndFinishListener extends ConnectionDeviceTask.OnFindPrinterFinishListener {
        void notifyFoundDevice(List<BasePrinterItem> printerItems);
    }

    private PrinterFoundNotification createPrinterFoundNotification() {
        return new PrinterFoundNotification() {
            @Override
            public void notifyFoundDevice(BluetoothItem bluetoothItem) {
                // Clearing first means the list holds only the printers derived from the latest
                // item; the same live list object is passed to the listener.
                printerItems.clear();
                printerItems.addAll(BluetoothPrinterItem.asList(bluetoothItem));
                finishListener.notifyFoundDevice(printerItems);
            }

            @Override
            public void notifySuccess(List<BluetoothItem> bluetoothItems) {
                // The list argument is not read; the result comes from printerItems as last set by
                // notifyFoundDevice.
                isConnectionCompleted = true;
                errorCode = ReturnCode.OK;
            }

            @Override
            public void notifyError() {
                isConnectionCompleted = true;
                // Ends the wait with a search error; any printers already collected are still
                // returned.
                errorCode = ReturnCode.ERROR_SEARCH;
            }
        };
    }

    @Override
    protected ProgressDialogFragment showHorizontalProgressDialog(final ProgressDialogFragment progressDialogFragment, final FragmentManager fragmentManager) {
        return null;
    }

    @Override
    protected ResultPrinterListData doInBackground(Void... params) {
        deviceAdapter.performConnection();
        waitForReady();
        // Copying gives the caller a list that later found-device callbacks cannot change.
        final List<BasePrinterItem> printerItemList = new ArrayList<>();
        printerItemList.addAll(printerItems);
        return new ResultPrinterListData(printerItemList, errorCode);
    }

    private void waitForReady() {
        // Polls every 100 ms until completion or until this task's own cancel flag is set; for
        // example, a search finishing after 3 seconds takes about 30 passes.
        while (!isCancelled && !isConnectionCompleted) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Setting the flag ends the loop; otherwise the restored interrupt status would
                // make the next sleep throw again at once.
                isCancelled = true;
                Thread.currentThread().interrupt();
                Log.d(TAG, e.getMessage());
            }
        }
    }

    @Override
    protected void onPostExecute(ResultPrinterListData result) {
        // The listener gets the result before the base class's post-execute step runs.
        finishListener.onFindPrinterFinish(result);
        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        isCancelled = true;
        // performCancel reaches a stop behavior only if the constructor installed one.
        errorCode = ReturnCode.CANCEL;
        deviceAdapter.performCancel();
    }
}
