/*
 * Runs a USB connection attempt through a UsbDeviceAdapter off the main thread and reports the
 * connected printers to a finish listener. doInBackground wraps the adapter's list and an error
 * code in a ResultPrinterListData. onPostExecute passes it to the listener before the base class
 * runs its own post-execute step. onCancelled marks the outcome as cancelled and tells the adapter
 * to abort.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import androidx.fragment.app.FragmentManager;

import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.ProgressDialogTaskBase;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class UsbConnectDeviceTask extends ProgressDialogTaskBase<Void, ResultPrinterListData> {
    private static final String TAG = "TAG.BluetoothConnectionDeviceTask";

    private final ConnectionDeviceTask.OnFindPrinterFinishListener finishListener;
    private final UsbDeviceAdapter deviceAdapter;

    // below parameters are changed in run-time.
    private ReturnCode errorCode = ReturnCode.OK;

    UsbConnectDeviceTask(UsbDeviceAdapter deviceAdapter, ProgressDialogFragment progressDialogFragment, FragmentManager fragmentManager, ConnectionDeviceTask.OnFindPrinterFinishListener findPrinterFinishListener)
    {
        super(progressDialogFragment, fragmentManager);
        this.deviceAdapter = deviceAdapter;
        this.finishListener = findPrinterFinishListener;
    }

    @Override
    protected ResultPrinterListData doInBackground(Void... params)
    {
        List<BasePrinterItem> connectedItems = this.deviceAdapter.performConnection();
        List<BasePrinterItem> resultList = new ArrayList<>();
        // An empty list becomes ERROR_USB_CONNECTION with an empty result. Otherwise the code
        // stays as it is: OK, or CANCEL if onCancelled ran first.
        if (connectedItems.isEmpty())
        {
            errorCode = ReturnCode.ERROR_USB_CONNECTION;
        }
        else
        {
            resultList.addAll(connectedItems);
        }

        return new ResultPrinterListData(resultList, errorCode);
    }

    @Override
    protected void onPostExecute(ResultPrinterListData resultPrinterListData)
    {
        // The listener sees the result before the base class post-execute runs.
        this.finishListener.onFindPrinterFinish(resultPrinterListData);
        super.onPostExecute(resultPrinterListData);
    }

    @Override
    public void onCancelled()
    {
        // A result built after this reports CANCEL if printers still came back; an empty list
        // overwrites it with the USB error.
        errorCode = ReturnCode.CANCEL;
        this.deviceAdapter.performCancel();
    }

    @Override
    protected ProgressDialogFragment showHorizontalProgressDialog(ProgressDialogFragment progressDialogFragment, FragmentManager fragmentManager) {
        return null;
    }
}
