package com.obvovan.ptouch.iprintandlabel.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.object.TextParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File utility class
 */
public class FileUtility {
    private static final String TAG = "FileUtility";

    /** checkSdCard(): no storage to write to */
    public static final int STORAGE_NOT_FOUND = 0;
    /** checkSdCard(): the storage is full */
    public static final int STORAGE_FULL = 1;
    /** checkSdCard(): the storage is nearly full */
    public static final int STORAGE_LOW = 2;
    /** checkSdCard(): the storage has room */
    public static final int STORAGE_OK = 3;

    private static final long FULL_BYTES = 1024L * 1024L;
    private static final long LOW_BYTES = 10L * 1024L * 1024L;

    private static final String SUFFIX_LBX = ".lbx";
    private static final String SUFFIX_PNG = ".png";
    private static final String MEDIA_NAME = ".mediaName";
    private static final int BUFFER_SIZE = 4096;
    private static final String TEXT_PARAMETER_KEY = "textParameter";
    private static final String DATETIME_TEXT_PARAMETER_KEY = "datetimeTextParameter";

    /**
     * Accepts files with the .lbx extension, ignoring case.
     */
    public static final FilenameFilter LBX_FILENAME_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.toLowerCase(Locale.ENGLISH).endsWith(SUFFIX_LBX);
        }
    };

    /**
     * Checks the storage the application files are written to.
     *
     * @return {@link #STORAGE_NOT_FOUND}, {@link #STORAGE_FULL}, {@link #STORAGE_LOW} or {@link #STORAGE_OK}
     */
    public static int checkSdCard() {
        File root = BrPrintLabelApp.getInstance().getApplicationContext().getExternalFilesDir("");
        if (root == null || !(root.isDirectory() || root.mkdirs())) {
            return STORAGE_NOT_FOUND;
        }
        long usable = root.getUsableSpace();
        if (usable < FULL_BYTES) {
            return STORAGE_FULL;
        }
        if (usable < LOW_BYTES) {
            return STORAGE_LOW;
        }
        return STORAGE_OK;
    }

    /**
     * @return true if what the deployment files lay down (the simple label) is missing
     */
    public static boolean isNeedCreateFolder() {
        return !new File(TheDir.getSimpleLabelFilePath()).isFile();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     *
     * @return true if nothing is left at the path
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        if (!file.delete()) {
            Log.i(TAG, "delete fail: " + file);
            return false;
        }
        return true;
    }

    /**
     * Deletes a label file together with its thumbnail and media name files.
     *
     * @return true if the label file was deleted
     */
    public static boolean deleteLbxFile(String lbxFilePath) {
        if (lbxFilePath == null) {
            return false;
        }
        File lbxFile = new File(lbxFilePath);
        if (!lbxFile.exists() || !lbxFile.delete()) {
            return false;
        }
        String subPath = lbxFilePath;
        if (subPath.toLowerCase(Locale.ENGLISH).endsWith(SUFFIX_LBX)) {
            subPath = subPath.substring(0, subPath.length() - SUFFIX_LBX.length());
        }
        if (subPath.endsWith("_")) {
            subPath = subPath.substring(0, subPath.length() - 1);
        }
        deleteFile(new File(subPath + SUFFIX_PNG));
        deleteFile(new File(subPath + MEDIA_NAME));
        return true;
    }

    /**
     * @param folderPath a folder of saved labels
     * @return the label files in the folder, or null if it can't be listed
     */
    public static File[] getSavedLbxFiles(String folderPath) {
        if (folderPath == null) {
            return null;
        }
        return new File(folderPath).listFiles(LBX_FILENAME_FILTER);
    }

    /**
     * Copies a file.
     *
     * @return true if the copy was written completely
     */
    public static boolean copyFile(String fromPath, String toPath) {
        if (fromPath == null || toPath == null) {
            return false;
        }
        File from = new File(fromPath);
        if (!from.isFile()) {
            return false;
        }
        File to = new File(toPath);
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from)) {
            copy(in, to);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copy fail: " + fromPath, e);
            deleteFile(to);
            return false;
        }
    }

    /**
     * Writes a raw resource to a file.
     *
     * @param fileName the name of the file to write
     * @param dirPath  the folder to write it in; made if missing
     * @param rawId    the raw resource
     */
    public static void raw2file(Context context, String fileName, String dirPath, int rawId) throws IOException {
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirPath);
        }
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            copy(in, new File(dir, fileName));
        }
    }

    /**
     * Copies a label received from another application (mail, file manager) to the application's files.
     *
     * @return the path of the copy, or null if it could not be read
     */
    public static String getFilePathFromMail(Context context, ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no display name: " + uri, e);
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        name = new File(name).getName();
        if (!name.toLowerCase(Locale.ENGLISH).endsWith(SUFFIX_LBX)) {
            name += SUFFIX_LBX;
        }
        File file = new File(TheDir.getTempPath(context), name);
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, file);
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "read fail: " + uri, e);
            deleteFile(file);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * @return the path of the file behind a file or media URI, or null if it has none
     */
    public static String getPathForUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "no path: " + uri, e);
            }
        }
        return null;
    }

    private static void copy(InputStream in, File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int size;
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
        }
    }

    /**
     * The last text style used for texts (isText) or for dates and times, kept in the preferences; a default
     * style when none was kept.
     */
    public static synchronized TextParameter getTextParameterEncodeData(Context context, boolean isText) {
        String encodedData = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(isText ? TEXT_PARAMETER_KEY : DATETIME_TEXT_PARAMETER_KEY, "");
        if (TextUtils.isEmpty(encodedData)) {
            return new TextParameter();
        }
        try (ObjectInputStream ois = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(encodedData.getBytes(), Base64.DEFAULT)))) {
            return (TextParameter) ois.readObject();
        } catch (ClassNotFoundException | IOException e) {
            return new TextParameter();
        }
    }

    /** Keeps the text style last used for texts (isText) or for dates and times in the preferences. */
    public static synchronized void saveTextParameterEncodeData(Context context, TextParameter textParameter,
                                                                boolean isText) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(textParameter);
        } catch (IOException e) {
            Log.w(TAG, "text style not kept", e);
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(isText ? TEXT_PARAMETER_KEY : DATETIME_TEXT_PARAMETER_KEY,
                new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT)));
        editor.apply();
    }
}
