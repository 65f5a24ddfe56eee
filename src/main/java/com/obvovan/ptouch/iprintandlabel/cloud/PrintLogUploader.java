/*
 * Keeps pending print logs in the default SharedPreferences as a numbered stack and uploads them
 * to the cloud on a background task. addPrintLogInfo stores an entry and then calls start. start
 * replaces the shared task once it has finished and executes it only while it is pending, so it
 * never launches a second task while one is running. doInBackground pops the newest entry and
 * posts it, repeating until the stack is empty. If a post fails, that entry is pushed back and the
 * loop stops, leaving the rest for a later start.
 */
package com.obvovan.ptouch.iprintandlabel.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.obvovan.ptouch.escloud.EsCloudConnection;
import com.obvovan.ptouch.escloud.EsCloudConnection.PrintLogInfo;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;

import org.json.JSONException;

/**
 * An {@link AsyncTaskWithTPE} to retrieve Print Logs from a SharedPreference and post them to the e-s Cloud
 */
public class PrintLogUploader extends AsyncTaskWithTPE<Context,Void,Void> {
    static final String TAG = "PrintLogUploader";

    /**
     * Key layout: one count key, plus three keys per entry suffixed with its index, from 0 to
     * count-1.
     */
    private static final String NUMBER_OF_PRINTLOGINFOS = "number_of_printLogInfos";
    private static final String PRINTLOGINFOS_PRINTER_NAME = "printLogInfos_printer_name";
    private static final String PRINTLOGINFOS_PRINTER_ID = "printLogInfos_printer_id";
    private static final String PRINTLOGINFOS_JSON_STRING = "printLogInfos_json_string";

    private static PrintLogUploader sPrintLogUpdater = null;

    /**
     * Example: a finished task is replaced by a new PENDING one and executed; a running task
     * passes both checks untouched, so entries pushed meanwhile wait in storage.
     */
    public static synchronized void start(Context context) {
        if ((sPrintLogUpdater == null) || sPrintLogUpdater.getStatus() == Status.FINISHED) {
            sPrintLogUpdater = new PrintLogUploader();
        }
        if (sPrintLogUpdater.getStatus() == Status.PENDING) {
            sPrintLogUpdater.execute(context);
        }
    }

    public static synchronized void addPrintLogInfo(Context context, PrintLogInfo printLogInfo) {
        // Created without executing so push has an instance; start then runs it because it is
        // still pending.
        if(sPrintLogUpdater == null) {
            sPrintLogUpdater = new PrintLogUploader();
        }
        sPrintLogUpdater.push(context, printLogInfo);
        start(context);
    }

    // --- private -------------------------------------------------------------------------
    private synchronized void push(Context context, PrintLogInfo printLogInfo) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Example: with a count of 2 the entry goes into slot 2 and the count becomes 3, so
        // entries stack last-in-first-out.
        int n = pref.getInt(NUMBER_OF_PRINTLOGINFOS, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PRINTLOGINFOS_PRINTER_NAME + n, printLogInfo.printerName);
        editor.putString(PRINTLOGINFOS_PRINTER_ID + n, printLogInfo.printerId);
        // The JSON is stored as text; pop rebuilds it through the PrintLogInfo constructor.
        editor.putString(PRINTLOGINFOS_JSON_STRING + n, printLogInfo.jsonObject.toString());
        ++n;
        editor.putInt(NUMBER_OF_PRINTLOGINFOS, n);
        // apply commits asynchronously, but later reads through the same preferences see the new
        // values at once.
        editor.apply();
    }

    // --- private -------------------------------------------------------------------------
    private synchronized PrintLogInfo pop(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int n = pref.getInt(NUMBER_OF_PRINTLOGINFOS, 0);
        // Each slot is removed and the count lowered before parsing, so an entry whose JSON fails
        // to parse is dropped and the next lower slot is tried; null means the stack is empty.
        while (n > 0) {
            --n;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(NUMBER_OF_PRINTLOGINFOS, n);
            String printerName = pref.getString(PRINTLOGINFOS_PRINTER_NAME + n, null);
            String printerId = pref.getString(PRINTLOGINFOS_PRINTER_ID + n, null);
            String jsonString = pref.getString(PRINTLOGINFOS_JSON_STRING + n, null);
            editor.remove(PRINTLOGINFOS_PRINTER_NAME + n);
            editor.remove(PRINTLOGINFOS_PRINTER_ID + n);
            editor.remove(PRINTLOGINFOS_JSON_STRING + n);
            editor.apply();

            try {
                PrintLogInfo printLogInfo = new PrintLogInfo(printerName, printerId, jsonString);
                return printLogInfo;
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(Context... params) {
        Log.i(TAG, "Start to Print Logs Uploading.");
        // Only the first context is used, for preference access.
        Context context = params[0];
        for (;;) {
            // Goes through the shared instance's synchronized pop and push rather than this task's
            // own.
            PrintLogInfo printLogInfo = sPrintLogUpdater.pop(context);
            if (printLogInfo == null) {
                break;
            }
            EsCloudConnection connection = new EsCloudConnection();
            boolean result = connection.postPrintLog(printLogInfo);
            if (!result) {
                Log.i(TAG, "Failed to Upload " + printLogInfo);
                // The failed entry returns to the top, and the break stops it from being retried
                // at once; it goes out on the next start.
                sPrintLogUpdater.push(context, printLogInfo);
                break;
            } else {
                Log.i(TAG, "Uploaded " + printLogInfo);
            }
        }
        Log.i(TAG, "Print Logs Uploading Completed.");
        return null;
    }
}
