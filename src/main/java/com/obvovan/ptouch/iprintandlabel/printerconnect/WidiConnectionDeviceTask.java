/*
 * Runs one Widi printer connection as a background task and hands the outcome to a finish
 * listener. The constructors install a stop behavior and a notification callback on the adapter.
 * Then doInBackground starts the connection and polls every 100 ms until a callback or a
 * cancellation ends the wait. The callbacks and onCancelled write printerItem, errorCode and the
 * two flags that the polling thread reads, so the flags are volatile. The result pairs a
 * one-element list holding the current printerItem with errorCode, and onPostExecute passes it to
 * the listener.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.obvovan.pns.connectionmanager.CMErrorCode;
import com.obvovan.pns.connectionmanager.WidiConnectionNotification;
import com.obvovan.pns.connectionmanager.WidiItem;
import com.obvovan.pns.connectionmanager.WidiPrinter;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.ProgressDialogTaskBase;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WidiStopBehavior;

import java.util.Collections;

public class WidiConnectionDeviceTask extends ProgressDialogTaskBase<Void, ResultPrinterListData> {
    private static final String TAG = "TAG.WidiConnectionDeviceTask";
    private final WidiDeviceAdapter deviceAdapter;
    private BasePrinterItem printerItem;
    private final ConnectionDeviceTask.OnFindPrinterFinishListener finishListener;
    /**
     * Set only by onCancelled and read on each pass of waitForReady; volatile so the polling
     * thread sees the change.
     */
    private volatile boolean isCancelled = false;
    /**
     * Set by any of three callback paths: a CONNECT_COMPLETED action, the first error whose action
     * is not DISCONNECT, or a COMPLETED status.
     */
    private volatile boolean isConnectionCompleted = false;
    /**
     * Stays OK unless the first qualifying error sets ERROR_WIDI_CONNECTION or a cancellation sets
     * CANCEL.
     */
    private ReturnCode errorCode = ReturnCode.OK;
    /**
     * Holds the last COMPLETED, ERROR or FINISH_ERROR status from notifyChangedStatus; other
     * statuses leave it unchanged.
     */
    private WidiPrinter.ConnectProcess connectProcessStatus = WidiPrinter.ConnectProcess.COMPLETED;

    WidiConnectionDeviceTask(WidiDeviceAdapter deviceAdapter,
                             ConnectionDeviceTask.OnFindPrinterFinishListener finishListener) {
        WidiPrinter printer = deviceAdapter.getWidiPrinter();

        // The stop behavior is installed only when the adapter's behavior exposes a printer; for
        // other behaviors getWidiPrinter returns null and the adapter's stop behavior is left as
        // it was.
        if (printer != null) {
            deviceAdapter.setStopBehavior(new WidiStopBehavior(printer));
        }
        this.deviceAdapter = deviceAdapter;
        // The callback is set here, before doInBackground starts the connection, so results
        // reported during the connection reach this task.
        deviceAdapter.setWidiBehaviorNotification(createConnectionNotification());
        this.finishListener = finishListener;
    }

    /**
     * Same setup as the other constructor, but it also gives the base class a progress dialog
     * fragment and its manager.
     */
    WidiConnectionDeviceTask(WidiDeviceAdapter deviceAdapter, ProgressDialogFragment fragment, FragmentManager manager,
                             ConnectionDeviceTask.OnFindPrinterFinishListener finishListener) {
        super(fragment, manager);
        WidiPrinter printer = deviceAdapter.getWidiPrinter();

        if (printer != null) {
            deviceAdapter.setStopBehavior(new WidiStopBehavior(printer));
        }
        this.deviceAdapter = deviceAdapter;
        deviceAdapter.setWidiBehaviorNotification(createConnectionNotification());
        this.finishListener = finishListener;
    }

    private WidiConnectionNotification createConnectionNotification() {
        return new WidiConnectionNotification() {
            @Override
            public void notifyConnected(String action, WidiItem widiItem) {
                // Only the completed action builds a printer item and ends the wait; every other
                // action leaves the state untouched.
                if ("com.obvovan.prn.connectionmanager.CONNECT_COMPLETED".equals(action)) {
                    printerItem = new WidiPrinterItem(widiItem);
                    isConnectionCompleted = true;
                }
            }

            @Override
            public void notifyDisconnected(String action, String ssid) {
            }

            @Override
            public void notifyError(String action, String errorMessage, CMErrorCode errorCode) {
                // Errors tagged with the disconnect action are ignored; any other error can end
                // the wait.
                if (!"com.obvovan.prn.connectionmanager.DISCONNECT".equals(action)) {
                    // Only the first error is recorded, because later calls see errorCode is no
                    // longer OK.
                    if (WidiConnectionDeviceTask.this.errorCode == ReturnCode.OK) {
                        WidiConnectionDeviceTask.this.errorCode = ReturnCode.ERROR_WIDI_CONNECTION;
                        isConnectionCompleted = true;
                        // The item is built from the error message, so the listener still receives
                        // one entry in the list.
                        printerItem = new WidiPrinterItem(errorMessage);
                    }
                }
            }

            @Override
            public void notifyChangedStatus(WidiPrinter.ConnectProcess status) {
                // COMPLETED ends the wait without touching printerItem, so the result carries
                // whatever item earlier callbacks set, possibly null.
                if (WidiPrinter.ConnectProcess.COMPLETED == status) {
                    connectProcessStatus = status;
                    isConnectionCompleted = true;
                } else if (WidiPrinter.ConnectProcess.ERROR == status
                        || WidiPrinter.ConnectProcess.FINISH_ERROR == status) {
                    connectProcessStatus = status;
                }
            }
        };
    }

    @Override
    protected ResultPrinterListData doInBackground(Void... voids) {
        // The outcome arrives later through the callbacks, so the task blocks right after starting
        // the connection.
        deviceAdapter.performConnection();
        waitForReady();
        // When the task was cancelled, errorCode is CANCEL here and printerItem may still be null.
        return new ResultPrinterListData(Collections.singletonList(printerItem), errorCode);
    }

    private void waitForReady() {
        // The flags are checked every 100 ms. For example, a completion at 250 ms is seen on the
        // check after the third sleep, at about 300 ms.
        while (!isCancelled) {
            if (isConnectionCompleted) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    @Override
    protected void onPostExecute(ResultPrinterListData result) {
        // The listener gets the result before the base class finishes its own post-execute work.
        finishListener.onFindPrinterFinish(result);

        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        // Setting the flag lets the polling loop exit within one 100 ms sleep; the adapter is then
        // told to cancel the connection.
        isCancelled = true;
        errorCode = ReturnCode.CANCEL;
        deviceAdapter.performCancel();
    }

    @Override
    protected ProgressDialogFragment showHorizontalProgressDialog(ProgressDialogFragment frag,
                                                                  FragmentManager fm) {
        // Returning null means this task shows no horizontal progress dialog.
        return null;
    }
}
