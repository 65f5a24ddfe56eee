/*
 * Receives broadcast connect and disconnect requests for a device named by the "SSID" extra and
 * passes them to a WidiPrinter. The status field records the operation in progress, so a repeated
 * request of the same type is answered at once instead of being started again. The WidiPrinter
 * reports back through the callback, which resets status to Completed and broadcasts the result.
 * Each reply carries a "Response" extra: 1 on success, 0 on error and 2 for a request already in
 * progress.
 */
package com.obvovan.pns.connectionmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obvovan.pns.connectionmanager.connectioninterface.WidiItem;
import com.obvovan.pns.connectionmanager.connectioninterface.WidiPrinter;
import com.obvovan.pns.connectionmanager.connectioninterface.WidiPrinter.NotifyWidiCallback;
import com.obvovan.pns.connectionmanager.connectioninterface.WidiPrinter.WidiStatus;
import com.obvovan.pns.connectionmanager.CMErrorCode;
import com.obvovan.pns.connectionmanager.general.ConnectProcess;

public class CommandReceiver extends BroadcastReceiver {

	final int TRY_NUN=10;
	final int SLEEP_TIME =	100;
	Handler handler;
	Context context;
	WidiStatus status = WidiStatus.Completed;
	WidiPrinter widi = null;

	public CommandReceiver()
	{
	}

	@Override
	public void onReceive(final Context context,final Intent intent)
	{
		// The WidiPrinter is created on the first broadcast and kept for later broadcasts to this
		// instance.
		if(widi == null)
		{
			widi = new WidiPrinter(context) ;
		}
		if(intent != null)
		{
			// Kept so the send methods and the later callbacks can broadcast replies.
			this.context = context;
			String action = intent.getAction();
			String deviceName = intent.getExtras().getString("SSID");
			if(action.equals("com.obvovan.prn.connectionmanager.CONNECT"))
			{
				// A second connect request during a connect is answered with Response 2 rather
				// than started again.
				if(status == WidiStatus.Connecting){
					sendConnectionDoing("com.obvovan.prn.connectionmanager.CONNECT_COMPLETED",deviceName);
				}else{
					status = WidiStatus.Connecting;
					String password = intent.getExtras().getString("Password");
					widi.connectWidi(deviceName, password, widi, callback, false, null);
				}
			}
			else if(action.equals("com.obvovan.prn.connectionmanager.DISCONNECT"))
			{
				if(status == WidiStatus.Disconnecting){
					// The in-progress reply for a disconnect is also sent with the
					// CONNECT_COMPLETED action.
					sendConnectionDoing("com.obvovan.prn.connectionmanager.CONNECT_COMPLETED",deviceName);
				}else{
					status = WidiStatus.Disconnecting;
					widi.disconnect(deviceName, callback);
				}
			}
		}
	}
	/**
	 * Sends Response 2 and the SSID under the given action; context must already be set by
	 * onReceive.
	 */
	public void sendConnectionDoing(final String action ,final String ssid){
		Intent sendintent = new Intent(action);
		sendintent.putExtra("Response", 2);
		sendintent.putExtra("SSID", ssid);
		context.sendBroadcast(sendintent);

	}
	public void sendConnectionError(final String action ,final String ssid){
		Intent sendintent = new Intent(action);
		sendintent.putExtra("Response", 0);
		sendintent.putExtra("SSID", ssid);
		context.sendBroadcast(sendintent);
	}
	public void sendConnectionResult(final WidiItem item){
		Intent sendintent = new Intent("com.obvovan.prn.connectionmanager.CONNECT_COMPLETED");
		sendintent.putExtra("Response", 1);
		sendintent.putExtra("IPAddress", item.getIpAddress());
		sendintent.putExtra("SSID", item.getSsid());
		context.sendBroadcast(sendintent);
	}
	public void sendDisconnectionResult(final String ssid){
		Intent sendintent = new Intent("com.obvovan.prn.connectionmanager.DISCONNECT_COMPLETED");
		sendintent.putExtra("Response", 1);
		sendintent.putExtra("SSID", ssid);
		context.sendBroadcast(sendintent);
	}

	/**
	 * Every handled callback sets status back to Completed, so the next request of any type is
	 * carried out. The cancel and status-change callbacks do nothing, so status stays as it was.
	 */
	NotifyWidiCallback callback = new NotifyWidiCallback()
	{
		@Override
		public void notifyErrorCallback(String type , String name ,CMErrorCode error){
			status = WidiStatus.Completed;
			sendConnectionError(type,name);
		}
		@Override
		public void notifyCancelCallback(String type , String name){
		}
		@Override
		public void notifyChangeStatusCallback(ConnectProcess status){
		}
		@Override
		public void notifyDisconnectCallback(String type, String name){
			status = WidiStatus.Completed;
			sendDisconnectionResult(name);
		}
		@Override
		public void notifyConnectCallback(String type, WidiPrinter instance, final WidiItem item)
		{
			status = WidiStatus.Completed;
			sendConnectionResult(item);
		}
	};
}
