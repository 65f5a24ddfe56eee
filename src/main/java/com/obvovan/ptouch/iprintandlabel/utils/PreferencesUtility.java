/*
 * Reads and writes small app settings in SharedPreferences, each in its own private file (mode 0)
 * and key, except the two unit values, which use the default preferences. The Wi-Fi setting log
 * and the search history are stored as Gson JSON, and the log is a map from key to a JSON-encoded
 * list of strings, so every save reads, merges and rewrites the whole map. Readers return a
 * default (empty string, true, 0 or an empty map) when nothing is stored, but getSearchHistory can
 * return null.
 */
package com.obvovan.ptouch.iprintandlabel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Preferences utility class
 */
public class PreferencesUtility {

    /**
     * Appends each value in log to the list kept under the same key. For example, stored
     * {"a":"[\"x\"]"} plus log {"a":"y","b":"z"} becomes {"a":"[\"x\",\"y\"]","b":"[\"z\"]"}; the
     * write goes out through apply(), so it is asynchronous.
     */
    public static void saveWifiSettingLog(Context context, ArrayMap<String, String> log) {
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = context.getSharedPreferences("wifi_setting_log", 0);
        ArrayMap<String, String> arrayMap;
        String json = sharedPreferences.getString("wifi_setting_log_key", "");
        try {
            // Gson returns null for the empty default string, hence the fallback map below.
            arrayMap = gson.fromJson(json, new TypeToken<ArrayMap<String, String>>() {
            }.getType());
            if (arrayMap == null) {
                arrayMap = new ArrayMap<>();
            }
            for (Map.Entry<String, String> entry : log.entrySet()) {
                String s = arrayMap.get(entry.getKey());
                if (s != null) {
                    List<String> strings = gson.fromJson(s, new TypeToken<List<String>>() {
                    }.getType());
                    // A value that decodes to null gets a fresh one-element list in its place
                    // instead of being appended to.
                    if (strings == null) {
                        putLogWhenNull(arrayMap, entry, gson);
                        continue;
                    }
                    strings.add(entry.getValue());
                    arrayMap.put(entry.getKey(), gson.toJson(strings));
                } else {
                    putLogWhenNull(arrayMap, entry, gson);
                }

            }
        } catch (Exception e) {
            // Any parse failure leaves an empty map here, and that empty map is what the line
            // below writes.
            arrayMap = new ArrayMap<>();
        }
        sharedPreferences.edit().putString("wifi_setting_log_key", gson.toJson(arrayMap)).apply();
    }

    /**
     * Builds a new list holding only this entry's value and stores its JSON under the entry's key,
     * replacing anything there.
     */
    private static void putLogWhenNull(final ArrayMap<String, String> arrayMap, final Map.Entry<String, String> entry, final Gson gson) {
        List<String> logs = new ArrayList<>();
        logs.add(entry.getValue());
        arrayMap.put(entry.getKey(), gson.toJson(logs));
    }

    /**
     * Map values are returned still encoded, each a JSON array string as written by
     * saveWifiSettingLog; an empty map stands for both no data and unreadable data.
     */
    public static ArrayMap<String, String> getWifiSettingLog(Context context) {
        Gson gson = new Gson();
        String json = context.getSharedPreferences("wifi_setting_log", 0).getString("wifi_setting_log_key", "");
        ArrayMap<String, String> arrayMap;
        try {
            arrayMap = gson.fromJson(json, new TypeToken<ArrayMap<String, String>>() {
            }.getType());
            if (arrayMap == null) {
                arrayMap = new ArrayMap<>();
            }
        } catch (Exception e) {
            arrayMap = new ArrayMap<>();
        }
        return arrayMap;
    }

    public static void setSearchContent(Context context, String content) {
        context.getSharedPreferences("search_content", 0).edit().putString("search_content_key", content).apply();
    }

    public static String getSearchContent(Context context) {
        return context.getSharedPreferences("search_content", 0).getString("search_content_key", "");
    }

    public static void setSearchHistory(Context context, ArrayList<String> searchHistoryList) {
        Gson gson = new Gson();
        String json = gson.toJson(searchHistoryList);
        context.getSharedPreferences("search_history_list", 0).edit().putString("search_history_list_key", json).apply();
    }

    public static ArrayList<String> getSearchHistory(Context context) {
        Gson gson = new Gson();
        ArrayList<String> arrayList;
        String json = context.getSharedPreferences("search_history_list", 0).getString("search_history_list_key", "");
        try {
            // Yields null when nothing was stored, since the default is the empty string, and also
            // on a parse failure, so callers must check for null.
            arrayList = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
            arrayList = null;
        }
        return arrayList;
    }

    /**
     * Stores an int under any file and key; getPrintSuccessPre reads that shape back, with the
     * account as the file name and the serial number as the key, defaulting to 0.
     */
    public static void setIntPre(Context context, String fileName, String key, int push) {
        context.getSharedPreferences(fileName, 0).edit().putInt(key, push).apply();
    }

    public static boolean isShowWelCome(Context context) {
        // Defaults to true, so the welcome stays on until setShowWelCome stores false.
        return context.getSharedPreferences("show_welcome", 0).getBoolean("show_welcome_key", true);
    }

    public static void setShowWelCome(Context context, boolean isShow) {
        context.getSharedPreferences("show_welcome", 0).edit().putBoolean("show_welcome_key", isShow).apply();
    }

    public static int getPrintSuccessPre(Context context, String printLbxAccount, String serialNum) {
        return context.getSharedPreferences(printLbxAccount, 0).getInt(serialNum, 0);
    }

    public static String getUnitPre(Context context) {
        // Both unit keys live in the default shared preferences file, and an empty string means no
        // unit has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("unit_key", "");
    }

    public static void setUnitPre(Context context, String unit) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("unit_key", unit).apply();
    }

    public static String getBreUnitPre(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("unit_bre_key", "");
    }

    public static void setBreUnitPre(Context context, String unit) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("unit_bre_key", unit).apply();
    }

}
