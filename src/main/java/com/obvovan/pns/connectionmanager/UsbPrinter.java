/*
 * Finds a USB-attached printer, checks it against the supported models and reads its serial
 * number. getUsbItem drives the lookup: getUsbDevice gets the device through the SDK Printer, the
 * product ID is mapped to a model name through the ModelList, and createUsbDevice asks for USB
 * permission when it is missing. Instance methods need a context, and getUsbItem also needs the
 * model list, so only the two-argument constructor suits every instance method. The static
 * getSerialNumber configures its own Printer from a model name.
 */
package com.obvovan.pns.connectionmanager;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.obvovan.pns.connectionmanager.entities.ModelList;

import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.sdk.lmprinter.Channel;
import com.obvovan.sdk.lmprinter.PrinterDriver;
import com.obvovan.sdk.lmprinter.PrinterDriverGenerator;

import java.util.List;

@TargetApi(12)
public class UsbPrinter {

	private Context context;
	/**
	 * Action of the broadcast intent that carries the user's answer to the USB permission request.
	 */
	static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	//サポートUSB機種リスト
	private ModelList mModeInfoList;

	public UsbPrinter(Context context) {
		this.context = context;
	}
	public UsbPrinter(Context context, List<String> modelNames) {
		this.context = context;
		// Without this constructor mModeInfoList stays null and getUsbItem cannot map product IDs.
		mModeInfoList = new ModelList(modelNames);
	}
	public UsbPrinter() {
	}

	@TargetApi(12)
	public String getDeviceName (UsbDevice usbDevice) {
		String deviceName = null;
		if(usbDevice == null){
		}else{
			deviceName = usbDevice.getDeviceName();
		}
		return deviceName;
	}
	/**
	 * Below API 12 (HONEYCOMB_MR1) no USB host support is assumed and null is returned; otherwise
	 * a fresh SDK Printer picks the device from the manager.
	 */
	@TargetApi(12)
	private UsbDevice getUsbDevice (UsbManager usbManager) {
		UsbDevice usbDevice;
		Printer mPrinter = new Printer();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1){
			usbDevice = null;
		}else{
			usbDevice = mPrinter.getUsbDevice(usbManager);
		}


		if(usbDevice == null){
			usbDevice = null;
		}
		return usbDevice;
	}
	/**
	 * Returns the device found right away; requestPermission only starts the dialog, and the
	 * result arrives later as a broadcast.
	 */
	@TargetApi(12)
	public UsbDevice createUsbDevice(){

		UsbDevice usbDevice;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1){
			usbDevice = null;
		}else{
			UsbManager usbManager = (UsbManager)context.getSystemService(context.USB_SERVICE);
			usbDevice = getUsbDevice(usbManager);


			if(usbDevice == null){
				usbDevice = null;
			} else {
				// The intent is limited to this app's package, and it is mutable so the system can
				// add the device and grant result to it.
				PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
				usbManager.requestPermission(usbDevice, pi);

			}
		}

		return usbDevice;
	}


	/**
	 * Connection information of the supported printer attached by USB.
	 * Asks the user for the USB permission when it is not granted yet.
	 *
	 * @return UsbItem, or null when no supported printer is attached
	 */
	public UsbItem getUsbItem() {
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		UsbDevice usbDevice = getUsbDevice(usbManager);
		if (usbDevice == null) {
			return null;
		}
		// An attached device whose product ID is not in the supported list gives null, as if
		// nothing were attached.
		String modelName = mModeInfoList.getUSBPrinterName(usbDevice.getProductId());
		if (modelName == null) {
			return null;
		}
		// The item is returned without waiting for the user's answer, so later USB access may
		// still lack permission.
		if (!usbManager.hasPermission(usbDevice)) {
			createUsbDevice();
		}
		UsbItem item = new UsbItem();
		item.setModelName(modelName);
		return item;
	}

	/**
	 * Reads the serial number of the attached printer into the item.
	 *
	 * @param item USB接続情報
	 * @return true when the serial number was read
	 */
	public boolean addSerialNumber(UsbItem item) {
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		PrinterDriver printerDriver = PrinterDriverGenerator.openChannel(Channel.newUsbChannel(usbManager)).getDriver();
		if (printerDriver == null) {
			return false;
		}
		String serialNumber = (String) printerDriver.requestSerialNumber().getPrinterInfo();
		printerDriver.closeChannel();
		// On a null or empty serial the item is left unchanged.
		if (serialNumber == null || serialNumber.isEmpty()) {
			return false;
		}
		item.setSerialNumber(serialNumber);
		return true;
	}

	/**
	 * Hyphens become underscores to match the enum constant, e.g. "AB-12" becomes AB_12; an
	 * unknown name makes valueOf throw.
	 */
	public static synchronized String getSerialNumber (String modeName) {

		Printer mPrinter = new Printer();
		PrinterInfo myPrinterInfo = mPrinter.getPrinterInfo();
		PrinterInfo.Model modelStr = PrinterInfo.Model.valueOf(modeName.replace("-", "_"));
		myPrinterInfo.printerModel = modelStr;
		myPrinterInfo.port = PrinterInfo.Port.USB;
		mPrinter.setPrinterInfo(myPrinterInfo);

		String serialNumber = mPrinter.getSerialNumber();

		return serialNumber;

	}
}
