/*
 * Moves the phone onto a printer's Wi-Fi access point and back off it. A background thread steps a
 * state machine until the printer's IP address is known, plus its model name and serial number
 * when asked. connectWidi starts connectionThread, whose run loop calls connect once per pass;
 * connect advances connectState through INIT, CONNECT_AP, CONNECTING, CHECK_IP, GET_MODELNAME and
 * COMPLATED, setting errorCode each time. Shared preferences keep two flags beyond this object:
 * whether a connect or disconnect is in progress, and whether the phone was already on the target
 * network, which disconnect reads before removing networks.
 */
package com.obvovan.pns.connectionmanager.connectioninterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obvovan.pns.connectionmanager.CMErrorCode;
import com.obvovan.pns.connectionmanager.WidiItem;
import com.obvovan.pns.connectionmanager.general.ConnectProcess;
import com.obvovan.pns.connectionmanager.general.Logger;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.brother.adev.devicefinder.lib.DeviceFinder;

public class WidiPrinter {
	private static final String	TAG							= "WidiPrinter";

	/**
	 * Set by connectWidi and cleared by stop and disconnect. Every notify site checks for null
	 * because it can be cleared while the thread is still running.
	 */
	private NotifyWidiCallback	connectionCallback			= null;
	/**
	 * Connecting while a connection thread should keep going. Any other value, set through
	 * setStatus, stop or disconnect, ends the run loop on its next pass.
	 */
	private WidiStatus			processStatus				= WidiStatus.Completed;

	/**
	 * Outcome of the latest step, written by connect, getStatus and run. sendError reports it, and
	 * run sleeps between passes whenever it is not ERROR_NONE.
	 */
	private CMErrorCode			errorCode					= CMErrorCode.ERROR_NONE;
	/**
	 * Non-null while a connection thread is live; connectWidi refuses to start a second one until
	 * sendOK or sendError clears it.
	 */
	private connectionThread	connectionTh				= null;

	// for default AP
	private final String		ORIGINAL_AP					= "ConnectionManager.isDefaultAp";
	/**
	 * Preference key holding CONNECT or DISCONNECT; a missing key is read as DISCONNECT
	 * everywhere.
	 */
	private final String		CONNECTIONPROCESSS			= "ConnectionManager.ConnectionState";
	private final String		CONNECTIONPROCESSS_CONNECTING	= "CONNECT";
	private final String		CONNECTIONPROCESSS_DISCONNECTING	= "DISCONNECT";
	/**
	 * Values stored under ORIGINAL_AP: NOT_CHANGE means the phone was already on the target SSID,
	 * CHANGE means it was not, and NODATA means nothing is recorded.
	 */
	private final String		CHANGE						= "Change";
	private final String		NOT_CHANGE					= "notChange";
	private final String		NODATA						= "nodata";

	/**
	 * Network id returned by addNetwork in changeAP, or -1 when this object has added no network;
	 * it is reset to -1 after removeSsid.
	 */
	private int					connectNetworkId			= -1;

	/**
	 * Current step of the state machine, read and advanced by connect and reset by run.
	 */
	private ConnectProcess		connectState				= ConnectProcess.INIT;

	/**
	 * Runs the polling loop. The constructor writes the SSID and password into the outer widiItem,
	 * so the shared item is overwritten before the thread starts.
	 */
	class connectionThread extends Thread {
		WidiPrinter widi;
		boolean		isCheckedModelName;

		List<String> modelList = null;

		public connectionThread(String ssid, String password,
				WidiPrinter widi, boolean isCheckedModelName, List<String> modelList) {
			widiItem.setSsid(ssid);
			widiItem.setPassword(password);
			this.widi = widi;
			this.isCheckedModelName = isCheckedModelName;
			this.modelList = modelList;
		}

