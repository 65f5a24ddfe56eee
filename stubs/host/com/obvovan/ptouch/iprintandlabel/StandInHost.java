package com.obvovan.ptouch.iprintandlabel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import com.obvovan.pns.connectionmanager.entities.ModelList;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The host's side of the printer SDK stand-in (StandInPrinters): what Android shows the app of the printers in the
 * file that "printers.standin" names. Its bluetooth printers become bonded devices of the Bluetooth shadow, named by
 * their node name (else their model), and a discovery finds them ({@link DiscoveringBluetoothAdapter}); its usb printers are attached
 * through the UsbManager shadow with their model's USB product id.
 */
public final class StandInHost {
    /** The printer maker's USB vendor id. */
    private static final int USB_VENDOR_ID = 0x04F9;

    private StandInHost() {
    }

    /** The user's yes to the location and Bluetooth permissions. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
    }

    /** Turns Bluetooth on with the file's bluetooth printers bonded. */
    public static void bondBluetoothPrinters() {
        Set<BluetoothDevice> bonded = new HashSet<>();
        for (StandInPrinters.Entry printer : StandInPrinters.on(StandInPrinters.Interface.bluetooth)) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(printer.getAddress());
            shadowOf(device).setName(printer.getNodeName() != null ? printer.getNodeName() : printer.getModelName());
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
            bonded.add(device);
        }
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        adapter.setBondedDevices(bonded);
    }

    /** Attaches the file's usb printers, with or without the app's permission to use them. */
    public static List<UsbDevice> attachUsbPrinters(boolean permission) {
        List<UsbDevice> attached = new ArrayList<>();
        for (StandInPrinters.Entry printer : StandInPrinters.on(StandInPrinters.Interface.usb)) {
            String serial = printer.getSerial();
            UsbDevice device = new UsbDevice.Builder(printer.getAddress(), USB_VENDOR_ID,
                    ModelList.getModel(printer.getModelName()).productID, 0, 0, 0, "Brother", printer.getModelName(),
                    "1.0", new UsbConfiguration[0], serial, false, false, false, false, false)
                    .build(new IUsbSerialReader.Stub() {
                        @Override
                        public String getSerial(String packageName) {
                            return serial;
                        }
                    });
            shadowOf(usbManager()).addOrUpdateUsbDevice(device, permission);
            attached.add(device);
        }
        return attached;
    }

    /** The user's yes to the app's request for the USB permission, answered to the app as the system does. */
    public static void grantUsbPermission(UsbDevice device) {
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbBoardReceiver.ACTION_USB_PERMISSION)
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /** A discovery finds the bonded devices, as a discovery of printers in range does. */
    @Implements(BluetoothAdapter.class)
    public static class DiscoveringBluetoothAdapter extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean startDiscovery() {
            boolean started = super.startDiscovery();
            Application app = RuntimeEnvironment.getApplication();
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            for (BluetoothDevice device : getBondedDevices()) {
                app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            }
            super.cancelDiscovery();
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            return started;
        }
    }
}
