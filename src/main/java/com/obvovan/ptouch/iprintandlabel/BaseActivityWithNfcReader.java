/*
 * An activity base that captures NFC tags while in the foreground and, for an NDEF tag whose URI
 * matches the printer scheme, passes that URI to UriSettingActivity to choose an output printer.
 * isStopNfc acts as a gate: onCreate opens it when an adapter exists, handling any intent closes
 * it, and a returning printer-select result, validNFC, or the next dropped intent reopens it,
 * while invalidNFC closes it. The static isProcessing flag pauses tag handling for every instance
 * at once. isSupportNfc starts false, so each new intent shows a not-supported dialog until
 * setSupportNfc(true) is called. disconnectWidi separately disconnects the current Widi printer
 * and listens for network changes.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.os.Vibrator;

import com.obvovan.ptouch.iprintandlabel.cloud.NetworkConnectChangedReceiver;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.printerconnect.UriSettingActivity;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WidiDisConnectionBehavior;

/**
 * Base class for activity with NFC reader.
 */
public class BaseActivityWithNfcReader extends TrackedActivityBase {
    /**
     * Request Code for Setting Output Printer via NFC
     */
    public static final int NFC_PRINTER_SELECT_EVENT = 1001;
    public static final int TAG_SETTING_LOCATION_PERMISSION_DIALOG = 30005;

    private static final String TAG = "TAG." + BaseActivityWithNfcReader.class.getSimpleName();
    private static final String TAG_NOT_SUPPORT_NFC_DIALOG = TAG + "not.support.nfc.dialog";
    /**
     * False by default; setupNFC shows the not-supported dialog and stops for every intent until a
     * caller sets it true.
     */
    private boolean isSupportNfc = false;

    /**
     * When true and an adapter exists, the next intent is dropped and the gate reopens in
     * setupNFC's else branch.
     */
    public boolean isStopNfc = true;
    protected NfcAdapter nfcAdapter = null;
    private boolean disconnect = true;
    /**
     * Static, so one value is shared by this class and all subclasses; changed only through
     * setProcessing.
     */
    protected static boolean isProcessing = false;

    public boolean isDisconnect() {
        return disconnect;
    }

    public void setDisconnect(boolean disconnect) {
        this.disconnect = disconnect;
    }

    public void setSupportNfc(boolean isSuppportNfc) {
        this.isSupportNfc = isSuppportNfc;
    }

    public static void setProcessing(boolean processing) {
        BaseActivityWithNfcReader.isProcessing = processing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The gate opens only when an adapter is found, so without one isStopNfc stays true.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            if (nfcAdapter != null) {
                isStopNfc = false;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // super.onResume runs before dispatch is enabled, while onPause disables dispatch before
        // calling super.
        super.onResume();
        startNfcReceiver();
    }

    @Override
    protected void onPause() {
        stopNfcReceiver();
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The handling lives in setupNFC so subclasses can run it for intents that arrive by other
        // routes.
        setupNFC(intent);
        super.onNewIntent(intent);
    }

    protected void setupNFC(Intent intent) {
        // Stored even when the checks below return early.
        setIntent(intent);

        // While processing, an intent is only stored and the gate is left as it is.
        if (isProcessing) {
            return;
        }

        if (!isSupportNfc) {
            DialogFactory.createNotSupportNFCDialog(getBaseContext()).show(getSupportFragmentManager(), TAG_NOT_SUPPORT_NFC_DIALOG);
            return;
        }
        if (nfcAdapter != null && !isStopNfc) {
            if (intent == null || intent.getAction() == null) {
                super.onNewIntent(intent);
                return;
            }
            // Closed before the action check, so tag and tech intents also close the gate even
            // though they start nothing.
            isStopNfc = true;
            if (intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);

                    Intent i = new Intent(this, UriSettingActivity.class);
                    i.setData(intent.getData());
                    i.putExtra("DISCONNECT_EVENT", disconnect);
                    startActivityForResult(i, NFC_PRINTER_SELECT_EVENT);
                }
            }
        } else {
            // No adapter or gate closed: this intent is dropped and the gate reopens, so the
            // following intent is handled.
            isStopNfc = false;
        }
    }

    private void startNfcReceiver() {
        if (nfcAdapter != null) {
            PendingIntent pendingIntent = createPendingIntent();

            // Same scheme, host and literal paths as the label editor base; only the NDEF filter
            // is restricted by URI.
            IntentFilter defaultFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            IntentFilter tagFilter = new IntentFilter((NfcAdapter.ACTION_TAG_DISCOVERED));
            IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

            defaultFilter.addDataScheme("com.obvovan.pns");
            defaultFilter.addDataAuthority("prn", null);
            defaultFilter.addDataPath("/act/c", PatternMatcher.PATTERN_LITERAL);
            defaultFilter.addDataPath("/sts/na", PatternMatcher.PATTERN_LITERAL);

            IntentFilter[] intentFilters = new IntentFilter[]{
                    defaultFilter,
                    tagFilter,
                    techFilter
            };

            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, null);
        }
    }

    private void stopNfcReceiver() {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    private PendingIntent createPendingIntent() {
        // Reopens the runtime class in single-top mode so dispatched tags arrive through
        // onNewIntent.
        Intent intent = new Intent(this, this.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 0, intent, 0);
    }

    public void invalidNFC() {
        // Stops tag handling until validNFC, a printer-select result, or the next intent reopens
        // the gate.
        isStopNfc = true;
    }

    /**
     * Opens only when an adapter exists, so devices without NFC keep the gate closed.
     */
    public void validNFC() {
        if (nfcAdapter != null) {
            isStopNfc = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case NFC_PRINTER_SELECT_EVENT:
                // Any result code, including a cancel, reopens the gate once printer selection
                // returns.
                isStopNfc = false;
                break;

            default:
                break;
        }
    }

    public void disconnectWidi() {
        // Acts only when the current device's printer item is a WidiPrinterItem; otherwise nothing
        // happens.
        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (device != null && device.getPrinterItem() instanceof WidiPrinterItem) {
            WidiDisConnectionBehavior disConnectionBehavior = new WidiDisConnectionBehavior(this,
                    (WidiPrinterItem) device.getPrinterItem());
            disConnectionBehavior.disconnect();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // Registered on the application's base context rather than this activity, and once
            // more on each call.
            BrPrintLabelApp.getInstance().getBaseContext().registerReceiver(
                    NetworkConnectChangedReceiver.getInstance(),
                    filter);
        }
    }
}