		/**
		 * Clears the thread reference and status before notifying, then calls disconnect without a
		 * callback to undo the network change for this SSID.
		 */
		private void sendError() {
			Logger.f_d(TAG, "detect error. error code = "
					+ String.valueOf(errorCode));
			connectionTh = null;
			processStatus = WidiStatus.Completed;
			if (connectionCallback != null) {
				connectionCallback.notifyErrorCallback(
						"com.obvovan.prn.connectionmanager.CONNECT_COMPLETED",
						widiItem.getSsid(), errorCode);
			}
			disconnect(widiItem.getSsid(), null);

		}

		/**
		 * Leaves the phone on the printer network, and the CONNECT flag stays in preferences until
		 * disconnect is called.
		 */
		private void sendOK() {
			connectionTh = null;
			processStatus = WidiStatus.Completed;
			if (connectionCallback != null) {
				connectionCallback.notifyConnectCallback(
						"com.obvovan.prn.connectionmanager.CONNECT_COMPLETED", widi,
						widiItem);
			}
			Logger.f_d(TAG, "*******finish connection*******");
		}

		/**
		 * Records whether the phone is already on the SSID only while ORIGINAL_AP is NODATA. The
		 * first recorded state therefore survives retries until disconnectTargetSsid resets it.
		 */
		private void checkCurrentAp(String ssid) {
			if (prefarence.getString(ORIGINAL_AP, NODATA).equals(NODATA)) {
				Editor editor = prefarence.edit();
				if (checkSSID(ssid)) {
					editor.putString(ORIGINAL_AP, NOT_CHANGE);
					Logger.f_d(TAG, "not change AP.");
				} else {
					editor.putString(ORIGINAL_AP, CHANGE);
					Logger.f_d(TAG, "change AP.");
				}
				editor.commit();
			}
		}

