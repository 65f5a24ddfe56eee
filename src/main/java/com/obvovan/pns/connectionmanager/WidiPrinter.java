/*
 * Connects the device to a printer's Wi-Fi Direct access point on a background thread, finds the
 * AP's DHCP server address, and can read the printer's model name and serial number to check its
 * model. connect() chooses a password: the one given, one saved for the SSID, or one built from a
 * model's default. It then starts a ConnectionThread, which runs one step per round of a state
 * machine (INIT, CONNECT_AP, CONNECTING, CHECK_IP, optionally GET_MODEL_NAME, then COMPLETED) and
 * pauses 600 ms after each failed step. Shared preferences hold a connection state seen by every
 * instance, whether the device was already on the target AP, and passwords saved after success.
 * disconnect() and stop() reset that state and can remove the printer network, and progress goes
 * to a WidiConnectionNotification callback.
 */
package com.obvovan.pns.connectionmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.obvovan.pns.connectionmanager.entities.Model;
import com.obvovan.pns.connectionmanager.entities.ModelList;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.brother.adev.devicefinder.lib.DeviceFinder;

/**
 * WiFi。<br>
 * WiFiに接続する。<br>
 *
 */
public class WidiPrinter {
    private final static String TAG = "Brother Connection Lib";

    /**
     * com.obvovan.pns.connectionmanager.SharedPreferencesに格納するときのキーの頭文字．
     */
    private final String KEY_PRE = "ConnectionManager.";

    /**
     * 接続時の切断対象の判断に使用するキー.
     */
    private final String ORIGINAL_AP = KEY_PRE + "isDefaultAp";

    /**
     * 接続状態.
     */
    private final String CONNECTION_PROCESS = KEY_PRE + "ConnectionState";

    /**
     * 接続状態(接続中) .
     */
    private final String CONNECTION_PROCESS_CONNECTING = "CONNECTING";

    /**
     * 接続状態(接続済).
     */
    private final String CONNECTION_PROCESS_CONNECTED = "CONNECT";

    /**
     * 接続状態(切断処理中).
     */
    private final String CONNECTION_PROCESS_DISCONNECTING = "DISCONNECT";

    /**
     * 変更箇所
     */
    private final String CHANGE = "Change";

    /**
     * 変更していない
     */
    private final String NOT_CHANGE = "notChange";

    /**
     * 未設定時
     */
    private final String NO_DATA = "no data";

    private final Context mContext;
    private final SharedPreferences mPreferences;

    /**
     * Holds SSID, password, IP address, model name and serial number of the current attempt; the
     * whole object is passed to notifyConnected on success.
     */
    private final WidiItem mWidiItem = new WidiItem();

    /**
     * Set by connect() and cleared by stop() and disconnect(), so a cancelled attempt sends no
     * further notifications.
     */
    private WidiConnectionNotification mConnectionCallback = null;

    /**
     * Serves both as the overall process status and as the result of step helpers: COMPLETED means
     * idle or success, CONNECTING means an attempt is running or a step should be retried, and
     * DISCONNECTING blocks re-entry into disconnect().
     */
    enum WidiStatus {
        COMPLETED,
        CONNECTING,
        DISCONNECTING,
        ERROR,
        CANCEL,
        FINISH_ERROR,
    }

    /**
     * Read by the worker thread each round; any value other than CONNECTING ends the loop with an
     * error.
     */
    private WidiStatus mProcessStatus = WidiStatus.COMPLETED;

    /**
     * Set by each step method and reported through notifyError when the worker gives up.
     */
    private CMErrorCode mErrorCode = CMErrorCode.ERROR_NONE;

    /**
     * While this is non-null and alive, connect() refuses a second attempt; sendOK and sendError
     * clear it.
     */
    private ConnectionThread mConnectionTh = null;

    /**
     * -1 means no network id; when it is above -1, the network with that id is removed and the
     * field is reset to -1.
     */
    private int mConnectNetworkId = -1;

    /**
     * Steps in the order the worker moves through them. ERROR sends the machine back to INIT, and
     * FINISH_ERROR ends it.
     */
    public enum ConnectProcess {
        INIT,
        CONNECT_AP,
        CONNECTING,
        CHECK_IP,
        GET_MODEL_NAME,
        ERROR,
        COMPLETED,
        FINISH_ERROR
    }

