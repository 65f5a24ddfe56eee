// Stand-in (not the printer maker's SDK): the SDK's log, written to Android's log; the file and line are those of
// the caller.
package com.obvovan.ptouch.sdk;

import com.obvovan.sdk.lmprinter.Log;

public class Logging {
    private static final String TAG = "PrinterSDK";

    public static void sendLogWithLevelV4(Log.Level level, String message, int code, String fileName, int line) {
        String text = fileName + ":" + line + " " + message + " (" + code + ")";
        if (level == Log.Level.Error) {
            android.util.Log.e(TAG, text);
        } else {
            android.util.Log.i(TAG, text);
        }
    }

    public static String getCurrentFileName() {
        return caller().getFileName();
    }

    public static int getCurrentLine() {
        return caller().getLineNumber();
    }

    private static StackTraceElement caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > 2 ? stack[2] : stack[stack.length - 1];
    }
}
