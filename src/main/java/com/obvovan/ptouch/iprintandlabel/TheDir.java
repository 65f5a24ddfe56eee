/*
 * Builds the file-system paths the app uses, mostly under its external files directory, with a
 * parallel set rooted at a package-named folder on shared external storage for older data. Most
 * getters only concatenate strings, while the save, history, saved-label and print-image getters
 * also create their final directory when it is missing, so calling them has a side effect. It also
 * lists label folder names, deletes cached font and label data, and counts saved label files by
 * walking the save tree with a static counter.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TheDir {
    private static final String TAG = "TheDir";
    /**
     * Package-named folder with separators on both sides, appended straight to the external
     * storage root to form the older root.
     */
    private static final String APP_PACKAGE_NAME = File.separator + "com.obvovan.ptouch.iprintandlabel" + File.separator;
    private static final String PRINT_TXT        = File.separator + "com.obvovan.ptouch.sdk/printer.txt";

    private static final String FONT_PATH        = "font" + File.separator;
    private static final String BINARY_PATH      = "binary" + File.separator;
    private static final String PHOTO_TMP_PATH   = "photo" + File.separator + "photo_gallery.jpg";
    private static final String PDF_TMP_PATH     = "photo" + File.separator + "photo_gallery.pdf";

    public static final String  SAVE             = "save";
    public static final String  HISTORY          = "history";

    /**
     * Saved label folders are nested in save, e.g. save/ptLabel, and getSavedLabelFolderNames
     * returns them relative to a root.
     */
    private static final String SAVE_PT_LABEL    = SAVE + File.separator + TheDir.PT_LABEL;
    private static final String SAVE_QL_LABEL    = SAVE + File.separator + TheDir.QL_LABEL;

    public static final String  SIMPLE_LABEL = "simplelabel";
    public static final String  TEMPLATE     = "template";
    private static final String PHOTO = "photo";
    private static final String LABEL_COLLECTION = "labelcollection";

    public static final String  LABEL        = "label";
    public static final String  ROLL         = "roll";
    public static final String  PT_LABEL     = "ptLabel";
    public static final String  QL_LABEL     = "qlLabel";

    private static final String QL800_BIN_FILE = "ql_800.bin";
    private static final String QL820_BIN_FILE = "ql_810_820_typeb.bin";

    /**
     * Each call returns a fresh array, so a caller may change it without affecting others.
     */
    public static String[] getStoredLabelFolderNames() {
        return new String[] {
            SIMPLE_LABEL, TEMPLATE, PHOTO, LABEL_COLLECTION
        };
    }

    public static String[] getSavedLabelFolderNames() {
        return new String[] {
            SAVE_PT_LABEL, SAVE_QL_LABEL, HISTORY
        };
    }

    /**
     * Ends with a separator, so the getters below append a bare folder name, e.g. root plus font/.
     */
    public static String getRootPath() {
        return BrPrintLabelApp.getInstance().getApplicationContext().getExternalFilesDir("") + File.separator;
    }

    public static String getOlderRootPath() {
        return Environment.getExternalStorageDirectory().toString() + APP_PACKAGE_NAME;
    }

    /**
     * Deletes file data for application. Path is root.
     */
    public static void deletePath() {
        // A failure to delete the printer text file is only logged, so the font, simple label and
        // template deletions still run.
        if(!new File(Environment.getExternalStorageDirectory().toString() + PRINT_TXT).delete()) {
            Log.i(TAG, "PRINT_TXT dele  te is fail");
        }

        FileUtility.deleteFile(new File(getFontPath()));
        FileUtility.deleteFile(new File(getSimpleLabelPath()));
        FileUtility.deleteFile(new File(getTemplatePath()));
    }

    /**
     * Creates a path from path specified in argument.
     */
    public static void createFilePath(String path) {
        // The path must end with a separator because names are appended directly; mkdirs also
        // returns false for folders that already exist, so the log entry appears on repeat calls
        // too.
        List<String> list = new ArrayList<String>();

        list.add(path + TEMPLATE + File.separatorChar + ROLL + File.separatorChar);
        list.add(path + TEMPLATE + File.separatorChar + LABEL + File.separatorChar);

        for (String pathName : list) {
            File file = new File(pathName);
            if (!file.mkdirs()) {
                Log.i(TAG, "createFilePath is fail");
            }
        }
    }

    /**
     * Gets font data storage path.
     *
     * @return Font data storage path.
     */
    public static String getFontPath() {
        return getRootPath() + FONT_PATH;
    }

    public static String getQLBinaryFilePath(boolean is800) {
        return getBinaryFilePath() +
                (is800 ? QL800_BIN_FILE : QL820_BIN_FILE);
    }

    public static String getBinaryFilePath() {
        return getRootPath() + BINARY_PATH;
    }

    private static String getSimpleLabelPath() {
        return getRootPath() + SIMPLE_LABEL;
    }

    private static String getTemplatePath() {
        return getRootPath() + TEMPLATE;
    }

    public static String getPhotoTmpPath() {
        return getRootPath() + PHOTO_TMP_PATH;
    }

    public static String getPhotoTmpDirPath() {
        return getRootPath() + PHOTO;
    }

    public static String getPDFTmpPath() {
        return getRootPath() + PDF_TMP_PATH;
    }

    /**
     * mkdir creates only the last level, so save/ is made only if the chosen root already exists;
     * the returned path keeps a trailing separator.
     */
    private static String getSavePathByIsOlder(Boolean isOlder) {
        String save;
        if(isOlder){
            save = getOlderRootPath();
        }else{
            save = getRootPath();
        }
        save += SAVE + File.separator;

        File file = new File(save);
        if (!file.exists()) {
            if (!file.mkdir()) {
                Log.i(TAG, "createFilePath is fail");
            }
        }

        return save;
    }

    public static String getSavePath() {
        return getSavePathByIsOlder(false);
    }

    private static String getHistoryPathIsOlder(Boolean isOlder) {
        String history;
        if(isOlder){
            history = getOlderRootPath();
        }else{
            history = getRootPath();
        }
        history += HISTORY + File.separator;

        File file = new File(history);
        if (!file.exists()) {
            if (!file.mkdir()) {
                Log.i(TAG, "createFilePath is fail");
            }
        }

        return history;
    }

    public static String getHistoryPath() {
        return getHistoryPathIsOlder(false);
    }

    private static String getOlderSavePath() {
        return getSavePathByIsOlder(true);
    }

    public static String getOlderHistoryPath() {
        return getHistoryPathIsOlder(true);
    }

    /**
     * Picks save/qlLabel for QL and save/ptLabel otherwise and creates the folder if missing; the
     * result has no trailing separator, unlike getSavePath.
     */
    public static String getSavedQlOrPtPath(boolean isQl) {
        // create save dir
        String ptDirectory = getSavePath() + PT_LABEL;
        if(isQl){
            ptDirectory = getSavePath() + QL_LABEL;
        }

        File file = new File(ptDirectory);
        if (!file.exists()) {
            if (!file.mkdir()) {
                Log.i(TAG, "createFilePath is fail");
            }
        }

        return ptDirectory;
    }

    public static String getOlderSavedQlOrPtPath(boolean isQl) {
        // create save dir
        String ptDirectory = getOlderSavePath() + PT_LABEL;
        if(isQl){
            ptDirectory = getOlderSavePath() + QL_LABEL;
        }

        File file = new File(ptDirectory);
        if (!file.exists()) {
            if (!file.mkdir()) {
                Log.i(TAG, "createFilePath is fail");
            }
        }

        return ptDirectory;
    }

    /**
     * Shared by makeList's recursion; getSaveFileCount zeroes it before each walk, so the result
     * covers only the latest walk.
     */
    private static int fileCount = 0;
    private static void makeList(File dir) {
        File[] files = dir.listFiles();

        for(File f : files) {
            if(f.isDirectory()) {
                makeList(f);
            } else {
                // Any file whose name contains lbx anywhere counts: label.lbx and lbx_notes.txt
                // both add one.
                if(f.getName().contains("lbx")) {
                    fileCount++;
                }
            }
        }
    }

    public static int getSaveFileCount() {
        fileCount = 0;
        String path = getSavePath();
        File dir = new File(path);

        makeList(dir);
        return fileCount;
    }

    public static String getSimpleLabelFilePath(){
        return getRootPath() + SIMPLE_LABEL + File.separator + "simpleLabel.lbx";
    }


    /**
     * Lives in internal app storage, separate from the external save folder, and is returned
     * without a trailing separator; mkdirs builds any missing parents.
     */
    public static String getSettingDeviceSavePath(){
        String folder = BrPrintLabelApp.getInstance().getFilesDir().getPath() + File.separator + "save";
        File file = new File(folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return folder;
    }

    /**
     * Internal files directory with a trailing separator, the base for save.lbx and temp.lbx.
     */
    public static String getTempPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getSaveLbxFilePath(Context context) {
        return getTempPath(context) + "save.lbx";
    }

    public static String getTempLbxFilePath(Context context) {
        return getTempPath(context) + "temp.lbx";
    }

    public static String getPrintImageFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "print.png";
    }

    /**
     * The name is prefixed to print.png inside the print folder, e.g. "a" gives
     * .../print/aprint.png.
     */
    public static String getPrintImageFilePathWithName(Context context, String fileName) {
        return getPrintImageFileListPath(context) + File.separator + fileName + "print.png";
    }

    public static String getPrintImageFileListPath(Context context) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "print";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }
}