		/**
		 * Waits for another connection to release the shared flag, polling at most 15 times with
		 * 500 ms sleeps (about 7.5 s), then claims the flag by writing CONNECT. It returns false
		 * if the flag is still CONNECT after waiting.
		 */
		private boolean init(String ssid) {
			boolean result = false;
			int count = 0;
			while (count < 15) {
				count++;
				if (prefarence.getString(CONNECTIONPROCESSS, CONNECTIONPROCESSS_DISCONNECTING)
						.equals(CONNECTIONPROCESSS_DISCONNECTING)) {
					break;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (prefarence.getString(CONNECTIONPROCESSS, CONNECTIONPROCESSS_DISCONNECTING)
					.equals(CONNECTIONPROCESSS_DISCONNECTING)) {
				// Must run before CONNECT is written, because it captures the network the phone
				// was on before any change.
				checkCurrentAp(ssid);
				Editor editor = prefarence.edit();
				editor.putString(CONNECTIONPROCESSS, CONNECTIONPROCESSS_CONNECTING);
				editor.commit();
				result = true;
			} else {
				Logger.f_d(TAG, "At the time of initialization, status is  CONNECTIONPROCESSS_DISCONNECTING");
			}
			return result;
		}

		@Override
		public void run() {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			int count = 0;

			Logger.f_d(TAG, "*******check process status.*******");
			// check current status
			if (init(widiItem.getSsid())) {

				// Clears results from an earlier run so that stale values cannot satisfy the
				// checks in connect.
				widiItem.setSerialNumber(null);
				widiItem.setIpAddress(null);
				connectState = ConnectProcess.INIT;
				if (connectionCallback != null) {
					connectionCallback.notifyChangeStatusCallback(connectState);
				}
				Logger.f_d(TAG, "start connection.");

				while (true) {
					count++;
					if (wifiManager.isWifiEnabled() == false) {
						// error pattern : disable Wi-Fi
						Logger.f_d(TAG, "disable Wi-Fi");
						// notify error message
						errorCode = CMErrorCode.ERROR_WIFI_OFF;
						sendError();
						return;
					}

					// check change flag
					String connectionProcessInfo = prefarence.getString(CONNECTIONPROCESSS, CONNECTIONPROCESSS_DISCONNECTING);
					// Both checks are needed: processStatus covers cancellation in this object,
					// and the preference flag covers a disconnect from another instance.
					if (processStatus != WidiStatus.Connecting
							|| !connectionProcessInfo.equals(CONNECTIONPROCESSS_CONNECTING)) {
						Logger.f_d(TAG, "cancel. status = "	+ String.valueOf(processStatus));
						errorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
						sendError();
						return;
					}

					// Default outcome for the pass; each connect branch for a live state
					// overwrites it.
					errorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;

					connect(widiItem.getSsid(), widiItem.getPassword(), isCheckedModelName, modelList);

					if (connectState == ConnectProcess.COMPLATED) {
						errorCode = CMErrorCode.ERROR_NONE;
						sendOK();
						return;
					}

					// Gives up after more than 100 passes or when status has left Connecting. A
					// run that times out on a pass which happened to succeed still reports a
					// communication error.
					if (count > 100
							|| processStatus != WidiStatus.Connecting) {
						if (errorCode == CMErrorCode.ERROR_NONE
								&& processStatus == WidiStatus.Connecting) {
							errorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
						}
						sendError();
						return;

					} else {
						// check exception
						if (connectState == ConnectProcess.ERROR) {
							connectState = ConnectProcess.INIT;
						} else if (connectState == ConnectProcess.FINISH_ERROR) {
							sendError();
							return;
						}

						// On reaching GET_MODELNAME the budget shrinks: count jumps to 80, so
						// passes 81 to 101 remain, 21 in all, shared with any fallback to
						// CHECK_IP.
						if (connectState.equals(ConnectProcess.GET_MODELNAME)
								&& count < 80) {
							count = 80;
						}
					}

					try {
						// Only a pass that did not advance waits 600 ms, so successful steps
						// follow each other immediately.
						if (errorCode != CMErrorCode.ERROR_NONE) {
							Thread.sleep(600);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				// The flag could not be claimed within the wait in init.
				errorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
				sendError();
			}
		}
	}

	/**
	 * Public and shared with callers; it holds the SSID, password, IP address, model name and
	 * serial number of the current target.
	 */
	public WidiItem	widiItem = new WidiItem();

	public interface NotifyWidiCallback extends EventListener {
		public void notifyChangeStatusCallback(ConnectProcess status);
		public void notifyCancelCallback(String action, String ssid);
		public void notifyErrorCallback(String action, String ssid,
				CMErrorCode errorType);
		public void notifyConnectCallback(String action, WidiPrinter widi,
				WidiItem widiItem);
		public void notifyDisconnectCallback(String action, String ssid);
	}

	/**
	 * Serves both as processStatus and as the result of the step checks (Completed, Connecting,
	 * Error, FinishError).
	 */
	public enum WidiStatus {
		Completed, Connecting, Disconnecting, Error, Cencel, FinishError
	}

	private Context					context;
	
	private SharedPreferences		prefarence;

	/**
	 * Every instance built on the same context opens the same preferences file, so the flags
	 * coordinate across instances.
	 */
	public WidiPrinter(Context context) {
		this.context = context;
		prefarence = context.getSharedPreferences("ConnectionManagerSharedPre",
				Context.MODE_PRIVATE);
	}

	public void setStatus(WidiStatus status) {
		processStatus = status;
	}

	/**
	 * Clears the callback first, so the cancelled thread's sendError reports nothing. disconnect
	 * then replaces Cencel with its own status, but any value other than Connecting stops the
	 * loop.
	 */
	public void stop(String ssid) {
		connectionCallback = null;
		processStatus = WidiStatus.Cencel;
		disconnect(ssid, null);
	}

	/**
	 * True only when an active network exists, is connected and is of Wi-Fi type.
	 */
	public boolean isWifiConnected() {
		boolean result = false;

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = manager.getActiveNetworkInfo();

		// Check that the device is connected to the LAN.
		if (info != null && manager.getActiveNetworkInfo().isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI) {
			result = true;
		}
		return result;
	}

	/**
	 * Cencel short-circuits. Otherwise the supplicant state is mapped, and errorCode is set to the
	 * certification error as a side effect unless the state is ASSOCIATED or COMPLETED.
	 */
	public WidiStatus getStatus() {
		WidiStatus result = WidiStatus.Connecting;
		if (WidiStatus.Cencel == processStatus) {
			result = WidiStatus.Cencel;
		} else {
			errorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			SupplicantState status = wifiManager.getConnectionInfo()
					.getSupplicantState();
			Logger.f_d(TAG, "status = " + status);
			switch (status) {
			case ASSOCIATED:
			case COMPLETED:
				errorCode = CMErrorCode.ERROR_NONE;
				result = WidiStatus.Completed;
				break;
			case ASSOCIATING:
			case SCANNING:
			case AUTHENTICATING:
			case DISCONNECTED:
			case FOUR_WAY_HANDSHAKE:
			case GROUP_HANDSHAKE:
			case INACTIVE:
			case INVALID:
			case DORMANT:
				result = WidiStatus.Connecting;
				break;
			// Any other supplicant state, such as UNINITIALIZED or INTERFACE_DISABLED, counts as
			// an error.
			default:
				result = WidiStatus.Error;
				break;
			}
		}

		return result;
	}

	/**
	 * Strips every double quote from both names, because configured and current SSIDs can come
	 * back quoted while scan results and callers pass bare names. For example, "\"DIRECT-ab\""
	 * matches "DIRECT-ab". A null on either side gives false.
	 */
	private boolean isMatchSSID(String ssid1, String ssid2) {
		boolean result = false;
		if (ssid1 != null && ssid2 != null) {
			Pattern p = Pattern.compile("\"");
			ssid1 = p.matcher(ssid1).replaceAll("");
			ssid2 = p.matcher(ssid2).replaceAll("");
			result = ssid1.equals(ssid2);
		}
		return result;
	}

	/**
	 * True when the network the phone is currently on has the given SSID.
	 */
	private boolean checkSSID(final String ssid) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// for NullPointerException
		WifiInfo info = wifiManager.getConnectionInfo();

		boolean result = false;

		if (info == null) {
			result = false;
		} else {
			Logger.f_d(TAG, "current ssid = " + info.getSSID()
					+ ", target ssid = " + ssid);
			result = isMatchSSID(info.getSSID(), ssid);
		}

		return result;
	}

	public WidiItem getWidiItem() {
		return widiItem;
	}

	/**
	 * An address of 0 means no client address has been assigned yet.
	 */
	private boolean checkClientIPAddress() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		boolean result = true;

		int ip = wifiManager.getConnectionInfo().getIpAddress();
		if (ip == 0) {
			result = false;
			Logger.f_d(TAG, "client ip address = 0");
		} else {
			Logger.f_d(TAG, "mobile ip address = " + intToIp(ip));
		}
		return result;
	}

	/**
	 * Android stores IPv4 addresses low byte first, so the lowest byte becomes the first octet;
	 * 0x0101A8C0 gives 192.168.1.1.
	 */
	public String intToIp(int i) {
		return (i & 0xFF) + "." + (((i >> 8) & 0xFF)) + "."
				+ (((i >> 16) & 0xFF)) + "." + (((i >> 24) & 0xFF));
	}

	/**
	 * Uses the DHCP server address as the printer's address. It returns null when there is no
	 * DhcpInfo or the address is 0; the other fields are only logged.
	 */
	private String getDHCPServerIPAddress() {
		String ip = null;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

		if (dhcpInfo == null) {
			Logger.f(TAG, "dhcpInfo = null");
		} else {
			Logger.f_d(TAG, "++++++DhcpInfo dns1 = " + intToIp(dhcpInfo.dns1));
			Logger.f_d(TAG, "++++++DhcpInfo dns2 = " + intToIp(dhcpInfo.dns2));
			Logger.f_d(TAG,
					"++++++DhcpInfo gateway = " + intToIp(dhcpInfo.gateway));
			Logger.f_d(TAG, "++++++DhcpInfo leaseDuration = "
					+ intToIp(dhcpInfo.leaseDuration));
			Logger.f_d(TAG,
					"++++++DhcpInfo netmask = " + intToIp(dhcpInfo.netmask));
			Logger.f_d(TAG, "++++++DhcpInfo serverAddress = "
					+ intToIp(dhcpInfo.serverAddress));
			if (dhcpInfo.serverAddress != 0) {
				ip = intToIp(dhcpInfo.serverAddress);
				Logger.f_d(TAG, "server ip address" + ip);
			}
		}
		return ip;
	}

	/**
	 * Builds a pre-shared-key configuration with a quoted SSID and key, adds it, and enables it
	 * while disabling other networks. The id is kept in connectNetworkId for later removal. It
	 * fails on a negative id or a failed enable.
	 */
	private boolean changeAP(String ssid, String password) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"" + password + "\"";
		boolean result = true;

		Logger.f_d(TAG, "start changeAP");

		connectNetworkId = wifiManager.addNetwork(config);
		if (connectNetworkId < 0) {
			Logger.f_d(TAG, "can't add network.");
			result = false;
		} else {
			wifiManager.updateNetwork(config);

			result = wifiManager.enableNetwork(connectNetworkId, true);
			if (!result) {
				Logger.f_d(TAG, "cat't enable network.");
				result = false;
			} else {
				wifiManager.saveConfiguration();
				wifiManager.startScan();
			}
		}

		return result;
	}

	/**
	 * Keeps entries whose SSID contains any model name, in scan order; removing before adding
	 * keeps each entry once even when several names match. Unless filtering, non-matching entries
	 * are appended after the matches. For scan [DIRECT-A-X, DIRECT-B] and models [X]: filtering
	 * gives [DIRECT-A-X]; not filtering gives [DIRECT-A-X, DIRECT-B]. A null model list returns
	 * the scan list unchanged.
	 */
	public List<ScanResult> getDeviceList(List<String> modelList, boolean isFilterWithSSID) {
		List<ScanResult> results = new ArrayList<ScanResult>();
		List<ScanResult> list = getDeviceList();

		if (list != null) {
			if (modelList == null) {
				results = list;
			} else {
				// filter Model
				for (ScanResult item : list) {
					for (String modelName : modelList) {
						if (modelName != null && item != null
								&& item.SSID.indexOf(modelName) > -1) {
							results.remove(item);
							results.add(item);
						}
					}
				}

				if (!isFilterWithSSID) {
					list.removeAll(results);
					results.addAll(list);
				}
			}
		}

		return results;
	}

	/**
	 * Requests a scan, then reads the results the manager already holds, which may come from an
	 * earlier scan. It returns null when Wi-Fi is not enabled, there are no results, a
	 * NullPointerException occurs, or no entry survives filtering.
	 */
	public List<ScanResult> getDeviceList() {
		List<ScanResult> list = null;
		List<ScanResult> results = null;

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		try {
			wifiManager.startScan();

			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				results = wifiManager.getScanResults();
			} else {
				list = null;
				return list;
			}

			if (results == null) {
				list = null;
				return list;
			}
		} catch (NullPointerException e) {
			list = null;
			return list;
		}

		list = createDeviceList(results);
		return list;
	}

