/*
 * Moves the current printer onto an infrastructure Wi-Fi network and then reconnects to it over
 * that network. doInBackground runs in order. It checks that phone Wi-Fi is on and that
 * checkWiDiConnect returns OK, then sends the generated settings command to the printer. Next it
 * joins the phone to the same access point, waits 30 seconds, and tries to reach the printer up to
 * three times. If the printer accepted the settings but a later step fails, it is saved as a Wi-Fi
 * printer along with the SSID. Meanwhile a Timer raises the progress by one every two seconds up
 * to 96. onPostExecute clears keep-screen-on, reports the ErrorCode to the callback and cancels
 * the timer.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvovan.pns.connectionmanager.ConnectApToOS;
import com.obvovan.pns.connectionmanager.WifiItem;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.ProgressDialogTaskBase;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;
import com.obvovan.ptouch.iprintandlabel.module.home.setting.connectwifi.ConnectWifiDialogFragment;
import com.obvovan.ptouch.iprintandlabel.print.PrinterControl;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager;
import com.obvovan.ptouch.iprintandlabel.utils.PrinterHelp;
import com.obvovan.ptouch.wirelesssettingcommandcreator.InfrastructureWiFiSetter;
import com.obvovan.sdk.lmprinter.PrinterDriver;
import com.obvovan.sdk.lmprinter.Transfer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiSettingTask extends ProgressDialogTaskBase<Void, WifiSettingTask.ErrorCode> {

    public interface WifiConnectingNotifyCallback{
        public void wifiConnectingCallback(WifiSettingTask.ErrorCode errorCode);
    }

    private static final int TIME_ONE_SECOND = 1000;
    private static final int TIME_TWO_SECONDS = TIME_ONE_SECOND * 2;
    private static final int TIME_CONNECTING_SECONDS = TIME_ONE_SECOND * 30;
    /**
     * Worst case after the settings are sent: a 30 s wait plus three failed attempts, each
     * followed by a 20 s sleep, gives about 90 s. By then the timer, which started at 0 s, has
     * pushed progress to about 46.
     */
    private static final int TIME_LOOP_SECONDS = TIME_ONE_SECOND * 20;
    private static final int LOOP_COUNTS = 3;
    private PrinterConnectionManager manager;
    private PrinterControl mPrinterControl;
    private int progressValue;
    /**
     * The timer thread drives progress from onPreExecute until onPostExecute cancels it, and it
     * shares progressValue with the background thread.
     */
    protected Timer timer;
    private ConnectWifiDialogFragment.WiFiSetterInfo currentWiFiInfo;
    private WifiConnectingNotifyCallback wifiConnectingCallback;
    private FragmentActivity mActivity;

    public WifiSettingTask(FragmentActivity activity, ProgressDialogFragment progressDialog, FragmentManager progressDialogFragmentManager, ConnectWifiDialogFragment.WiFiSetterInfo wiFiInfo) {
        super(progressDialog, progressDialogFragmentManager);
        this.mActivity = activity;
        this.currentWiFiInfo = wiFiInfo;
        this.progressValue = 0;
        timer = new Timer();
    }

    @Override
    protected ProgressDialogFragment showHorizontalProgressDialog(ProgressDialogFragment progressDialog, FragmentManager progressDialogFragmentManager) {
        return null;
    }

    public void setWifiConnectingCallback(WifiConnectingNotifyCallback wifiCallback) {
        this.wifiConnectingCallback = wifiCallback;
    }

    public enum ErrorCode {
        ERROR_SUCCESS,
        ERROR_CANCELED,
        ERROR_CONNECT_WIFI,
        ERROR_COMMUNICATION,
        ERROR_CONNECT_DEVICE
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The screen is kept on for the long waits and released again in onPostExecute.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        manager = new PrinterConnectionManager(mActivity);
        mPrinterControl = new PrinterControl(mActivity);

        updateProgress();
    }

    @Override
    protected void onPostExecute(ErrorCode errorCode) {
        super.onPostExecute(errorCode);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (wifiConnectingCallback != null) {
            wifiConnectingCallback.wifiConnectingCallback(errorCode);
        }
        timer.cancel();
    }

    @Override
    protected ErrorCode doInBackground(Void... voids) {
        ErrorCode resultCode = ErrorCode.ERROR_SUCCESS;

        // Check that WiFi is enabled
        WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // These checks fail before anything is sent to the printer, so ERROR_COMMUNICATION means
        // the printer's settings were left unchanged.
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return ErrorCode.ERROR_COMMUNICATION;
        }

        ReturnCode usbRet = manager.checkWiDiConnect();

        if (ReturnCode.OK != usbRet) {
            return ErrorCode.ERROR_COMMUNICATION;
        }

        boolean connectDeviceResult = startSetWiFiToDevice();
        if (!connectDeviceResult) {
            return ErrorCode.ERROR_CONNECT_WIFI;
        }else {
            // setWiFiToOS runs only after the printer accepted the new settings. From here on, a
            // failure records the printer under the new network before returning
            // ERROR_CONNECT_DEVICE.
            boolean connectOSResult = setWiFiToOS();
            if (!connectOSResult) {
                setWiDiPrinterToWifiPrinter();
                return ErrorCode.ERROR_CONNECT_DEVICE;
            }else{
                try {
                    Thread.sleep(TIME_CONNECTING_SECONDS);

                    connectDeviceResult = startConnectPrinter();
                    if (!connectDeviceResult) {
                        setWiDiPrinterToWifiPrinter();
                        return ErrorCode.ERROR_CONNECT_DEVICE;
                    }
                } catch (InterruptedException e){
                    // An interrupt during the 30 s wait or the retry sleeps ends as ERROR_CANCELED
                    // and skips the 100% step.
                    resultCode = ErrorCode.ERROR_CANCELED;
                }

                if (resultCode == ErrorCode.ERROR_SUCCESS) {
                    // progressValue is set to 100 first, so the timer, which only increments
                    // values below 96, stops adding. The one-second sleep keeps 100% on screen
                    // before the result is delivered.
                    progressValue = 100;
                    onProgressUpdate(100);
                    try {
                        Thread.sleep(TIME_ONE_SECOND);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                return resultCode;
            }
        }
    }

    private boolean startConnectPrinter() throws InterruptedException {
        int i = 0;

        boolean isConnectIpSuccess;

        // Each failed attempt is followed by a 20 s sleep, including the third, so giving up takes
        // about 60 s plus the time spent in connectPrinter.
        do {
            isConnectIpSuccess = CommonUtility.connectPrinter(mActivity, true);
            if (isConnectIpSuccess) {
                return true;
            }
            Thread.sleep(TIME_LOOP_SECONDS);
            i++;
        } while ((i < LOOP_COUNTS));

        return false;
    }

    private void setWiDiPrinterToWifiPrinter(){
        Device mCurrentDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (null == mCurrentDevice) {
            return;
        }
        String serialName = mCurrentDevice.getPrinterItem().getSerialNumber();

        WifiItem wifiItem = new WifiItem();
        wifiItem.setSerialNumber(serialName);
        // The model constant name has underscores turned into hyphens; for example "AB_12" becomes
        // "AB-12".
        wifiItem.setModelName(mCurrentDevice.getPrinterModel().name().replace("_", "-"));
        wifiItem.setIpAddress("tempIpAddress");
        wifiItem.setMacAddress("");
        WifiPrinterItem wifiPrinterItem = new WifiPrinterItem(wifiItem);
        CommonUtility.saveWifiPrinterInfo(mActivity, wifiPrinterItem, true);
        // The SSID is stored next to the printer so a later connection can look for it on that
        // network.
        CommonUtility.saveSsIdName(mActivity.getApplicationContext(), currentWiFiInfo.getSsid());
    }

    private void updateProgress() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressValue < 96) {
                    progressValue++;
                    onProgressUpdate(progressValue);
                }
            }
        }, 0, TIME_TWO_SECONDS);
    }

    private boolean startSetWiFiToDevice() {
        InfrastructureWiFiSetter wifiSetter = new InfrastructureWiFiSetter(
                currentWiFiInfo.getSsid(), currentWiFiInfo.getPassword(),
                currentWiFiInfo.getEncryption(), currentWiFiInfo.getAuthentication());

        // The command turns infrastructure mode on, turns wireless direct off and asks the printer
        // to reboot.
        wifiSetter.infrastructure = true;
        wifiSetter.wirelessDirect = false;
        wifiSetter.needReboot = true;
        byte[] createCommand = wifiSetter.createCommand();

        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (null == device) {
            return false;
        }
        PrinterDriver printerDriver = PrinterHelp.getInstance(mActivity).getPrinterDriver(device);
        if (printerDriver == null) {
            return false;
        }

        // Progress callbacks are ignored, and the channel is closed whatever the outcome. Only
        // AllSuccess counts as accepted; any partial result returns false.
        Transfer.Result<Integer> binaryResult = printerDriver.transferBinaryData(bytesToByteBufferList(createCommand), (index, total) -> {

        });
        printerDriver.closeChannel();

        if (Transfer.SummaryErrorCode.AllSuccess == binaryResult.getErrorCode()) {
            return true;
        }else{
            return false;
        }
    }

    private boolean setWiFiToOS() {
        //Reset network contraints, allow connect back to default network
        PrinterConnectionManager.resetDefaultNetwork(mActivity);

        Context context = mActivity.getApplicationContext();

        // The boolean from setApToOS is returned as is, and doInBackground treats false as
        // ERROR_CONNECT_DEVICE.
        return new ConnectApToOS().setApToOS(
                context, currentWiFiInfo.getSsid(), currentWiFiInfo.getPassword()
        );
    }


    /**
     * Wraps each byte in its own one-byte ByteBuffer, so an n-byte command becomes n buffers; for
     * example, 3 bytes give a list of 3, and an empty array gives an empty list.
     */
    public List<ByteBuffer> bytesToByteBufferList(byte[] byteArray) {
        List<ByteBuffer> byteBufferList = new ArrayList<>();
        for (byte b : byteArray) {
            byte[] tmp = new byte[1];
            tmp[0] = b;
            ByteBuffer buffer = ByteBuffer.wrap(tmp);
            byteBufferList.add(buffer);
        }
        return byteBufferList;
    }

}
