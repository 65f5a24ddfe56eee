package com.obvovan.ptouch.iprintandlabel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.NetworkSpecifier;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's Wi-Fi, for the printers of the SDK stand-in's setting that run Wi-Fi Direct ({@code
 * printer.<id>.ssid}, a Wi-Fi printer at {@code printer.<id>.address}). Their access points are put in the scan
 * results of Robolectric's WifiManager shadow. A network request whose WifiNetworkSpecifier matches one of them is
 * answered as the system answers it: the phone joins that access point (connection info, the printer's address as
 * the DHCP server), and the network is reported to ConnectivityManager, which calls the request back with
 * onAvailable; a request that matches none gets onUnavailable. The file's {@code networks} (SSIDs, comma-separated)
 * are the user's own access points in range (WPA2-PSK), listed in the scan results too. Call {@link #register} once
 * the application runs, {@link #stop} after.
 */
public final class StandInWidi {
    private static final int NET_ID = 118;
    private static Thread device;

    private StandInWidi() {
    }

    /** Puts the Wi-Fi Direct printers in the scan results and starts answering network requests. */
    public static synchronized void register(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = new ArrayList<>();
        int n = 0;
        for (StandInPrinters.Entry printer : StandInPrinters.on(StandInPrinters.Interface.wifi)) {
            if (printer.get("ssid") == null) continue;
            ScanResult ap = new ScanResult();
            ap.SSID = printer.get("ssid");
            ap.BSSID = String.format("02:00:00:00:00:%02x", ++n);
            ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
            ap.frequency = 2437;
            ap.level = -40;
            results.add(ap);
        }
        for (String ssid : networks()) {
            ScanResult ap = new ScanResult();
            ap.SSID = ssid;
            ap.BSSID = String.format("02:00:00:00:01:%02x", ++n);
            ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
            ap.frequency = 2412;
            ap.level = -50;
            results.add(ap);
        }
        shadowOf(wifi).setScanResults(results);
        stop();
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        device = new Thread(() -> answerRequests(wifi, connectivity), "stand-in Wi-Fi");
        device.setDaemon(true);
        device.start();
    }

    /** The SSIDs of the printers file's "networks". */
    private static List<String> networks() {
        List<String> ssids = new ArrayList<>();
        String path = System.getProperty(StandInPrinters.PROPERTY);
        if (path == null || !new File(path).isFile()) return ssids;
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(path)) {
            props.load(in);
        } catch (IOException e) {
            return ssids;
        }
        for (String ssid : props.getProperty("networks", "").split(",")) {
            if (!ssid.trim().isEmpty()) ssids.add(ssid.trim());
        }
        return ssids;
    }

    public static synchronized void stop() {
        if (device != null) {
            device.interrupt();
            device = null;
        }
    }

    /** Watches the network requests registered with ConnectivityManager, and answers each new one on the main looper. */
    private static void answerRequests(WifiManager wifi, ConnectivityManager connectivity) {
        Handler main = new Handler(Looper.getMainLooper());
        Set<ConnectivityManager.NetworkCallback> answered = new HashSet<>();
        while (!Thread.currentThread().isInterrupted()) {
            Map<ConnectivityManager.NetworkCallback, Object> requests =
                    ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
            for (Map.Entry<ConnectivityManager.NetworkCallback, Object> e : requests.entrySet()) {
                NetworkRequest request = ReflectionHelpers.getField(e.getValue(), "request");
                NetworkSpecifier spec = request == null ? null : request.getNetworkSpecifier();
                if (spec instanceof WifiNetworkSpecifier && answered.add(e.getKey())) {
                    ConnectivityManager.NetworkCallback callback = e.getKey();
                    main.post(() -> join(wifi, connectivity, (WifiNetworkSpecifier) spec, callback));
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    private static void join(WifiManager wifi, ConnectivityManager connectivity, WifiNetworkSpecifier spec,
            ConnectivityManager.NetworkCallback callback) {
        ScanResult ap = null;
        for (ScanResult r : wifi.getScanResults()) {
            if (spec.ssidPatternMatcher.match(r.SSID)) {
                ap = r;
                break;
            }
        }
        StandInPrinters.Entry printer = null;
        for (StandInPrinters.Entry p : StandInPrinters.on(StandInPrinters.Interface.wifi)) {
            if (ap != null && ap.SSID.equals(p.get("ssid"))) printer = p;
        }
        if (printer == null) {
            callback.onUnavailable();
            return;
        }
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ap.SSID);
        shadowOf(info).setBSSID(ap.BSSID);
        shadowOf(info).setNetworkId(NET_ID);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = toInt(printer.getAddress());
        shadowOf(wifi).setDhcpInfo(dhcp);

        // the network the system brings up for the request: Wi-Fi, local only, carrying the configuration it joined
        // (the request's, for the access point found)
        WifiConfiguration joined = new WifiConfiguration(spec.wifiConfiguration);
        joined.SSID = "\"" + ap.SSID + "\"";
        joined.BSSID = ap.BSSID;
        Network network = ShadowNetwork.newInstance(NET_ID);
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).addNetwork(network, networkInfo);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int c : new int[] {NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED,
                NetworkCapabilities.NET_CAPABILITY_TRUSTED, NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
                NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED, NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING,
                NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED, NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED,
                NetworkCapabilities.NET_CAPABILITY_NOT_METERED}) {
            shadowOf(caps).addCapability(c);
        }
        shadowOf(caps).setNetworkSpecifier((NetworkSpecifier) ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(StandInWidi.class.getClassLoader(), "android.net.wifi.WifiNetworkAgentSpecifier"),
                ReflectionHelpers.ClassParameter.from(WifiConfiguration.class, joined),
                ReflectionHelpers.ClassParameter.from(int.class, ScanResult.WIFI_BAND_24_GHZ),
                ReflectionHelpers.ClassParameter.from(boolean.class, true)));
        shadowOf(connectivity).setNetworkCapabilities(network, caps);
    }

    /** An IPv4 address as WifiManager's DhcpInfo holds it: the first byte lowest. */
    private static int toInt(String address) {
        try {
            byte[] b = InetAddress.getByName(address).getAddress();
            return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
        } catch (UnknownHostException e) {
            return 0;
        }
    }
}
