/*
 * Turns a printer-setup link into a saved, current printer. onCreate parses the intent's data URI
 * into connection items and first runs a Wi-Fi search for the node name of the first WifiItem. It
 * falls back to a Wi-Fi Direct connection when Wi-Fi is off, there is no WifiItem, or the search
 * finds no match. On success the printer is built into a device, saved, and made current, and the
 * job ticket is reset if the model changed. checkMedia then stores the loaded media in the ticket.
 * Cancel callbacks, dialog clicks and a finished media check go through stop(), which flags the
 * cancel, cancels a running task and finishes.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.obvovan.pns.connectionmanager.ConnectionInterfaceItem;
import com.obvovan.pns.connectionmanager.uriparse.UriParser;
import com.obvovan.pns.connectionmanager.WidiItem;
import com.obvovan.pns.connectionmanager.WifiItem;
import com.obvovan.pns.connectionmanager.WifiPrinter;
import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.TrackedActivityBase;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.BrotherDeviceBuilder;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.dialog.AlertDialogFragment;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WidiConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingUtility;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.SaveLoadUtility;
import com.obvovan.sdk.lmprinter.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class UriSettingActivity extends TrackedActivityBase implements ProgressDialogFragment.OnCancelListener, BaseDialogFragment.OnCancelListener, AlertDialogFragment.OnClickListener {

    /**
     * Result-intent key whose value is TAG, set in updatePrintJobTicket so the caller can tell
     * which screen the RESULT_OK came from.
     */
    public static final String EXTRA_INTENT_FROM = "Extra.intent.from";
    public static final String TAG = "Tag.UriSettingActivity";

    private static final String TAG_ERROR_NORMAL_ALERT_DIALOG = "Tag.normal.alert.dialogUriSettingActivity";
    private static final String TAG_WIDI_PRINTER_CONNECTION_DIALOG = "Tag.UriSettingActivity" + "Widi.printer.connection.dialog";
    private static final String TAG_WIFI_PRINTER_CONNECTION_DIALOG = "Tag.UriSettingActivity" + "Wifi.printer.connection.dialog";

    private static final String TAG_OFF_GPS_DIALOG = "Tag.UriSettingActivity" + "off.gps.dialog";

    /**
     * Single-model list handed to WifiPrinter in WiFiSearchTask to scope the network search; the
     * models parsed from the URI are not used there.
     */
    private final List<String> defaultModelList = Collections.singletonList("PT-P750W");
    /**
     * Connection items parsed from the intent URI; null means the parser gave nothing back, and
     * onCreate then finishes straight away.
     */
    private List<ConnectionInterfaceItem> modelList = null;

    public static final String DISCONNECT_EVENT = "DISCONNECT_EVENT";
    private WiFiSearchTask wiFiSearchTask = null;
    private WidiConnectionDeviceTask widiConnectionDeviceTask = null;
    /**
     * Taken from the DISCONNECT_EVENT extra, defaulting to true, and carried across recreation
     * through the instance state; stopRunningTask cancels the Wi-Fi Direct task only while it is
     * true.
     */
    private boolean mDisconnect = true;
    private ActivityResultLauncher<String[]> mActivityResultLauncher;
    /**
     * Set by stop(); onCreate skips the Wi-Fi Direct fallback and checkMedia bails out once it is
     * true.
     */
    private boolean mCanceled = false;

    private WidiDeviceAdapter mWidiDeviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri dataUri = intent.getData();
        UriParser uriParser = new UriParser();
        mDisconnect = intent.getBooleanExtra(DISCONNECT_EVENT, true);
        modelList = uriParser.getPrinterInfo(dataUri);

        // Registered in onCreate because activity result launchers must be registered before the
        // activity is started; setupWidi launches it to request both location permissions.
        mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {

        });

        if (this.modelList != null) {
            // setupWifi returns true only when it has started a search; false (Wi-Fi off, no
            // connection info, or no WifiItem) goes straight to Wi-Fi Direct unless a cancel has
            // already happened.
            if(!setupWifi() && !mCanceled) {
                setupWidi();
            }
            return;
        }

        // A URI that yields no model list leaves nothing to connect to.
        finish();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mDisconnect = savedInstanceState.getBoolean(DISCONNECT_EVENT, true);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved so that a recreated activity keeps the flag from the original intent instead of
        // falling back to the default true.
        savedInstanceState.putBoolean(DISCONNECT_EVENT, mDisconnect);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Starts a WiFiSearchTask for the first WifiItem in modelList and returns true; any later
     * WifiItem is ignored. Returns false without starting anything if the Wi-Fi service is missing
     * or disabled, reports no connection info, or the list holds no WifiItem.
     */
    private boolean setupWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return false;
        }

        if (wifiManager.getConnectionInfo() == null) {
            return false;
        }

        // The null guard turns a missing list into an empty loop, so the method returns false.
        List<ConnectionInterfaceItem> itemList = modelList == null ? new ArrayList<>() : modelList;

        for (ConnectionInterfaceItem item : itemList) {
            if (item instanceof WifiItem) {
                WifiItem wifiItem = (WifiItem) item;
                wiFiSearchTask = new WiFiSearchTask();
                wiFiSearchTask.setNodeName(wifiItem.getNodeName());
                wiFiSearchTask.execute();
                return true;
            }
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array is treated like a denial; only the first entry decides.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            DialogFactory.createAlertDialogWithFinish(this, R.string.ERROR_COMMUNICATION_ERROR)
                    .show(getSupportFragmentManager(), TAG_ERROR_NORMAL_ALERT_DIALOG);
        } else {
            setupWidi();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Checks location permission, then location services, then Wi-Fi, in that order. A missing
     * permission only triggers a request; each other failed check shows an error dialog that
     * finishes the activity. Otherwise it starts a connection task for the first WidiItem, or
     * shows the error dialog if there is none.
     */
    private void setupWidi() {
        if (!CommonUtility.checkLocationPermission(this)) {
            mActivityResultLauncher.launch(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            });
            return;
        }

        // Permission is already known to be granted here, so this branch only catches location
        // services being turned off.
        if (CommonUtility.checkLocationPermission(this) && !CommonUtility.isOnGPS(this)) {
            DialogFactory.createAlertDialogWithFinish(this, R.string.location_description)
                    .show(getSupportFragmentManager(), TAG_ERROR_NORMAL_ALERT_DIALOG);
            return;
        }

        // Drops the Wi-Fi search reference so stopRunningTask no longer targets the finished Wi-Fi
        // search.
        wiFiSearchTask = null;
        WidiItem widiItem;
        ProgressDialogFragment progressDialogFragment;
        WidiConnectionBehavior widiConnection;
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            DialogFactory.createAlertDialogWithFinish(this, R.string.ERROR_COMMUNICATION_ERROR)
                    .show(getSupportFragmentManager(), TAG_ERROR_NORMAL_ALERT_DIALOG);
            return;
        }

        List<ConnectionInterfaceItem> itemList = modelList == null ? new ArrayList<>() : modelList;
        for (ConnectionInterfaceItem item : itemList) {
            if (item instanceof WidiItem) {
                widiItem = (WidiItem) item;

                WidiPrinterItem widiPrinterItem = new WidiPrinterItem(widiItem);
                widiConnection = new WidiConnectionBehavior(getBaseContext(), widiPrinterItem);
                // Kept in a field so the result listener can cancel the adapter when the
                // connection fails.
                mWidiDeviceAdapter = new WidiDeviceAdapter(widiConnection);
                progressDialogFragment = DialogFactory.createProgressDialog(getBaseContext(), R.string.dialog_message_connecting_nfc);
                widiConnectionDeviceTask = new WidiConnectionDeviceTask(mWidiDeviceAdapter, progressDialogFragment
                        , getSupportFragmentManager(), createWidiFindPrinterFinishListener());
                widiConnectionDeviceTask.setDialogTag(TAG_WIDI_PRINTER_CONNECTION_DIALOG);
                widiConnectionDeviceTask.execute();
                return;
            }
        }
        // Reached only when modelList holds no WidiItem.
        DialogFactory.createAlertDialogWithFinish(this, R.string.ERROR_COMMUNICATION_ERROR)
                .show(getSupportFragmentManager(), TAG_ERROR_NORMAL_ALERT_DIALOG);
    }

    /**
     * CANCEL stops quietly. OK with a non-empty list takes the first WidiPrinterItem, saves it,
     * shows a success toast and moves on to checkMedia. Any other code, or an OK list with no
     * WidiPrinterItem in it, cancels the adapter and shows a finishing error dialog.
     */
    private ConnectionDeviceTask.OnFindPrinterFinishListener createWidiFindPrinterFinishListener() {
        return new ConnectionDeviceTask.OnFindPrinterFinishListener() {
            @Override
            public void onFindPrinterFinish(final ResultPrinterListData resultPrinterListData) {
                // Checked first so that an aborted connection ends without an error dialog.
                if (resultPrinterListData.getErrorCode() == ReturnCode.CANCEL) {
                    stop();
                    return;
                }
                if (!resultPrinterListData.isResultEmpty() && resultPrinterListData.getErrorCode() == ReturnCode.OK) {
                    WidiPrinterItem mWidiPrinterItem = null;
                    Iterator<BasePrinterItem> iterator = resultPrinterListData.getPrinterItemList().iterator();

                    while(iterator.hasNext()) {
                        BasePrinterItem item = iterator.next();
                        if (item instanceof WidiPrinterItem) {
                            mWidiPrinterItem = (WidiPrinterItem)item;
                            break;
                        }
                    }

                    if (mWidiPrinterItem != null) {
                        sendWidiOk(mWidiPrinterItem);
                        Toast widiToast = Toast.makeText(getBaseContext(), R.string.network_setting_succeeded, Toast.LENGTH_SHORT);
                        widiToast.setGravity(Gravity.BOTTOM, 0, 0);
                        widiToast.show();
                        checkMedia();
                    } else {
                        if(mWidiDeviceAdapter != null)
                        {
                            mWidiDeviceAdapter.performCancel();
                        }
                        DialogFactory.createAlertDialogWithFinish(UriSettingActivity.this, R.string.ERROR_COMMUNICATION_ERROR)
                                .show(getSupportFragmentManager(), TAG_ERROR_NORMAL_ALERT_DIALOG);
                    }
                } else {
                    if(mWidiDeviceAdapter != null)
                    {
                        mWidiDeviceAdapter.performCancel();
                    }
                    DialogFactory.createAlertDialogWithFinish(UriSettingActivity.this, R.string.ERROR_COMMUNICATION_ERROR)
                            .show(getSupportFragmentManager(), TAG_ERROR_NORMAL_ALERT_DIALOG);
                }
            }
        };
    }

    @Override
    public void onCancel(ProgressDialogFragment dialog) {
        stop();
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        stop();
    }

    /**
     * mCanceled is set before the finishing check, so later checks still see the cancel even when
     * the activity is already finishing. Once finish() has run, further calls return early, so
     * tasks are cancelled and finish() is called from here at most once.
     */
    private synchronized void stop() {
        mCanceled = true;
        if (this.isFinishing()) {
            return;
        }

        stopRunningTask();
        finish();
    }

    /**
     * Cancels at most one task: the Wi-Fi Direct task when it exists and mDisconnect is true,
     * otherwise the Wi-Fi search if one exists.
     */
    private void stopRunningTask() {
        if (widiConnectionDeviceTask != null && mDisconnect) {
            widiConnectionDeviceTask.onCancelled();
        } else if (wiFiSearchTask != null) {
            wiFiSearchTask.onCancelled();
        }
    }

    /**
     * Builds a device from the found Wi-Fi item, saves it, and makes it current through
     * updatePrintJobTicket.
     */
    private void sendWifiOk(WifiItem wifiItem) {
        Device wifiDevice = BrotherDeviceBuilder.build(new WifiPrinterItem(wifiItem));
        SaveLoadUtility.saveDeviceInfo(wifiDevice, this);
        updatePrintJobTicket(wifiDevice);
    }

    /**
     * Background search for the printer whose node name came from the URI, shown behind a progress
     * dialog. onPostExecute picks the next step: a match leads to save and media check, no match
     * leads to the Wi-Fi Direct fallback, and a cancel finishes the activity.
     */
    private class WiFiSearchTask extends AsyncTaskWithTPE<Void, Void, WifiItem> {

        private ProgressDialogFragment mProgressDialog;
        private String mNodeName;
        /**
         * Reset in onPreExecute, set by onCancelled through stopRunningTask, and read in
         * onPostExecute.
         */
        private boolean isCancelled;

        public void setNodeName(String nodeName) {
            mNodeName = nodeName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isCancelled = false;
            mProgressDialog = DialogFactory.createProgressDialog(getBaseContext(), R.string.dialog_message_connecting_nfc);
            mProgressDialog.show(getSupportFragmentManager(), TAG_WIFI_PRINTER_CONNECTION_DIALOG);
        }

        @Override
        protected WifiItem doInBackground(Void... params) {
            // Wait until the searches started from the find printer screen have finished
            while ((FindPrinterFragment.findWidiDeviceTask != null && FindPrinterFragment.findWidiDeviceTask.getStatus() == AsyncTaskWithTPE.Status.RUNNING)
                    || (FindPrinterFragment.findWifiDeviceTask != null && FindPrinterFragment.findWifiDeviceTask.getStatus() == AsyncTaskWithTPE.Status.RUNNING)) {
                // Polls every 300 ms; an interrupt is only logged and the loop keeps waiting.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The search is limited to defaultModelList, not to the models parsed from the URI.
            WifiPrinter wifiPrinter = new WifiPrinter(defaultModelList,UriSettingActivity.this);

            List<WifiItem> itemList = wifiPrinter.getWiFiItemList();
            for (WifiItem wifiItem : itemList) {
                // Exact, case-sensitive node-name match; the first match is returned, and null is
                // returned when none matches.
                if (wifiItem.getNodeName().equals(mNodeName)) {
                    return wifiItem;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(WifiItem wifiItem) {
            super.onPostExecute(wifiItem);

            // Dismissed before branching so it does not stay over the next dialog or task.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            if (isCancelled) {
                // A cancelled search finishes directly and does not fall through to Wi-Fi Direct.
                UriSettingActivity.this.finish();
            } else {
                if (wifiItem != null) {
                    sendWifiOk(wifiItem);
                    checkMedia();
                } else {
                    setupWidi();
                }
            }

        }

        @Override
        public void onCancelled() {
            isCancelled = true;
        }
    }

    private void sendWidiOk(WidiPrinterItem widiPrinterItem) {
        Device widiDevice = BrotherDeviceBuilder.build(widiPrinterItem);
        SaveLoadUtility.saveDeviceInfo(widiDevice, this);
        updatePrintJobTicket(widiDevice);
    }

    /**
     * Makes the device current app-wide. The user job-ticket settings are reset only when the
     * ticket's model name differs from the device model's enum name: a ticket for model A meeting
     * a device of model B resets, while the same model keeps the user's settings. RESULT_OK tagged
     * with TAG is then set for delivery when the activity finishes.
     */
    private void updatePrintJobTicket(Device device) {
        BrPrintLabelApp.getInstance().setCurrentDevice(device);
        String modelName = device.getPrinterModel().name();
        PrinterJobTicket printJobJicket = BrPrintLabelApp.getInstance().getPrinterJobTicket();
        final boolean mustReset = !printJobJicket.getModelName().equals(modelName);
        if (mustReset) {
            PrinterSettingUtility.resetUserSettingPrintJobTicket(this, modelName, false);
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_INTENT_FROM, TAG);
        setResult(RESULT_OK, data);
    }

    /**
     * Reads media info from the newly current printer and stores it in the job ticket; a cancel
     * that arrived meanwhile stops without querying.
     */
    private void checkMedia() {
        if (mCanceled) {
            stop();
            return;
        }
        new PrinterConnectionManager(this).getMediaInfo(new PrinterConnectionManager.NotifyMediaCheckCallback() {
            @Override
            public boolean mediaCheckCallback(ReturnCode returnCode, int mediaType, MediaInfo.BackgroundColor backgroundColor, MediaInfo.InkColor inkColor, int inkColorIndex) {
                // The activity may have finished while the query ran; returning true then skips
                // all ticket and dialog work.
                if (UriSettingActivity.this.isFinishing()) {
                    return true;
                }

                if (returnCode == ReturnCode.OK) {
                    PrinterJobTicket printerJobTicket = BrPrintLabelApp.getInstance().getPrinterJobTicket();
                    // Saving can turn an OK read into another code such as
                    // UNSUPPORTED_CHECKED_COLOR, so the checks below test the save result; the
                    // ticket is persisted either way.
                    returnCode = printerJobTicket.saveSettingsToPrintJobTicket(mediaType, backgroundColor, inkColor, inkColorIndex);
                    SaveLoadUtility.saveTicketInfo(printerJobTicket);
                }

                // Checked before the generic test so that an unsupported colour gets its own
                // message.
                if (returnCode == ReturnCode.UNSUPPORTED_CHECKED_COLOR) {
                    DialogFactory.createAlertDialogWithFinish(UriSettingActivity.this, R.string.message_color_not_detected)
                            .show(getSupportFragmentManager(), TAG_ERROR_NORMAL_ALERT_DIALOG);
                    return false;
                }

                if (returnCode != ReturnCode.OK) {
                    DialogFactory.createAlertDialogWithFinish(UriSettingActivity.this, R.string.message_media_not_detected)
                            .show(getSupportFragmentManager(), TAG_ERROR_NORMAL_ALERT_DIALOG);
                    return false;
                }

                // Success finishes the activity with the RESULT_OK set earlier by
                // updatePrintJobTicket.
                stop();
                return true;
            }
        });
    }

    @Override
    public void onClickDialogFragment(DialogFragment dialog, int which) {
        stop();
    }
}