    /**
     * process() dispatches on this value. A step advances it only on success, so a failed step is
     * simply run again on the next round.
     */
    private ConnectProcess mConnectState = ConnectProcess.INIT;

    /**
     * モデル情報リスト.
     */
    private final ModelList mModeInfoList;

    /**
     * デフォルトネットワーク設定.
     *
     * @param context コンテキスト
     */
    private static void setDefaultNetwork(final Context context) {
        // Binds the whole process to the first network with Wi-Fi transport, so later sockets such
        // as the MIB reads go over the printer's AP; if no Wi-Fi network is found, the binding is
        // left unchanged.
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager != null) {
            Network[] networks = conManager.getAllNetworks();
            for (Network network : networks) {
                NetworkCapabilities networkCapabilities = conManager.getNetworkCapabilities(network);
                if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    conManager.bindProcessToNetwork(network);
                    break;
                }
            }
        }
    }

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param modelNameList モデル名リスト
     */
    public WidiPrinter(final Context context, final List<String> modelNameList) {
        // The preferences file name is fixed, so all instances share connection state and saved
        // passwords.
        mModeInfoList = new ModelList(modelNameList);
        mContext = context;
        mPreferences = mContext.getSharedPreferences("ConnectionManagerSharedPre", Context.MODE_PRIVATE);
    }

    /**
     * WiFi接続中断.
     */
    public void stop() {
        // The callback is cleared first so the worker's later error report notifies nobody.
        // disconnect() then overwrites CANCEL with DISCONNECTING and later COMPLETED, and in each
        // case the worker sees a status other than CONNECTING on its next round and stops.
        mConnectionCallback = null;
        mProcessStatus = WidiStatus.CANCEL;
        disconnect(mWidiItem.getSsid(), null);
    }

    /**
     * 状態取得.
     *
     * @return 状態
     */
    private WidiStatus getStatus() {
        // A cancelled process returns at once without querying Wi-Fi.
        if (WidiStatus.CANCEL == mProcessStatus) {
            return WidiStatus.CANCEL;
        }

        // The error code is preset to a certification error and is cleared only when the
        // supplicant reports ASSOCIATED or COMPLETED.
        mErrorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        SupplicantState state = info.getSupplicantState();
        // States that are still working toward a link, plus DISCONNECTED, INACTIVE and INVALID,
        // map to CONNECTING so the caller retries; other states such as INTERFACE_DISABLED or
        // UNINITIALIZED fall through to ERROR.
        switch (state) {
            case ASSOCIATING:
            case SCANNING:
            case AUTHENTICATING:
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
            case INACTIVE:
            case DISCONNECTED:
            case INVALID:
            case DORMANT:
                return WidiStatus.CONNECTING;
            case ASSOCIATED:
            case COMPLETED:
                mErrorCode = CMErrorCode.ERROR_NONE;
                return WidiStatus.COMPLETED;
        }
        return WidiStatus.ERROR;
    }

    /**
     * SSID一致確認.
     *
     * @param target 確認内容
     * @param ssid SSID
     * @return 一致結果
     */
    private boolean isMatchSSID(final String target, final String ssid) {
        // WifiInfo and WifiConfiguration report SSIDs wrapped in double quotes, while scan results
        // may not, so every quote is stripped from both sides before comparing: "\"DIRECT-ab\""
        // equals "DIRECT-ab". A null on either side is no match.
        if (target == null || ssid == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("\"");
        Matcher m = pattern.matcher(target);
        String repTarget = m.replaceAll("");
        m = pattern.matcher(ssid);
        String repSsid = m.replaceAll("");

        if (repTarget.equals(repSsid)) {
            return true;
        }
        return false;
    }

    /**
     * SSID確認へ一致確認.
     *
     * @param ssid SSID
     * @return 一致結果
     */
    private boolean checkSSID(final String ssid) {
        // True only when the current connection's SSID equals ssid once quotes are ignored.
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        if (info != null) {
            if (isMatchSSID(info.getSSID(), ssid)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 接続済みSSID確認.
     *
     * @param ssid SSID
     * @return 接続済みの場合true
     */
    private boolean connectedSSID(final String ssid) {
        // If an earlier connection completed and the device is still on this SSID, the state goes
        // back to CONNECTING so the worker can rerun its steps without waiting.
        String status = mPreferences.getString(CONNECTION_PROCESS, CONNECTION_PROCESS_DISCONNECTING);
        if (status.equals(CONNECTION_PROCESS_CONNECTED)) {
            if (checkSSID(ssid)) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString(CONNECTION_PROCESS, CONNECTION_PROCESS_CONNECTING);
                editor.apply();
                return true;
            }
            // If the device is on a different SSID, teardown writes DISCONNECT, so the waiting
            // loop in ConnectionThread.init ends on its first check.
            disconnectTargetSsid(ssid);
            return false;
        }
        return false;
    }

    /**
     * IPアドレス確認.
     *
     * @return true:IPアドレスあり false:IPアドレスなし
     */
    private boolean checkClientIPAddress() {
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // An address of 0 means no IPv4 address has been assigned yet.
        if (info.getIpAddress() != 0) {
            return true;
        }
        return false;
    }

    /**
     * IPアドレス変換.
     *
     * @param numValue IPアドレス
     * @return IPアドレス
     */
    private String intToIp(final int numValue) {
        return (numValue & 0xff) + "." + ((numValue >> 8) & 0xff) + "." + ((numValue >> 16) & 0xff) + "." + ((numValue >> 24) & 0xff);
    }

    /**
     * IPアドレス取得.
     *
     * @return IPアドレス
     */
    private String getDHCPServerIPAddress() {
        // The DHCP server on the printer's AP is taken as the printer's address; null, or a server
        // address of 0, returns null so the caller retries.
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wm.getDhcpInfo();
        if (dhcpInfo == null) {
            return null;
        }
        if (dhcpInfo.serverAddress != 0) {
            return intToIp(dhcpInfo.serverAddress);
        }
        return null;
    }

    /**
     * AP切り替え.
     *
     * @param ssid 切り替え先SSID
     * @param password 切り替え先パスワード
     * @return 切り替え結果
     */
    private boolean changeAP(final String ssid, final String password) {
        // On failure, DISCONNECTING makes the worker loop stop with an error in that same round,
        // because it checks mProcessStatus after each step.
        ConnectApToOS connect = new ConnectApToOS();
        boolean status = connect.setApToOS(mContext, ssid, password);
        if (!status) {
            mProcessStatus = WidiStatus.DISCONNECTING;
        }
        return status;
    }

    /**
     * SSIDリスト取得.
     *
     * @return SSIDリスト
     */
    public List<String> getSSIDList() {
        // Scans twice and merges the results. Removing before adding keeps each SSID once, at the
        // position of its latest sighting. If a scan yields null, whatever was collected so far is
        // returned, which is empty when the first scan fails.
        List<String> ssidList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            List<ScanResult> ssidInfo = getDeviceList();
            if (ssidInfo == null) {
                Log.e(TAG, "not found device list");
                return ssidList;
            }
            for (ScanResult result : ssidInfo) {
                ssidList.remove(result.SSID);
                ssidList.add(result.SSID);
            }
        }
        return ssidList;
    }

    /**
     * 機器リスト取得.
     *
     * @return 取得結果
     */
    private synchronized List<ScanResult> getDeviceList() {
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Wi-Fi being off yields null rather than an empty list.
        if (!wm.isWifiEnabled()) {
            Log.e(TAG, "wifi disable");
            return null;
        }
        List<ScanResult> scanResults;
        try {
            wm.startScan();
            scanResults = wm.getScanResults();
        } catch (NullPointerException e) {
            Log.e(TAG, "startScan e = " + e.getMessage());
            return null;
        }

        if (scanResults == null) {
            Log.e(TAG, "not found");
            return null;
        }
        return createDeviceList(scanResults);
    }

    /**
     * 機器リスト生成.
     *
     * @param scanResults スキャン結果
     * @return スキャン結果
     */
    private List<ScanResult> createDeviceList(final List<ScanResult> scanResults) {
        if (scanResults == null) {
            return null;
        }
        List<ScanResult> list = new ArrayList<>();
        for (ScanResult scan : scanResults) {
            // Only SSIDs containing "DIRECT" are kept. An empty filtered list is returned as null,
            // so callers need only one check.
            if (scan.SSID.contains("DIRECT")) {
                list.add(scan);
            }
        }
        if (!list.isEmpty()) {
            return list;
        }
        return null;
    }

    /**
     * SSID確認.
     *
     * @param ssid SSID
     * @return true:あり false:なし
     */
    private boolean exitSSID(final String ssid) {
        // True when ssid appears among the filtered DIRECT scan results.
        List<ScanResult> list = getDeviceList();
        if (list == null) {
            return false;
        }
        for (ScanResult deviceInfo : list) {
            String target = ssid;
            if (isMatchSSID(target, deviceInfo.SSID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 接続.
     *
     * @param ssid SSID
     * @param password パスワード
     * @return 接続結果
     */
    private boolean connectAP(final String ssid, final String password) {
        // Being on the SSID already counts as success, and the OS configuration is left untouched.
        if (checkSSID(ssid)) {
            return true;
        }
        return changeAP(ssid, password);
    }

    /**
     * モデル名取得.
     *
     * @param modleNameList モデル名
     * @return 状態
     */
    private WidiStatus getModelName(final List<String> modleNameList) {

        // Needs a completed link and the IP address found in the CHECK_IP step; otherwise the
        // supplicant status is passed back unchanged.
        WidiStatus status = getStatus();
        if (status != WidiStatus.COMPLETED || mWidiItem.getIpAddress() == null) {
            return status;
        }
        DeviceFinder df = new DeviceFinder();
        // Both values are read with DeviceFinder from the printer's address, using the two OIDs
        // exactly as written.
        mWidiItem.setModelName(df.getMibValue(mWidiItem.getIpAddress(), "1.3.6.1.2.1.25.3.2.1.3.1"));
        mWidiItem.setSerialNumber(df.getMibValue(mWidiItem.getIpAddress(), "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0"));
        // A missing or empty model name or serial number means retry, reported as CONNECTING.
        if (mWidiItem.getModelName() == null || mWidiItem.getModelName().equals("") || mWidiItem.getSerialNumber() == null || mWidiItem.getSerialNumber().equals(""))
        {
            status = WidiStatus.CONNECTING;
        } else {
            // A null list accepts any model. Otherwise the model name must contain one listed name
            // as a substring, so "XY-100 series" matches "XY-100"; no match gives FINISH_ERROR.
            if (modleNameList == null) {
                status = WidiStatus.COMPLETED;
            } else {
                status = WidiStatus.FINISH_ERROR;
                for (String modelName: modleNameList)
                {
                    if (mWidiItem.getModelName().contains(modelName))
                    {
                        status = WidiStatus.COMPLETED;
                        break;
                    }
                }
            }
        }
        return status;
    }

    /**
     * サーバIPアドレス取得.
     *
     * @return 状態
     */
    private WidiStatus getServerIPAddress() {
        WidiStatus status = getStatus();
        if (status != WidiStatus.COMPLETED) {
            return status;
        }
        // On success the process is bound to Wi-Fi so later traffic reaches the printer. A missing
        // address means retry.
        mWidiItem.setIpAddress(getDHCPServerIPAddress());
        if (mWidiItem.getIpAddress() != null) {
            setDefaultNetwork(mContext);
        } else {
            status = WidiStatus.CONNECTING;
        }
        return status;
    }

    /**
     * 接続.
     *
     * @param ssid SSID
     * @param password パスワード
     * @param callback 接続処理完了通知
     * @return 接続可能の場合true
     */
    synchronized boolean connect(final String ssid, final String password, final WidiConnectionNotification callback) {
        // Passing a null list selects the ConnectionThread that skips the model check.
        return connect(ssid, password, callback, null);
    }

    /**
     * 接続.
     *
     * @param ssid SSID
     * @param password パスワード
     * @param callback 接続処理完了通知
     * @param modelNameList モデル名リスト
     * @return 接続可能の場合true
     */
    public boolean connect(final String ssid, String password, final WidiConnectionNotification callback, final List<String> modelNameList) {
        // The lock makes the busy check, password choice and thread start one atomic step.
        synchronized (this) {
            if (mProcessStatus == WidiStatus.CONNECTING || (mConnectionTh != null && mConnectionTh.isAlive())) {
                return false;
            }
            if (password == null) {
                // sendOK saves the password under "password" plus the SSID, so a later connect to
                // the same SSID can reuse it.
                password = mPreferences.getString("password"+ssid, null);
            }
            if (password == null) {
                // Each model whose name appears in the SSID overwrites the password with its
                // default. The loop stops early only when the default contains "Def", is shorter
                // than 8 characters, and the SSID contains "DIRECT-". If no model matches, the
                // password stays null and the worker reports a certification error.
                for (Model model : mModeInfoList.mModelList) {
                    if (ssid.contains(model.modelName))
                    {
                        password = model.defaultPassword;
                        if (password.contains("Def") && password.length() < 8)
                        {
                            if (ssid.contains("DIRECT-"))
                            {
                                // Builds the password from characters 3 to 5 of the template plus
                                // the five SSID characters after index 7. Template "DefABC" with
                                // SSID "DIRECT-12345_X" gives "ABC" + "12345" = "ABC12345". This
                                // needs a template of at least 6 characters and an SSID of at
                                // least 12.
                                password = password.substring(3, 6) + ssid.substring(7, 7 + 5);
                                break;
                            }
                        }
                    }
                }
            }
            // The status is set before the thread starts, so the worker's first loop check passes.
            mProcessStatus = WidiStatus.CONNECTING;
            mConnectionCallback = callback;
            if (modelNameList != null) {
                mConnectionTh = new ConnectionThread(ssid, password, modelNameList);
            } else {
                mConnectionTh = new ConnectionThread(ssid, password);
            }
            mConnectionTh.start();
            return true;
        }
    }

    /**
     * Stays at INIT with a communication error until the SSID shows up in a DIRECT scan, so the
     * worker pauses and rescans.
     */
    private void init(final String ssid) {
        if (!exitSSID(ssid)) {
            mErrorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
            return;
        }
        mConnectState = ConnectProcess.CONNECT_AP;
        if (mConnectionCallback != null) {
            mConnectionCallback.notifyChangedStatus(mConnectState);
        }
        mErrorCode = CMErrorCode.ERROR_NONE;
    }

    /**
     * On failure the state stays CONNECT_AP, so the credentials are applied again on a later
     * round.
     */
    private void preConnect(final String ssid, final String password) {
        if (!connectAP(ssid, password)) {
            mErrorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
            return;
        }
        mConnectState = ConnectProcess.CONNECTING;
        if (mConnectionCallback != null) {
            mConnectionCallback.notifyChangedStatus(mConnectState);
        }
        mErrorCode = CMErrorCode.ERROR_NONE;
    }

    /**
     * Requires a completed supplicant state, an IPv4 address and the right SSID. If the device
     * joined some other network, the state goes back to CONNECT_AP so the credentials are applied
     * again.
     */
    private void connecting(final String ssid) {

        WidiStatus status = getStatus();
        if (WidiStatus.COMPLETED != status) {
            mErrorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
            return;
        }

        if (!checkClientIPAddress()) {
            mErrorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
            return;
        }

        if (!checkSSID(ssid)) {
            if (mConnectNetworkId > -1) {
                removeSsid(mConnectNetworkId);
                mConnectNetworkId = -1;
            }
            mConnectState = ConnectProcess.CONNECT_AP;
            mErrorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
            return;
        }

        mConnectState = ConnectProcess.CHECK_IP;
        if (mConnectionCallback != null) {
            mConnectionCallback.notifyChangedStatus(mConnectState);
        }
        mErrorCode = CMErrorCode.ERROR_NONE;
    }

    /**
     * isCheckModel depends on which process overload calls this. Without the model check the state
     * goes straight to COMPLETED with no status notification, and the worker then calls sendOK.
     */
    private void checkIP(final boolean isCheckModel) {
        WidiStatus status = getServerIPAddress();
        if (status == WidiStatus.COMPLETED) {
            if (isCheckModel) {
                mConnectState = ConnectProcess.GET_MODEL_NAME;
                if (mConnectionCallback != null) {
                    mConnectionCallback.notifyChangedStatus(mConnectState);
                }
                mErrorCode = CMErrorCode.ERROR_NONE;
            } else {
                mConnectState = ConnectProcess.COMPLETED;
                mErrorCode = CMErrorCode.ERROR_NONE;
            }
        } else if (status == WidiStatus.CONNECTING) {
            mErrorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
        } else {
            // An ERROR or CANCEL status moves to ERROR, which the worker turns back into INIT for
            // a fresh scan.
            mConnectState = ConnectProcess.ERROR;
            if (mConnectionCallback != null) {
                mConnectionCallback.notifyChangedStatus(mConnectState);
            }
            mErrorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
        }
    }

    /**
     * CONNECTING falls back to CHECK_IP so the DHCP address is read again before the MIB reads are
     * retried. FINISH_ERROR is final and reports ERROR_NOT_MODEL.
     */
    private void checkModelName(final List<String> modeNameList) {
        WidiStatus status = getModelName(modeNameList);
        if (status == WidiStatus.COMPLETED) {
            mConnectState = ConnectProcess.COMPLETED;
            mErrorCode = CMErrorCode.ERROR_NONE;
        } else if (status == WidiStatus.CONNECTING) {
            mConnectState = ConnectProcess.CHECK_IP;
            mErrorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
        } else if (status == WidiStatus.FINISH_ERROR) {
            mConnectState = ConnectProcess.FINISH_ERROR;
            mErrorCode = CMErrorCode.ERROR_NOT_MODEL;
        } else {
            mConnectState = ConnectProcess.ERROR;
            mErrorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
        }
    }

    /**
     * Runs one step per call. GET_MODEL_NAME is not handled here because checkIP(false) skips that
     * step.
     */
    private void process(final String ssid, final String password) {
        Log.i(TAG, "process = " + mConnectState.toString());
        if (mConnectState.equals(ConnectProcess.INIT)) {
            init(ssid);
        } else if (mConnectState.equals(ConnectProcess.CONNECT_AP)) {
            preConnect(ssid, password);
        } else if (mConnectState.equals(ConnectProcess.CONNECTING)) {
            connecting(ssid);
        } else if (mConnectState.equals(ConnectProcess.CHECK_IP)) {
            checkIP(false);
        }
    }

    /**
     * Same dispatch as above, plus the model name check after CHECK_IP.
     */
    private void process(final String ssid, final String password, final List<String> modelNameList) {
        if (mConnectState.equals(ConnectProcess.INIT)) {
            init(ssid);
        } else if (mConnectState.equals(ConnectProcess.CONNECT_AP)) {
            preConnect(ssid, password);
        } else if (mConnectState.equals(ConnectProcess.CONNECTING)) {
            connecting(ssid);
        } else if (mConnectState.equals(ConnectProcess.CHECK_IP)) {
            checkIP(true);
        } else if (mConnectState.equals(ConnectProcess.GET_MODEL_NAME)) {
            checkModelName(modelNameList);
        }
    }

    /**
     * The constructors write the SSID and password into the shared mWidiItem, so they take effect
     * in connect() on the caller's thread before start(). isCheckedModelName selects which process
     * overload run() uses.
     */
    class ConnectionThread extends Thread {
        List<String> modelList = null;
        final boolean isCheckedModelName;

        public ConnectionThread(final String ssid, final String password) {
            mWidiItem.setSsid(ssid);
            mWidiItem.setPassword(password);
            isCheckedModelName = false;
            modelList = null;
        }

        public ConnectionThread(final String ssid, final String password, final List<String> modelNameList) {
            mWidiItem.setSsid(ssid);
            mWidiItem.setPassword(password);
            isCheckedModelName = true;
            modelList = modelNameList;
        }

        /**
         * The thread reference and status are cleared before notifying, so the callback can start
         * a new connect. The callback is notified before disconnect() because disconnect() clears
         * mConnectionCallback.
         */
        private void sendError() {
            mConnectionTh = null;
            mProcessStatus = WidiStatus.COMPLETED;
            if (mConnectionCallback != null) {
                mConnectionCallback.notifyError("com.obvovan.prn.connectionmanager.CONNECT_COMPLETED", mWidiItem.getSsid(), mErrorCode);
            }
            disconnect(mWidiItem.getSsid(), null);
        }

        /**
         * Saves CONNECT and the password so a later connect can reuse them, then clears the
         * references before notifying.
         */
        private void sendOK() {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(CONNECTION_PROCESS, CONNECTION_PROCESS_CONNECTED);
            editor.putString("password"+mWidiItem.getSsid(), mWidiItem.getPassword());
            editor.apply();
            mConnectionTh = null;
            mProcessStatus = WidiStatus.COMPLETED;
            if (mConnectionCallback == null) {
                return;
            }
            mConnectionCallback.notifyConnected("com.obvovan.prn.connectionmanager.CONNECT_COMPLETED", mWidiItem);
        }

        /**
         * Records only once per connect/disconnect cycle whether the device was already on the
         * target AP, so disconnect knows whether to remove that network.
         */
        private void checkCurrentAp(final String ssid) {
            if (mPreferences.getString(ORIGINAL_AP, NO_DATA).equals(NO_DATA)) {
                SharedPreferences.Editor editor = mPreferences.edit();
                if (checkSSID(ssid)) {
                    editor.putString(ORIGINAL_AP, NOT_CHANGE);
                } else {
                    editor.putString(ORIGINAL_AP, CHANGE);
                }
                editor.apply();
            }
        }

        /**
         * A completed earlier connection to this same SSID returns true at once and skips
         * checkCurrentAp.
         */
        private boolean init(final String ssid) {
            if (connectedSSID(ssid)) {
                return true;
            }

            // Waits up to 15 × 500 ms = 7.5 s for the stored state to become DISCONNECT, for
            // example while another attempt is still CONNECTING.
            for (int i = 0; i < 15; i++) {
                if (mPreferences.getString(CONNECTION_PROCESS, CONNECTION_PROCESS_DISCONNECTING).equals(CONNECTION_PROCESS_DISCONNECTING)) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!mPreferences.getString(CONNECTION_PROCESS, CONNECTION_PROCESS_DISCONNECTING).equals(CONNECTION_PROCESS_DISCONNECTING)) {
                return false;
            }
            checkCurrentAp(ssid);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(CONNECTION_PROCESS, CONNECTION_PROCESS_CONNECTING);
            editor.apply();
            return true;
        }

        @Override
        public void run() {
            // A null password means none was given, saved or derived, so the attempt fails at
            // once.
            WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (mWidiItem.getPassword() == null) {
                mErrorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
                sendError();
                return;
            }
            if (!init(mWidiItem.getSsid())) {
                mErrorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
                sendError();
                return;
            }

            // The previous serial number and IP address are cleared so stale values from an
            // earlier attempt are not reused.
            mWidiItem.setSerialNumber(null);
            mWidiItem.setIpAddress(null);
            mConnectState = ConnectProcess.INIT;
            if (mConnectionCallback != null) {
                mConnectionCallback.notifyChangedStatus(mConnectState);
            }
            // i counts rounds, and each round runs one state machine step.
            for (int i = 1; ; i++) {
                if (!wm.isWifiEnabled()) {
                    mErrorCode = CMErrorCode.ERROR_WIFI_OFF;
                    sendError();
                    return;
                }
                String status = mPreferences.getString(CONNECTION_PROCESS, CONNECTION_PROCESS_DISCONNECTING);
                // Stops if the process was cancelled or disconnected, or if the stored state was
                // changed away from CONNECTING by another party.
                if (!(mProcessStatus == WidiStatus.CONNECTING && status.equals(CONNECTION_PROCESS_CONNECTING))) {
                    mErrorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
                    sendError();
                    return;
                }
                // Preset so a round counts as failed, and is followed by a pause, unless its step
                // sets ERROR_NONE.
                mErrorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
                if (isCheckedModelName) {
                    process(mWidiItem.getSsid(), mWidiItem.getPassword(), modelList);
                } else {
                    process(mWidiItem.getSsid(), mWidiItem.getPassword());
                }
                if (mConnectState == ConnectProcess.COMPLETED) {
                    mErrorCode = CMErrorCode.ERROR_NONE;
                    sendOK();
                    break;
                }
                // Gives up after round 100, or as soon as something sets mProcessStatus to a value
                // other than CONNECTING, such as a failed changeAP.
                if (i > 100 || mProcessStatus != WidiStatus.CONNECTING) {
                    // If the last step succeeded but the rounds ran out, a communication error is
                    // reported instead of ERROR_NONE.
                    if (mErrorCode == CMErrorCode.ERROR_NONE) {
                        if (mProcessStatus == WidiStatus.CONNECTING) {
                            mErrorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
                        }
                    }
                    sendError();
                    break;
                }
                // ERROR restarts from INIT with a fresh scan, while FINISH_ERROR ends the attempt.
                if (mConnectState == ConnectProcess.ERROR) {
                    mConnectState = ConnectProcess.INIT;
                } else if (mConnectState == ConnectProcess.FINISH_ERROR) {
                    sendError();
                    break;
                }
                // Entering the model step moves the counter to 80, which leaves the MIB reads
                // rounds 81 to 101 (21 rounds) before the limit applies.
                if (mConnectState.equals(ConnectProcess.GET_MODEL_NAME) && i < 80) {
                    i = 80;
                }
                try {
                    // Only failed steps pause, so successful steps chain without delay. The worst
                    // case is about 101 × 0.6 s ≈ 60 s plus the time the steps take.
                    if (mErrorCode != CMErrorCode.ERROR_NONE) {
                        Thread.sleep(600);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * ネットワーク情報削除.
     *
     * @param networkId ネットワークID
     */
    private void removeSsid(final int networkId) {
        // Disables and removes the saved network with this id, then saves the Wi-Fi configuration.
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return;
        }
        wm.disableNetwork(networkId);
        wm.removeNetwork(networkId);
        wm.saveConfiguration();
    }

    /**
     * 切断.
     *
     * @param ssid SSID
     */
    private void disconnectTargetSsid(final String ssid) {
        // DISCONNECT is written first so a thread waiting in ConnectionThread.init can go ahead.
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(CONNECTION_PROCESS, CONNECTION_PROCESS_DISCONNECTING);
        editor.apply();

        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            editor.putString(ORIGINAL_AP, NO_DATA);
            editor.apply();
            return;
        }

        try {
            // NO_DATA means no connect recorded the original AP, so nothing is removed.
            if (mPreferences.getString(ORIGINAL_AP, NO_DATA).equals(NO_DATA)) {
                return;
            }
            // NOT_CHANGE means the device was already on this AP before connecting, so its
            // configuration is kept and only the marker is reset.
            if (mPreferences.getString(ORIGINAL_AP, NO_DATA).equals(NOT_CHANGE)) {
                editor.putString(ORIGINAL_AP, NO_DATA);
                editor.apply();
                return;
            }

            editor.putString(ORIGINAL_AP, NO_DATA);
            editor.apply();

            if (mConnectNetworkId > -1) {
                removeSsid(mConnectNetworkId);
                mConnectNetworkId = -1;
            }

            // The first saved configuration matching the SSID, ignoring quotes, is removed.
            List<WifiConfiguration> wifiConfigurationList = wm.getConfiguredNetworks();
            for (WifiConfiguration info : wifiConfigurationList) {
                String target = ssid;
                if (isMatchSSID(target, info.SSID)) {
                    removeSsid(info.networkId);
                    break;
                }
            }

            // Every remaining saved network is enabled without forcing a switch (false), so the OS
            // is free to choose one of them.
            wifiConfigurationList = wm.getConfiguredNetworks();
            for (WifiConfiguration info : wifiConfigurationList) {
                wm.enableNetwork(info.networkId, false);
                wm.saveConfiguration();
            }
        } catch (NullPointerException e) {
        }
        // A new scan is started once teardown finishes, including after a NullPointerException
        // from the configuration calls.
        wm.startScan();
    }

    /**
     * 切断.
     *
     * @param ssid SSID
     * @param callback 切断処理完了通知
     * @return 切断成功の場合true
     */
    public boolean disconnect(final String ssid, final WidiConnectionNotification callback) {
        // A disconnect already in progress returns true without repeating teardown, for example
        // when sendError calls back during stop().
        if (mProcessStatus == WidiStatus.DISCONNECTING) {
            return true;
        }
        mProcessStatus = WidiStatus.DISCONNECTING;

        mConnectionCallback = null;
        String status = mPreferences.getString(CONNECTION_PROCESS, CONNECTION_PROCESS_DISCONNECTING);
        // If the stored state is already DISCONNECT and an SSID is given, the code only notifies
        // and returns false. A null SSID still goes through teardown.
        if (status.equals(CONNECTION_PROCESS_DISCONNECTING) && ssid != null) {
            if (callback != null) {
                callback.notifyDisconnected("com.obvovan.prn.connectionmanager.DISCONNECT_COMPLETED", ssid);
            }
            mProcessStatus = WidiStatus.COMPLETED;
            return false;
        }

        String target = ssid;
        // A null or empty SSID falls back to the SSID of the current or last attempt.
        if (ssid == null || ssid.equals("")) {
            target = mWidiItem.getSsid();
        }
        disconnectTargetSsid(target);
        if (callback != null) {
            callback.notifyDisconnected("com.obvovan.prn.connectionmanager.DISCONNECT_COMPLETED", target);
        }
        mProcessStatus = WidiStatus.COMPLETED;
        return true;
    }
}
