package com.obvovan.pns.connectionmanager.connectioninterface;

public class ManualItem extends WifiItem {
	protected String ManualIpAddress;
	
	public String getManualIpAddress() {
		return ManualIpAddress;
	}

	public void setManualIpAddress(String manualIpAddress) {
		ManualIpAddress = manualIpAddress;
	}
}
