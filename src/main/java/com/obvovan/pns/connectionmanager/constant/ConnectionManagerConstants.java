/*
 * Holds the shared constants of the connection-management code: integer response codes, string
 * keys for stored settings, connection-kind labels, printer model names and intent action strings.
 * Every member is static, so callers read them from the class without creating an instance. Keys
 * and labels are plain strings, so the code that writes a value and the code that reads it match
 * only when both use the same constant.
 */
package com.obvovan.pns.connectionmanager.constant;

public class ConnectionManagerConstants {

	/**
	 * The three codes are distinct small integers (0, 1, 2), so a caller can switch on them;
	 * comparing against these constants rather than literals keeps callers in step if a value
	 * changes.
	 */
	public static final int RESPONSE_OK = 1;
	public static final int RESPONSE_NG = 0;
	public static final int RESPONSE_CANCEL = 2;

	/**
	 * The value ends with a dot, so putting it before a key such as KEY_MODELNAME gives
	 * "ConnectionManager.ModelName".
	 */
	public final static String KEY_PRE = "ConnectionManager.";

	/**
	 * Key strings are matched exactly as written, so changing the text of one means values saved
	 * under the old text are no longer found.
	 */
	public final static String KEY_CONNECTKIND = "ConnctionKind";
	public final static String KEY_MODELNAME = "ModelName";
	public final static String KEY_MACADDRESS = "MacAddress";
	public final static String KEY_IPADDRESS = "IPAddress";
	public static final String KEY_MANUAL_IPADDRESS = "ManulaIPAddress";
	public static final String KEY_SSID = "SSID";
	public static final String KEY_SERIALNUMBER = "SerialNumber";
	public static final String KEY_FILTERING = "Filtering";
	public static final String KEY_PRODUCTKIND = "ProductKind";
	public static final String KEY_PASSWORD = "Password";
    public static final String KEY_MODELNAMES = "ModelNames";

	public static final String KEY_SHAREDPRE_GOOGLE_ANALYTICS = "CMGoogleAnalytics";

	/**
	 * Connection kinds are uppercase labels, and an equals comparison is case-sensitive, so "wifi"
	 * would not match CONNECTKIND_WIFI.
	 */
	public static final String CONNECTKIND_WIFIDIRECT = "WIFI-DIRECT";
	public static final String CONNECTKIND_NONE = "NONE";
	public static final String CONNECTKIND_USB = "USB";
	public static final String CONNECTKIND_SERIES = "SERIES";
	public static final String CONNECTKIND_WIFI = "WIFI";
	public static final String CONNECTKIND_BLUETOOTH = "BLUETOOTH";
	public static final String CONNECTKIND_NFC = "NFC";

	public final static String KEY_RESPONSE = "Response";

	public static final String MODEL_ES = "ES";
	public static final String MODEL_MFC = "MFC";

	// P-touch
	public static String MODELNAME_QL_580N = "QL-580N";
	public static String MODELNAME_QL_720NW = "QL-720NW";
	public static String MODELNAME_QL_710W = "QL-710W";
	public static String MODELNAME_PT_P750W = "PT-P750W";
	public static String MODELNAME_PT_E550W = "PT-E550W";
	public static String MODELNAME_RJ_4040 = "RJ-4040";
	public static String MODELNAME_RJ_4030 = "RJ-4030";
	public static String MODELNAME_RJ_3150 = "RJ-3150";
	public static String MODELNAME_RJ_3050 = "RJ-3050";
	public static String MODELNAME_RJ_2150 = "RJ-2150";
	public static String MODELNAME_RJ_2140 = "RJ-2140";
	public static String MODELNAME_RJ_2030 = "RJ-2030";
	public static String MODELNAME_RJ_2050 = "RJ-2050";
	public static String MODELNAME_TD_2120N = "TD-2120N";
	public static String MODELNAME_TD_2130N = "TD-2130N";
	public static String MODELNAME_PJ_722 = "PJ-722";
	public static String MODELNAME_PJ_723 = "PJ-723";
	public static String MODELNAME_PJ_763 = "PJ-763";
	public static String MODELNAME_PJ_762 = "PJ-762";
	public static String MODELNAME_PJ_763MFi = "PJ-763MFi";
	public static String MODELNAME_PJ_773 = "PJ-773";
	public static String MODELNAME_MW_145MFi = "MW-145MFi";
	public static String MODELNAME_MW_260MFi = "MW-260MFi";
	public static String MODELNAME_PT_P300BT = "PT-P300BT";

	public static String MODELNAME_PT_E800W = "PT-E800W";
	public static String MODELNAME_PT_D800W = "PT-D800W";
	public static String MODELNAME_PT_E850TKW = "PT-E850TKW";
	public static String MODELNAME_PT_P900W = "PT-P900W";
	public static String MODELNAME_PT_P950NW = "PT-P950NW";
	public static String MODELNAME_RJ_4030Ai = "RJ-4030Ai";
	public static String MODELNAME_RJ_3050Ai = "RJ-3050Ai";
	public static String MODELNAME_RJ_3150Ai = "RJ-3150Ai";
	public static String MODELNAME_QL_800 = "QL-800";
	public static String MODELNAME_QL_810W = "QL-810W";
	public static String MODELNAME_QL_820NWB = "QL-820NWB";

	// Printer
	public static String MODELNAME_DCP_J4210N = "DCP-J4210N";

	public static final String TAG_SHAREDPRE = "ConnectionManagerSharedPre";

	/**
	 * Values recording how a setting was made, either by NFC or by manual entry.
	 */
	public static final String GA_SETBY_NFC = "NFC";
	public static final String GA_SETBY_MANUAL = "Manual";

	/**
	 * Actions come in pairs, a request and its completion, for connecting and for disconnecting;
	 * senders and receivers match them exactly, so the full package-style string must be the same
	 * on both sides.
	 */
	public static final String ACTION_CONNECT = "com.obvovan.prn.connectionmanager.CONNECT";
	public static final String ACTION_CONNECT_COMPLETED = "com.obvovan.prn.connectionmanager.CONNECT_COMPLETED";
	public static final String ACTION_DISCONNECT = "com.obvovan.prn.connectionmanager.DISCONNECT";
	public static final String ACTION_DISCONNECT_COMPLETED = "com.obvovan.prn.connectionmanager.DISCONNECT_COMPLETED";
}