	/**
	 * Substring match is case-sensitive, and an empty result becomes null so that callers need
	 * only one check.
	 */
	private List<ScanResult> createDeviceList(List<ScanResult> results) {
		List<ScanResult> list = new ArrayList<ScanResult>();
		// keep only SSIDs containing "DIRECT"
		for (ScanResult item : results) {
			if (item.SSID.indexOf("DIRECT") > -1) {
				list.remove(item);
				list.add(item);
			}
		}

		if (list.isEmpty()) {
			list = null;
		}

		return list;
	}

	/**
	 * Searches only the filtered list, so an SSID without "DIRECT" is never found and the INIT
	 * step keeps retrying.
	 */
	private boolean exitSSID(final String targetssid) {
		List<ScanResult> results = getDeviceList();
		boolean result = false;

		if (results == null) {
			Logger.f_d(TAG, "can't find ssid list.");
			return result;
		}

		for (ScanResult wifiNetwork : results) {
			if (isMatchSSID(targetssid, wifiNetwork.SSID)) {
				result = true;
				return result;
			}
		}

		Logger.f_d(TAG, "can't find ssid:" + targetssid);

		return result;
	}

	public boolean isEnableWifi(WifiManager wifiManager) {
		boolean result = true;

		if (wifiManager == null || wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
			result = false;
		}
		return result;
	}

