/*
 * An activity base that takes NFC tag dispatch while it is in the foreground, so tags reach this
 * activity instead of being routed elsewhere, and it answers an NDEF tag carrying a URI with a
 * short vibration and an error dialog. onCreate looks up the adapter only on devices that report
 * NFC. onResume enables foreground dispatch and onPause disables it. Dispatched tags come back
 * through a pending intent that reopens the same activity class in single-top mode, so they arrive
 * in onNewIntent.
 */
package com.obvovan.pns.labeleditorview;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.os.Vibrator;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivityWithoutNfcReader extends AppCompatActivity {
    /**
     * Stays null when the device lacks the NFC feature or has no default adapter; every NFC step
     * checks it, so such devices skip all NFC handling.
     */
    private NfcAdapter nfcAdapter = null;

    public static final String URI_SCHEME = "com.obvovan.pns";
    public static final String URI_HOST_PRN = "prn";
    public static final String URI_PATH_ACT_CONNECT = "/act/c";
    public static final String URI_PATH_ACT_ERROR = "/sts/na";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Dispatch is disabled before leaving the foreground, pairing with the enable in onResume.
        stopNfcReceiver();
        super.onPause();
    }

    private PendingIntent createPendingIntent() {
        // Targets the runtime class, so a subclass receives the dispatch itself; SINGLE_TOP
        // delivers to the running instance through onNewIntent instead of stacking a new copy.
        Intent intent = new Intent(this, this.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 0, intent, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stored first so getIntent returns the latest intent even when no NFC handling follows.
        setIntent(intent);
        if (nfcAdapter != null) {
            if (intent == null || intent.getAction() == null) {
                super.onNewIntent(intent);
                return;
            }
            // Only NDEF intents with data get feedback; tag and tech discoveries pass straight to
            // super.
            if (intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    // This activity does not act on the tag; it vibrates for 100 ms and shows the
                    // NFC reader error dialog.
                    Common.alertDialog(BaseActivityWithoutNfcReader.this, R.string.ERROR_NFC_READER);
                }
            }
        }
        super.onNewIntent(intent);
    }

    private void startNfcReceiver() {
        if (nfcAdapter != null) {
            PendingIntent pendingIntent = createPendingIntent();
            // Only the NDEF filter has data constraints; the tag and tech filters carry none.
            IntentFilter defaultFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            IntentFilter tagFilter = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

            defaultFilter.addDataScheme(URI_SCHEME);
            defaultFilter.addDataAuthority(URI_HOST_PRN, null);
            defaultFilter.addDataPath(URI_PATH_ACT_CONNECT, PatternMatcher.PATTERN_LITERAL);
            defaultFilter.addDataPath(URI_PATH_ACT_ERROR, PatternMatcher.PATTERN_LITERAL);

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

    @Override
    protected void onResume() {
        startNfcReceiver();
        super.onResume();
    }
}
