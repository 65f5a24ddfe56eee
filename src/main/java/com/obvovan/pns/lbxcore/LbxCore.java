package com.obvovan.pns.lbxcore;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * コアロジック処理用のクラス.
 */
public class LbxCore implements Serializable {
	static {
		// This load runs before any static native below can be called.
		System.loadLibrary("lbxcoreJNI");
	}

	// 現在対応しているプリンタの一覧を取得します。
	// インデックス0 -> プリンタ名
	// インデックス1 -> 印刷サポートレベル
	public static native String[] getSupportedPrinters();
	
	// インストールされているプリンタの一覧を取得します。
	public static native String[] getInstalledPrinters();

	//プリンタを追加します
	public static native boolean addPrinter(String strModelGenuineID,
			String strPortName,
			String strPaperGenuineID);

	//プリンタを削除します
	public static native void removePrinter(String strPrinterGenuineID);

	//プリンタを全て削除します
	public static native void clearPrinter();

	//User Defined の用紙を追加します
	public static native boolean addCustomPaper(String strPaperGenuineID,
			String strName,
			int bitsPerPixel,
			int tapeSize,
			int feedAdj, int offsetX, int offsetY,
			int marginLT, int marginRT,
			int marginLB, int marginRB,
			boolean cutwhole);

	public enum ResColorType { LINK_TEXT, 
		LINK_BACK_PARENT, LINK_BACK_CHILD, LINK_SHADOW, DATE_TEXT};
	//色情報をリソースから変更する。
	public static native void setResourceColor(ResColorType index, int r, int g, int b );

	// 色情報をOSから取得/変更する。
	// SYSTEM_COLOR_QRYCOLOR_xxx
	public static native int[] getSysColor(int qrycolor);
	// SYSTEM_COLOR_SETCOLOR_xxx
	public static native boolean setSysColor(int setcolor, int r, int g, int b);

	/**
	 * This is called with the app cache directory path before either language initializer runs.
	 */
	private static native void initAndroid(String sysColorPath);

	private static native boolean initializeLbxCoreLangCode(String locale_id, String fontPath, String lbxDataPath, String moduleDir);

	private static native boolean initializeLbxCoreLCID(int lcid, String fontPath, String lbxDataPath, String moduleDir);
	
	/**
	 * Get RasterStage PC RAW OPCODE library initialize
	 * @param context activity
	 * @param lcid LCID number(not 0)
	 * @param fontPath Font path (null)
	 * @param lbxDataPath Data store path (null)
	 * @return true:success
	 */
	public static boolean initializeLbxCore(Context context, int lcid, String fontPath, String lbxDataPath) {
		// The LCID overloads pass an empty locale_id. If lcid is not greater than 0, the locale
		// path then runs with that empty string.
		return initializeLbxCoreFull(context, lcid, "", fontPath, lbxDataPath, "", true);
	}
	
	/**
	 * Get RasterStage PC RAW OPCODE library initialize
	 * @param context activity
	 * @param lcid LCID number(not 0)
	 * @param fontPath Font path (null)
	 * @param lbxDataPath Data store path (null)
	 * @param doCopy true : do copy
	 * @return true:success
	 */
	public static boolean initializeLbxCore(Context context, int lcid, String fontPath, String lbxDataPath, boolean doCopy) {
		return initializeLbxCoreFull(context, lcid, "", fontPath, lbxDataPath, "", doCopy);
	}
	
	/**
	 * Get RasterStage PC RAW OPCODE library initialize
	 * @param context activity
	 * @param locale_id locale id language name (ex. "en_US","zh_CN","en-us","zh-cn")
	 * @param fontPath Font path (null)
	 * @param lbxDataPath Data store path (null)
	 * @return true success
	 */
	public static boolean initializeLbxCore(Context context, String locale_id, String fontPath, String lbxDataPath) {
		// Passing lcid 0 makes initializeLbxCoreFull take the locale_id path.
		return initializeLbxCoreFull(context, 0, locale_id, fontPath, lbxDataPath, "", true);
	}
	
