/*
 * Builds the set of printer models that callers may use and answers lookups against it. The
 * constructor chooses models from the MFCDevices and ESDevices tables, either by requested model
 * names or by requested product kinds. The result is kept in modelList, which every getter scans
 * in order. Lists returned by the getters are rebuilt on each call with a remove-then-add step, so
 * each value appears once, placed where it was last seen.
 */
package com.obvovan.pns.connectionmanager.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * プリンター情報
 * 
 */
public class ModelList {
    public List<Model> modelList = null;
    public List<String> connectionList = null;
    List<String> productKind;
    Context context;

    /**
     * With a non-empty name list, models are picked by name: MFC then ES when prodKind is given,
     * ES then MFC when it is null. A non-null but empty prodKind picks nothing. Without names,
     * each kind named in prodKind adds its defaults, and ES defaults are used when prodKind is
     * null or empty. A prodKind naming neither kind leaves modelList empty.
     */
    public ModelList(List<String> list, List<String> connectionKindList, List<String> prodKind, Context con) {
        productKind = prodKind;
        connectionList = connectionKindList;
        context = con;
        modelList = new ArrayList<Model>();
        if ((list != null) && (!list.isEmpty())) {
            if (prodKind != null) {
                if (prodKind.indexOf("MFC") > -1) {
                    setMFCPrinterList(list);
                }
                if (prodKind.indexOf("ES") > -1) {
                    setESPrinterList(list);
                }
            } else if (modelList.isEmpty()) {
                setESPrinterList(list);
                setMFCPrinterList(list);
            }
        } else if ((prodKind != null) && (!prodKind.isEmpty())) {
            if (prodKind.indexOf("MFC") > -1) {
                setMFCDefault();
            }
            if (prodKind.indexOf("ES") > -1) {
                setESDefault();
            }
        } else {
            setESDefault();
        }
    }

    /**
     * Returns the name of the first model whose productID equals the argument, or null when none
     * matches.
     */
    public String getUSBPRinterName(int productID) {
        String retName = null;
        for (Model item : modelList) {
            if (productID == item.productID) {
                retName = item.modelName;
                break;
            }
        }
        return retName;
    }

