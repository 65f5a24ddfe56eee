/*
 * Handles connect and disconnect requests for a Wi-Fi printer that arrive as broadcasts carrying
 * an SSID and, for connect, a password, and answers each with a completion broadcast. onReceive
 * creates a WidiPrinter on first use, marks the matching in-progress status and hands the request
 * on with the shared callback. The callback resets the status to COMPLETED and broadcasts the
 * outcome. A request that repeats the operation already in progress is answered at once with
 * RESPONSE_CANCEL instead of being started twice.
 */
package com.obvovan.pns.connectionmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CommandReceiver extends BroadcastReceiver {

    /**
     * Constant used for SSID key.
     */
    public static final String KEY_SSID = "SSID";
    /**
     * Constant used for connection request Password key.
     */
    public static final String KEY_PASSWORD = "Password";
    /**
     * Constant used for connection result IP Address key.
     */
    public static final String KEY_IP_ADDRESS = "IPAddress";
    /**
     * Constant used for connection result key.
     */
    public static final String KEY_RESPONSE = "Response";
    /**
     * Constant used for connection result code.
     */
    public static final int RESPONSE_NG = 0;
    /**
     * Constant used for connection result code.
     */
    public static final int RESPONSE_OK = 1;
    /**
     * Constant used for cancellation result code.
     */
    public static final int RESPONSE_CANCEL = 2;
    /**
     * Set on each broadcast and used by the send methods, so results go out through the context of
     * the most recent request.
     */
    private Context context;

    /**
     * Holds this receiver's pending operation; COMPLETED means no operation is pending.
     */
    private WidiPrinter.WidiStatus status = WidiPrinter.WidiStatus.COMPLETED;

    private final WidiConnectionNotification callback = new WidiConnectionNotification() {

        @Override
        public void notifyChangedStatus(WidiPrinter.ConnectProcess status) {
            // No Operation
        }

        // Errors are broadcast with the action that WidiPrinter supplies, carrying RESPONSE_NG and
        // the SSID.
        @Override
        public void notifyError(String action, String ssid, CMErrorCode code) {
            status = WidiPrinter.WidiStatus.COMPLETED;
            sendConnectionError(action, ssid);
        }

        @Override
        public void notifyDisconnected(String action, String ssid) {
            status = WidiPrinter.WidiStatus.COMPLETED;
            sendDisconnectionResult(ssid);
        }

        @Override
        public void notifyConnected(String action, WidiItem item) {
            status = WidiPrinter.WidiStatus.COMPLETED;
            sendConnectionResult(item);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (widi == null) {
            widi = new WidiPrinter(context, null);
        }
        if (intent == null) {
            return;
        }
        this.context = context;
        String action = intent.getAction();
        String ssid = intent.getExtras().getString(KEY_SSID);
        if (action.equals("com.obvovan.prn.connectionmanager.CONNECT")) {
            // A second connect while one is pending is answered with RESPONSE_CANCEL on
            // CONNECT_COMPLETED and is not forwarded. Only the same operation is checked, so a
            // disconnect during a connect is still forwarded.
            if (status == WidiPrinter.WidiStatus.CONNECTING) {
                sendConnectionDoing("com.obvovan.prn.connectionmanager.CONNECT_COMPLETED", ssid);
                return;
            }
            status = WidiPrinter.WidiStatus.CONNECTING;
            String password = intent.getExtras().getString(KEY_PASSWORD);
            widi.connect(ssid, password, callback);
        } else if (action.equals("com.obvovan.prn.connectionmanager.DISCONNECT")) {
            if (status == WidiPrinter.WidiStatus.DISCONNECTING) {
                sendConnectionDoing("com.obvovan.prn.connectionmanager.DISCONNECT_COMPLETED", ssid);
                return;
            }
            status = WidiPrinter.WidiStatus.DISCONNECTING;
            widi.disconnect(ssid, callback);
        }
    }

    private WidiPrinter widi = null;

    /**
     * Sends the given completion action with RESPONSE_CANCEL to tell the sender its duplicate
     * request was not started.
     */
    private void sendConnectionDoing(String action, String ssid) {
        Intent intent = new Intent(action);
        intent.putExtra(KEY_RESPONSE, RESPONSE_CANCEL);
        intent.putExtra(KEY_SSID, ssid);
        context.sendBroadcast(intent);
    }
    private void sendConnectionError(String action, String ssid) {
        Intent intent = new Intent(action);
        intent.putExtra(KEY_RESPONSE, RESPONSE_NG);
        intent.putExtra(KEY_SSID, ssid);
        context.sendBroadcast(intent);
    }
    /**
     * A successful connect reports the IP address and SSID taken from the resulting item, not from
     * the request.
     */
    private void sendConnectionResult(WidiItem result) {
        Intent intent = new Intent("com.obvovan.prn.connectionmanager.CONNECT_COMPLETED");
        intent.putExtra(KEY_RESPONSE, RESPONSE_OK);
        intent.putExtra(KEY_IP_ADDRESS, result.getIpAddress());
        intent.putExtra(KEY_SSID, result.getSsid());
        context.sendBroadcast(intent);
    }
    private void sendDisconnectionResult(String ssid) {
        Intent intent = new Intent("com.obvovan.prn.connectionmanager.DISCONNECT_COMPLETED");
        intent.putExtra(KEY_RESPONSE, RESPONSE_OK);
        intent.putExtra(KEY_SSID, ssid);
        context.sendBroadcast(intent);
    }
}