	/**
	 * Get RasterStage PC RAW OPCODE library initialize
	 * @param context activity
	 * @param locale_id locale id language name (ex. "en_US","zh_CN","en-us","zh-cn")
	 * @param fontPath Font path (null)
	 * @param lbxDataPath Data store path (null)
	 * @param doCopy true : do copy
	 * @return true success
	 */
	public static boolean initializeLbxCore(Context context, String locale_id, String fontPath, String lbxDataPath, boolean doCopy) {
		return initializeLbxCoreFull(context, 0, locale_id, fontPath, lbxDataPath, "", doCopy);
	}
	
	/**
	 * Get RasterStage PC RAW OPCODE library initialize
	 * @param context activity
	 * @param lcid LCID number(not 0)
	 * @param fontPath Font path (null)
	 * @param lbxDataPath Data store path (null)
	 * @param moduleDir "icu" module path (null)
	 * @return true:success
	 */
	public static boolean initializeLbxCore(Context context, int lcid, String fontPath, String lbxDataPath, String moduleDir) {
		return initializeLbxCoreFull(context, lcid, "", fontPath, lbxDataPath, moduleDir, true);
	}

	/**
	 * Get RasterStage PC RAW OPCODE library initialize
	 * @param context activity
	 * @param lcid LCID number(not 0)
	 * @param fontPath Font path (null)
	 * @param lbxDataPath Data store path (null)
	 * @param moduleDir "icu" module path (null)
	 * @param doCopy true : do copy
	 * @return true:success
	 */
	public static boolean initializeLbxCore(Context context, int lcid, String fontPath, String lbxDataPath, String moduleDir, boolean doCopy) {
		return initializeLbxCoreFull(context, lcid, "", fontPath, lbxDataPath, moduleDir, doCopy);
	}
	
	/**
	 * Get RasterStage PC RAW OPCODE library initialize
	 * @param context activity
	 * @param locale_id locale id language name (ex. "en_US","zh_CN","en-us","zh-cn")
	 * @param fontPath Font path (null)
	 * @param lbxDataPath Data store path (null)
	 * @param moduleDir "icu" module path (null)
	 * @return true success
	 */
	public static boolean initializeLbxCore(Context context, String locale_id, String fontPath, String lbxDataPath, String moduleDir) {
		return initializeLbxCoreFull(context, 0, locale_id, fontPath, lbxDataPath, moduleDir, true);
	}
	
	/**
	 * Get RasterStage PC RAW OPCODE library initialize
	 * @param context activity
	 * @param locale_id locale id language name (ex. "en_US","zh_CN","en-us","zh-cn")
	 * @param fontPath Font path (null)
	 * @param lbxDataPath Data store path (null)
	 * @param moduleDir "icu" module path (null)
	 * @param doCopy true : do copy
	 * @return true success
	 */
	public static boolean initializeLbxCore(Context context, String locale_id, String fontPath, String lbxDataPath, String moduleDir, boolean doCopy) {
		return initializeLbxCoreFull(context, 0, locale_id, fontPath, lbxDataPath, moduleDir, doCopy);
	}
	
	/**
	 * Get RasterStage PC RAW OPCODE library initialize
	 * @param context activity
	 * @param lcid LCID number(not 0)
	 * @param locale_id locale id language name, used when "lcid" is 0
	 * @param fontPath Font path (null)
	 * @param lbxDataPath Data store path (null)
	 * @param moduleDir "icu" module path (null)
	 * @param doCopy true : do copy
	 * @return true:success
	 */
	private static boolean initializeLbxCoreFull(Context context, int lcid, String locale_id, String fontPath, String lbxDataPath, String moduleDir, boolean doCopy) {

		// A null data path becomes the app files directory. The assets are copied into the same
		// resolved path, so copy destination and native data path always match.
		if (lbxDataPath == null) {
			lbxDataPath = context.getApplicationContext().getFilesDir().toString();
		}
		// moduleDir is turned into an empty string so the native side never receives null here.
		// fontPath gets no default and is passed on as given.
		if (moduleDir == null) {
			moduleDir = new String("");
		}
		// Copy assets
		if (doCopy) {
			// All four asset folders are copied before any native initializer runs. Existing files
			// with the same names are overwritten on every call with doCopy true.
			copyAssetsFiles(context, "fonts", lbxDataPath);
			copyAssetsFiles(context, "lbxdata", lbxDataPath);
			copyAssetsFiles(context, "ptd", lbxDataPath);
			copyAssetsFiles(context, "icu", lbxDataPath);
		}
		// System color files
		File cacheDir = context.getCacheDir();
		// The cache directory path is what the native layer receives as its system color path.
		String sysColorPath = cacheDir.getAbsolutePath();
		initAndroid(sysColorPath);
		// Initialize
		boolean isInit = false;
		// Only a positive lcid selects the LCID initializer. 0 and negative values use locale_id.
		if (lcid > 0) {
			isInit = initializeLbxCoreLCID(lcid, fontPath, lbxDataPath, moduleDir);
		} else {
			isInit = initializeLbxCoreLangCode(locale_id, fontPath, lbxDataPath, moduleDir);
		}
		return isInit;
	}