	/**
	 * Nothing is added when the phone is already on the SSID, so connectNetworkId keeps its
	 * earlier value.
	 */
	private boolean connectAP(String ssid, String password) {
		boolean result = true;

		if (checkSSID(ssid)) {
			result = true;
		} else if (!changeAP(ssid, password)) {
			result = false;
		}

		return result;
	}

	/**
	 * Needs a connected supplicant and a known IP address, then reads two MIB values from the
	 * printer into widiItem. Both must be non-empty, or it returns Connecting to retry. With a
	 * model list, the model name must contain one entry: "XY-100 series" with ["XY-1"] gives
	 * Completed, and no match gives FinishError.
	 */
	private WidiStatus getModelName(List<String> modelList) {
		WidiStatus result = WidiStatus.Connecting;
		result = getStatus();

		if (result == WidiStatus.Completed && widiItem.getIpAddress() != null) {
			DeviceFinder tool = new DeviceFinder();
			widiItem.setModelName(tool.getMibValue(
					widiItem.getIpAddress(),
					"1.3.6.1.2.1.25.3.2.1.3.1"));
			widiItem.setSerialNumber(tool.getMibValue(
								widiItem.getIpAddress(),
								"1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0"));
			if (widiItem.getModelName() != null && !widiItem.getModelName().equals("")
					&& widiItem.getSerialNumber() != null && !widiItem.getSerialNumber().equals("")) {
				if (modelList != null) {
					boolean exist = false;
					for (String model : modelList) {
						if (widiItem.getModelName().indexOf(model) > -1) {
							exist = true;
							break;
						}
					}
					if (exist) {
						result = WidiStatus.Completed;
					} else {
						result = WidiStatus.FinishError;
					}
				} else {
					result = WidiStatus.Completed;
				}
			} else {
				result = WidiStatus.Connecting;
			}
		}

		return result;
	}

