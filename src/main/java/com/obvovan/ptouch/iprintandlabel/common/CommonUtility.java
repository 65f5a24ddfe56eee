/*
 * Static helpers shared across the app: printer model-name checks, an .lbx file filter, dialogs
 * that end the activity, runtime permission checks, copying app, printer and client identity into
 * EsCloudConnection's static fields, Wi-Fi printer lookup and saving, SSID storage and comparison,
 * and locale-aware decimal separators. connectPrinter calls saveWifiPrinterInfo and saveSsIdName,
 * and updateEsCloudConnectionSettings calls updateSerialNumber. getDigitsRuleByLocale and
 * getInchDisplayName both go through getDecimalSeparatorByLocale. State lives in default
 * SharedPreferences, the application's current Device and EsCloudConnection's static fields.
 */
package com.obvovan.ptouch.iprintandlabel.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.obvovan.pns.connectionmanager.WifiItem;
import com.obvovan.pns.connectionmanager.WifiPrinter;
import com.obvovan.ptouch.escloud.EsCloudConnection;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.BrotherDeviceBuilder;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingUtility;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.SaveLoadUtility;
import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtility {

    public static final String PRINT_LOG_NAME_TIME_FORMAT = "yyyyMMdd-HHmmssSSSS";
    public static final String SAVED_NAME_TIME_FORMAT = "yyyyMMdd-HHmmss";
    public static final String QL = "QL";
    public static final String PTP750W = "PT-P750W";
    public static final String PTP710BT = "PT_P710BT";
    public static final String PT = "PT";
    public static final String QL800 = "QL-800";
    public static final String QL810W = "QL-810W";
    public static final String QL820NWB = "QL-820NWB";
    public static final String QL1110NWB = "QL-1110NWB";
    public static final String QL1100 = "QL-1100";
    public static final String PAPER_SIZE_FL = "FL";
    public static final String PAPER_SIZE_HS = "HS";

    public static final String LOG_PRINTER_NAME_KEY = "LOG_PRINTER_NAME_KEY";
    public static final String LOG_PRINTER_ID_KEY = "LOG_PRINTER_ID_KEY";
    public static final String LOG_CLIENT_ID_KEY = "LOG_CLIENT_ID_KEY";
    public static final String LOG_LABEL_COLOR_KEY = "LOG_LABEL_COLOR_KEY";
    public static final String TEMP_IP_ADDRESS = "tempIpAddress";
    public static final int ANDROID_Q = 29;

    public static final String UNZIPPED_CONTENTS_VERSION = "unzipped_contents_version";
    public static final String UNDERLINE = "_";
    public static final String WEB_BROTHER_PRIVACY_LINK= "<https://web.global.brother/aa/privacy.html>";
    public static final String WEB_JP_BROTHER_PRIVACY_LINK= "<https://web.global.brother/aa/privacy-jp-ja.html>";

    public static final String ASSETS_FONTS_FILE_PATH = "file:///android_asset/fonts/";
    public static final String BROTHER_PRIVACY_LINK= "<https://web.global.brother/aa/privacy.html>";
    public static final String GOOGLE_LINK = "<http://www.google.com/analytics/learn/privacy.html>";
    public static final String GOOGLE_ANALYTICS_LINK = "<https://tools.google.com/dlpage/gaoptout/>";
    public static final String CHARS_UTF8 = "UTF-8";
    public static final String YY_MM_DD = "yy-MM-dd";
    private static final String PreKeySavedSSID = "savedSSID";

    /**
     * Compares against enum constant names, so it expects the underscore form returned by
     * PrinterModel.name(); a hyphenated name gives false.
     */
    public static boolean is800Or900Pinter(String modelName) {
        if (PrinterModel.PT_E850TKW.name().equals(modelName)) return true;
        if (PrinterModel.PT_E800W.name().equals(modelName)) return true;
        if (PrinterModel.PT_D800W.name().equals(modelName)) return true;
        if (PrinterModel.PT_P900W.name().equals(modelName)) return true;
        if (PrinterModel.PT_P950NW.name().equals(modelName)) return true;
        return false;
    }
    /**
     * Uses the hyphenated model names in a substring test; a null modelName throws
     * NullPointerException.
     */
    public static boolean isTwoColorPrinter(String modelName) {
        return modelName.contains(QL800) || modelName.contains(QL810W) || modelName.contains(QL820NWB);
    }
    /**
     * Hyphens are turned into underscores before the substring test, so it matches enum-style
     * names like "QL_820NWB" rather than "QL-820NWB".
     */
    public static boolean isShowWifiSettingModel (String modelName) {
        return modelName.contains(QL810W.replace("-", "_"))
                || modelName.contains(QL820NWB.replace("-", "_"))
                || modelName.contains(QL1110NWB.replace("-", "_"));
    }


    /**
     * Accepts files with the .lbx extension, ignoring case.
     */
    public static final FilenameFilter LBX_FILENAME_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            // Lower-casing with Locale.ENGLISH keeps the result independent of the device locale,
            // so "LABEL.LBX" is accepted everywhere.
            final String LBX = ".lbx";
            final String lbxFilename;
            lbxFilename = filename.toLowerCase(Locale.ENGLISH);
            if (lbxFilename.endsWith(LBX)) return true;

            return false;
        }
    };

    /**
     * The context must be an Activity, because the cast otherwise throws ClassCastException;
     * nothing is shown if it is already finishing. The dialog can't be cancelled, so OK, which
     * finishes the activity, is the only way out.
     */
    public static void showPermissionForFinish(final Context context, int stringId) {
        if (((Activity) context).isFinishing()) return;
        //ダイアログの作成
        AlertDialog.Builder AD = new AlertDialog.Builder(context, R.style.AlertDialog);
        AD.setMessage(stringId)
                .setCancelable(false)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                        dialog.dismiss();
                    }
                });
        //ダイアログの表示
        AD.create().show();
    }

    /**
     * Like showPermissionForFinish, but OK first starts the home screen in a new task and then
     * finishes the activity.
     */
    public static void showOffPermissionForFinish(final Context context, int stringId) {
        if (((Activity) context).isFinishing()) return;
        //ダイアログの作成
        AlertDialog.Builder AD = new AlertDialog.Builder(context,R.style.AlertDialog);
        AD.setMessage(stringId)
                .setCancelable(false)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent= new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        dialog.dismiss();
                    }
                });
        //ダイアログの表示
        AD.create().show();
    }

    public static boolean checkStoragePermission(Context context) {
        return true;
    }
    public static boolean checkCameraPermission(Context context) {
        return hasPermission(context,
                Manifest.permission.CAMERA);
    }

    public static boolean checkContactsPermission(Context context) {
        return hasPermission(context,
                Manifest.permission.READ_CONTACTS);
    }

    public static boolean checkLocationPermission(Context context) {
        return hasPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Before API S the scan and connect Bluetooth runtime permissions don't exist, so the check
     * passes; from S on, both must be granted.
     */
    public static boolean checkBluetoothPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || (
                hasPermission(context,Manifest.permission.BLUETOOTH_SCAN) &&
                hasPermission(context,Manifest.permission.BLUETOOTH_CONNECT));
    }

    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps only the first 9 characters, so "ABCDEFGHIJK" becomes "ABCDEFGHI"; null or shorter
     * values leave printerId unchanged. Being synchronized static, it shares the class lock with
     * updateEsCloudConnectionSettings.
     */
    public synchronized static void updateSerialNumber(String serialNumber) {
        if(serialNumber != null && serialNumber.length() >= 9) {
            EsCloudConnection.printerId = serialNumber.substring(0,9);
        }
    }

    /**
     * Sets the app name, with the version name appended directly when the package is found. Then,
     * only if a current device exists, it sets the printer name, serial and client ID. With no
     * device, clientId is left as it was.
     */
    public synchronized static void updateEsCloudConnectionSettings(Context context) {
        try {
            EsCloudConnection.appName = context.getString(R.string.app_name) +
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            EsCloudConnection.appName = context.getString(R.string.app_name);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Device currentDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            return;
        }
        BasePrinterItem printerItem = currentDevice.getPrinterItem();

        EsCloudConnection.printerName = "Brother " + printerItem.getPrinterName();
        updateSerialNumber(printerItem.getSerialNumber());

        String clientId = prefs.getString(CommonUtility.LOG_CLIENT_ID_KEY, null);
        // The first call generates a random UUID and saves it, so later calls reuse it; apply()
        // writes asynchronously, but the local value is used at once.
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString(CommonUtility.LOG_CLIENT_ID_KEY, clientId).apply();
        }
        EsCloudConnection.clientId = clientId;
    }

    /**
     * An unknown tag gives false; a found fragment counts as shown as long as it is not hidden.
     */
    public static boolean isDialogFragmentShow(@NonNull FragmentActivity activity, @Nullable String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && !fragment.isHidden();

    }

    /**
     * Reports only whether the GPS provider is enabled, not whether location permission is
     * granted.
     */
    public static boolean isOnGPS(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Connect to WIFI printer.
     * @param context Context
     * @param isDefaultSetting if request reset to default settings
     * @return if connect successful
     */
    public static boolean connectPrinter(Context context, boolean isDefaultSetting) {
        // A current device must be set. Among Wi-Fi items for its model, the first one whose model
        // name equals the enum name with underscores turned into hyphens (for example "QL_820NWB"
        // becomes "QL-820NWB") and whose serial matches the saved device is saved as current, and
        // the saved SSID is cleared to "". Returns false when none match.
        Device currentDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
        List<String> modelNames = Collections.singletonList(currentDevice.getPrinterModel().name());
        WifiPrinter wifiPrinter = new WifiPrinter(modelNames, context);
        List<WifiItem> wifiItems = wifiPrinter.getWiFiItemList();
        for (WifiItem i : wifiItems) {
            String modelName = i.getModelName();
            String replace = currentDevice.getPrinterModel().name().replace("_", "-");
            if (!modelName.equals(replace)) continue;
            String serialNumber = i.getSerialNumber();
            if (!serialNumber.equals(currentDevice.getPrinterItem().getSerialNumber())) continue;
            saveWifiPrinterInfo(context, new WifiPrinterItem(i), isDefaultSetting);
            saveSsIdName(context, "");
            return true;
        }
        return false;
    }

    /**
     * Builds a Device from the item, makes it current and persists it; the print job settings for
     * that model are reset only when isDefaultSetting is true.
     */
    public static void saveWifiPrinterInfo(Context context, WifiPrinterItem printerItem, boolean isDefaultSetting) {
        Device device = BrotherDeviceBuilder.build(printerItem);
        BrPrintLabelApp.getInstance().setCurrentDevice(device);
        SaveLoadUtility.saveDeviceInfo(device, context);

        if (!isDefaultSetting) return;

        PrinterSettingUtility.resetUserSettingPrintJobTicket(context,
               device.getPrinterModel().name(), false);

    }

    /**
     * Returns "" when nothing has been saved, which is also what connectPrinter stores after a
     * match.
     */
    public static String getSavedSsIdName(Context context) {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(PreKeySavedSSID, "");
    }
    public static void saveSsIdName(Context context, String ssidName) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PreKeySavedSSID, ssidName);
        editor.apply();
    }

    public static boolean isTempIpAddress(String ipAddress) {
        return TEMP_IP_ADDRESS.equals(ipAddress);

    }

    public static boolean checkSSID(Context context, String ssid) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wm.getConnectionInfo();

        if(connectionInfo != null) {
            String  SSID= connectionInfo.getSSID();
            boolean isMatch = isMatchSSID(SSID, ssid);
            return isMatch;
        }
        return false;
    }

    /**
     * Removes all double quotes from both values before an exact, case-sensitive comparison,
     * because the platform reports SSIDs wrapped in quotes, so "\"Office\"" matches "Office".
     * Either value being null gives false.
     */
    private static boolean isMatchSSID(String ssid1, String ssid2) {
        if(ssid1 == null || ssid2 == null) return false;
        Pattern pattern = Pattern.compile("\"");
        Matcher matcher2 = pattern.matcher(ssid2);
        ssid2 = matcher2.replaceAll("");
        Matcher matcher1 = pattern.matcher(ssid1);
        ssid1 = matcher1.replaceAll("");
        if (ssid1.equals(ssid2)) {
            return true;
        }
        return false;
    }

    private static final char DECIMAL_POINT= '.';
    private static final char ARABIC_SEPARATOR= '\u066B';
    private static final char COMMA_SEPARATOR= ',';
    /**
     * Falls back to '.' when the default locale's NumberFormat is not a DecimalFormat and the cast
     * throws. The Arabic decimal separator U+066B is mapped to ','; for example, a German locale
     * gives ',' and a US locale gives '.'.
     */
    public static char getDecimalSeparatorByLocale() {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        char dcf;
        try {
            dcf = ((DecimalFormat) numberFormat).getDecimalFormatSymbols().getDecimalSeparator();
        }catch (Exception e){
            dcf = DECIMAL_POINT;
        }
        if (dcf == ARABIC_SEPARATOR) {
            dcf = COMMA_SEPARATOR;
        }
        return dcf;
    }

    /**
     * Turns every comma into a dot, so "1,5" becomes "1.5"; this undoes getInchDisplayName for
     * comma locales.
     */
    public static String replaceInchStringValue(String value) {
        return value.replace(',', '.');
    }
    /**
     * Allowed input characters are the ten ASCII digits plus the locale separator, for example
     * "0123456789," where the separator is a comma.
     */
    public static String getDigitsRuleByLocale() {
        return "0123456789"+getDecimalSeparatorByLocale();
    }
    /**
     * "1.5" shows as "1,5" where the locale separator is a comma.
     */
    public static String getInchDisplayName(String value) {
        return value.replace('.', getDecimalSeparatorByLocale());
    }

    /**
     * True only when the default locale's country code equals that of Locale.CANADA ("CA"); the
     * language is ignored.
     */
    public static Boolean isUnSupportAutoSendLogRegion() {
        String country = Locale.getDefault().getCountry();
        return country.equals(Locale.CANADA.getCountry());
    }
}
