/*
 * Adds a manually supplied IP address, kept apart from the address reported by the printer.
 */
package com.obvovan.pns.connectionmanager.connectioninterface;

import com.obvovan.pns.connectionmanager.WifiItem;

public class ManualItem extends WifiItem {
	protected String ManualIpAddress;
	
	public String getManualIpAddress() {
		return ManualIpAddress;
	}

	public void setManualIpAddress(String manualIpAddress) {
		ManualIpAddress = manualIpAddress;
	}
}