    @TargetApi(10)
    private List<String> removeNFC(List<String> connectionKindList) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if ((adapter == null) || !context.getPackageManager().hasSystemFeature("android.hardware.nfc")) {
            connectionKindList.remove("NFC");
        }
        return connectionKindList;
    }

    @TargetApi(10)
    public List<String> getValidConnectionKind() {
        List<String> connectionKindList = new ArrayList<String>();
        if ((connectionList != null) && (!connectionList.isEmpty())) {
            // 取得可能な接続方法のみ表示
            for (Model item : modelList) {
                for (String kind : item.connectionKindList) {
                    for (String connect : connectionList) {
                        if (connect.equals(kind)) {
                            connectionKindList.remove(connect);
                            connectionKindList.add(connect);
                        }
                    }
                }
            }
            // "SERIES" belongs to no model, so it is added only when the caller asked for it.
            if (connectionList.indexOf("SERIES") > -1) {
                connectionKindList.remove("SERIES");
                connectionKindList.add("SERIES");
            }
        } else {
            // すべての接続方法表示
            for (Model item : modelList) {
                for (String kind : item.connectionKindList) {
                    connectionKindList.remove(kind);
                    connectionKindList.add(kind);
                }
            }
            // With no filter, "SERIES" is always offered last.
            connectionKindList.add("SERIES");
        }
        // On API levels below 14, NFC stays when removeNFC finds both an adapter and the NFC
        // feature.
        if ((connectionKindList != null) && (connectionKindList.indexOf("NFC") > -1)) {
            // Android 4.0未満、またはNFCアダプタがない端末ではNFCを表示しない
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    || (NfcAdapter.getDefaultAdapter(context) == null)) {
                connectionKindList = removeNFC(connectionKindList);
            }
        }
        return connectionKindList;
    }

    /**
     * Only replaces the stored kinds; modelList is not rebuilt.
     */
    public void setProductKind(List<String> set) {
        productKind = set;
    }

    /**
     * The null check skips models without a Bluetooth name; duplicate names collapse to one entry.
     */
    public List<String> getBluetoothModelKeys() {
        List<String> plist = new ArrayList<String>();
        for (Model item : modelList) {
            if (item.bluetoothName != null) {
                plist.remove(item.bluetoothName);
                plist.add(item.bluetoothName);
            }
        }
        return plist;
    }

    public List<String> getWidiPrinterKeys() {
        List<String> plist = new ArrayList<String>();
        for (Model item : modelList) {
            if (item.widiName != null) {
                plist.remove(item.widiName);
                plist.add(item.widiName);
            }
        }
        return plist;
    }

    public List<String> getPrinterModelNames() {
        List<String> plist = new ArrayList<String>();
        for (Model item : modelList) {
            if (item.modelName != null) {
                plist.remove(item.modelName);
                plist.add(item.modelName);
            }
        }
        return plist;
    }

    /**
     * Picks the model whose Bluetooth name is the longest substring of Key, and a tie keeps the
     * earlier model. For example, Key "ABC-123 X" matches both "ABC" and "ABC-123", and the model
     * with "ABC-123" wins, being 7 characters against 3. Returns null when nothing matches.
     */
    public String getMadelNameFromFriendlyName(String Key) {
        if (Key == null) {
            return null;
        }
        String strLongestModelName = null;
        int nLongestModelNameLen = 0;
        for (Model item : modelList) {
            if ((item.bluetoothName != null) && (Key.indexOf(item.bluetoothName) > -1)) {
                if (strLongestModelName != null) {
                    if (nLongestModelNameLen < item.bluetoothName.length()) {
                        strLongestModelName = item.modelName;
                        nLongestModelNameLen = item.bluetoothName.length();
                    }
                } else {
                    strLongestModelName = item.modelName;
                    nLongestModelNameLen = item.bluetoothName.length();
                }
            }
        }
        return strLongestModelName;
    }

    /**
     * Unlike the friendly-name lookup, this returns the first model in list order whose widi name
     * occurs in the SSID, not the longest match.
     */
    public String getMadelNameFromSSID(String ssidKey) {
        if (ssidKey == null) {
            return null;
        }
        for (Model item : modelList) {
            if ((item.widiName != null) && (ssidKey.indexOf(item.widiName) > -1)) {
                return item.modelName;
            }
        }
        return null;
    }

    /**
     * modelName must not be null, since equals is called on it. Returns null when no model has
     * that name.
     */
    public String getPassword(String modelName) {
        for (Model item : modelList) {
            if (modelName.equals(item.modelName)) {
                return item.defaultPassword;
            }
        }
        return null;
    }

    /**
     * Keeps only requested names that exist in the MFC table, so unknown names are ignored. The
     * order follows the request list, and a repeated name moves the single entry to the end.
     */
    private void setMFCPrinterList(List<String> list) {
        // インテントで渡された情報に含まれるプリンターのみ有効化
        MFCDevices prn = new MFCDevices();
        for (String getModel : list) {
            for (Model initModel : prn.modelList) {
                if (getModel.equals(initModel.modelName)) {
                    modelList.remove(initModel);
                    modelList.add(initModel);
                }
            }
        }
    }

    private void setESPrinterList(List<String> list) {
        // インテントで渡された情報に含まれるプリンターのみ有効化
        ESDevices prn = new ESDevices();
        for (String getModel : list) {
            for (Model initModel : prn.modelList) {
                if (getModel.equals(initModel.modelName)) {
                    modelList.remove(initModel);
                    modelList.add(initModel);
                }
            }
        }
    }

    private void setESDefault() {
        ESDevices prn = new ESDevices();
        modelList.add(prn.createPTE550W());
        modelList.add(prn.createPTP750W());
    }

    private void setMFCDefault() {
        MFCDevices prn = new MFCDevices();
        modelList.add(prn.createDCP_J4210N());
    }
}
