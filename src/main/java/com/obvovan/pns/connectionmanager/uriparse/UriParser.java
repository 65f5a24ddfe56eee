package com.obvovan.pns.connectionmanager.uriparse;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;

import com.obvovan.pns.connectionmanager.ConnectionInterfaceItem;
import com.obvovan.pns.connectionmanager.WidiItem;
import com.obvovan.pns.connectionmanager.WifiItem;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UriParser {

    /**
     * Returns null for a null URI or a wrong scheme, host or path. A matching URI with no query
     * gives an empty list.
     */
    public List<ConnectionInterfaceItem> getPrinterInfo(Uri uri) {
        String previousString = null;
        String host = null;

        if (uri == null) {
            return null;
        }
        previousString = uri.getScheme();
        host = uri.getHost();
        String path = uri.getPath();
        // プロトコル、ホスト、パスがNULLか正しいか判定
        if ((previousString == null) || (host == null) || (path == null)) {
            return null;
        }
        if (!previousString.equals("com.obvovan.pns")) {
            // プロトコル判別
            return null;
        }
        if (!host.equals("prn")) {
            // ホスト名判別
            return null;
        }
        if (!path.equals("/act/c")) {
            // Path判別
            return null;
        }
        return getPrinterList(uri);
    }

    public String getModelName(Uri uri) {
        String modelName = null;
        String[] items;
        String[] dst;

        String previousString = null;
        String host = null;

        if (uri == null) {
            return null;
        }
        previousString = uri.getScheme();
        host = uri.getHost();
        String path = uri.getPath();
        // プロトコル、ホスト、パスがNULLか正しいか判定
        if ((previousString == null) || (host == null) || (path == null)) {
            return null;
        }
        if (!previousString.equals("com.obvovan.pns")) {
            // プロトコル判別
            return null;
        }
        if (!host.equals("prn")) {
            // ホスト名判別
            return null;
        }
        if (!path.equals("/act/c")) {
            // Path判別
            return null;
        }

        // The query is split off the raw string, so parameter values are read undecoded.
        items = uri.toString().split("\\?");
        if (items.length < 2) {
            return null;
        }
        dst = items[1].split("&");
        for (int index = 0; dst.length > index; index++) {
            // Any parameter containing "m=" counts, and only the first one is used.
            if (dst[index].indexOf("m=") > -1) {
                // モデル名の取得
                String[] mlist = dst[index].split("=");
                modelName = mlist[1];
                break;
            }
        }
        return modelName;
    }

    private List<ConnectionInterfaceItem> getPrinterList(Uri uri) {
        List<ConnectionInterfaceItem> list = new ArrayList<ConnectionInterfaceItem>();
        String strModelName = null;
        ConnectionInterfaceItem getItem = null;

        // These substring checks are looser than the exact checks in getPrinterInfo and catch only
        // URIs with no query or missing parts.
        String[] items = uri.toString().split("\\?");
        if (items.length < 2 || items[0].indexOf("com.obvovan.pns") == -1 || items[0].indexOf("prn") == -1
        		|| items[0].indexOf("/act/c") == -1) {
            return list;
        }
        // The model name is found in a first pass so every item gets it, even when m= comes after
        // wifi= or widi=. Without m=, items carry a null model name.
        String[] dst = items[1].split("&");
        for (int index = 0; dst.length > index; index++) {
            if (dst[index].indexOf("m=") > -1) {
                // モデル名の取得
                String[] mlist = dst[index].split("=");
                strModelName = mlist[1];
                break;
            }
        }
        // Parameters are handled in query order, and each valid wifi or widi part adds one item.
        // Example: "m=X&widi=S:a;P:b" gives one WidiItem with model X, SSID a and password b.
        for (int index = 0; dst.length > index; index++) {
            if (dst[index].indexOf("wifi=") > -1) {
                // WiFi情報の取得
                getItem = getWifiInfo(dst[index], strModelName);
                if (getItem != null) {
                    list.add(getItem);
                }
            } else if (dst[index].indexOf("widi=") > -1) {
                // WiDi情報の取得
                getItem = getWidiInfo(dst[index], strModelName);
                if (getItem != null) {
                    list.add(getItem);
                }
            }
        }

        return list;
    }

    private WifiItem getWifiInfo(String wifiLine, String model) {
        WifiItem printer = new WifiItem();
        String strSsid = "";
        String strNodename = "";
        // For "wifi=S:net;N:node", lines is ["wifi", "S:net;N:node"]. Keys other than S and N are
        // ignored, and a repeated key keeps its last value.
        String[] lines = wifiLine.split("=");
        if ((lines.length < 2) || (!lines[0].equals("wifi"))) {
            return null;
        }
        printer.setModelName(model);
        String[] paramter = lines[1].split(";");
        for (int index = 0; index < paramter.length; index++) {
            String[] param = paramter[index].split(":");
            if (param[0].equals("S")) {
                strSsid = param[1];
                printer.setSsid(strSsid);
            }
            if (param[0].equals("N")) {
                strNodename = param[1];
                printer.setNodeName(strNodename);
            }
        }
        return printer;
    }

    private WidiItem getWidiInfo(String wifiLine, String model) {
        WidiItem item = new WidiItem();
        String strSsid = "";
        String strType = "";
        String strPassword = "";
        // Keys are handled as in getWifiInfo, with S, T and P setting SSID, type and password.
        String[] lines = wifiLine.split("=");
        if ((lines.length < 2) || (!lines[0].equals("widi"))) {
            return null;
        }
        item.setModelName(model);
        String[] paramter = lines[1].split(";");
        for (int index = 0; index < paramter.length; index++) {
            String[] param = paramter[index].split(":");
            if (param[0].equals("S")) {
                strSsid = param[1];
                item.setSsid(strSsid);
            }
            if (param[0].equals("T")) {
                strType = param[1];
                item.setType(strType);
            }
            if (param[0].equals("P")) {
                strPassword = param[1];
                item.setPassword(strPassword);
            }
        }
        return item;
    }
}
