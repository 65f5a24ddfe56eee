/*
 * Holds static Android state for the logger: the Application, its context, the window and
 * connectivity managers and the client-id file path, set through setApplication and
 * setClientIdFile. ClientController and Uploader read device facts through its package methods:
 * display size cached in fields and in the bflogInfo shared preferences, CPU and memory text from
 * /proc files, network availability and whether the OS brand is harmony. Managers are fetched
 * again lazily whenever one is null, and lookups that need a manager return 0 or false until
 * setApplication has run.
 */
package com.obvovan.bflog.adapter.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class BfloggerBridge extends Activity {
    private static final String HARMONY_OS = "harmony";
    private static Application application;
    private static Integer displayHeight;
    private static Integer displayWidth;
    private static String cpuInfo;
    private static String clientIdFilePath;
    private static Boolean hasNfcDevice;
    private static WindowManager windowManager;
    private static ConnectivityManager connectivityManager;
    private static Context applicationContext;
    private static final String DISPLAY_WIDTH = "displayWidth";
    private static final String DISPLAY_HEIGHT = "displayHeight";
    private static final String PREFERENCE_NAME = "bflogInfo";

    private BfloggerBridge() {
    }

    public static void setApplication(Application context) {
        application = context;
        setManagers();
    }

    /**
     * A missing config_os_brand resource, or no context yet, throws inside the try and yields
     * false.
     */
    public static boolean isHarmonyOS() {
        boolean result = false;
        try {
            int osBrandId = Resources.getSystem().getIdentifier("config_os_brand", "string", "android");
            result = applicationContext.getResources().getString(osBrandId).equals(HARMONY_OS);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns false and leaves the fields untouched when no Application was set.
     */
    private static boolean setManagers() {
        if (application != null) {
            applicationContext = application.getApplicationContext();
            windowManager = (WindowManager) applicationContext.getSystemService("window");
            connectivityManager = (ConnectivityManager) applicationContext.getSystemService("connectivity");
            return true;
        }
        return false;
    }

    private static boolean refreshManagers() {
        // If any one of the three is null, all three are fetched again.
        if (connectivityManager == null || windowManager == null || applicationContext == null) {
            return setManagers();
        }
        return true;
    }

    public static void setClientIdFile(String filePath) {
        clientIdFilePath = filePath;
    }

    static String getClientIdFilePath() {
        return clientIdFilePath;
    }

    static boolean hasNfc() {
        if (hasNfcDevice == null) {
            hasNfcDevice = false;
        }
        return hasNfcDevice.booleanValue();
    }

    static int getDisplayHeight() {
        // A value of 0 counts as unknown, so a failed lookup is retried on the next call.
        if (displayHeight == null || displayHeight.intValue() == 0) {
            // The manager is queried first, as the argument, which also runs refreshManagers so
            // that applicationContext is set before getPreference uses it; a size already saved in
            // preferences wins over it, e.g. a saved 1920 is kept even if the display now reports
            // 2400.
            displayHeight = Integer.valueOf(getPreference(DISPLAY_HEIGHT, getDisplayHeightFromManager()));
            // Saves the chosen value so that later processes get the same one.
            savePreference(DISPLAY_HEIGHT, displayHeight.intValue());
        }
        return displayHeight.intValue();
    }

    private static int getDisplayHeightFromManager() {
        if (!refreshManagers()) {
            return 0;
        }
        return windowManager.getDefaultDisplay().getHeight();
    }

    static int getDisplayWidth() {
        if (displayWidth == null || displayWidth.intValue() == 0) {
            displayWidth = Integer.valueOf(getPreference(DISPLAY_WIDTH, getDisplayWidthFromManager()));
            savePreference(DISPLAY_WIDTH, displayWidth.intValue());
        }
        return displayWidth.intValue();
    }

    private static int getDisplayWidthFromManager() {
        if (!refreshManagers()) {
            return 0;
        }
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Needs setApplication to have run first.
     */
    public static AssetManager getAssetManager() {
        return application.getAssets();
    }

    static boolean isNetworkAvailable() {
        if (!refreshManagers()) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network (null info) counts as unavailable.
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    static String getCpuInfo() {
        // Cached after the first successful read; after an IOException it stays null and the file
        // is read again on the next call.
        if (cpuInfo != null) {
            return cpuInfo;
        }
        try {
            // The lines are joined with ";" into one string.
            cpuInfo = StringUtils.join(FileUtils.readLines(new File("/proc/cpuinfo"), "utf-8"), ";");
        } catch (IOException e) {
        }
        return cpuInfo;
    }

    static String getMemoryInfo() {
        String memoryInfo = "";
        try {
            // Read anew on every call; each line loses all its spaces and is followed by ";", e.g.
            // "MemTotal:   2048 kB" becomes "MemTotal:2048kB;". Returns "" if the file can't be
            // read.
            List<String> memInfoList = FileUtils.readLines(new File("/proc/meminfo"));
            StringBuilder deleteSpacesLog = new StringBuilder();
            for (String line : memInfoList) {
                deleteSpacesLog.append(line.replaceAll(" ", ""));
                deleteSpacesLog.append(";");
            }
            memoryInfo = deleteSpacesLog.toString();
        } catch (IOException e) {
        }
        return memoryInfo;
    }

    private static void savePreference(String key, int value) {
        // Mode 0 keeps the file private to the app, and commit writes synchronously.
        SharedPreferences prefs = applicationContext.getSharedPreferences(PREFERENCE_NAME, 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    private static int getPreference(String key, int defaultValue) {
        SharedPreferences prefs = applicationContext.getSharedPreferences(PREFERENCE_NAME, 0);
        return prefs.getInt(key, defaultValue);
    }

    private static void savePreference(String key, String value) {
        SharedPreferences prefs = applicationContext.getSharedPreferences(PREFERENCE_NAME, 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    private static String getPreference(String key, String defaultValue) {
        SharedPreferences prefs = applicationContext.getSharedPreferences(PREFERENCE_NAME, 0);
        return prefs.getString(key, defaultValue);
    }
}
