package com.obvovan.pns.connectionmanager.connectioninterface;

import com.obvovan.pns.connectionmanager.CMErrorCode;
import com.obvovan.pns.connectionmanager.general.ConnectProcess;
import com.obvovan.pns.connectionmanager.model.Model;
import com.obvovan.pns.connectionmanager.model.ModelList;
import com.obvovan.ptouch.sdk.NetPrinter;
import com.obvovan.ptouch.sdk.Printer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jp.co.brother.adev.devicefinder.lib.DevSet;
import jp.co.brother.adev.devicefinder.lib.DeviceFinder;

public class WifiPrinter {

	/**
	 * Both threads loop this many times, so at 1 each search or check makes a single attempt.
	 */
	public static final int SEARCH_TIMES = 1;
	boolean isRun;
	private NotifyWifiListCallback wifiListcallback = null;
	private NotifyWifiCallback wifiCallback = null;
	SearchThread searchPrinter = null;
	CheckThread checkPrinter = null;
	List<NetPrinter> printerList = null;

	ModelList modelList;
	public String modelName;

	public WifiPrinter(ModelList modelLists) {
		modelList = modelLists;
	}

	public WifiPrinter(String modelNames) {
		modelName = modelNames;
		modelList = null;
	}

	/************************************************
	 * WifiPrinter : stop <method/>
	 ************************************************
	 * <Explanation>
	 * 
	 * This method stops the running search and check threads and notifies
	 * the list callback with null.
	 * 
	 * </Explanation>
	 ************************************************/
	public void stop(){
		// The threads are not interrupted. They read isRun only around the lookup, so a lookup
		// already running still completes. Clearing the references lets a new search or check
		// start at once.
		isRun = false;
		searchPrinter = null;
		checkPrinter = null;
		if(wifiListcallback != null){
			wifiListcallback.wifiListcallback(null);
		}
	}

	/*************************************************
	 * WifiPrinter : refreshWifiList <method/>
	 *************************************************
	 * <Explanation>
	 * 
	 * This method will start a thread which searches for the
	 * available printers on the wireless connected network.
	 * 
	 * @param callback <Explanation>
	 * receives the list of available wireless printers</Explanation>
	 * @return <Explanation>
	 * whether the search has been started</Explanation>
	 ************************************************/
	public boolean refreshWifiList(NotifyWifiListCallback callback) {
		if(callback == null){
			return  false;
		}
		// Only one search runs at a time; this returns false while a search thread is still held.
		if(searchPrinter != null){
			return false;
		}
		isRun = true;
		this.wifiListcallback = callback;
		searchPrinter = new SearchThread();
		searchPrinter.start();
		return true;
	}
	public static interface NotifyWifiListCallback {

		static final int SUCCESS = 0;

		/*************************************************
		 * int : ERROR <Constant/>
		 *************************************************
		 * <TERM> [value] - 1 </TERM>
		 * <TERM> [name]  - ERROR </TERM>
		 * 
		 * <Explanation>
		 * This constant value means : No connection or connection Stopped
		 * Name is 'ERROR'
		 * This value is set to -1.
		 * This value can be used to let the other methods know process has Failed</Explanation>
		 *************************************************/
		static final int ERROR = -1;

		/*************************************************
		 * void : wifiListcallback <functional-method/>
		 *************************************************
		 * <Explanation>
		 * Abstract method to be overridden by UI by implementing NotifyWifiListCallback interface
		 * 
		 * When callback has been completed it can be used to notify UI.
		 * 
		 * </Explanation>
		 * 
		 * @param printList <Explanation>
		 * List of Available Wifi Printers, or null if none was found.</Explanation>
		 * 
		 ************************************************/
		 void wifiListcallback(List<NetPrinter> printList);
	}

	private List<NetPrinter> getPrinterList() {

		List<NetPrinter> printerList = null;
		try {
			Printer myPrinter = new Printer();
			NetPrinter[] pNetPinte  = null;
			// modelList takes priority over modelName. With neither set, this falls back to
			// discovery without model filtering.
			if(modelList != null){
				pNetPinte = myPrinter.getNetPrinters(modelList.getPrinterModelNames().toArray(new String[0]));
			}else if (modelName != null){
				pNetPinte = myPrinter.getNetPrinters(modelName);
			}else {
				return getNetPrinters();
			}
			printerList = Arrays.asList(pNetPinte);
		} catch (Exception e) {

		}
		// Any failure yields null, which the search thread reports the same as an empty result.
		return printerList;
	}


