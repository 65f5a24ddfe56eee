package com.obvovan.pns.connectionmanager.connectioninterface;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;

@TargetApi(12)
public class UsbPrinter {

	private Context context;
	static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	public UsbPrinter(Context context) {
		this.context = context;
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
				PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
				usbManager.requestPermission(usbDevice, pi);

			}
		}

		return usbDevice;
	}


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
