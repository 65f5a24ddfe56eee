/*
 * Joins a Wi-Fi access point for this process and waits for the outcome synchronously. setApToOS
 * asks ConnectivityManager for a Wi-Fi network matching the SSID prefix, with a WPA2 passphrase
 * and no internet capability, then polls once per second for up to 30 seconds until the network
 * callback clears a shared flag. When the network becomes available, the whole process is bound to
 * it. changeApUnReachedQ holds a WifiManager-based alternative that re-enables a saved network or
 * saves a new configuration.
 */
package com.obvovan.pns.connectionmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.PatternMatcher;

import java.util.List;

public class ConnectApToOS {
    /**
     * 30 polls of 1000 ms give a 30-second upper bound for the wait.
     */
    private static int CountMax = 30;
    private static int SleepTime = 1000;
    /**
     * Written by the network callback and read by the polling loop; isChangingAp stays true until
     * a callback answers.
     */
    private boolean isChangingAp = false;
    private boolean isChangeApSucceed = false;

    public boolean setApToOS(Context context, String ssid, String password) {
        return setApToOsOverQ(context, ssid, password);
    }

    private boolean setApToOsOverQ(Context context, String ssid, String password) {
        final ChangeApCallback listener = new ChangeApCallback() {
            @Override
            public void changeApResult(boolean result) {
                isChangingAp = false;
                isChangeApSucceed = result;
            }
        };

        // Set before the request is made, so a callback that arrives early cannot be overwritten
        // afterwards.
        isChangingAp = true;

        // PATTERN_PREFIX matches any SSID beginning with the given one, so abc would also match
        // abc-2.
        WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                .setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))
                .setWpa2Passphrase(password)
                .build();
        // Removing the internet capability lets a Wi-Fi network without internet access satisfy
        // the request.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build();

        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        ConnectivityManager.NetworkCallback networkCallback;
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Binding routes this process's network traffic through the new network. The
                // callback stays registered after success.
                connectivityManager.bindProcessToNetwork(network);
                listener.changeApResult(true);

            }
            @Override
            public void onUnavailable() {
                super.onUnavailable();
                // On failure the callback is unregistered here, and the finally block then skips
                // it because the flag is already cleared.
                connectivityManager.unregisterNetworkCallback(this);
                listener.changeApResult(false);
            }
        };
        connectivityManager.requestNetwork(networkRequest, networkCallback);

        // Wait for the network callback result
        int count = 0;
        try {
            do {
                // The first check comes after one full second, so even an immediate answer returns
                // after about 1 s; reaching count 30 ends the wait after about 30 s.
                Thread.sleep(SleepTime);
                count++;
                if (count >= CountMax) {
                    break;
                }
            } while (isChangingAp);
        } catch (InterruptedException e) {
            // An interrupt ends the wait and reports failure.
            isChangeApSucceed = false;
        } finally {
            // If no callback answered, the request is withdrawn so it cannot bind the process
            // later.
            if (isChangingAp) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            isChangingAp = false;
        }

        return isChangeApSucceed;
    }

    /**
     * Uses the WifiManager configuration API: if a saved network has the quoted SSID, it
     * reconnects to that network; otherwise it saves a new configuration and enables it.
     */
    private boolean changeApUnReachedQ(Context context, String ssid, String password) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        boolean isExistSsidInETWifiSetting = false;
        for (int i = 0; i < configuredNetworks.size(); i++) {
            // Saved SSIDs are compared in double quotes, so the plain SSID is wrapped before
            // comparing. Every match is enabled in turn.
            if (configuredNetworks.get(i).SSID.equals("\"" + ssid + "\"")) {
                isExistSsidInETWifiSetting = true;
                wifiManager.disconnect();
                wifiManager.enableNetwork(configuredNetworks.get(i).networkId, true);
                wifiManager.reconnect();
            }
        }

        if (!isExistSsidInETWifiSetting) {
            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.allowedAuthAlgorithms.clear();
            wifiConfig.allowedGroupCiphers.clear();
            wifiConfig.allowedKeyManagement.clear();
            wifiConfig.allowedPairwiseCiphers.clear();
            wifiConfig.SSID = "\"" + ssid + "\"";

            if (password != null && !password.isEmpty()) {
                // A 64-character key is passed unquoted as a raw PSK; any other length is quoted
                // as an ASCII passphrase, so secret12 is stored with quotes around it.
                if (password.length() == 64) {
                    // PSK
                    wifiConfig.preSharedKey = password;
                } else {
                    // ASCII
                    wifiConfig.preSharedKey = "\"" + password + "\"";
                }

                wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                // For still more modern security encryption
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfig.status = WifiConfiguration.Status.ENABLED;
            } else {
                // A null or empty password gives an open network with no key management.
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }

            int netId = wifiManager.addNetwork(wifiConfig);
            // A negative id means the network was not added.
            if (netId < 0) {
                return false;
            }
            wifiManager.updateNetwork(wifiConfig);
            wifiManager.saveConfiguration();
            boolean isAdded = wifiManager.enableNetwork(netId, true);
            if (!isAdded) {
                return false;
            }
            wifiManager.startScan();
        }
        return true;
    }

    /**
     * One-method hook through which the network callback hands its result to the polling loop.
     */
    interface ChangeApCallback {
        void changeApResult(boolean result);
    }

}
