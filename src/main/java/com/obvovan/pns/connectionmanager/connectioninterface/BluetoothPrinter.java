package com.obvovan.pns.connectionmanager.connectioninterface;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothPrinter {

	Context context;

	public BluetoothPrinter(Context context) {
		this.context = context;
	}

	public BluetoothPrinter() {
	}

	/*************************************************
	 * Bluetooth Methods
	 *************************************************/
	/************************************************
	 * BluetoothDevice : getAdapter <method/>
	 ************************************************
	 * <Explanation>
	 *
	 * This is the method which returns the default BluetoothAdapter.
	 *
	 * </Explanation>
	 * 
	 * @return BluetoothAdapter
	 ************************************************/
	public BluetoothAdapter getAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}


	/************************************************
	 * BluetoothDevice : getPairedPrinters <method/>
	 ************************************************
	 * <Explanation>
	 *
	 * This is the method which creates a list of the paired devices
	 * whose name contains one of the given names.
	 *
	 * </Explanation>
	 * 
	 * @return List of available BLUETOOTH devices.
	 ************************************************/
	public List<BluetoothItem> getPairedPrinters(List<String> modeNames) {

		/* local variables */
		List<BluetoothItem> pairedDevices = new ArrayList<BluetoothItem>();

		// Only bonded devices of an enabled adapter arrive here, minus those still bonding;
		// otherwise the list is empty.
		List<BluetoothDevice> connectionList = getPairedPrinters();
		
		/* if found[Available Devices]: The objects will be deleted/added into List. */
		for (BluetoothDevice device : connectionList) {

			for (String modelName : modeNames) {

				// This is a substring match, so an empty name matches every named device. The
				// break stops a device being added once per matching name.
				if (device.getName() != null && device.getName().indexOf(modelName)  > -1) {
					BluetoothItem bt = new BluetoothItem();
					bt.setMacAddress(device.getAddress());
					bt.setFriendlyName(device.getName());
					// Removing before adding keeps one entry per equal item and places it last.
					pairedDevices.remove(bt);
					pairedDevices.add(bt);
					break;
				}
			}
		}

		return pairedDevices;
	}

	/** 
	* Returns the bonded devices of the enabled adapter, skipping those still bonding.
	*/
	private List<BluetoothDevice> getPairedPrinters () {
		List<BluetoothDevice> pairedDevices = new ArrayList<BluetoothDevice>();
		BluetoothAdapter adapter = getAdapter();

		// getDefaultAdapter returns null when the device has no Bluetooth.
		if (adapter == null) {
			return pairedDevices;
		} else if (adapter.isEnabled() == false) {
			return pairedDevices;
		} else {
			// Any failure ends the scan and returns the devices gathered so far.
			try {
				Set<BluetoothDevice> devices = adapter.getBondedDevices();
				for(BluetoothDevice device : devices) {
					if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
						continue;
					}
					pairedDevices.remove(device);
					pairedDevices.add(device);
				}
			} catch(Exception e) {

			}
		}
		return pairedDevices;
	}

	public BluetoothAdapter getBluetoothAdapter () {
		BluetoothAdapter adapter = getAdapter();
		// Callers get null both when Bluetooth is absent and when it is turned off.
		if(adapter != null && !adapter.isEnabled()){
			adapter = null;
		}

		return adapter;
	}

}
