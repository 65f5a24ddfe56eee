/*
 * Holds a printer's model name and serial number; setModelName removes a fixed brand word from the
 * name.
 */
package com.obvovan.pns.connectionmanager.connectioninterface;

import java.util.regex.Pattern;

public class ConnectionInterfaceItem {
	private String modelName;
	protected String serialNumber;
	public void setModelName(String modelName){
		// Every occurrence is removed, not only a leading one.
		Pattern pattern = Pattern.compile("Brother ");
		String strTmp = pattern.matcher(modelName).replaceAll("");
		this.modelName = strTmp;
	}
	public  String getModelName(){
		return modelName;
	}
	
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
