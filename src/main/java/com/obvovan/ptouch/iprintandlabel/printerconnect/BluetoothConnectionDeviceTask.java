/*
 * Runs a Bluetooth pairing with one printer as a background task and reports the paired printer
 * with a return code. The constructor wires a pairing notification into the adapter.
 * doInBackground starts the adapter's connection, then polls volatile flags that the notification
 * or cancellation sets, and wraps the resulting printer item and code in a ResultPrinterListData.
 * onPostExecute hands that result to the finish listener, and onCancelled asks the adapter to
 * stop.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.obvovan.pns.connectionmanager.BluetoothItem;
import com.obvovan.pns.connectionmanager.BluetoothPrinter;
import com.obvovan.pns.connectionmanager.PrinterParingNotification;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.ProgressDialogTaskBase;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.BluetoothStopBehavior;

import java.util.Collections;

public class BluetoothConnectionDeviceTask extends ProgressDialogTaskBase<Void, ResultPrinterListData> {

    private final static String TAG = "TAG.BluetoothConnectionDeviceTask";

    /**
     * Set on cancellation or on an interrupted sleep. It is volatile, like the flag below, so
     * writes made on other threads reach the polling loop in waitForReady.
     */
    private volatile boolean isCancelled = false;
    private volatile boolean isConnectionCompleted = false;

    private final BluetoothDeviceAdapter deviceAdapter;

    private final ConnectionDeviceTask.OnFindPrinterFinishListener finishListener;
    /**
     * Starts as the printer passed to the constructor and is replaced only when pairing succeeds,
     * so a failed or cancelled run returns the original item.
     */
    private BasePrinterItem printerItem;
    /**
     * Stays OK unless a pairing error or cancellation overwrites it.
     */
    private ReturnCode errorCode = ReturnCode.OK;

    /**
     * コンストラクタ
     *
     * @param bluetoothDeviceAdapter BluetoothDeviceAdapter
     * @param progressFragment       ProgressDialogFragment
     * @param fragmentManager        FragmentManager
     * @param onFindPrinterListener  OnFindPrinterListener
     * @param printer                BasePrinterItem
     */
    BluetoothConnectionDeviceTask(final BluetoothDeviceAdapter bluetoothDeviceAdapter,
                                  final ProgressDialogFragment progressFragment,
                                  final FragmentManager fragmentManager,
                                  final ConnectionDeviceTask.OnFindPrinterFinishListener onFindPrinterListener,
                                  final BasePrinterItem printer) {
        super(progressFragment, fragmentManager);
        final BluetoothPrinter bluetoothPrinter = bluetoothDeviceAdapter.getBluetoothPrinter();
        // A stop behavior is installed only when the adapter's behavior exposes a Bluetooth
        // printer; otherwise performCancel finds none and does nothing.
        if (bluetoothPrinter != null) {
            bluetoothDeviceAdapter.setStopBehavior(new BluetoothStopBehavior(progressFragment.getContext(), bluetoothPrinter));
        }
        this.printerItem = printer;
        this.deviceAdapter = bluetoothDeviceAdapter;
        // Inside the adapter, the notification is cast to the type that its connection behavior
        // expects, so this task needs an adapter built with a single-device connection behavior.
        this.deviceAdapter.setBluetoothBehaviorNotification(createPrinterFoundNotification());
        this.finishListener = onFindPrinterListener;
    }

    private PrinterParingNotification createPrinterFoundNotification() {
        return new PrinterParingNotification() {

            @Override
            public void notifyError() {
                isConnectionCompleted = true;
                errorCode = ReturnCode.ERROR_PARING_BLUETOOTH;
            }

            @Override
            public void notifySuccess(final BluetoothItem bluetoothItem) {
                // The item is stored before the volatile flag is set, so a loop that reads the
                // flag as true also sees the new item.
                printerItem = new BluetoothPrinterItem(bluetoothItem);
                isConnectionCompleted = true;
                errorCode = ReturnCode.OK;
            }
        };
    }

    @Override
    protected ProgressDialogFragment showHorizontalProgressDialog(final ProgressDialogFragment progressDialogFragment, final FragmentManager fragmentManager) {
        return null;
    }

    @Override
    protected ResultPrinterListData doInBackground(Void... params) {
        // Pairing results arrive through the notification set in the constructor, not through this
        // call's return value.
        deviceAdapter.performConnection();
        waitForReady();
        // singletonList gives a fixed one-element list holding whatever printerItem is at this
        // moment.
        return new ResultPrinterListData(Collections.singletonList(printerItem), errorCode);
    }

    private void waitForReady() {
        // Checks the task's own flag, the base class's cancel state and completion, and sleeps 100
        // ms per pass; a pairing that finishes after one second ends the loop after about ten
        // passes.
        while (!isCancelled && !isCancelled() && !isConnectionCompleted) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // String.valueOf turns a null exception message into the text "null".
                Log.d(TAG, String.valueOf(e.getMessage()));
                // Setting the flag ends the loop; otherwise the restored interrupt status would
                // make the next sleep throw again at once.
                isCancelled = true;
                Thread.currentThread().interrupt();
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
        errorCode = ReturnCode.CANCEL;
        deviceAdapter.performCancel();
    }
}
