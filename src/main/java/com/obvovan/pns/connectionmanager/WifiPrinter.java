/*
 * Finds printers on the local network and turns each one into a WifiItem, optionally limited to
 * the model names given at construction. Those names are resolved once into mModeInfoList, and an
 * empty resolved list means no filter. getWiFiItem probes one IP address with a retrying lookup.
 * getWiFiItemList either runs a timed channel search and keeps channels whose model name exactly
 * equals a configured one, or, with no filter, merges repeated device discovery and per-address
 * MIB queries in getNetPrinters. Both paths end in setConnectionInfo, which copies NetPrinter
 * fields into a new WifiItem.
 */
package com.obvovan.pns.connectionmanager;

import android.content.Context;

import com.obvovan.pns.connectionmanager.entities.Model;
import com.obvovan.pns.connectionmanager.entities.ModelList;
import com.obvovan.ptouch.sdk.NetPrinter;
import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.sdk.lmprinter.Channel;
import com.obvovan.sdk.lmprinter.NetworkSearchOption;
import com.obvovan.sdk.lmprinter.PrinterSearcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jp.co.brother.adev.devicefinder.lib.DevSet;
import jp.co.brother.adev.devicefinder.lib.DeviceFinder;

public class WifiPrinter {

    /**
     * Network search timeout in second.
     */
    public final static double NETWORK_SEARCH_TIME = 15;   // sec

    /**
     * Number of search attempts.
     */
    private final static int SEARCH_TIMES = 5;                // Times

    /**
     * Its mModelList is empty when no names were given or none equals a known model name, and
     * every search method here treats that empty list as accepting any printer.
     */
    private final ModelList mModeInfoList;

    /**
     * Only the two-argument constructor assigns this; it is read only by the filtered branch of
     * getWiFiItemList, where it is handed to PrinterSearcher.
     */
    Context mContext;

    /**
     * The instance of WifiPrinter.
     *
     * @param modelNames The list of model names.
     */
    @SuppressWarnings("WeakerAccess")
	public WifiPrinter(List<String> modelNames) {
        // Without a Context, getWiFiItemList only avoids PrinterSearcher when no names resolve,
        // because only its filtered branch uses mContext.
        mModeInfoList = new ModelList(modelNames);
    }

    /**
     * The instance of WifiPrinter.
     *
     * @param modelNames The list of model names.
     * @param context    Context used for the network search.
     */
    @SuppressWarnings("WeakerAccess")
	public WifiPrinter(List<String> modelNames, Context context) {
        mModeInfoList = new ModelList(modelNames);
        mContext = context;
    }

    /**
     * Does nothing; printer detection cannot be cancelled.
     */
    public void cancel() {
        //  NetPrinter do not support canceling.
    }