	/**
	 * Discovered devices are reduced to one per IP, keeping the first seen. Each remaining device
	 * then costs one MIB query per field.
	 */
	public ArrayList<NetPrinter> getNetPrinters() {
		ArrayList<NetPrinter> printerList = new ArrayList<NetPrinter>();
		DeviceFinder finder = new DeviceFinder();
		Vector<DevSet> list = finder.discoverDevice(false);
		Vector<DevSet> result = new Vector<DevSet>();

		for(int i=0; i < list.size();i++){
			DevSet dev = list.get(i);
			boolean isExist = false;


			for(int j=0; j < result.size();j++){
				DevSet tempdev = result.get(j);
				if(tempdev.getIp().equals(dev.getIp())){
					isExist = true;
					break;
				}
			}
			if(!isExist){
				result.add(dev);
			}

		}

		for(int i=0; i < result.size();i++){
			DevSet dev = result.get(i);

			String str = dev.getIp();

			// Each identifier fills one NetPrinter field; changing one changes what that field
			// holds.
			String name = finder.getMibValue(str, "1.3.6.1.2.1.25.3.2.1.3.1");
			NetPrinter temp = new NetPrinter();

			temp.modelName = name;
			temp.ipAddress = str;
			temp.serNo = finder.getMibValue(str, "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0");

			temp.nodeName = finder.getMibValue(str, "1.3.6.1.4.1.1240.2.3.4.1.1.0");
			temp.macAddress = finder.getMibValue(str, "1.3.6.1.2.1.2.2.1.6.1");
			temp.location = finder.getMibValue(str, "1.3.6.1.2.1.1.6.0");

			printerList.add(temp);

		}
		return printerList;
	}

	public boolean getNetPrinter(NotifyWifiCallback callback, String ip){

		if(callback == null){
			return  false;
		}
		// Only one check runs at a time; this returns false while a check thread is still held.
		if(checkPrinter != null){
			return false;
		}
		wifiCallback = callback;
		isRun = true;
		checkPrinter = new CheckThread(ip);
		checkPrinter.start();

		return true;
	}

	private class CheckThread extends Thread {
		String ipAddress = "";
		public CheckThread(String address) {
			ipAddress = address;
		}
		public void run() {
			for (int i = 0; i < SEARCH_TIMES; i++) {

				if( !isRun || wifiCallback == null){
					wifiCallback = null;
					checkPrinter = null;
					return;
				}

				// Status is reported before the blocking lookup.
				wifiCallback.notifyChangeStatusCallback(ConnectProcess.CHECK_IP);

				Printer myPrinter = new Printer();
				NetPrinter printer = myPrinter.getNetPrinterInfo(ipAddress);

				// An empty model name, or having neither modelList nor modelName, never matches
				// and ends in ERROR_NOT_FOUND.
				if (!"".equals(printer.modelName)) {
					if (modelList != null) {
						for (Model model : modelList.modelList) {
							// This is a substring match, and the first model in the list that
							// matches wins.
							if ((printer.modelName).contains(model.modelName)) {
								setConnectionInfo(printer);
								return;
							}
						}
					}else if(modelName != null){
						if (printer.modelName.contains(modelName)) {
							setConnectionInfo(printer);
							return;
						}
					}
				}
			}

			if(wifiCallback != null){
				wifiCallback.notifyErrorCallback(CMErrorCode.ERROR_NOT_FOUND);
				wifiCallback = null;
				checkPrinter = null;
			}else {
				checkPrinter = null;
			}
		}

		private void setConnectionInfo(NetPrinter printer){
			if(wifiCallback != null){
				ManualItem item = new ManualItem();
				item.setModelName(printer.modelName);
				item.setIpAddress(printer.ipAddress);
				item.setSerialNumber(printer.serNo);
				item.setNodeName(printer.nodeName);
				item.setMacAddress(printer.macAddress);
				// Keeps the address the caller asked for beside the IP the printer itself reports.
				item.setManualIpAddress(ipAddress);
				wifiCallback.notifySuccsessCallback(item);
			}
			// Clearing the callback makes it fire at most once per check and frees checkPrinter
			// for the next call.
			wifiCallback = null;
			checkPrinter = null;

		}
	}

	private class SearchThread extends Thread {
		public void run() {
			for (int i = 0; i < SEARCH_TIMES; i++) {
				if( !isRun || wifiListcallback == null){
					wifiListcallback = null;
					searchPrinter = null;
					return;
				}
				printerList = getPrinterList();
				// Cleared before delivery, so the callback may start a new search.
				searchPrinter = null;
				// Results that arrive after stop() are dropped. An empty list is reported as null,
				// the same as finding none.
				if(isRun&&(printerList != null) && !printerList.isEmpty()){
					if(wifiListcallback != null){
						wifiListcallback.wifiListcallback(printerList);
						wifiListcallback = null;
						searchPrinter = null;
					}
					return;
				}
			}
			/*ERROR No printer has been found or stop has been called*/
			if(wifiListcallback != null){
				// null means no printer was found or the search was stopped.
				wifiListcallback.wifiListcallback(null);
				wifiListcallback = null;
				searchPrinter = null;
			}else {
				searchPrinter = null;
			}
		}
	}

	public static interface NotifyWifiCallback extends EventListener{
		public void notifyChangeStatusCallback(ConnectProcess status);
		public void notifySuccsessCallback(ManualItem item);
		public void notifyErrorCallback(CMErrorCode errorCode);
		public void notifyCancelCallback();
	}
}