	/**
	 * Completed only when connected and the DHCP server address is non-zero. The address is stored
	 * in widiItem, so a missing one overwrites it with null.
	 */
	private WidiStatus getServerIPAddress(String ssid) {

		WidiStatus result = WidiStatus.Connecting;

		result = getStatus();
		if (result == WidiStatus.Completed) {
			// IP address.
			widiItem.setIpAddress(getDHCPServerIPAddress());
			if (widiItem.getIpAddress() != null) {
				result = WidiStatus.Completed;
			} else {
				result = WidiStatus.Connecting;
			}
		}

		return result;
	}

	/**
	 * Returns false without starting anything while connecting or while a thread is live. widi is
	 * handed back unchanged in notifyConnectCallback.
	 */
	public boolean connectWidi(String ssid, String password,
			WidiPrinter widi, NotifyWidiCallback notifyCallback, boolean isCheckedModelName, List<String> modelList) {
		boolean result = true;
		if (processStatus == WidiStatus.Connecting || connectionTh != null) {
			result = false;
		} else {
			processStatus = WidiStatus.Connecting;
			connectionCallback = notifyCallback;
			connectionTh = new connectionThread(ssid, password, widi, isCheckedModelName, modelList);
			connectionTh.start();
		}
		return result;
	}

	/**
	 * Performs one step per call. ERROR_NONE in errorCode means the state advanced; any other code
	 * means the step will be retried after a wait.
	 */
	private void connect(String ssid, String password, boolean isCheckedModelName, List<String> modelList) {

		if (connectState.equals(ConnectProcess.INIT)) {
			// scan SSID
			if (exitSSID(ssid)) {
				Logger.f_d(TAG, "start enable AP.");
				connectState = ConnectProcess.CONNECT_AP;
				if (connectionCallback != null) {
					connectionCallback.notifyChangeStatusCallback(connectState);
				}
				errorCode = CMErrorCode.ERROR_NONE;
			} else {
				errorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
			}
		} else if (connectState.equals(ConnectProcess.CONNECT_AP)) {
			// connect AP
			if (connectAP(ssid, password)) {
				Logger.f_d(TAG, "wait for connecting.");
				connectState = ConnectProcess.CONNECTING;
				if (connectionCallback != null) {
					connectionCallback.notifyChangeStatusCallback(connectState);
				}
				errorCode = CMErrorCode.ERROR_NONE;
			} else {
				errorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
			}
		} else if (connectState.equals(ConnectProcess.CONNECTING)) {
			// check SSID
			WidiStatus isConnecting = getStatus();
			if (WidiStatus.Completed == isConnecting) {
				if (checkClientIPAddress()) {
					// If the phone is connected to some other network, it drops the network this
					// object added and returns to CONNECT_AP to add it again.
					if (!checkSSID(ssid)) {
						if (connectNetworkId > -1) {
							Logger.f_d(TAG, "not match SSID.");
							removeSsid(connectNetworkId);
							connectNetworkId = -1;
						}
						connectState = ConnectProcess.CONNECT_AP;
						errorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
					} else {
						Logger.f_d(TAG, "wait for getting ip address.");
						connectState = ConnectProcess.CHECK_IP;
						if (connectionCallback != null) {
							connectionCallback.notifyChangeStatusCallback(connectState);
						}
						errorCode = CMErrorCode.ERROR_NONE;
					}
				} else {
					errorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
				}
			} else {
				errorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
			}
		} else if (connectState.equals(ConnectProcess.CHECK_IP)) {
			// check IP
			WidiStatus isWifiConnect = getServerIPAddress(ssid);
			if (isWifiConnect == WidiStatus.Completed) {
				Logger.f_d(TAG, "wait for getting model name.");
				if (isCheckedModelName) {
					connectState = ConnectProcess.GET_MODELNAME;
					if (connectionCallback != null) {
						connectionCallback.notifyChangeStatusCallback(connectState);
					}
					errorCode = CMErrorCode.ERROR_NONE;
				} else {
					connectState = ConnectProcess.COMPLATED;
					errorCode = CMErrorCode.ERROR_NONE;
				}
			} else if (isWifiConnect == WidiStatus.Connecting) {
				errorCode = CMErrorCode.ERROR_WIFI_CERTIFICATION;
			} else {
				// getServerIPAddress can also pass on Cencel or Error from getStatus; both lead to
				// ERROR, and run restarts from INIT.
				connectState = ConnectProcess.ERROR;
				if (connectionCallback != null) {
					connectionCallback.notifyChangeStatusCallback(connectState);
				}
				errorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
			}
		} else if (connectState.equals(ConnectProcess.GET_MODELNAME)) {
			// get model name
			WidiStatus isGetModelnameCompleted = getModelName(modelList);
			if (isGetModelnameCompleted == WidiStatus.Completed) {
				connectState = ConnectProcess.COMPLATED;
				errorCode = CMErrorCode.ERROR_NONE;
			} else if (isGetModelnameCompleted == WidiStatus.Connecting) {
				// Goes back to CHECK_IP so the DHCP address is read again before the next query.
				connectState = ConnectProcess.CHECK_IP;
				errorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
			} else if (isGetModelnameCompleted == WidiStatus.FinishError) {
				connectState = ConnectProcess.FINISH_ERROR;
				errorCode = CMErrorCode.ERROR_NOT_MODEL;
			} else {
				connectState = ConnectProcess.ERROR;
				errorCode = CMErrorCode.ERROR_WIFI_COMMUNICATION;
			}
		}
	}

