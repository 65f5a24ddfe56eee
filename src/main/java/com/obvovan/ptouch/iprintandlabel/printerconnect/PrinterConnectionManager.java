/*
 * Connects to the current printer and reads which media is loaded. getMediaInfo starts
 * CheckMediaTask. Its background step calls needConnect, which chooses a route by the printer
 * item's type (WiDi, USB, Wi-Fi or Bluetooth). It then asks the printer driver for its status,
 * closes the channel, and turns the media's label size into an enum ordinal. On the UI thread the
 * task dismisses its progress dialog, clears the process network binding that needConnect set, and
 * passes the result to the caller's callback. The WiDi and USB steps block their thread by polling
 * fields that callbacks change.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obvovan.pns.connectionmanager.CMErrorCode;
import com.obvovan.pns.connectionmanager.WidiConnectionNotification;
import com.obvovan.pns.connectionmanager.WidiItem;
import com.obvovan.pns.connectionmanager.WidiPrinter;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.device.presets.PrinterModelType;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WidiConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.utils.PrinterHelp;
import com.obvovan.sdk.lmprinter.MediaInfo;
import com.obvovan.sdk.lmprinter.PrinterDriver;
import com.obvovan.sdk.lmprinter.PrinterModel;
import com.obvovan.sdk.lmprinter.setting.PTPrintSettings;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public class PrinterConnectionManager {

	/**
	 * Receives a media check result: labelIndex is the ordinal of a PT or QL label size enum, or
	 * -1 when none was found, and returning true asks for a "media detected" toast.
	 */
	public interface NotifyMediaCheckCallback {
		public boolean mediaCheckCallback(ReturnCode errorCode, int labelIndex, MediaInfo.BackgroundColor labelColor, MediaInfo.InkColor fontColor, int labelType);
	}

	public enum ConnectionStatus {
		Connecting, Error, Cancel, Completed
	}

	private static final String TAG_CHECK_MEDIA_DIALOG = "check.media.dialog";
	private FragmentActivity mActivity;
	/**
	 * Polled by checkWiDiConnect; the connection notification sets it false on success or error,
	 * which ends that wait.
	 */
	private boolean isWaitWiDiConnect = true;
	/**
	 * Set true only by notifyConnected; read after the wait ends to choose between OK and
	 * ERROR_WIDI_CONNECTION.
	 */
	private boolean isWiDiConnected = false;

	/**
	 * Stays true while enableUSB waits for the permission broadcast; mUsbReceiver sets it false to
	 * end the wait.
	 */
	private boolean mUsbPermissionGranted;

	public PrinterConnectionManager(FragmentActivity activity) {
		mActivity = activity;
	}

	/**
	 * Gives "label" for PT printers and "roll" for any other model type; with no device selected
	 * it also gives "label".
	 */
	public static String getCurrentLabelType() {
		String labelType = "label";

		Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
		if(device != null) {
			if(device.getModeType() == PrinterModelType.PT_PRINTER) {
                labelType = "label";
			} else {
				labelType = "roll";
			}
		}
		return labelType;
	}

	/**
	 * Gives "PT" for PT printers, "QL" for every other model type, and "PT" when no device is
	 * selected.
	 */
	public static String getCurrentPrinterType() {
		String printerType = "PT";

		Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
		if(device != null) {
			if(device.getModeType() == PrinterModelType.PT_PRINTER) {
                printerType = "PT";
			} else {
				printerType = "QL";
			}
		}
		return printerType;
	}
	
	/**
	 * Get media information using an asynchronous task
	 * 
	 * @param listener Result callback object
	 */
	public void getMediaInfo(NotifyMediaCheckCallback listener) {
		// The task runs on the shared thread pool executor, so the blocking connection steps in
		// needConnect stay off the UI thread.
		new CheckMediaTask(listener).executeOnExecutor(AsyncTaskWithTPE.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Strips every double quote from both names before comparing, so "\"Office\"" matches
	 * "Office"; null on either side gives false.
	 */
	private boolean isMatchSSID(String connectionInfoName, String SSID) {
		if (connectionInfoName == null || SSID == null) {
			return false;
		}

		Pattern p = Pattern.compile("\"");
		connectionInfoName = p.matcher(connectionInfoName).replaceAll("");
		SSID = p.matcher(SSID).replaceAll("");

		return connectionInfoName.equals(SSID);
	}
	
	/**
	 * Notify callback with media check result
	 */
	private void displayMediaCheckResult(
			int labelIndex,
			MediaInfo.BackgroundColor labelColor,
			MediaInfo.InkColor fontColor,
			NotifyMediaCheckCallback listener, int labelType, ReturnCode status) {
		// A failed status, a label index of -1 or a missing listener all end here; a listener that
		// is present gets the status with -1 and Unknown colors, and no toast is shown.
		if (labelIndex == -1 || listener == null || status != ReturnCode.OK) {
			if (listener != null) {
				listener.mediaCheckCallback(status, -1, MediaInfo.BackgroundColor.Unknown, MediaInfo.InkColor.Unknown, labelType);
			}

			return;
		}

		if (listener.mediaCheckCallback(ReturnCode.OK, labelIndex, labelColor, fontColor, labelType)) {
            Toast toast = Toast.makeText(mActivity, R.string.message_media_detected, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
		}
	}

	/**
	 * Result fields start as -1 and Unknown, so any early return from doInBackground leaves these
	 * defaults for onPostExecute to report.
	 */
	private class CheckMediaTask extends AsyncTaskWithTPE<String, Integer, ReturnCode> {
		private NotifyMediaCheckCallback listener;
		private int mLabelIndex = -1;
        private int mLabelType;
		private MediaInfo.BackgroundColor labelColor = MediaInfo.BackgroundColor.Unknown;
		private MediaInfo.InkColor fontColor = MediaInfo.InkColor.Unknown;
		private ProgressDialogFragment mProgressDialog;

		public CheckMediaTask(NotifyMediaCheckCallback listener) {
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			if (mProgressDialog == null) {
				mProgressDialog = DialogFactory.createProgressDialogWithoutCancel(mActivity, R.string.checking_media);
				mProgressDialog.show(mActivity.getSupportFragmentManager(), TAG_CHECK_MEDIA_DIALOG);
			}
		}

		@Override
		protected ReturnCode doInBackground(String... params) {
			// The connection check comes first; any code other than OK goes to onPostExecute
			// unchanged.
			ReturnCode returnCode = needConnect();
			if (returnCode != ReturnCode.OK) {
				return returnCode;
			}

			Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
			if (device == null) {
				return ReturnCode.ERROR_CHECK_MEDIA;
			}

			PrinterHelp printerDriverGenerator = PrinterHelp.getInstance(mActivity);
			PrinterDriver driver = printerDriverGenerator.getPrinterDriver(device);
			if (driver == null) {
				return ReturnCode.ERROR_CHECK_MEDIA;
			}

			// The channel is closed right after the status read and before the null check, so it
			// is also released when no media info comes back.
			MediaInfo mediaInfo = driver.getPrinterStatus().getPrinterStatus().getMediaInfo();
			// Release the communication channel
			driver.closeChannel();

			if (mediaInfo == null) {
				return ReturnCode.ERROR_CHECK_MEDIA;
			}

			// The table is chosen by the enum name: a name containing "PT" uses the PT label sizes
			// and one containing "QL" the QL sizes. For any other name mLabelIndex stays -1, and
			// the callback then gets OK with index -1 and Unknown colors.
			String model = device.getPrinterModel().name();
			if (model.contains("PT")) {
				PTPrintSettings.LabelSize labelSize = mediaInfo.getPTLabelSize();
				if (labelSize != null) {
					mLabelIndex = labelSize.ordinal();
				}
			} else if (model.contains("QL")) {
				QLPrintSettings.LabelSize mediaInfoLabelSize = mediaInfo.getQLLabelSize();
				if (mediaInfoLabelSize != null) {
					mLabelIndex = mediaInfoLabelSize.ordinal();
				}
			}

			labelColor = mediaInfo.getBackgroundColor();
			fontColor = mediaInfo.getInkColor();
            mLabelType = mediaInfo.getMediaType().ordinal();

            // For QL printers other than QL_1100 and QL_1110NWB, a RollW62RB result is reported as
            // the RollW62 index.
            Device currentDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
            if (currentDevice != null && currentDevice.getModeType() == PrinterModelType.QL_PRINTER) {
                if (!currentDevice.getPrinterModel().equals(PrinterModel.QL_1100)
                        && !currentDevice.getPrinterModel().equals(PrinterModel.QL_1110NWB)) {
                    if (mLabelIndex == QLPrintSettings.LabelSize.RollW62RB.ordinal()) {
                        mLabelIndex = QLPrintSettings.LabelSize.RollW62.ordinal();
                    }
                }
            }

			return ReturnCode.OK;
		}

		@Override
		protected void onPostExecute(ReturnCode returnCode) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			// Clears the Wi-Fi binding that needConnect made in doInBackground before the callback
			// runs.
			resetDefaultNetwork(mActivity);
			displayMediaCheckResult(mLabelIndex, labelColor, fontColor,
					listener,
                    mLabelType,
                    returnCode);
		}
	}

	/**
	 * Only the connect and error events end the wait in checkWiDiConnect; status changes and
	 * disconnects are ignored.
	 */
	private WidiConnectionNotification createConnectionNotification() {
		WidiConnectionNotification connectionNotification = new WidiConnectionNotification() {

			@Override
			public void notifyChangedStatus(WidiPrinter.ConnectProcess process) {
			}

			@Override
			public void notifyConnected(String name, WidiItem item) {
				isWaitWiDiConnect = false;
				isWiDiConnected = true;
			}

			@Override
			public void notifyDisconnected(String name, String address) {
			}

			@Override
			public void notifyError(String name, String address, CMErrorCode errorCode) {
				isWaitWiDiConnect = false;
				isWiDiConnected = false;
			}
		};

		return connectionNotification;
	}

	/**
	 * Like enableUSB, this looks at the last device the iterator returns; no device at all, or no
	 * permission for that device, both give ERROR_DISABLE_USB.
	 */
	private ReturnCode checkUSBPermission() {

		ReturnCode status = ReturnCode.OK;
		UsbDevice device = null;
		UsbManager manager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		// Retrieve the USB device in list
		for (; deviceIterator.hasNext();) {
			device = deviceIterator.next();
		}

		if (device == null) {
			return ReturnCode.ERROR_DISABLE_USB;
		}

		if (!manager.hasPermission(device)) {
			status = ReturnCode.ERROR_DISABLE_USB;
		}
		
		return status;
	}

	private ReturnCode checkBluetoothPermission() {
		if(!CommonUtility.checkBluetoothPermission(mActivity)) {
			return ReturnCode.ERROR_PARING_BLUETOOTH;
		}
		return ReturnCode.OK;
	}

	/**
	 * Binds the process to Wi-Fi first, then branches on the class of the printer item. A Wi-Fi
	 * printer runs connectPrinter only when checkSSID accepts the saved SSID and isTempIpAddress
	 * accepts the printer's address. There, a failed connect gives ERROR_CONNECTION; every other
	 * Wi-Fi case returns OK, as does having no selected device. The WiDi and USB branches can
	 * block the calling thread for a long time.
	 */
	public ReturnCode needConnect() {

		setDefaultNetwork(mActivity);

		Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
		if (device != null) {
			if (device.getPrinterItem() instanceof WidiPrinterItem) {
				return checkWiDiConnect();
			} else if (device.getPrinterItem() instanceof UsbPrinterItem) {
				enableUSB();
				return checkUSBPermission();
			} else if (device.getPrinterItem() instanceof WifiPrinterItem) {
				setDefaultNetwork(mActivity);
				String preSSID = CommonUtility.getSavedSsIdName(mActivity);
				if (CommonUtility.checkSSID(mActivity, preSSID)) {
					boolean isIP = CommonUtility.isTempIpAddress(((WifiPrinterItem) device.getPrinterItem()).getIpAddress());
					if (isIP) {
						boolean isSuccess = CommonUtility.connectPrinter(mActivity, false);
						if (!isSuccess) {
							return ReturnCode.ERROR_CONNECTION;
						}
					}
				}
			} else if (device.getPrinterItem() instanceof BluetoothPrinterItem) {
				return checkBluetoothPermission();
			}
		}
		return ReturnCode.OK;
	}

	/**
	 * Bind the process to the first Wi-Fi network found
	 * 
	 * @param context Activity context
	 */
	public static void setDefaultNetwork(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Network[] networks = connectivityManager.getAllNetworks();

		// Only the first network with Wi-Fi transport is bound, and with none the current binding
		// is left as it is. Once bound, the process's sockets use that Wi-Fi network even when
		// another network is the system default.
		for (Network network : networks) {
			NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
			if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
				connectivityManager.bindProcessToNetwork(network);
				return;
			}
		}
	}

	/**
	 * Clear the process network binding when a Wi-Fi network is present
	 * 
	 * @param context Activity context
	 */
	public static void resetDefaultNetwork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Network[] networks = connectivityManager.getAllNetworks();

		for (Network network : networks) {
			NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
			// The binding is cleared only while some Wi-Fi network is listed; if none is, an
			// earlier binding stays in place.
			if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
				connectivityManager.bindProcessToNetwork(null);
				return;
			}
		}
	}

	/**
	 * Resets both flags, starts the connection, then polls every 100 ms until a notification
	 * clears isWaitWiDiConnect. There is no time limit. An interrupt ends the wait early and gives
	 * ERROR_WIDI_CONNECTION unless notifyConnected has already run.
	 */
	public ReturnCode checkWiDiConnect() {
		ReturnCode status = ReturnCode.OK;
		Device device = Preconditions.checkNotNull(BrPrintLabelApp.getInstance().getCurrentDevice());

		isWaitWiDiConnect = true;
		isWiDiConnected = false;
		WidiConnectionBehavior behavior = new WidiConnectionBehavior(mActivity, (WidiPrinterItem) device.getPrinterItem());
		behavior.setConnectionNotification(createConnectionNotification());
		behavior.connection();

		for (; isWaitWiDiConnect;) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		
		if (!isWiDiConnected) {
			status = ReturnCode.ERROR_WIDI_CONNECTION;
		}
		
		return status;
	}

	/**
	 * Any broadcast with the permission action ends the wait in enableUSB, whether the user
	 * allowed or refused; needConnect then checks the actual grant with checkUSBPermission.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!"com.android.example.USB_PERMISSION".equals(action)) {
				return;
			}
			synchronized (this) {
				mUsbPermissionGranted = false;
			}
		}
	};

	private void enableUSB() {
		UsbManager usbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
		
		// The permission result is delivered back through this broadcast
		PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mActivity, 0, new Intent("com.android.example.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
		
		UsbDevice device = null;
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		// Take the last USB device in the list
		for (; deviceIterator.hasNext();) {
			device = deviceIterator.next();
		}
		
		if (device != null) {
			if (!usbManager.hasPermission(device)) {
				usbManager.requestPermission(device, mPermissionIntent);

				mActivity.registerReceiver(mUsbReceiver, new IntentFilter("com.android.example.USB_PERMISSION"), Context.RECEIVER_EXPORTED);
				// The flag is polled every 100 ms for up to 600 rounds, about 60 seconds, until
				// mUsbReceiver clears it; an interrupted sleep just moves on to the next round.
				mUsbPermissionGranted = true;

				for (int i = 0; i < 600; i++) {
					if (mUsbPermissionGranted) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					} else {
						break;
					}
				}
				// Reached after a reply or a timeout, so the receiver stays registered only for
				// this wait.
				mActivity.unregisterReceiver(mUsbReceiver);
			}
		}
	}
}
