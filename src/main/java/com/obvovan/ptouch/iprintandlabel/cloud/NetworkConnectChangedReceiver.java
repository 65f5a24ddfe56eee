/*
 * Listens for Wi-Fi network state broadcasts and, once the active network has Wi-Fi transport,
 * restarts the cloud download list and unregisters itself. getInstance() hands out one shared
 * receiver. After it fires it clears that reference, so the next getInstance() call creates a
 * fresh receiver to register.
 */
package com.obvovan.ptouch.iprintandlabel.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private static NetworkConnectChangedReceiver instance;
    public static NetworkConnectChangedReceiver getInstance(){
        if(instance == null){
            instance = new NetworkConnectChangedReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Wifi情報の変更を受信した場合
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (netInfo != null) {
                //Wifiに接続された場合だけ
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectivityManager != null) {
                    // The broadcast's NetworkInfo is only checked for null; the decision rests on
                    // the capabilities of the current active network, which are null when no
                    // network is active.
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        CloudDownloader.getInstance().resetDownloadListAndStart();
                        // unregisterReceiver throws IllegalArgumentException for a receiver not
                        // registered on this context, so that case is ignored and the reference is
                        // still cleared.
                        try {
                            context.unregisterReceiver(instance);
                        }catch(IllegalArgumentException e){
                        }
                        instance = null;
                    }
                }
            }
        }
    }
}
