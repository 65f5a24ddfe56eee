/*
 * Turns USB attach, detach and permission-result broadcasts into integer messages for the handler
 * given at construction. A message is sent only when its state differs from the last one sent, so
 * repeats are dropped.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;

/**
 * USBHOST Attach / Detach Receiver Class
 */
public class UsbBoardReceiver extends BroadcastReceiver {

    /**
     * Action the receiver treats as a permission result; it has to match the action of the intent
     * used when requesting permission.
     */
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    public static final int USB_STATE_ON = 211;
    public static final int USB_STATE_OFF = 212;
    public static final int USB_PERMISSION_GRANTED = 213;
    public static final int USB_PERMISSION_DENIED = 214;

    private final Handler mHandler;
    private int lastUsbActionState = -1;

    public UsbBoardReceiver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case ACTION_USB_PERMISSION:
                synchronized (this) {
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // A grant with no device in the extras is reported as USB off, and a denial is
                    // reported whatever the device.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            sendMessage(USB_PERMISSION_GRANTED);
                        } else {
                            sendMessage(USB_STATE_OFF);
                        }
                    } else {
                        sendMessage(USB_PERMISSION_DENIED);
                    }
                }
                break;
            case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                sendMessage(USB_STATE_ON);
                break;
            case UsbManager.ACTION_USB_DEVICE_DETACHED:
                sendMessage(USB_STATE_OFF);
                break;
            default:
                break;
        }
    }

    private void sendMessage(int tag) {
        // lastUsbActionState starts at -1, so the first message always goes out; e.g. attach,
        // attach, detach sends 211 then 212, and the second attach is dropped.
        if (lastUsbActionState != tag) {
            lastUsbActionState = tag;
            Message msg = new Message();
            msg.what = tag;
            mHandler.sendMessage(msg);
        }
    }
}
