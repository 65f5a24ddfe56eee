/*
 * Finds, pairs and identifies Bluetooth printers whose advertised name contains a supported model
 * key. searchPrinters registers deviceFoundReceiver and starts discovery, which reports each
 * matching device, and then the collected list, to a PrinterFoundNotification. createBond requests
 * a bond and answers the PIN or confirmation; paringReceiver then reports the paired printer, with
 * its serial number read through the printer SDK, to a PrinterParingNotification. One Timer holds
 * a 45-second timeout for the running operation. cancelDeviceSearch tears down the timer,
 * discovery, both receivers and both callbacks, after waiting on the receivers' busy flags.
 */
package com.obvovan.pns.connectionmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.obvovan.pns.connectionmanager.entities.ModelList;
import com.obvovan.sdk.lmprinter.Channel;
import com.obvovan.sdk.lmprinter.PrinterDriver;
import com.obvovan.sdk.lmprinter.PrinterDriverGenerator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothPrinter {
    //ログ出力用TAG
    private static final String TAG = "Brother Connection Lib";

    //タイマー処理動作指定文字列
    private static final String STATUS_SEARCHING = "STATUS_SEARCHING";     //Bluetooth機器検索中
    /**
     * These mode strings are passed to BluetoothTimer. Its run method compares only against
     * STATUS_PARING with equals, so any other value, including STATUS_SEARCHING, is handled as a
     * search timeout.
     */
    private static final String STATUS_PARING = "STATUS_PARING";           //Bluetooth機器ペアリング処理中

    //コンテキスト
    private final Context mContext;

    //選択中のBluetooth接続情報
    private BluetoothDevice mSelectedDevice;

    //サポートBluetooth機種リスト
    private final ModelList mModeInfoList;

    //Bluetooth機器情報リスト
    private List<BluetoothItem> btPrinterList;

    //Bluetooth機器検出通知コールバック確保
    private static PrinterFoundNotification mPrinterFoundNotification;

    //Bluetooth機器ペアリング通知コールバック確保
    private PrinterParingNotification mPrinterParingNotification;

    //Bluetooth機器検出Receiver処理中フラグ（排他制御用）
    private boolean isDeviceFoundReceiver = false;

    //Bluetooth機器ペアリングReceiver処理中フラグ（排他制御用）
    private boolean isProcessingParingReceiver = false;

    //タイマー処理
    private Timer timer = null;

    /*
     * 機器検索・ペアリング時にセットされるタイマークラス
     */
    private class BluetoothTimer extends TimerTask {
        final Context mContext;     //コンテキスト
        final String mMode;         //ペアリング:STATUS_PARING 機器検索:STATUS_SEARCHING

        /**
         * Keeps the context so the timeout can unregister receivers through it in
         * cancelDeviceSearch.
         */
        BluetoothTimer(Context context, String mode) {
            mContext = context;
            mMode = mode;
        }

        /**
         * Runs on the Timer's background thread when no broadcast has cancelled the timer within
         * 45 seconds. It reports an error to the callback of the current operation and then tears
         * down the whole search or pairing.
         */
        @Override
        public void run() {

            if (mMode.equals(STATUS_PARING)) {                      // Bluetooth機器ペアリング処理中
                if (mPrinterParingNotification != null) {
                    mPrinterParingNotification.notifyError();
                }
            } else {                                                // Bluetooth機器検索中
                if (mPrinterFoundNotification != null) {
                    mPrinterFoundNotification.notifyError();
                }
            }
            // cancelDeviceSearch also cancels this same timer and clears both callbacks, so the
            // timed-out operation gets no further notifications.
            cancelDeviceSearch(mContext);
        }
    }

    /*
     * コンストラクタ
     */
    public BluetoothPrinter(Context context, List<String> modelNames) {

        mContext = context;
        // The supported model keys come from the caller's names. Every name match in this class is
        // a substring test against these keys.
        mModeInfoList = new ModelList(modelNames);
    }

    /*
     * Bluetoothアダプタ取得
     * @return  アダプタ
     */
    private BluetoothAdapter getAdapter() {

        // The adapter is looked up through the application context on every call rather than
        // cached. It can be null, which getPairedPrinters and cancelDeviceSearch check for.
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }

    /*
     * ペアリング済みデバイスリスト取得（ペアリング処理中の機器を除く）
     * @return  ペアリング済みデバイスリスト
     */
    private List<BluetoothDevice> getPairedPrinters() {

        List<BluetoothDevice> ret = new ArrayList<>();

        BluetoothAdapter adapter = getAdapter();

        // An absent or switched-off adapter yields an empty list instead of an exception.
        if (adapter == null || !adapter.isEnabled()) {
            return ret;
        }

        try {
            // Getting paired devices.
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

            for (BluetoothDevice device : pairedDevices) {
                // Devices in the pairing process are not acceptable.
                if (device.getBondState() != BluetoothDevice.BOND_BONDING) {
                    // Removing before adding keeps at most one entry per device in the result.
                    ret.remove(device);
                    ret.add(device);
                }
            }

        } catch (Exception ignored) {
        }
        // Any exception while reading bonded devices is swallowed, so the caller gets whatever was
        // collected before it.
        return ret;
    }

    /*
     * Bluetooth機器情報取得
     * @param target    Bluetooth機器情報
     * @return 　       Bluetooth接続情報（プリンター以外は無効）
     */
    private BluetoothItem getBluetoothItem(BluetoothDevice target) {

        // Returns an item for the first model key, in iteration order, that is contained in the
        // device name; a device matching no key gives null. For example, with keys A and AB, a
        // name containing both is tagged with model A.
        for (String s : mModeInfoList.getBluetoothModelKeys()) {
            if (target.getName().contains(s)) {
                BluetoothItem item = new BluetoothItem();
                item.setMacAddress(target.getAddress());
                item.setFriendlyName(target.getName());
                item.setModelName(s);
                item.setBluetoothDevice(target);
                return item;
            }
        }
        return null;
    }

    /*
     * 選択中Bluetooth機器情報取得
     * @param target    Bluetooth機器情報
     * @return 　       Bluetooth接続情報（プリンター以外は無効）
     */
    private BluetoothItem getSelectedBluetoothItem(BluetoothDevice target) {
        // Accepts the device only if its name matches a supported model and the printer answers a
        // serial-number request. An empty serial, which getSerialNumber returns when no driver
        // opens, also rejects it.
        BluetoothItem item = getBluetoothItem(target);
        if (item == null) {
            return null;
        }

        String serialNumber = getSerialNumber(target);
        if (serialNumber == null || serialNumber.isEmpty()) {
            return null;
        }

        item.setSerialNumber(serialNumber);
        return item;
    }

    /**
     * Getting serial number of the specifying printer.
     *
     * @param target A model information of the specifying printer in using BluetoothDevice.class.
     * @return Serial number of the printer.
     */
    private String getSerialNumber(BluetoothDevice target) {
        // Builds a Bluetooth channel from the device address and the current adapter, opens it
        // through the generator, and asks the driver for the serial number, so this talks to the
        // printer itself.
        Channel channel = Channel.newBluetoothChannel(target.getAddress(), getAdapter());
        PrinterDriver printerDriver = PrinterDriverGenerator.openChannel(channel).getDriver();

        // A null driver means the channel gave no driver. The empty string returned here makes
        // getSelectedBluetoothItem reject the printer.
        if (printerDriver == null) {
            return "";
        }

        String serialNumber = (String) printerDriver.requestSerialNumber().getPrinterInfo();
        // The channel is closed once the serial number has been read.
        printerDriver.closeChannel();

        return serialNumber;
    }

    /*
     * Bluetooth機器情報リスト取得
     * @param targetList    Bluetooth機器情報
     * @return  　          Bluetooth機器情報リスト(モデル名・MACアドレス・ニックネーム)
     */
    private BluetoothItem getBluetoothItemList(BluetoothDevice targetList) {

        // Unlike getBluetoothItem, this returns null only for a device already in btPrinterList,
        // matched by MAC address. That drops repeated found and name-changed broadcasts for one
        // printer. For a name that matches no key, it returns an item whose fields were never set,
        // and the receiver then filters it by its MAC address.
        BluetoothItem item = new BluetoothItem();

        for (BluetoothItem items : btPrinterList) {
            if (items.getMacAddress().equals(targetList.getAddress())) {
                return null;
            }
        }

        // Every key is tested and the loop never exits early, so when several keys are contained
        // in the name, the last one in iteration order becomes the model name.
        for (String s : mModeInfoList.getBluetoothModelKeys()) {
            //機器のBluetooth機器名がサポートしている機種名の場合、プリンターとみなす。
            if (targetList.getName()==null) {continue;}
            if (targetList.getName().contains(s)) {
                item.setMacAddress(targetList.getAddress());
                item.setFriendlyName(targetList.getName());
                item.setModelName(s);
                item.setBluetoothDevice(targetList);
            }
        }
        return item;
    }

    /*
     * Bluetoothペアリング成功通知
     */
    private boolean notifyParingSuccess() {
        // Locks on this BluetoothPrinter, so it cannot run at the same time as cancelDeviceSearch
        // or searchPrinters, which synchronize on the same object.
        synchronized (this) {

            // A selected device with no name or address is refused before any lookup. Returning
            // false lets callers send their own error.
            if (mSelectedDevice.getName() == null || mSelectedDevice.getAddress() == null
                    || mSelectedDevice.getName().equals("") || mSelectedDevice.getAddress().equals("")) {
                return false;
            }

            // Success needs the device to be among the paired printers and to report a serial
            // number; otherwise the pairing callback gets an error here. With Bluetooth off,
            // nothing is notified and false is returned.
            if (isEnabledBluetooth()) {
                BluetoothItem printer = getBluetoothItem();

                if (mPrinterParingNotification != null) {
                    if (printer != null) {
                        mPrinterParingNotification.notifySuccess(printer);
                        return true;
                    } else {
                        mPrinterParingNotification.notifyError();
                    }
                }

            }
            return false;
        }
    }

    /*
     * 選択中Bluetooth機器情報留取得
     * @return 　  Bluetooth機器情報
     */
    private BluetoothItem getBluetoothItem() {
        // Looks up the selected device by address among bonded devices that are not mid-bonding,
        // so it finds nothing while bonding is still in progress.
        BluetoothItem ret = null;
        for (BluetoothDevice device : getPairedPrinters()) {
            if (device.getAddress().equals(mSelectedDevice.getAddress())) {
                ret = getSelectedBluetoothItem(device);
                break;
            }
        }

        return ret;
    }

    /*
     * タイマー処理
     */
    private void setTimer(Context context, String mode) {

        // Only one timeout exists at a time. Any pending one is cancelled before the new task is
        // scheduled, so each call restarts a 45000 ms (45-second) countdown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new BluetoothTimer(context, mode), 45000);
    }

    /*
     * Byteコード変換
     * @param   pin ペアリングPINコード
     * @return  ペアリング認証Byteコード
     */
    private byte[] convertPinToBytes(String pin) {
        // Returns null for a null PIN, an encoding failure, or a UTF-8 length outside 1 to 16
        // bytes, the range a Bluetooth PIN allows. For example, a five-character ASCII PIN becomes
        // five bytes and passes.
        if (pin == null) {
            return null;
        }

        byte[] pinBytes;
        try {
            pinBytes = pin.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UTF-8 not supported");
            return null;
        }

        if (pinBytes.length <= 0 || pinBytes.length > 16) {
            return null;
        }

        return pinBytes;
    }

    /*
     * 製品Bluetooth認証処理
     */
    private boolean authenticatePair(BluetoothDevice target) {

        // Chooses the pairing answer by device type: classic devices get a PIN, and LE devices get
        // a passkey confirmation. Any other type is only logged, yet the method still returns
        // true.
        int type = target.getType();

        if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {               //PINCODE認証
            String deviceName = target.getName();
            if (deviceName == null) {
                return false;
            }

            // The PIN is the last five characters of the device name, so a name ending in X1234
            // gives the PIN X1234.
            String pin = deviceName.substring(deviceName.length() - 5);

            byte[] pinBytes = convertPinToBytes(pin);
            if (pinBytes == null) {
                return false;
            }

            target.setPin(pinBytes);
        } else if (type == BluetoothDevice.DEVICE_TYPE_LE) {           // PASSKEY認証
            target.setPairingConfirmation(true);
        } else {
            Log.e(TAG, "Incorrect pairing type received");
        }
        return true;
    }

    /*
     * Bluetooth機器ペアリング処理
     * @param context              コンテキスト
     * @param target              選択中Bluetooth機器プリンタモデル
     * @param paringNotification　   ペアリング通知コールバック
     * @return                     処理結果
     */
    public boolean createBond(Context context, BluetoothItem target, PrinterParingNotification paringNotification) {
        boolean result = false;

        // Any running search, timer and receivers are torn down first. This also clears both
        // callbacks, so the new callback has to be stored after this call, as it is below.
        cancelDeviceSearch(context);

        // Without a callback there is nobody to report to, so the method returns false silently. A
        // null target or context, by contrast, is reported as an error.
        if (paringNotification == null) {
            return false;
        }

        //ペアリング通知受信コールバック
        if (target == null || context == null) {
            paringNotification.notifyError();
            return false;
        }

        BluetoothDevice device = target.getBluetoothDevice();

        cancelDeviceSearch(context);

        //ペアリング通知受信コールバック確保
        mPrinterParingNotification = paringNotification;

        //選択中デバイス情報確保
        mSelectedDevice = device;

        BluetoothAdapter adapter = getAdapter();

        // The loop body always ends in break, so it runs once and acts as a block that the
        // Bluetooth-off check can leave early.
        while (true) {
            //Bluetooth機能OFFの場合、エラーレスポンスを返却
            if (!adapter.isEnabled()) {
                mPrinterParingNotification.notifyError();
                break;
            }

            //Bluetoothデバイスがペアリングされていない場合
            if (mSelectedDevice.getBondState() == BluetoothDevice.BOND_NONE) {

                //ペアリング処理中のレシーバーを登録
                IntentFilter intFilter = new IntentFilter();
                // Bond-state changes drive the pairing result, and adapter-state changes catch
                // Bluetooth being switched off mid-pairing. The receiver is registered before
                // createBond so the first transition reaches it.
                intFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                intFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                context.registerReceiver(paringReceiver, intFilter);

                //Bluetoothデバイスとのペアリング申請
                boolean isCreateBondResult = mSelectedDevice.createBond();

                // An accepted bond request still needs the PIN or confirmation answered. Only
                // after that is the pairing timeout armed and true returned; the final result
                // arrives later through paringReceiver.
                if (isCreateBondResult) {
                    //製品Bluetooth認証処理
                    if (authenticatePair(mSelectedDevice)) {
                        setTimer(context, STATUS_PARING);
                        result = true;
                    } else {
                        mPrinterParingNotification.notifyError();
                        // When authentication fails, the receiver is removed again so it does not
                        // react to this bond attempt.
                        context.unregisterReceiver(paringReceiver);
                    }
                } else {
                    mPrinterParingNotification.notifyError();
                }
            } else { //既にペアリング済またはペアリング処理中の場合

                // A device that is already bonded, or still bonding, is reported at once through
                // notifyParingSuccess instead of waiting for broadcasts.
                result = notifyParingSuccess();

                if (!result) {
                    mPrinterParingNotification.notifyError();
                }
            }
            break;
        }
        return result;
    }

    /*
     * Bluetooth機器ペアリング処理中受信
     */
    private final BroadcastReceiver paringReceiver = new BroadcastReceiver() {

        // Synchronized on the receiver object, so pairing broadcasts are handled one at a time.
        // The busy flag lets cancelDeviceSearch wait until this handler finishes.
        @Override
        public synchronized void onReceive(Context context, final Intent intent) {
            isProcessingParingReceiver = true;
            String action = intent.getAction();

            // Any broadcast counts as progress, so the pending timeout is cancelled here and
            // re-armed only in the cases below.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            //Bluetooth機能OFFの場合、エラーレスポンスを返却
            if (!getAdapter().isEnabled()) {
                error(context);
                isProcessingParingReceiver = false;
                return;
            }

            // Adapter-state broadcasts re-arm the timeout. Bond-state broadcasts re-arm it only
            // when the bond fell back to none, and a successful bond leaves no timer running.
            if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                setTimer(context, STATUS_PARING);
            }

            // The bond state is read from the selected device rather than from the intent extras.
            if (mSelectedDevice.getBondState() == BluetoothDevice.BOND_BONDED) {      //ペアリング成功
                if (!notifyParingSuccess() && mPrinterParingNotification != null) {
                    mPrinterParingNotification.notifyError();
                }

                try {
                    // Unregistering throws IllegalArgumentException when cancelDeviceSearch has
                    // already removed this receiver, so that exception is ignored.
                    context.unregisterReceiver(this);
                } catch (IllegalArgumentException ignored) {
                }

            } else if (mSelectedDevice.getBondState() == BluetoothDevice.BOND_NONE) {  //ペアリング失敗
                // After a failed bond, error unregisters the receiver, yet the timeout is armed
                // again. When it fires, it sends a further error and runs cancelDeviceSearch.
                error(context);
                setTimer(context, STATUS_PARING);
            }

            isProcessingParingReceiver = false;
        }

        // Reports the error, unregisters this receiver and leaves the busy flag cleared, so a
        // handler that returns right after calling it needs no extra reset.
        private void error(Context context) {
            isProcessingParingReceiver = true;
            if (mPrinterParingNotification != null) {
                mPrinterParingNotification.notifyError();
            }

            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
            isProcessingParingReceiver = false;
        }
    };

    /*
     * Bluetooth機能ON/OFF
     * @param enable   有効化/無効化設定 true：有効化 false：無効化
     * @return         true：有効化/無効化成功、false：有効化/無効化失敗
     */
    public boolean enableBluetooth(boolean enable) {

        // The adapter is changed only when its state differs from the request, and the result of
        // enable or disable is returned. If it is already in the requested state, true is returned
        // without a call.
        if (!enable && getAdapter().isEnabled()) {
            return getAdapter().disable();
        }
        if (enable && !getAdapter().isEnabled()) {
            return getAdapter().enable();
        }

        return true;
    }

    /**
     * Bluetooth機能ON状態判定
     *
     * @return ON：true OFF：false;
     */
    private boolean isEnabledBluetooth() {
        return getAdapter().isEnabled();
    }

    /*
     * Bluetooth機器プロセス停止
     * @param context   コンテキスト
     */
    public synchronized void cancelDeviceSearch (Context context) {

        // Cancelling the timer first keeps a pending timeout from firing while teardown is under
        // way.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        BluetoothAdapter adapter = getAdapter();

        // Without an adapter the method returns here, and the callbacks are left as they were.
        if (adapter == null) {
            return;
        }
        //Bluetooth機器検索処理停止
        if (getAdapter().isDiscovering()) {
            getAdapter().cancelDiscovery();
        }

        // Either receiver may not be registered, in which case unregisterReceiver throws
        // IllegalArgumentException. That is ignored, so teardown can be called at any time.
        try {
            context.unregisterReceiver(deviceFoundReceiver);
        } catch (IllegalArgumentException ignored) {
        }

        try {
            context.unregisterReceiver(paringReceiver);
        } catch (IllegalArgumentException ignored) {
        }

        //レシーバー処理の終了を待つ
        while (true) {
            // Polls every 100 ms until neither receiver is inside a handler, so the callbacks are
            // not cleared under a running handler. Interruptions are ignored and the wait
            // continues.
            try {
                if (isProcessingParingReceiver || isDeviceFoundReceiver) {
                    Thread.sleep(100);
                } else {
                    break;
                }

            } catch (InterruptedException ignored) {
            }
        }

        //コールバック解放
        mPrinterParingNotification = null;
        // mPrinterFoundNotification is static, so clearing it here also clears it for every other
        // BluetoothPrinter instance.
        mPrinterFoundNotification = null;
    }

    /*
     * Bluetooth機器検索
     * @param context              コンテキスト
     * @param foundNotification    Bluetooth機器情報取得コールバック
     * @return                     true：Bluetooth検索要求成功 false：Bluetooth検索要求失敗
     */
    public synchronized boolean searchPrinters(Context context, PrinterFoundNotification foundNotification) {

        // The list is reset before the Bluetooth check, so even a failed call discards the results
        // of the previous search.
        btPrinterList = new ArrayList<>();

        //Bluetooth機能OFFの場合、エラーレスポンスを返却
        if (!isEnabledBluetooth()) {
            return false;
        }

        BluetoothAdapter adapter = getAdapter();

        if (adapter == null) {
            return false;
        }

        //Bluetooth機器コールバックアクセス確保
        mPrinterFoundNotification = foundNotification;

        //Bluetooth機器検索開始
        IntentFilter filter = new IntentFilter();
        // Besides found and name-changed devices, the receiver listens for discovery start and
        // finish and for adapter state, so switching Bluetooth off ends the search with an error.
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        //ブロードキャストレシーバー登録
        context.registerReceiver(deviceFoundReceiver, filter);

        // The timeout is armed before discovery starts, and each later broadcast restarts it.
        setTimer(context, STATUS_SEARCHING);

        btPrinterList = new ArrayList<>();

        // A discovery already in progress is cancelled so that a new discovery pass starts.
        if (getAdapter().isDiscovering()) {
            getAdapter().cancelDiscovery();
        }
        getAdapter().startDiscovery();

        // True means only that discovery was requested; the result of startDiscovery is not
        // checked, and devices arrive later through the receiver.
        return true;
    }

    /*
     * Bluetoothデバイス検出レシーバー
     */
    private final BroadcastReceiver deviceFoundReceiver = new BroadcastReceiver() {
        // Reports the error, unregisters this receiver and clears the busy flag, so onReceive can
        // return straight after calling it.
        private void error(Context context) {

            isDeviceFoundReceiver = true;

            if (mPrinterFoundNotification != null) {
                mPrinterFoundNotification.notifyError();
            }
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }

            isDeviceFoundReceiver = false;
        }

        // Handles one discovery broadcast at a time. The busy flag is raised first so that
        // cancelDeviceSearch waits for it.
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            isDeviceFoundReceiver = true;

            String action = intent.getAction();

            //Bluetooth機能OFFの場合、エラーレスポンスを返却
            if (!getAdapter().isEnabled()) {
                error(context);
                return;
            }

            // Every broadcast restarts the timeout: it is cancelled here and armed again at the
            // end, except when discovery has finished. A search therefore times out only after 45
            // seconds without any broadcast.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            //機器からの応答がきた場合
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Log.i(TAG, "start bluetooth scan");
            } else if (BluetoothDevice.ACTION_FOUND.equals(action) || (BluetoothDevice.ACTION_NAME_CHANGED.equals(action))) {
                // Found and name-changed broadcasts both carry the device, so either can add a
                // printer to the list.
                BluetoothDevice target = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                BluetoothItem item = getBluetoothItemList(target);
                // Devices already listed come back null from getBluetoothItemList, and items with
                // an empty MAC address are dropped; only the rest are stored and reported.
                if (item != null && !"".equals(item.getMacAddress())) {
                    btPrinterList.add(item);
                    if (mPrinterFoundNotification != null) {
                        mPrinterFoundNotification.notifyFoundDevice(item);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

                //Bluetooth機器情報返却
                if (mPrinterFoundNotification != null) {
                    // The whole collected list is delivered once discovery ends, after the
                    // per-device notifications.
                    mPrinterFoundNotification.notifySuccess(btPrinterList);
                }

                try {
                    context.unregisterReceiver(this);
                } catch (IllegalArgumentException ignored) {
                }

                // No timer is re-armed after discovery finishes, so the search ends here without a
                // timeout.
                Log.i(TAG, "end bluetooth scan");
                isDeviceFoundReceiver = false;
                return;
            }

            setTimer(context, STATUS_SEARCHING);
            isDeviceFoundReceiver = false;
        }
    };
}
