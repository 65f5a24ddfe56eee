/*
 * Item with only a model name, cleaned through setModelName.
 */
package com.obvovan.pns.connectionmanager.connectioninterface;

public class PrinterSeriesItem extends ConnectionInterfaceItem{
  
	public PrinterSeriesItem(String modelName){
    	setModelName(modelName);
    }
	public PrinterSeriesItem(){
    }
}