    /**
     * This copies assets/path into filesPath/path, recursing into subfolders. Errors are logged
     * and never reported back to the caller.
     */
    private static void copyAssetsFiles(Context context, String path, String filesPath) {
        { // path mkdir 
        	String dirtree = filesPath + "/" + path;
            File dir = new File(dirtree);
            // assetsのフォルダ名でディレクトリ作成
            if (!dir.exists()) {
                // mkdir creates a single level only. filesPath must already exist, and parent
                // folders exist here because the recursion handles them first.
                dir.mkdir();
            }
            // ディレクトリが作成されていなければ処理しない
            if (!dir.exists()) {
            	Log.d("CopyAssetsFiles", "Cannot make folder:" + dirtree);
                return;
            }
        }
        // Asset manager
        try {
            AssetManager assetManager = context.getResources().getAssets();
            // The IOException handler below stops the rest of this folder's listing. Nested calls
            // catch their own errors.
            String[] files = assetManager.list(path);
            for (String file : files) {
            	// An entry counts as a file if its name has a dot or it lists no children.
            	// Anything else is copied as a subfolder by recursion.
            	if (file.contains(".") || assetManager.list(path + "/" + file).length == 0) {
                    // need to copy assets
                    InputStream inputStream = assetManager.open(path + "/" + file);
                    // FileOutputStream truncates, so a file already present is replaced.
                    OutputStream outputStream = new FileOutputStream(filesPath + "/" + path + "/" + file);
                    // The data is copied in 8192-byte chunks. read returns -1 at end of stream,
                    // and only len bytes of each chunk are written.
                    byte[] buffer = new byte[8192];
                    int len = 0;
                    while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                            outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
            	}
            	else {
                    // need to make directory
            		copyAssetsFiles(context, path + "/" + file, filesPath);
            	}
            }
        } catch (IOException e) {
        	// The failure is only logged, and initializeLbxCoreFull still goes on to the native
        	// initializers.
        	e.printStackTrace();
        	Log.d("CopyAssetsFiles Error", e.getMessage());
        }
    }
	
	public enum PjPaperMode { CUT_SHEET, ROLL, PERFORRATED_ROLL, PERFORRATED_ROLL_RETRACT, NONE};
	//プリンタ設定上の紙モードの指定
	public static native void setPjPaperMode(String model, PjPaperMode mode);
	//プリンタ設定上の紙モードの取得（未定義は、NONE）
	public static native PjPaperMode getPjPaperMode(String model);
	
	//存在しない用紙情報を指定された場合に、用紙を自動追加するかどうかの指定
	public static native void setAutomaticallyAddUnknownPaperMode(boolean automaticallyAddUnknownPaperMode);
	//同上確認用
	public static native boolean getAutomaticallyAddUnknownPaperMode();
	
	//プリンタ名(モデル名）に対し、用紙情報の差し替えを行います。
	public static native boolean replacePaperList(String genuineID, String[] papers);

	//同上、用紙XMLのバージョンを指定する
	public static native boolean replacePaperList(String genuineID, String[] papers, int xmlversion);
	
	/**
	 * エクステンション用追加リソースを設定
	 * @param id	追加リソースのカウンタ(コードに割り当てられない値を使う
	 * @param path	orf,csv,addのフルパス
	 */
	public static native void addExtResource(int id, String path);
	
	public static native void uninitializeLbxCore();

}
