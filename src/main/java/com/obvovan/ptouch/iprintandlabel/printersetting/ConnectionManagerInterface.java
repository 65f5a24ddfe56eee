/*
 * Stores the chosen printer's connection details and label settings in default SharedPreferences,
 * and runs an optional Wi-Fi Direct connect or disconnect before a media check. A static read mode
 * picks which of two preference slots getDecodeData reads, so every instance and every static
 * helper shares that choice. Connect and disconnect requests go out as broadcasts, and one-shot
 * receivers route the reply to the current listener. The two AsyncTask classes check the access
 * point, connect if needed and wait by polling, run the colour and media query, and may disconnect
 * afterwards. They share one static ProgressDialog and report through displayMediaCheckResult.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.obvovan.pns.Common;
import com.obvovan.pns.connectionmanager.constant.ConnectionManagerConstants;
import com.obvovan.pns.connectionmanager.devicelist.DeviceListActivity;
import com.obvovan.ptouch.iprintandlabel.PrinterCom;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.sdk.LabelInfo;
import com.obvovan.ptouch.sdk.PrinterInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ConnectionManagerInterface {
	/**
	 * Static, so it is shared by all instances. It holds the preference key getDecodeData reads,
	 * and only the two slot keys below are ever assigned to it.
	 */
	static String readMode = "currentPrintByUser";

	/**
	 * One serialized connection record is kept per key. saveEncodeData writes one slot per call,
	 * and initInfo and getConnectionInfo write both.
	 */
	private static final String CURRENTPRINT_BYUSER = "currentPrintByUser";
	private static final String CURRENTPRINT_BYLBXFILE = "currentPrintByLbxFile";
	/**
	 * The code casts this Context to Activity in several places, so the constructor must be given
	 * an Activity or those calls throw ClassCastException.
	 */
	private Context activity;
	/**
	 * At most one pending receiver of each kind is held, and every send or release path
	 * unregisters it and nulls it first.
	 */
	private BroadcastReceiver disReceiver = null;
	private BroadcastReceiver conReceiver = null;
	boolean isDisconnecting = true;
	/**
	 * One listener field is shared by connect and disconnect, so each send call replaces whatever
	 * listener was there before.
	 */
	private notifyConnectionListCallback wifiListcallback = null;
    /**
     * Reset at the start of each media check and set by cancelMediaCheck. The task loops poll it
     * to stop waiting.
     */
    boolean stopMediaCheck = false;

	/**
	 * Static, so a dialog opened by one instance can be dismissed through any other.
	 */
	static ProgressDialog progressDialog;
	/**
	 * These values pass through publishProgress into displayMediaCheck.
	 */
	private static final int PROGRESS_CONNECT = 1;
	private static final int PROGRESS_SERCHING = 2;
	private static final int PROGRESS_DISCONNECT = 5;

	public ConnectionManagerInterface(Context context) {
		activity = context;
	}

	/**
	 * Clears any earlier receivers, broadcasts a connect request with the stored SSID and
	 * password, then waits for one CONNECT_COMPLETED broadcast. Nothing happens unless the stored
	 * record's port is "WIFI-DIRECT".
	 */
	public void sendConnect (notifyConnectionListCallback lisner) {
		wifiListcallback = lisner;

		// unregisterReceiver
		releaseReceiver();

		// Reads whichever slot readMode names. With no stored record the call returns without
		// sending or registering anything.
		EsPrinterConnectInfo info = getDecodeData(activity);
        if(info != null) {
            if (info.getPort().equals("WIFI-DIRECT")) {
                Intent sendintent = new Intent("com.obvovan.prn.connectionmanager.CONNECT");
                sendintent.putExtra("SSID", info.getSsid());
                sendintent.putExtra("Password", info.getPassword());
                // The request is broadcast before the reply receiver is registered.
                activity.sendBroadcast(sendintent);

                //register
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.obvovan.prn.connectionmanager.CONNECT_COMPLETED");
                conReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The receiver unregisters itself on its first reply, so each request gets
                        // a single response.
                        if (conReceiver != null) {
                            activity.unregisterReceiver(conReceiver);
                            conReceiver = null;
                        }
                        receiveResponse(intent);
                    }
                };
                // A receiver is not registered on a finishing Activity, so no registration is left
                // behind when it goes away.
                if (!((Activity) activity).isFinishing()) {
                    activity.registerReceiver(conReceiver, filter);
                } else {
                    conReceiver = null;
                    releaseReceiver();
                }
            }
        }
    }

    /**
     * Safe to call repeatedly, because each receiver is unregistered only while its field is
     * non-null and the field is cleared afterwards.
     */
    public void releaseReceiver(){
        if (conReceiver != null) {
            activity.unregisterReceiver(conReceiver);
            conReceiver = null;
        }
        if (disReceiver != null) {
            activity.unregisterReceiver(disReceiver);
            disReceiver = null;
        }
    }
	private  void receiveResponse(Intent intent ) {

		// Maps the "Response" extra to a status: 1 gives Completed, 2 gives Cancel, and any other
		// value gives Error. With a null listener the reply is dropped.
		int response = intent.getExtras().getInt("Response");
		if (wifiListcallback != null)
		{
            if ( response == 1) {		// Completed
                wifiListcallback.wifiListcallback(ConnectionStatus.Completed);
            }
            else if (response == 2) { 			// Cancel
                wifiListcallback.wifiListcallback(ConnectionStatus.Cancel);
            }
            else {			    		// Error
                wifiListcallback.wifiListcallback(ConnectionStatus.Error);
            }
		}
	}

	/**
	 * Mirrors sendConnect for the disconnect action. Callers may pass null when they do not need
	 * the result.
	 */
	public void sendDisconnect(notifyConnectionListCallback lisner) {
		wifiListcallback = lisner;

		// unregisterReceiver
        releaseReceiver();

        EsPrinterConnectInfo info = getDecodeData(activity);
        if(info != null) {
            if (info.getPort().equals("WIFI-DIRECT")) {
                // Only the SSID is sent, because a disconnect needs no password.
                Intent sendintent = new Intent("com.obvovan.prn.connectionmanager.DISCONNECT");
                sendintent.putExtra("SSID", info.getSsid());
                activity.sendBroadcast(sendintent);

                //register
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.obvovan.prn.connectionmanager.DISCONNECT_COMPLETED");
                disReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (disReceiver != null) {
                            activity.unregisterReceiver(disReceiver);
                            disReceiver = null;
                        }
                        receiveResponse(intent);
                    }
                };
                if (!((Activity) activity).isFinishing()) {
                    activity.registerReceiver(disReceiver, filter);
                } else {
                    disReceiver = null;
                    releaseReceiver();
                }
            }
        }
	}

	/**
	 * Removes pending receivers the same way releaseReceiver does, then opens the device list with
	 * the supported model names and connection kinds as comma-separated extras.
	 */
	public void sendSetup() {

		// unregisterReceiver
		if (conReceiver != null) {
			activity.unregisterReceiver(conReceiver);
			conReceiver = null;
		}
		if (disReceiver != null) {
			activity.unregisterReceiver(disReceiver);
			disReceiver = null;
		}

		// The result comes back to the Activity's onActivityResult under request code 1.
		Intent sendIntent = new Intent(activity, DeviceListActivity.class);

		sendIntent.putExtra("ProductKind", "ES");
		sendIntent.putExtra("ModelNames", ConnectionManagerConstants.MODELNAME_QL_580N + ","
				+ ConnectionManagerConstants.MODELNAME_QL_710W + ","
				+ ConnectionManagerConstants.MODELNAME_QL_720NW + ","
				+ ConnectionManagerConstants.MODELNAME_PT_P750W + ","
				+ ConnectionManagerConstants.MODELNAME_PT_E550W + ","
                + ConnectionManagerConstants.MODELNAME_PT_E850TKW
                + "," + ConnectionManagerConstants.MODELNAME_PT_E800W
                + "," + ConnectionManagerConstants.MODELNAME_PT_D800W
                + "," + ConnectionManagerConstants.MODELNAME_PT_P900W
                + "," + ConnectionManagerConstants.MODELNAME_PT_P950NW
				+ "," + ConnectionManagerConstants.MODELNAME_QL_800 + "," + ConnectionManagerConstants.MODELNAME_QL_810W
                + "," + ConnectionManagerConstants.MODELNAME_QL_820NWB);
		sendIntent.putExtra("ConnctionKind", "WIFI,WIFI-DIRECT,SERIES,USB,NFC");
		((Activity)activity).startActivityForResult(sendIntent, 1);

	}

    /**
     * Maps a name to a model constant by the first substring that matches, in the order written.
     * Returns null when nothing matches.
     */
    public static String getModelName(String target){
		String modelName=null;
		if(target.contains("P750"))	{
			modelName = ConnectionManagerConstants.MODELNAME_PT_P750W;
		}
		else if(target.contains("E550"))	{
			modelName = ConnectionManagerConstants.MODELNAME_PT_E550W;
		}
		else if(target.contains("580"))	{
			modelName = ConnectionManagerConstants.MODELNAME_QL_580N;
		}
		else if(target.contains("710"))	{
			modelName = ConnectionManagerConstants.MODELNAME_QL_710W;
		}
		else if(target.contains("720"))	{
			modelName = ConnectionManagerConstants.MODELNAME_QL_720NW;
		}
		else if(target.contains("E850"))	{
			modelName = ConnectionManagerConstants.MODELNAME_PT_E850TKW;
		}
		else  if(target.contains("D800"))	{
			modelName = ConnectionManagerConstants.MODELNAME_PT_D800W;
		}
        else  if(target.contains("P900"))	{
			modelName = ConnectionManagerConstants.MODELNAME_PT_P900W;
		}
		else  if(target.contains("P950"))	{
            modelName = ConnectionManagerConstants.MODELNAME_PT_P950NW;
        }
        else  if(target.contains("E800"))	{
            modelName = ConnectionManagerConstants.MODELNAME_PT_E800W;
        }
		else  if(target.contains("800"))	{
			modelName = ConnectionManagerConstants.MODELNAME_QL_800;
		}
        else  if(target.contains("810"))	{
            modelName = ConnectionManagerConstants.MODELNAME_QL_810W;
        }
		else  if(target.contains("820"))	{
			modelName = ConnectionManagerConstants.MODELNAME_QL_820NWB;
		}

		return modelName;
	}

	/**
	 * Writes a fixed default record to both slots: the E550W model constant and port "SERIES".
	 * Returns false only if serialization throws IOException.
	 */
	public static boolean initInfo(Context context){
		boolean result= true;
        String port = "SERIES";
        EsPrinterConnectInfo info = new EsPrinterConnectInfo();
        String modelName = ConnectionManagerConstants.MODELNAME_PT_E550W;
        info.setPrinterName(modelName);
        info.setModelName(modelName);
        info.setPort(port);

		try {
			saveEncodeData(context, info, true);
			saveEncodeData(context, info, false);
		} catch (IOException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Turns a device-list result Intent into a stored connection record. Returns true only when a
	 * known model was saved to both slots. Missing string extras become "".
	 */
	public static boolean getConnectionInfo(Intent data, Context context) {
		boolean rtn = false;
		if(data == null)	return false;
		Bundle bundle = data.getExtras();
		EsPrinterConnectInfo info = new EsPrinterConnectInfo();

		int responseCode = bundle.getInt("Response");

		// A Response of 0 or 2 means nothing was chosen, so the stored record stays as it was.
		if (responseCode == 0)	return rtn;
		if (responseCode == 2)	return rtn;

		// Get response root
		// connectionKind
		String port = bundle.getString("ConnctionKind");
		if (port == null)
			port = "";

		// ipaddress
		String ipAddress = bundle.getString("IPAddress");
		if (ipAddress == null)
			ipAddress = "";

		// ssid
		String ssid = bundle.getString("SSID");
		if (ssid == null)
			ssid = "";

		// password
		String password = bundle.getString("Password");
		if (password == null)
			password = "";

		// ModelName
		String modelName = bundle.getString("ModelName");
		if (modelName == null)
			modelName = "";

		// Mac address
		String macAddress = bundle.getString("MacAddress");
		if (macAddress == null)
			macAddress = "";

		// SerialNumber
		String serialNumber = bundle.getString("SerialNumber");
		if (serialNumber == null)
			serialNumber = "";

        info.setPassword(password);
        info.setSsid(ssid);

		// With an empty model name nothing is saved and the result is false, even though the SSID
		// and password were already set on the unsaved object.
		if(! "".equals(modelName)) {
			String printModel = "";
            info.setPrinterName(modelName);
            info.setIpAddress(ipAddress);
            info.setMacAddress(macAddress);
            info.setSerialNo(serialNumber);

			if (modelName.contains("710"))	{
				printModel = ConnectionManagerConstants.MODELNAME_QL_710W;
			}
			else  if (modelName.contains("720"))	{
				printModel = ConnectionManagerConstants.MODELNAME_QL_720NW;
			}
			else if (modelName.contains("750"))	{
				printModel = ConnectionManagerConstants.MODELNAME_PT_P750W;
			}
			else if (modelName.contains("E550"))	{
				printModel = ConnectionManagerConstants.MODELNAME_PT_E550W;
			}
			else if (modelName.contains("580"))	{
				printModel = ConnectionManagerConstants.MODELNAME_QL_580N;
			}
			else if (modelName.contains("E850"))	{
				printModel = ConnectionManagerConstants.MODELNAME_PT_E850TKW;
			}
			else if (modelName.contains("D800"))	{
				printModel = ConnectionManagerConstants.MODELNAME_PT_D800W;
			}
			else if (modelName.contains("P900"))	{
				printModel = ConnectionManagerConstants.MODELNAME_PT_P900W;
			}
			else if (modelName.contains("P950"))	{
                printModel = ConnectionManagerConstants.MODELNAME_PT_P950NW;
            }
            else if (modelName.contains("E800"))	{
                printModel =  ConnectionManagerConstants.MODELNAME_PT_E800W;
            }
			else if (modelName.contains("800"))	{
				printModel =  ConnectionManagerConstants.MODELNAME_QL_800;
			}
            else if (modelName.contains("810"))	{
                printModel =  ConnectionManagerConstants.MODELNAME_QL_810W;
            }
			else if (modelName.contains("820"))	{
				printModel =  ConnectionManagerConstants.MODELNAME_QL_820NWB;
			}
			else {
				return rtn;
			}
            info.setModelName(printModel);

            // The IP address is stored twice, once as the IP address and once as the display
            // address.
            info.setDisAddress(ipAddress);

			info.setPort(port);

			// Both slots receive the same record. An IOException leaves rtn false and is otherwise
			// ignored.
			try {
				saveEncodeData(context, info, true);
				saveEncodeData(context, info, false);
				rtn = true;
			} catch (IOException e) {
			}
		}
		return rtn;
	}

    /**
     * Java-serializes the record, Base64-encodes it, and stores the text under the user slot when
     * bUserSetting is true and under the lbx-file slot otherwise.
     */
    public static void saveEncodeData(Context context, EsPrinterConnectInfo printerConnect, boolean bUserSetting) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(printerConnect);

        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        String p_base64 = null;
        // Flag 0 is Base64.DEFAULT, which is the same flag getDecodeData decodes with.
        p_base64 = new String(Base64.encode(baos.toByteArray(), 0));
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (bUserSetting)
            editor.putString(CURRENTPRINT_BYUSER, p_base64);
        else
            editor.putString(CURRENTPRINT_BYLBXFILE, p_base64);
        // commit writes synchronously, so a getDecodeData call made right after sees the new
        // record.
        editor.commit();
    }

	/**
	 * Chooses which slot getDecodeData and everything built on it will read from now on.
	 */
	public static void setReadMode (boolean userMode){
		if (userMode)
			readMode = CURRENTPRINT_BYUSER;
		else
			readMode = CURRENTPRINT_BYLBXFILE;
	}
	/**
	 * Resets the label defaults for a newly chosen model. QL names get size index 4 and all others
	 * get 5. The size array must have more entries than that index, or the lookup below throws.
	 */
	public static void initUserSetting(Context context, String modelName){


		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		String labelSizes[] ;
		String defPaperSize = "5";


		// QL models skip the label and font colour defaults that the other two branches write.
		if (modelName.indexOf("QL") >= 0) {
        	labelSizes = context.getResources().getStringArray(R.array.paperSize_QL700);
			defPaperSize = "4";

        }
		else if   (modelName.indexOf("E550W") >= 0 || modelName.indexOf("P750W") >= 0) {
			labelSizes = context.getResources().getStringArray(R.array.paperSize_PT);
			defPaperSize = "5";

			// White label and black font are the values checkUnsupportLabel later accepts without
			// an alert.
			editor.putString("labelColor", LabelInfo.LabelColor.WHITE.toString());
			editor.putString("labelFontColor", LabelInfo.LabelColor.BLACK.toString());
			editor.putBoolean("mediaColor", true);
			editor.putBoolean("SetColor", true);
        }
		else {
			labelSizes = context.getResources().getStringArray(R.array.paperSize_PT_800UP);
			defPaperSize = "5";

			editor.putString("labelColor", LabelInfo.LabelColor.WHITE.toString());
			editor.putString("labelFontColor", LabelInfo.LabelColor.BLACK.toString());
			editor.putBoolean("mediaColor", true);
			editor.putBoolean("SetColor", true);
		}

		// default label size Set
		editor.putString("paperSizeSetByUser", defPaperSize);
		// A size string containing "×" marks a die-cut label, so portrait and auto length are
		// turned off. Any other size is continuous and gets auto length on.
		editor.putString("paperSize", defPaperSize);
		// Die cut label: no portrait, no auto length
		if (labelSizes[Integer.parseInt(defPaperSize)].indexOf("×") >= 0){
			editor.putBoolean("portraitSetbyUser", false);
            editor.putBoolean("portrait", false);
            editor.putBoolean("autoLength", false);
			editor.putBoolean("autoLengthSetbyUser", false);
		}
		else// Continued label
		{
			// Continuous labels also reset the stored paper height through PrinterSettingActivity,
			// which runs before this editor commits.
			editor.putBoolean("autoLength", true);
			editor.putBoolean("autoLengthSetbyUser", true);
			editor.putBoolean("portraitSetbyUser", false);
			editor.putBoolean("portrait", false);
			PrinterSettingActivity.updateToPaperHeightByUser(context);
        }
		editor.commit();

	}
	/**
	 * Saves the new connection and resets the user label settings when the model changed. Returns
	 * false if saving failed or if either record is missing.
	 */
	public static boolean updatePrinterInfo(Intent data, Context context){
		boolean rtn = false;
        boolean result= false;
        // The previous record must be read before getConnectionInfo overwrites the slot, or the
        // model comparison would always match.
        EsPrinterConnectInfo preInfo = getDecodeData(context);

		rtn = getConnectionInfo(data, context);           // Set printerInfo

		//Model changed ? Yes -> Reset UserSetting
		if (rtn==true) {
			EsPrinterConnectInfo info = getDecodeData(context);
			// On the very first save preInfo is null, so the result is false even though the new
			// record was stored and initUserSetting did not run.
			if (preInfo == null || info== null) {
                result= false;
			}
			else
			{
				// The settings are reset only when the model constant differs. Reconnecting to the
				// same model keeps the user's label settings.
				if (!preInfo.getModelName().equals(info.getModelName())) {
					initUserSetting(context, info.getModelName());
				}
                result= true;
			}
		}
		return result;
	}
	/**
	 * Returns true only when both the label colour and the font colour are usable, and shows an
	 * alert otherwise. The activity is only used for the alert dialog.
	 */
	public static boolean checkUnsupportLabel(Activity activity, Context context){

		boolean result=false;
		//Check Label
		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// With nothing stored, SetColor defaults to true and the colour to UNSUPPORT, so a fresh
		// install fails the first guard.
		boolean isSetColor = mSharedPreferences.getBoolean("SetColor", true);
		String labelColor = mSharedPreferences.getString("labelColor", LabelInfo.LabelColor.UNSUPPORT.toString());

		//Guard1 Unsupport?
		if ((LabelInfo.LabelColor.UNSUPPORT.toString().equals(labelColor) || LabelInfo.LabelColor.OTHERS
				.toString().equals(labelColor))	&& isSetColor){
			com.obvovan.ptouch.iprintandlabel.Common.alertDialog(activity,
				R.string.ErrorMessage_NOT_SET_MEDIA_color);
			return result;
		}
        //Guard2. Unsupport font color ?
		LabelInfo.LabelColor fontColor = LabelInfo.LabelColor.valueOf(mSharedPreferences.getString("labelFontColor", LabelInfo.LabelColor.UNSUPPORT.toString()));
		// The stored font colour must name an enum constant, because valueOf throws for any other
		// string. A colour missing from fontColorMap, imported from the pns Common, fails this
		// guard.
		Integer inkColorValue = Common.fontColorMap.get(fontColor);
		if(inkColorValue == null){
				com.obvovan.ptouch.iprintandlabel.Common.alertDialog(activity,
						R.string.ErrorMessage_NOT_SET_MEDIA_color);
				return result;
		}
        result=true;
		return result;
	}
	/**
	 * Applies a newly chosen paper size, given as its numeric value, to the stored size and to the
	 * portrait and auto-length flags. The value is compared with the previous size to decide which
	 * flags survive.
	 */
	public static void updateUserSetting(int paperSizeId, Context context, PrinterInfo.Model mModel) {

		String[] labelSizes;
		String[] labelSizeValues;
		String defPaperSize = "4";
		// Each model group has its own display and value arrays, which are index-aligned, and its
		// own fallback index for when no paper size is stored yet.
		switch (mModel) {
			case PT_E550W:
			case PT_P750W:
				labelSizes = context.getResources().getStringArray(R.array.paperSize_PT); // paperSize_PT
				labelSizeValues = context.getResources().getStringArray(R.array.paperSizeValues_PT);
				defPaperSize = "5";
				break;
			case  QL_580N:
            case  QL_710W:
		    case  QL_720NW:
				labelSizes = context.getResources().getStringArray(R.array.paperSize_QL700); // paperSize_QL700)
				labelSizeValues = context.getResources().getStringArray(R.array.paperSizeValues_QL700);
				defPaperSize = "4";
				break;
            case   QL_800:
            case   QL_820NWB:
            case   QL_810W:
				labelSizes = context.getResources().getStringArray(R.array.paperSize_QL800); // paperSize_QL800)
				labelSizeValues = context.getResources().getStringArray(R.array.paperSizeValues_QL800); // paperSize_QL800)
				defPaperSize = "4";
				break;
			case   PT_D800W:
			case  PT_E850TKW:
			case  PT_P900W:
			case  PT_P950NW:
            case  PT_E800W:
				labelSizes = context.getResources().getStringArray(R.array.paperSize_PT_800UP); // paperSize_PT_800UP
				labelSizeValues = context.getResources().getStringArray(R.array.paperSizeValues_PT_800UP); // paperSizeValues_PT_800UP
				defPaperSize = "11";
				break;
			default:
				labelSizes = context.getResources().getStringArray(R.array.paperSize_PT);
				labelSizeValues = context.getResources().getStringArray(R.array.paperSizeValues_PT); // paperSizeValues_PT
				defPaperSize = "5";
				break;
		}
		//数値→ID
		int paperSizeID=5;
		// Converts the numeric value to its index in the arrays. When no entry matches, the index
		// stays at 5.
		for (int i =0; i < labelSizeValues.length; i++) {
			if (paperSizeId == Integer.parseInt(labelSizeValues[i])){
				paperSizeID=i;
				break;
			}
		}


		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = mSharedPreferences.edit();

        // The new size's display string, looked up by the index found above.
        String labelSize = labelSizes[paperSizeID];		//New Label Size
        String preLabelSizeID = mSharedPreferences.getString("paperSize", defPaperSize);
	// Clamps a stored index that is too large for this model's array. For example, with 8 entries
	// a stored "11" becomes "7".
	if(Integer.parseInt(preLabelSizeID) >labelSizes.length-1){
		preLabelSizeID = ""+(labelSizes.length-1);
	}
        String preLabelSize = labelSizes[Integer.parseInt(preLabelSizeID)]; //Old Label Size		//文字列→数値

		//New Label:  Die cut ?
		if (labelSize.indexOf("×") >= 0){
			//Old Label  Die cut ?
			if (preLabelSize == null || preLabelSize.indexOf("×")>= 0){
				// From die-cut to die-cut the user's portrait choice is kept, while coming from a
				// continuous label resets portrait to false.
				editor.putBoolean("portraitSetbyUser", mSharedPreferences.getBoolean("portrait", false));
			}
			else {
				editor.putBoolean("portraitSetbyUser", false);
				editor.putBoolean("portrait", false);
			}
            // Die-cut labels never use auto length.
            editor.putBoolean("autoLength", false);
			editor.putBoolean("autoLengthSetbyUser", false);
		}
		else// New Label:  Continued Label
		{

			//Old Label  Die cut ?
			if (preLabelSize != null && preLabelSize.indexOf("×")>= 0){
				// From die-cut to continuous, auto length is turned on and the paper height is
				// reset.
				editor.putBoolean("autoLength", true);
				editor.putBoolean("autoLengthSetbyUser", true);
				PrinterSettingActivity.updateToPaperHeightByUser(context);
			}

			//Auto Length ("Using Old Data")
			if (mSharedPreferences.getBoolean("autoLength", true)) {
                // This reads the committed preferences, not the editor's pending puts, so it sees
                // the old auto-length value. The same goes for the portrait read in the else
                // branch.
                editor.putBoolean("portrait", false);
				editor.putBoolean("portraitSetbyUser", false);
				editor.putBoolean("autoLengthSetbyUser", true);
                PrinterSettingActivity.updateToPaperHeightByUser(context);
            }
			else{
                editor.putBoolean("autoLengthSetbyUser", false);
                editor.putBoolean("portraitSetbyUser", mSharedPreferences.getBoolean("portrait", false));
            }
		}
		// Both keys get the numeric value passed in, not the array index found above.
		editor.putString("paperSizeSetByUser", Integer.toString(paperSizeId));
		editor.putString("paperSize", Integer.toString(paperSizeId));
		editor.commit();

	}

    /**
     * The reference comparison holds because readMode only ever holds the interned literals that
     * these constants use.
     */
    public static boolean getReadMode(){
        return(readMode == CURRENTPRINT_BYUSER);
    }

    /**
     * Returns the record from the current slot, or null when the slot is empty or the data cannot
     * be deserialized.
     */
    public static EsPrinterConnectInfo getDecodeData(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        EsPrinterConnectInfo printerConnect =null;
        String proString = mSharedPreferences.getString(readMode, "");
        // An empty string is what getString returns when nothing is stored, so it yields null.
        if (proString != null && !"".equals(proString)) {
            byte[] base64Bytes = null;

            base64Bytes = Base64.decode(proString.getBytes(), 0);
            ByteArrayInputStream bari = new ByteArrayInputStream(base64Bytes);
            try {
                // Failures while reading or casting are swallowed, so a damaged slot looks the
                // same as an empty one.
                ObjectInputStream oInputStream = new ObjectInputStream(bari);
                printerConnect = (EsPrinterConnectInfo) oInputStream
                        .readObject();
            } catch (IOException | ClassNotFoundException e) {

            }
        }
        return printerConnect;
    }
    /**
     * True only for a stored Wi-Fi Direct record whose SSID is not in the current Wi-Fi SSID,
     * meaning the phone must switch networks before talking to the printer.
     */
    public boolean isChangeAccessPointForConnect (){
		boolean rtn = false;
        EsPrinterConnectInfo info = getDecodeData(activity);
		if(info == null) return rtn;
        if(! info.getPort().equals("WIFI-DIRECT")) return rtn;

		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo widiInfo  = wifiManager.getConnectionInfo();

		// getSSID can return the name wrapped in quotes, and a containment test matches both
		// forms.
		rtn = (widiInfo.getSSID() == null  || widiInfo.getSSID().indexOf( info.getSsid()) < 0	);
		return rtn;
	}
	/**
	 * The inverse check: true when a stored Wi-Fi Direct record's SSID is in the current Wi-Fi
	 * SSID, so the phone is on the printer's network and can be disconnected.
	 */
	public boolean isChangeAccessPointForDisconnect (){
		boolean rtn = false;
        EsPrinterConnectInfo info= getDecodeData(activity);
		if(info == null) return rtn;
		if(! info.getPort().equals("WIFI-DIRECT")) return rtn;

		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo widiInfo  = wifiManager.getConnectionInfo();

		rtn = ((widiInfo.getSSID() != null  && (widiInfo.getSSID().indexOf(info.getSsid()) > -1)));
		return rtn;
	}
	/**
	 * Receives the mapped reply from a connect or disconnect broadcast.
	 */
	public interface notifyConnectionListCallback {
		void wifiListcallback(ConnectionStatus isSuccess);
	}
	/**
	 * Error and Cancel both come from any non-Completed reply to a connect or disconnect
	 * broadcast.
	 */
	public enum ConnectionStatus {
		Connecting,
		Error,        	//disconnect
		Cancel,			//disconnect
		Completed
	}

	/**
	 * Runs the media check and then leaves the printer's network if the phone is on it. The result
	 * goes to the listener through displayMediaCheckResult.
	 */
	@SuppressLint("NewApi")
    public void getMediaInfoAndDisconnect (notifyMediaCheckCallback lisner, boolean displaySuccess) {
        PrinterUpdateTaskAndDisconnect mPrinterUpdate =  new PrinterUpdateTaskAndDisconnect(lisner, displaySuccess);
		// Cleared here so that an earlier cancel does not stop the new check.
		stopMediaCheck = false;
		if (Build.VERSION.SDK_INT > 11) {
		    mPrinterUpdate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
		}
		else {
			mPrinterUpdate.execute(new String[]{});
		}
	}
    /**
     * Same as getMediaInfoAndDisconnect, except the connection is kept once the check ends.
     */
    @SuppressLint("NewApi")
    public void getMediaInfoAndNotDisconnect (notifyMediaCheckCallback lisner, boolean displaySuccess) {
        PrinterUpdateTaskAndNotDisconnect mPrinterUpdate =  new PrinterUpdateTaskAndNotDisconnect(lisner, displaySuccess);
        stopMediaCheck = false;
        if (Build.VERSION.SDK_INT >= 11) {
            mPrinterUpdate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
        }
        else {
            mPrinterUpdate.execute(new String[]{});
        }
    }
    /**
     * Closes the shared dialog and raises the flag that makes a running task stop waiting and skip
     * the error alert.
     */
    public void cancelMediaCheck( ){
		if (progressDialog != null && progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		stopMediaCheck = true;
	}

	/**
	 * The result is ignored, and passing null as the listener replaces any connect listener still
	 * stored.
	 */
	private void disconnect(){
		isDisconnecting = false;
		sendDisconnect(null);
	}
	/**
	 * Runs on the UI thread via onProgressUpdate and swaps the spinner text for the current step.
	 */
	private void displayMediaCheck(int mIsConnect){
		switch (mIsConnect) {
			case PROGRESS_CONNECT:
				if (progressDialog != null && progressDialog != null) {
					progressDialog
							.setMessage(activity.getResources().getString(R.string.connecting));
				}
				break;
			case PROGRESS_SERCHING:
				if (progressDialog != null && progressDialog != null) {
					progressDialog
							.setMessage(activity.getResources().getString(R.string.checking_media));
				}
				break;
			// No text change is made for the disconnect step.
			case PROGRESS_DISCONNECT:
				if (progressDialog != null && progressDialog != null)
				{

				}
				break;
		}
	}
    /**
     * Replaces the static dialog with a new indeterminate spinner and shows it right away.
     */
    private static void showProgressDialog(Context activity, int progressDialogMessageId){

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(progressDialogMessageId));

		progressDialog.setIndeterminate(true);
		// Not cancelable, so it closes only through dismiss paths such as cancelMediaCheck or
		// displayMediaCheckResult.
		progressDialog.setCancelable(false);

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (progressDialog != null && progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
    }

	// [requirement]
	// ProgressDialog when doing Asynctask.
	// and disconnect
	// and notify maincallback.
	private class PrinterUpdateTaskAndDisconnect extends AsyncTask<String, Integer, Long> {

		/**
		 * mIsSuccess and mIsConnecting are written by the connect listener and read by the polling
		 * loop.
		 */
		ConnectionStatus mIsSuccess;
		boolean mIsConnecting = false;
		/**
		 * -1 means no result and sends displayMediaCheckResult down its error path. Otherwise it
		 * holds what updateColorInfo returned.
		 */
		int mLabelIndex;
		PrinterCom mPrinterCom;
		boolean displaySuccess;
        notifyMediaCheckCallback listener;
		public PrinterUpdateTaskAndDisconnect(notifyMediaCheckCallback lisner, boolean displaySuccess){
            this.listener = lisner;
            this.displaySuccess = displaySuccess;
        }

		@Override
		protected void onPreExecute() {
			// The dialog text depends on whether a network switch will happen first.
			mPrinterCom = new PrinterCom(activity);
			if(isChangeAccessPointForConnect()){
				showProgressDialog(activity, R.string.connecting);
			}
            else {
				showProgressDialog(activity, R.string.checking_media);
			}
		}

		/**
		 * Checking Media
		 */
		@Override
		protected Long doInBackground(String... params) {
			// Starts as Completed, so a run that needs no network switch goes straight to the
			// media check.
			mIsSuccess = ConnectionStatus.Completed;
			// Connect Printer, display CanselPorgressDialog
            if(isChangeAccessPointForConnect())
			{
				mIsConnecting = true;
				// The listener ends the wait below by clearing mIsConnecting and storing the reply
				// status.
				sendConnect(new notifyConnectionListCallback() {
					@Override
					public void wifiListcallback(ConnectionStatus isSuccess) {
						mIsConnecting = false;
						mIsSuccess = isSuccess;
					}
				});
				// Polls every 500 ms until a reply arrives, the user cancels, or the Activity
				// finishes. A finishing Activity drops the listener so no callback is made.
				while (mIsConnecting) {
					if(((Activity)activity).isFinishing()){
                        listener= null;
						mLabelIndex = -1;
						return 0L;
					}
					//Cancellation is also a disconnect
					if (stopMediaCheck) {
						break;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// If the user cancelled after the connection had already succeeded, the printer
				// network is left right away.
				if (mIsSuccess == ConnectionStatus.Completed && stopMediaCheck) {
					publishProgress(PROGRESS_DISCONNECT);
					disconnect();
				}
				//Connect fail, is not successful, printer do not foud
				if (mIsSuccess != ConnectionStatus.Completed || stopMediaCheck) {
					// Failing to connect or cancelling skips the media check and reports -1.
					mLabelIndex=-1;
					return 0L;
				}
				//Display CanselProgressDialog
				publishProgress(PROGRESS_SERCHING);

			}
			//MediaCheck
			mLabelIndex = mPrinterCom.updateColorInfo(activity);
			// After the check, the phone disconnects only if it is still on the printer's SSID.
			if(isChangeAccessPointForDisconnect()) {
				publishProgress(PROGRESS_DISCONNECT);
				disconnect();
			}

			return 0L;
		}

		/**
		 *  in ConnectionList & Executing Media is displayed
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is one of the PROGRESS_ constants.
			displayMediaCheck(values[0]);
		}
		/**
		 * Canceld case, Disconnect is not executed
		 */
		@Override
		protected void onCancelled() {
			// Only the shared dialog helper is closed here. No listener is called and no
			// disconnect is sent.
			isDisconnecting = true;
			mIsConnecting = false;
			com.obvovan.ptouch.iprintandlabel.Common.progressDialogClose();
		}

		/**
		 *  Close ProgressDialog, and ExecuteCallBack.
		 */
		@Override
		protected void onPostExecute(Long result) {
			// The result goes to the listener through displayMediaCheckResult.
			isDisconnecting = true;
			mIsConnecting = false;
			displayMediaCheckResult(mLabelIndex, listener, displaySuccess);
		}
	}

    /**
     * Runs the same connect, wait and check sequence as PrinterUpdateTaskAndDisconnect, without
     * the disconnect on cancel or at the end.
     */
    private class PrinterUpdateTaskAndNotDisconnect extends AsyncTask<String, Integer, Long> {

        ConnectionStatus mIsSuccess;
        boolean mIsConnecting = false;
        int mLabelIndex;
        PrinterCom mPrinterCom;
        boolean displaySuccess;
        notifyMediaCheckCallback listener;
        public PrinterUpdateTaskAndNotDisconnect(notifyMediaCheckCallback lisner, boolean displaySuccess){
            this.listener = lisner;
            this.displaySuccess = displaySuccess;
        }

        @Override
        protected void onPreExecute() {
            mPrinterCom = new PrinterCom(activity);
            if(isChangeAccessPointForConnect()){
                showProgressDialog(activity, R.string.connecting);
            }
            else {
                showProgressDialog(activity, R.string.checking_media);
            }
        }

        /**
         * Checking Media
         */
        @Override
        protected Long doInBackground(String... params) {
            // As in the other task, no network switch means the media check runs right away.
            mIsSuccess = ConnectionStatus.Completed;
            // Connect Printer, display CanselPorgressDialog
            if(isChangeAccessPointForConnect())
            {
                mIsConnecting = true;
                sendConnect(new notifyConnectionListCallback() {
                    @Override
                    public void wifiListcallback(ConnectionStatus isSuccess) {
                        mIsConnecting = false;
                        mIsSuccess = isSuccess;
                    }
                });
                // Same polling rule: every 500 ms until a reply, a cancel, or a finishing
                // Activity.
                while (mIsConnecting) {
                    if(((Activity)activity).isFinishing()){
                        listener= null;
                        mLabelIndex = -1;
                        return 0L;
                    }
                    if (stopMediaCheck) {
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                //Connect fail, is not successful, printer do not foud
                if (mIsSuccess != ConnectionStatus.Completed || stopMediaCheck) {
                    // Here a cancel after a successful connect leaves the connection in place.
                    mLabelIndex=-1;
                    return 0L;
                }
                //Display CanselProgressDialog
                publishProgress(PROGRESS_SERCHING);

            }
            //MediaCheck
            mLabelIndex = mPrinterCom.updateColorInfo(activity);

            return 0L;
        }

        /**
         *  in ConnectionList & Executing Media is displayed
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            displayMediaCheck(values[0]);
        }
        /**
         * Canceld case, Disconnect is not executed
         */
        @Override
        protected void onCancelled() {
            isDisconnecting = true;
            mIsConnecting = false;
			com.obvovan.ptouch.iprintandlabel.Common.progressDialogClose();
        }

        /**
         *  Close ProgressDialog, and ExecuteCallBack.
         */
        @Override
        protected void onPostExecute(Long result) {
            isDisconnecting = true;
            mIsConnecting = false;
            displayMediaCheckResult(mLabelIndex, listener, displaySuccess);
        }
    }


	/**
	 * Closes the spinner and reports the result. Without displaySuccess a valid index is passed on
	 * silently. A -1 index gives Error plus an alert unless the user cancelled, and a valid index
	 * with displaySuccess may show a toast.
	 */
	private void displayMediaCheckResult(int labelIndex, notifyMediaCheckCallback lisner, boolean displaySuccess){
		if (progressDialog != null && progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// labelIndex >= 0 here means the check produced a result, so the listener gets Completed
		// with no message.
		if (!displaySuccess && labelIndex >=0){				//SetMediaMsgDisplay, Callback=completed & labelIndex >=0
			lisner.mediaCheckCallback(ConnectionStatus.Completed, labelIndex);
		}
		else{
			// A null listener means the Activity was finishing, so only the shared dialog is
			// closed.
			if (labelIndex == -1 || lisner == null) {
				if (lisner == null) {
					com.obvovan.ptouch.iprintandlabel.Common.progressDialogClose();
				} else {
					// A user cancel also yields -1, but in that case the alert is not shown.
					if (!stopMediaCheck) {
						com.obvovan.ptouch.iprintandlabel.Common.progressDialogClose();
						com.obvovan.ptouch.iprintandlabel.Common.alertDialog((Activity) activity,
								R.string.ErrorMessage_NOT_SET_MEDIA);
					}
					lisner.mediaCheckCallback(ConnectionStatus.Error, -1);
				}
			} else {
				// The listener's return value decides whether the centred "set media" toast is
				// shown.
				if (lisner.mediaCheckCallback(ConnectionStatus.Completed,
						labelIndex))
				// Display "SET Media"
				{
					Toast toast = Toast.makeText(activity, R.string.Message_SET_MEDIA, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}


	/**
	 * Receives the media check outcome, with labelIndex -1 on Error. Returning true asks for the
	 * "set media" toast.
	 */
	public interface notifyMediaCheckCallback {
		boolean mediaCheckCallback(ConnectionStatus isSuccess, int labelIndex);
	}

}