	/**
	 * Disables, removes and saves so that the removal persists in the stored configuration.
	 */
	private void removeSsid(int networkId) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			Logger.f_d(TAG, "remove AP.");
			wifiManager.disableNetwork(networkId);
			wifiManager.removeNetwork(networkId);
			wifiManager.saveConfiguration();
		}
	}

	/**
	 * Acts on ORIGINAL_AP. NODATA leaves networks alone. NOT_CHANGE also resets the record to
	 * NODATA. CHANGE resets it, removes the added network and the first configured network
	 * matching the SSID, then enables each remaining network without disabling others, so the
	 * phone can go back to its earlier network.
	 */
	private boolean disconnectTargetSsid(final String ssid) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		Editor editor = prefarence.edit();
		boolean result = false;
		if (wifiManager == null) {
			editor.putString(ORIGINAL_AP, NODATA);
			editor.commit();
		} else {
			try {
				if (prefarence.getString(ORIGINAL_AP, NODATA).equals(NODATA)) {
					Logger.f_d(TAG, "For nodata, not disconnect.");
					result = true;
					// This early return and the one for NOT_CHANGE skip the startScan below.
					return result;
				} else if (prefarence.getString(ORIGINAL_AP, NODATA)
						.equals(NOT_CHANGE)) {
					Logger.f_d(TAG, "For NOT_CHANGE, not disconnect.");
					editor.putString(ORIGINAL_AP, NODATA);
					editor.commit();
					result = true;
					return result;
				} else {
					editor.putString(ORIGINAL_AP, NODATA);
					editor.commit();

					if (connectNetworkId > -1) {
						// call when just connecting.
						Logger.f_d(TAG, "For connectNetworkId > -1,disconnect.");
						removeSsid(connectNetworkId);
						connectNetworkId = -1;
					}

					List<WifiConfiguration> list = wifiManager
							.getConfiguredNetworks();
					for (WifiConfiguration config : list) {
						if (isMatchSSID(ssid, config.SSID)) {
							removeSsid(config.networkId);
							Logger.f_d(TAG, "For connectNetworkId = "
									+ config.networkId + " ,disconnect.");
							break;
						}
					}

					list = wifiManager.getConfiguredNetworks();
					for (WifiConfiguration config : list) {
						wifiManager.enableNetwork(config.networkId, false);
						wifiManager.saveConfiguration();
					}
				}
			} catch (NullPointerException e) {
			}
			wifiManager.startScan();
			result = true;
		}
		return result;
	}

	/**
	 * Ignored while already disconnecting. When the flag is already DISCONNECT and an SSID is
	 * given, there is nothing to undo, so it notifies and returns false.
	 */
	public boolean disconnect(final String targetssid,
			NotifyWidiCallback disconnectNotifyCallback) {
		boolean result = true;

		if (processStatus != WidiStatus.Disconnecting) {
			// Setting Disconnecting stops a running connection thread on its next pass, and
			// clearing the callback silences its notices.
			processStatus = WidiStatus.Disconnecting;
			connectionCallback = null;
			Logger.f_d(TAG, ":::::::::::::start disconnection:::::::::::::");
			if (prefarence.getString(CONNECTIONPROCESSS,
					CONNECTIONPROCESSS_DISCONNECTING)
					.equals(CONNECTIONPROCESSS_DISCONNECTING)
					&& targetssid != null) {
				if (disconnectNotifyCallback != null) {
					disconnectNotifyCallback.notifyDisconnectCallback(
							"com.obvovan.prn.connectionmanager.DISCONNECT_COMPLETED",
							targetssid);
				}
				result = false;
				processStatus = WidiStatus.Completed;
				Logger.f_d(TAG,
						":::::::::::::end disconnection. not neeed to disconnect:::::::::::::");
			} else {
				// DISCONNECT is written before networks are removed, which releases the flag for
				// an init waiting in another instance.
				Editor editor = prefarence.edit();
				editor.putString(CONNECTIONPROCESSS,
						CONNECTIONPROCESSS_DISCONNECTING);
				editor.commit();

				String ssid = targetssid;
				// A null or empty SSID falls back to the SSID of the current target.
				if (ssid == null || ssid.equals("")) {
					ssid = widiItem.getSsid();
				}
				disconnectTargetSsid(ssid);

				if (disconnectNotifyCallback != null) {
					disconnectNotifyCallback.notifyDisconnectCallback(
							"com.obvovan.prn.connectionmanager.DISCONNECT_COMPLETED",
							ssid);
				}
				processStatus = WidiStatus.Completed;
				Logger.f_d(TAG, ":::::::::::::end disconnection:::::::::::::");
			}
		}

		return result;
	}
}
