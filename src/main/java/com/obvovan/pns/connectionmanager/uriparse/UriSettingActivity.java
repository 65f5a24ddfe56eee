/*
 * Handles a printer link URI, usually delivered by an NFC tag, and returns the chosen printer to
 * the calling activity. onCreate parses the URI into connection items and tries Wi-Fi first, which
 * starts a network scan answered in wifiListcallback. When Wi-Fi does not apply or finds no match,
 * it falls back to Wi-Fi Direct through a certification dialog. Every dialog change and result is
 * posted to the handler created in onCreate, and the shared isRun flag, cleared by stop(), keeps
 * late scan and error callbacks from showing UI. NFC foreground dispatch is switched on in
 * onResume and off in onPause.
 */
package com.obvovan.pns.connectionmanager.uriparse;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PatternMatcher;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Window;

import com.obvovan.pns.connectionmanager.ConnectionInterfaceItem;
import com.obvovan.pns.connectionmanager.WidiItem;
import com.obvovan.pns.connectionmanager.connectioninterface.WidiPrinter;
import com.obvovan.pns.connectionmanager.WifiItem;
import com.obvovan.pns.connectionmanager.connectioninterface.WifiPrinter;
import com.obvovan.pns.connectionmanager.devicelist.ConnectingDialog;
import com.obvovan.pns.connectionmanager.devicelist.ErrorDialog;
import com.obvovan.pns.connectionmanager.devicelist.SelectedDevice;
import com.obvovan.pns.connectionmanager.devicelist.WidiCertificationDialog;
import com.obvovan.pns.connectionmanager.CMErrorCode;
import com.obvovan.pns.connectionmanager.general.ConnectProcess;
import com.obvovan.pns.connectionmanager.general.GAEventTrackActivityBase;
import com.obvovan.ptouch.sdk.NetPrinter;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriSettingActivity extends GAEventTrackActivityBase 
									implements WifiPrinter.NotifyWifiListCallback{
	Context context;
	List<ConnectionInterfaceItem> modelList = null;
	WifiItem wifiItem = null;
	WidiItem widiItem = null;
	/**
	 * Progress dialog shown while the Wi-Fi scan runs; wifiListcallback, sendError and sendCancel
	 * each dismiss it and reset it to null.
	 */
	ConnectingDialog cDialog;
	ErrorDialog eDialog;
	/**
	 * Set to false only by stop(); wifiListcallback and sendError check it so that callbacks
	 * arriving after the user has left do nothing visible.
	 */
	boolean isRun = true;
	WidiCertificationDialog certificationDialog;
	private NfcAdapter nfcAdapter = null;
	private Handler handler;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = UriSettingActivity.this;
		handler = new Handler();
		
		// Must come before any content view is set, because Android rejects window features
		// requested after that.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
			
			ActionBar actionBar = getActionBar();
			if ( actionBar != null ) {
				actionBar.hide();
			}
			
		}
		
		//NFC
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
			nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		}
		
		Intent intent = getIntent();
		Uri uri = intent.getData();
		
		UriParser parser = new UriParser();
		// modelList may hold both a WifiItem and a WidiItem; the setup methods below each use only
		// the first item of their own kind.
		modelList = parser.getPrinterInfo(uri);		
		
		// Wi-Fi is tried first. setupWifi returns false without reporting anything, so setupWidi
		// is the one that shows an error, for example ERROR_WIFI_OFF when the radio is off.
		if(setupWifi()){
			//Wifi
		}else{
			if(setupWidi()){
				//WiFi Direct
			}else{
				//何もしない
			}
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onStop() {
		// Leaving the screen ends the whole flow: stop() posts a cancel and finishes, so the
		// activity is not resumed half-way through.
		stop();
		super.onStop();
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onPause() {
		// Foreground dispatch must be disabled before onPause returns, which is why it is paired
		// with startNfcReceiver in onResume.
		stopNfcReceiver();
		
		super.onPause();
	}
	
	/**
	 * Re-targets this same activity as single-top, so a tag read while it is in front arrives in
	 * onNewIntent instead of starting a new instance.
	 */
	private PendingIntent createPendingIntent() {
		final Intent intent = new Intent(this, getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		return PendingIntent.getActivity(this, 0, intent, 0);
	}
	
	@Override 
	protected void onNewIntent(Intent intent) {
		// Only replaces what getIntent returns; the connection attempt begun in onCreate is not
		// restarted here. The 100 ms vibration gives tap feedback only on devices that have an NFC
		// adapter.
		setIntent(intent);
		if(nfcAdapter != null){
			Vibrator vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
		super.onNewIntent(intent);
		
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void startNfcReceiver() {
		if (nfcAdapter != null) {
		PendingIntent pi = createPendingIntent();
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		IntentFilter ntag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		IntentFilter ntech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		
		// The NDEF filter matches only the com.obvovan.pns scheme with host prn and exactly /act/c
		// or /sts/na. The tag and tech filters carry no data, so they catch any tag.
		ndef.addDataScheme("com.obvovan.pns");
		ndef.addDataAuthority("prn", null);
		ndef.addDataPath("/act/c", PatternMatcher.PATTERN_LITERAL);
		ndef.addDataPath("/sts/na", PatternMatcher.PATTERN_LITERAL);
		
		IntentFilter[] filter = new IntentFilter[]{ndef, ntag, ntech};
		nfcAdapter.enableForegroundDispatch(this, pi, filter, null);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void stopNfcReceiver() {
		if (nfcAdapter != null) {
		nfcAdapter.disableForegroundDispatch(this);
		}
	}
	
	@SuppressLint("NewApi") 
	@Override
	protected void onResume() {
		startNfcReceiver();
		super.onResume();
	}
	
	
	@Override
	public void onBackPressed() {
		stop();
		super.onBackPressed();
	}
	
	/**
	 * isRun is cleared first so callbacks already queued are ignored. sendCancel only posts its
	 * work, so its dialog cleanup runs after finish() has been requested.
	 */
	private void stop(){
		isRun = false;
		
		if (eDialog != null) {
			eDialog.dismiss();
			eDialog = null;
		}
		sendCancel();
		
		setResult(RESULT_CANCELED, null);
		finish();
	}
	
	/**
	 * Both dialog buttons and the back key go through onBackPressed, so every way out ends in
	 * stop().
	 */
	public DialogInterface.OnClickListener onCancelButton = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface thisDialog, int which)
		{ 
			onBackPressed();
		}
	};
	
	public DialogInterface.OnClickListener onErrorButton = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface thisDialog, int which)
		{ 
			onBackPressed();
		}
	};
	
	public DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean isReturn = false;
			// Returning true consumes the back key so the dialog does not also handle it; any
			// other key is left to the dialog.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				
				onBackPressed();
				
				isReturn = true;
			}
			
			return isReturn;
		}
	};
	
	/**
	 * WifiInfo may report the SSID wrapped in double quotes, so all quotes are stripped from both
	 * sides before comparing. For example, "\"Office\"" and "Office" both become Office and match.
	 * A null on either side gives false.
	 */
	private boolean isMatchSSID(String scannedSsid, String wifiConnectedSsid){
		boolean isMatch = false;
		
		if(scannedSsid != null && wifiConnectedSsid != null){
			Pattern pat = Pattern.compile("\"");
			Matcher match = pat.matcher(scannedSsid);
			String scannedPureSsid = match.replaceAll("");
			
			Pattern pattern = Pattern.compile("\"");
			Matcher matcher = pattern.matcher(wifiConnectedSsid);
			String wifiConnectedPureSsid = matcher.replaceAll("");
			
			if(scannedPureSsid.equals(wifiConnectedPureSsid)){
				isMatch = true;
			}
		}
		return isMatch;
	}
	
	/**
	 * Returns true when a scan has started, not when a printer was found; the result arrives in
	 * wifiListcallback. The first WifiItem decides the outcome, and a different connected SSID
	 * makes it return false even if more WifiItems follow.
	 */
	private boolean setupWifi(){
		WifiManager manager = (WifiManager) context.getSystemService(WIFI_SERVICE);
		
		if(manager == null || !manager.isWifiEnabled()){
			return false;
		}
		
		WifiInfo wInfo = manager.getConnectionInfo();
		if(wInfo == null){
			return false;
		}
		
		if(modelList != null){
			Iterator<ConnectionInterfaceItem> iter = modelList.iterator();
			while(iter.hasNext()){
				ConnectionInterfaceItem item = iter.next();
				if(item instanceof WifiItem){
					wifiItem = (WifiItem)item;
					//すでに接続しているSSIDと発見したSSIDが同じでなければ失敗
					
					if(!isMatchSSID(wifiItem.getSsid(),wInfo.getSSID())){
						return false;
					}
					
					WifiPrinter wifi = new WifiPrinter(((WifiItem)item).getModelName());
				
					// Created only once, so a second call does not stack a second progress dialog.
					if(cDialog==null){
						cDialog = new ConnectingDialog(context);
						cDialog.setNegativeButtonListener(onCancelButton);
						cDialog.setKeyListener(onKeyListener);
						cDialog.show();						
					}
					
					wifi.refreshWifiList(this);
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Reports its own failures through sendError: ERROR_WIFI_OFF when Wi-Fi is off, and
	 * ERROR_WIFI_COMMUNICATION when the list is null or holds no WidiItem. If a certification
	 * dialog already exists, it returns true without creating another.
	 */
	private boolean setupWidi(){
		WifiManager manager = (WifiManager) context.getSystemService(WIFI_SERVICE);

		if(manager == null || !manager.isWifiEnabled()){
			sendError(CMErrorCode.ERROR_WIFI_OFF);
			return false;
		}
		
		if(modelList != null){
			Iterator<ConnectionInterfaceItem> iter = modelList.iterator();
			while(iter.hasNext()){
				ConnectionInterfaceItem item = iter.next();
				if(item instanceof WidiItem){
					widiItem = (WidiItem)item;
					
					if(certificationDialog == null){
						// The dialog drives the Wi-Fi Direct connection and reports back here:
						// errors go to sendError, cancels to sendCancel, progress updates the
						// dialog text, success goes to sendWidiOk, and disconnects are ignored.
						certificationDialog = new WidiCertificationDialog(this, widiItem.getSsid(), widiItem.getPassword(),
																		  new WidiPrinter.NotifyWidiCallback() {
							@Override
							public void notifyErrorCallback(String action,
									String ipAddress, CMErrorCode result) {
								sendError(result);
							}
							
							@Override
							public void notifyDisconnectCallback(String action,
									String ipAddress) {
								return;
							}
							
							@Override
							public void notifyCancelCallback(String action,
									String ipAddress) {
								sendCancel();
							}
							
							@Override
							public void notifyChangeStatusCallback(
									ConnectProcess connectStatus) {
								if(certificationDialog != null){
									certificationDialog.setConnectingMassage(connectStatus);
								}
							}
							
							@Override
							public void notifyConnectCallback(String action,
									WidiPrinter printer, WidiItem item) {
								sendWidiOk(printer,item);
								
							}
						}, null, handler);
						certificationDialog.displayProgress(true);
						certificationDialog.setKeylistener(onKeyListener);
						certificationDialog.setCancelButton(onCancelButton);
					}
					
					return true;
				}
			}
			sendError(CMErrorCode.ERROR_WIFI_COMMUNICATION);
			return false;
		}
		
		sendError(CMErrorCode.ERROR_WIFI_COMMUNICATION);
		return false;
	}
	
	
	
	@Override
	public void wifiListcallback(List<NetPrinter> paramList) {
		if(!isRun){
			return;
		}
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (cDialog != null) {
					cDialog.dismiss();
					cDialog = null;
				}
			}
		});
		
		if(paramList != null){
			Iterator<NetPrinter> iter = paramList.iterator();
			while(iter.hasNext()){
				NetPrinter printer = iter.next();
				if(printer.nodeName.equals(wifiItem.getNodeName())){
					sendWifiOk(printer);
					return;
				}
			}
			if(setupWidi()){
				//Wifi Direct
			}else{
				//何もしない
			}
		}else{
			if(setupWidi()){
				//Wifi Direct
			}else{
				//何もしない
			}
		}
		
	}


	/**
	 * Both dialogs are dismissed even after stop(), but the error dialog is shown only while
	 * running. When eDialog already exists, a second error is dropped and the first message stays.
	 */
	private void sendError(final CMErrorCode errorNum){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (cDialog != null) {
					cDialog.dismiss();
					cDialog = null;
				}
				
				if (certificationDialog != null) {
					certificationDialog.error();
					certificationDialog = null;
				}
				
				if (!isRun) {
					return ;
				}
							
				Intent intent = new Intent();
				// Response 0 marks a failure; 1 is used by the success paths below.
				intent.putExtra("Response", 0);
				setResult(RESULT_OK, intent); 
				
				if (eDialog == null){
					eDialog = new ErrorDialog(context);
					eDialog.setErrorMessage(errorNum);
					eDialog.setPositiveButtonLisner(onErrorButton);
					eDialog.show();
				}
			}
		});
			
	}
	
	/**
	 * The handler null check covers a stop() reached before onCreate has created the handler. It
	 * dismisses both dialogs and records RESULT_CANCELED.
	 */
	private void sendCancel(){
		if(handler != null){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (certificationDialog != null) {
						certificationDialog.error();
						certificationDialog = null;
					}
					
					if (cDialog != null) {
						cDialog.dismiss();
						cDialog = null;
					}
					Intent intent = new Intent();
					intent.putExtra("Response", 2);
					setResult(RESULT_CANCELED, null); 
				}
			});
		}
	}
	
	private void sendWifiOk(final NetPrinter printer){
		if(handler != null){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					SelectedDevice sd = new SelectedDevice(context);
					// Copies address, node name, serial number and MAC from the scan result into
					// wifiItem before saving it, so the saved device and the returned extras
					// agree.
					wifiItem.setIpAddress(printer.ipAddress);
					wifiItem.setNodeName(printer.nodeName);
					wifiItem.setSerialNumber(printer.serNo);
					wifiItem.setMacAddress(printer.macAddress);
					sd.saveSelectedDevice(wifiItem);
					
					Intent intent = new Intent();
					intent.putExtra("Response", 1);
					// The extra keys, including the spelling of ConnctionKind, must match what the
					// caller reads.
					intent.putExtra("ConnctionKind", "WIFI");
					intent.putExtra("IPAddress", printer.ipAddress);
					intent.putExtra("ModelName", wifiItem.getModelName());
					intent.putExtra("SerialNumber", wifiItem.getSerialNumber());
					intent.putExtra("MacAddress", wifiItem.getMacAddress());
					
					setByInfoToGA("NFC");
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}
	
	private void sendWidiOk(final WidiPrinter printer, final WidiItem item){
		if(handler != null){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Uses dismiss rather than error(), since this is the successful close of the
					// certification dialog.
					if (certificationDialog != null) {
						certificationDialog.dismiss();
						certificationDialog = null;
					}
					
					SelectedDevice sd = new SelectedDevice(context);
					sd.saveSelectedDevice(item);
					
					Intent intent = new Intent();
					intent.putExtra("Response", 1);
					// The Wi-Fi Direct result also carries the SSID and password the caller needs
					// to rejoin the printer's network.
					intent.putExtra("ConnctionKind", "WIFI-DIRECT");
					intent.putExtra("SSID", item.getSsid());
					intent.putExtra("IPAddress", item.getIpAddress());
					intent.putExtra("Password", item.getPassword());
					intent.putExtra("ModelName", item.getModelName());
					intent.putExtra("SerialNumber", item.getSerialNumber());
					
					setByInfoToGA("NFC");
					setResult(RESULT_OK, intent);
					finish();
				}
			});	
		}
	}
}