    /**
     * Get the connection information of Wi-Fi printers from the IP address.
     *
     * @param ipAddress IP address
     * @return WifiItem
     *
     * <p>
     * WifiItem is null if no printer can be found.
     */
    @SuppressWarnings("WeakerAccess")
	public WifiItem getWiFiItem(String ipAddress) {

        NetPrinter np;
        Printer printer = new Printer();

        // At most SEARCH_TIMES (5) lookups; the loop continues only when a reply has an empty
        // model name or matches no configured model, so a non-matching printer is queried five
        // times before null is returned.
        for (int i = 0; i < SEARCH_TIMES; i++) {
            np = printer.getNetPrinterInfo(ipAddress);
            // A reply with an empty model name is treated as no printer found and another attempt
            // follows.
            if (!"".equals(np.modelName)) {
                if (mModeInfoList.mModelList.isEmpty()) {
                    // With no filter, the first reply carrying any model name is accepted.
                    return setConnectionInfo(np);
                } else {
                    for (Model modelInfo : mModeInfoList.mModelList) {
                        // Substring match, not equality: a configured "RJ-3050" accepts a reported
                        // "RJ-3050Ai", whereas the filtered branch of getWiFiItemList would not.
                        if (np.modelName.contains(modelInfo.modelName)) {
                            return setConnectionInfo(np);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get connection information of Wi-Fi printers.
     *
     * @return List of connection information.
     *
     * <p>
     * It can take several seconds.
     */
    @SuppressWarnings("WeakerAccess")
	public List<WifiItem> getWiFiItemList() {
        List<NetPrinter> netPrinters = null;
        List<WifiItem> ret = new ArrayList<>();
        try {
            // A non-empty filter uses the channel search; an empty one falls back to
            // getNetPrinters, which reports every device discovered.
            if (!mModeInfoList.mModelList.isEmpty()){
                // getPrinterModelNames drops duplicates and keeps the configured order, which
                // fixes the order of the returned list.
                String[] names = mModeInfoList.getPrinterModelNames().toArray(new String[0]);

                // Searches for NETWORK_SEARCH_TIME (15) seconds; the empty callback ignores
                // per-printer notifications, so results are read from getChannels once
                // startNetworkSearch returns.
                NetworkSearchOption networkSearchOption = new NetworkSearchOption(NETWORK_SEARCH_TIME, false);
                ArrayList<Channel> channels = PrinterSearcher
                        .startNetworkSearch(mContext, networkSearchOption, a -> {
                        })
                        .getChannels();

                netPrinters = new ArrayList<>();
                // Names outside, channels inside: names [QL-810W, PT-P750W] list every QL-810W
                // channel before any PT-P750W one, and each channel is added at most once because
                // the names are distinct and matching needs exact equality.
                for (String buf : names) {
                    for (Channel ch : channels) {
                        if (buf.equals(ch.getExtraInfo().get(Channel.ExtraInfoKey.ModelName))) {
                            // Channel extra info is copied into a NetPrinter so both discovery
                            // paths feed the same setConnectionInfo conversion.
                            NetPrinter con = new NetPrinter();
                            con.modelName = ch.getExtraInfo().get(Channel.ExtraInfoKey.ModelName);
                            con.ipAddress = ch.getExtraInfo().get(Channel.ExtraInfoKey.IpAddress);
                            con.serNo = ch.getExtraInfo().get(Channel.ExtraInfoKey.SerialNubmer);
                            con.nodeName = ch.getExtraInfo().get(Channel.ExtraInfoKey.NodeName);
                            con.macAddress = ch.getExtraInfo().get(Channel.ExtraInfoKey.MACAddress);
                            con.location = ch.getExtraInfo().get(Channel.ExtraInfoKey.Location);


                            netPrinters.add(con);
                        }
                    }
                }
            } else {
                netPrinters = getNetPrinters();
            }

            for (NetPrinter p : netPrinters) {
                ret.add(setConnectionInfo(p));
            }
        } catch (Exception ignored) {
        }
        // Any exception during search or conversion is caught above, so the caller receives the
        // items built so far, possibly an empty list, never null.
        return ret;
    }

    /**
     * Discovers printers on the network and reads their details via SNMP.
     *
     * @return Connection information list
     */
    private List<NetPrinter> getNetPrinters() {
        List<NetPrinter> netPrinters = new ArrayList<>();
        DeviceFinder finder;

        // Collects devices across all passes, one entry per IP address.
        List<DevSet> list = new Vector<>();
        finder = new DeviceFinder();

        // Merging SEARCH_TIMES (5) discovery passes keeps a device that answered in any one of
        // them.
        for (int i = 0; i < SEARCH_TIMES; i++) {
            List<DevSet> scanList = finder.discoverDevice(false);
            for (DevSet devSet : scanList) {
                boolean isOK = true;
                // Linear scan for the same IP; the first DevSet seen for an address is kept and
                // later ones are dropped.
                for (int k = 0; k < list.size(); k++) {
                    if (list.get(k).getIp().equals(devSet.getIp())) {
                        isOK = false;
                        break;
                    }
                }
                if (isOK) {
                    list.add(devSet);
                }
            }
        }

        // Each distinct address is then queried for five MIB values, so total time grows with the
        // number of devices found.
        for (DevSet devSet : list) {
            String modelName, serialNo, nodeName, macAdd, ipAdd, location;
            ipAdd = devSet.getIp();

            // The object identifiers are passed to getMibValue as given, each result filling one
            // NetPrinter field.
            modelName = finder.getMibValue(ipAdd, "1.3.6.1.2.1.25.3.2.1.3.1");
            serialNo = finder.getMibValue(ipAdd, "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0");
            nodeName = finder.getMibValue(ipAdd, "1.3.6.1.4.1.1240.2.3.4.1.1.0");
            macAdd = finder.getMibValue(ipAdd, "1.3.6.1.2.1.2.2.1.6.1");
            location = finder.getMibValue(ipAdd, "1.3.6.1.2.1.1.6.0");

            NetPrinter con = new NetPrinter();
            con.modelName = modelName;
            con.ipAddress = ipAdd;
            con.serNo = serialNo;
            con.nodeName = nodeName;
            con.macAddress = macAdd;
            con.location = location;

            netPrinters.add(con);

        }

        return netPrinters;
    }

    /**
     * Set the connection informations to return.
     *
     * @param np Printer item.
     * @return WifiItem
     */
    private WifiItem setConnectionInfo(NetPrinter np) {

        // Builds a fresh WifiItem from the model name, IP address, serial number, node name and
        // MAC address of the given NetPrinter.
        WifiItem buf = new WifiItem();

        buf.setModelName(np.modelName);
        buf.setIpAddress(np.ipAddress);
        buf.setSerialNumber(np.serNo);
        buf.setNodeName(np.nodeName);
        buf.setMacAddress(np.macAddress);

        return buf;

    }

}
