/*
 * Sends log calls either to Android logcat, with each level gated by its own static flag on
 * BrEnvironment, or through f to a text file on external storage with one file per day. The error
 * methods, isLoggable and getStackTraceString call android.util.Log directly, with no flag.
 */
package com.obvovan.pns.connectionmanager.general;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logging wrapper controlled by the debug flags in BrEnvironment.
 */
public final class Logger {
    /**
     * Writes the message to the daily file first and then to logcat at debug level. Each half
     * checks its own flag, and 1 is returned whatever either one does.
     */
    public static int f_d(String tag, String msg) {
	    f(tag,msg);
	    d(tag, msg);
	    return 1;
    }
	
	/**
	 * Opens the file again in append mode on every call and closes it after writing one line, so
	 * no handle is kept between calls. The file name carries a yyyyMMdd stamp, giving one file per
	 * calendar day, and each line reads "HH:mm:ss SSS:tag:msg". Failures while opening or writing
	 * are swallowed. The method returns 0 only when LOGS is off, and 1 otherwise, including after
	 * a failure.
	 */
	@SuppressLint("SimpleDateFormat")
	public static int f(String tag, String msg){
		if(!BrEnvironment.LOGS){
			return 0;
		}
		
		boolean result = false;
		File filename = null;
		PrintWriter pw = null;
		
		
		try {
			Date date = new Date();
				
			// result is still false at this point on every call, so this branch always runs.
			if (result == false){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				filename = new File(Environment.getExternalStorageDirectory().getPath()+"/Brother"+File.separator+"CM"+sdf.format(date)+".txt");
				
				if (filename != null){
					pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filename, true)));
					result = true;
				}
			}
			
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss SSS");
			pw.println(sdf2.format(date)+":"+tag+":"+msg);
			pw.close();
		} catch (IOException e) {
			// Write failures are ignored.
		}catch (IllegalArgumentException e){
		}catch (NullPointerException e){
		}
		return 1;
	}
	
    /**
     * The level methods return 0 when their flag is off, and otherwise whatever Log returns.
     */
    public static int d(String tag, String msg) {
	return BrEnvironment.LOGD ? Log.d(tag, msg) : 0;
    }
	
    public static int d(String tag, String msg, Throwable tr) {
        return BrEnvironment.LOGD ? Log.d(tag, msg, tr) : 0;
    }
	
    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
	
    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
	
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
	
    public static int i(String tag, String msg) {
        return BrEnvironment.LOGI ? Log.i(tag, msg) : 0;
    }
	
    public static int i(String tag, String msg, Throwable tr) {
        return BrEnvironment.LOGI ? Log.i(tag, msg, tr) : 0;
    }
	
    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }
	
    public static int v(String tag, String msg, Throwable tr) {
        return BrEnvironment.LOGV ? Log.v(tag, msg, tr) : 0;
    }
    
    public static int v(String tag, String msg) {
        return BrEnvironment.LOGV ? Log.v(tag, msg) : 0;
    }
    
    public static int w(String tag, String msg) {
        return BrEnvironment.LOGW ? Log.w(tag, msg) : 0;
    }
	
    public static int w(String tag, Throwable tr) {
        return BrEnvironment.LOGW ? Log.w(tag, tr) : 0;
    }
    
    public static int w(String tag, String msg, Throwable tr) {
        return BrEnvironment.LOGW ? Log.w(tag, msg, tr) : 0;
    }
	
}
