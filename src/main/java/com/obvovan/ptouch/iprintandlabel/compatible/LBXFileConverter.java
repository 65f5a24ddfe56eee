/*
 * Finds .lbx label files in the older saved and history folders, rewrites each in place through
 * LBXTagWriter, and then regenerates its thumbnail. convert walks the list from
 * getOlderSaveAndHistoryFileList and runs a fixed sequence of modify steps, chosen by whether the
 * path looks like a template (layout 2). It then saves and records any failing path in failedList,
 * which the instance keeps across calls. The listing methods scan fixed directories obtained from
 * TheDir and sort their results with NewerFileComparator.
 */
package com.obvovan.ptouch.iprintandlabel.compatible;

import android.app.Activity;
import android.util.Log;

import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.launcher.LabelLoaderBaseTask;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LBXFileConverter {
    private static final String TAG = LBXFileConverter.class.getSimpleName();
    /**
     * Orders files by last-modified time; if either file is null the pair compares as equal.
     */
    public static class NewerFileComparator implements Comparator<File> {
        @Override
        public final int compare(File f1, File f2) {
            if (f1 == null || f2 == null) {
                return 0;
            }
            long modified1 = f1.lastModified();
            long modified2 = f2.lastModified();
            // newer is prior
            return (int) (-Math.signum(modified2 - modified1));
        }
    }
    /**
     * Each subfolder is appended to three base directories in getFilesList, so four names give
     * twelve scanned directories.
     */
    private final String[] SAVED_LABEL_DIR =
    {
            "/simplelabel",
            "/template",
            "/photo",
            "/labelcollection"
    };

    /**
     * Never cleared, so it accumulates across convert calls on one instance. One path can appear
     * more than once when both the image step and the symbol step fail.
     */
    List<String> failedList = new ArrayList<>();

    public List<String> getFailedList() {
        return failedList;
    }

    /**
     * File-name fragments checked only for layout-2 paths to set the barcode-next-to-text flag
     * passed to modifyBarcodeParams.
     */
    private final String[] BARCODE_NEXT_TO_TEXT_TEMPLATE =
    {
            "Japanese_food03",
            "Japanese_food05"
    };

    /**
     * Reads the file, adjusts image parameters and writes it back to the same path, saving with
     * the flag false where convert uses true.
     */
    public static void adjustImage(Activity activity, String filePath) {
        LBXTagWriter lbxTagWriter = new LBXTagWriter();
        lbxTagWriter.readLbx(filePath);
        lbxTagWriter.adjustImageParams(activity);
        lbxTagWriter.saveLbx(filePath, false);
    }

    public boolean convert(Activity activity, List<String> failedConvertedFiles) {
        // Used only to rebuild a thumbnail after each successful save.
        LabelLoaderBaseTask task = new LabelLoaderBaseTask(activity);
        ArrayList<File> list = getOlderSaveAndHistoryFileList();
        for (File file : list) {
            Log.i(TAG, "Convert file = " + file.getName());
            String filePath = file.getAbsolutePath();
            // The caller's entries are compared as exact strings against getAbsolutePath, so a
            // relative or differently spelled path will not match.
            if (failedConvertedFiles.contains(filePath)) {
                // Skip files listed by the caller
                continue;
            }
            LBXTagWriter lbxTagWriter = new LBXTagWriter();
            // modifyTextParams works from the path and runs before readLbx. Because ||
            // short-circuits, readLbx is skipped when it fails, and the file is left unwritten.
            if (lbxTagWriter.modifyTextParams(activity, filePath) == false ||
                    lbxTagWriter.readLbx(filePath) == false) {
                failedList.add(filePath);
                continue;
            }
            // Determine layout 1 or layout 2
            boolean isLayout2 = filePath.contains("template");
            boolean isBarcodeNextToText = false;
            // The loop does not break; once a fragment matches, the flag stays true.
            for (String barcodeNextToTextTemplate : BARCODE_NEXT_TO_TEXT_TEMPLATE) {
                if (isLayout2 && filePath.contains(barcodeNextToTextTemplate)) {
                    isBarcodeNextToText = true;
                }
            }
            // These steps run for both layouts in this order. An image or symbol failure is
            // recorded, but processing continues and the file is still saved.
            lbxTagWriter.modifyStyleParam();
            lbxTagWriter.modifyObjectStyle(isLayout2);
            if (lbxTagWriter.modifyImageParams(isLayout2, activity) == false) {
                failedList.add(filePath);
            }
            if (lbxTagWriter.modifySymbolParams(activity) == false) {
                failedList.add(filePath);
            }
            lbxTagWriter.modifyBarcodeParams(isLayout2, isBarcodeNextToText);
            lbxTagWriter.modifyUserPattern();
            // Layout 2 gets figure, group and date-time format changes; otherwise pen style and
            // frame changes are applied.
            if (isLayout2) {
                lbxTagWriter.modifyFigure();
                lbxTagWriter.modifyGroupParams();
                lbxTagWriter.modifyDateTimeFormatParams();
            } else {
                lbxTagWriter.modifyPenStyle();
                lbxTagWriter.modifyObjectParamsForFrame();
            }
            lbxTagWriter.modifyLogFontNameParams();
            lbxTagWriter.modifyTextFontExtParams();
            // A failed save skips the thumbnail so no thumbnail is built from an unwritten file.
            if (lbxTagWriter.saveLbx(filePath, true) == false) {
                failedList.add(filePath);
                continue;
            }

            if (task.createThumbnail(
                    file.getParent() + "/../"
                    + file.getName().replaceAll(",null,null", "")) != ReturnCode.OK) {
                failedList.add(filePath);
            }
        }
        // True only if nothing was ever recorded on this instance, including failures from earlier
        // calls.
        return failedList.isEmpty() ? true : false;
    }

    // ////////////////////////////////////////////////////////////
    // All old Ptouch label files saved in user history// save
    // ////////////////////////////////////////////////////////////
    public ArrayList<File> getOlderSaveAndHistoryFileList() {
        return getFilesList(".lbx");
    }

    /**
     * Get file with end string
     * @param fileEndStr .lbx or .backup
     * @return matching files, newest first
     */
    private ArrayList<File> getFilesList(final String fileEndStr) {
        // For every subfolder, three candidates are built: the older saved path with false, the
        // same with true, and the older history path.
        ArrayList<String> mDirList = new ArrayList<>();
        ArrayList<File> mFileList = new ArrayList<>();

        // 旧ディレクトリ保存フォルダ
        for (String fileDirName : SAVED_LABEL_DIR) {
            mDirList.add(TheDir.getOlderSavedQlOrPtPath(false) + fileDirName);
            mDirList.add(TheDir.getOlderSavedQlOrPtPath(true) + fileDirName);
            mDirList.add(TheDir.getOlderHistoryPath() + fileDirName);
        }

        // 更新用にディレクトリを読み込む
        File target;
        for (String dir : mDirList) {
            target = new File(dir);
            // listFiles returns null for a missing or unreadable directory, which the null check
            // skips. The extension test is case-sensitive, so ".LBX" is not picked up.
            File[] files = target.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    File file = new File(pathname.getAbsolutePath());
                    //Check file extension
                    return file.getAbsolutePath().endsWith(fileEndStr) ? true : false;
                }
            });
            if (files != null) {
                mFileList.addAll(Arrays.asList(files));
            }
        }

        Collections.sort(mFileList, new NewerFileComparator());

        return mFileList;
    }

    /**
     * Same scan as above, but matching the ".backup" suffix.
     */
    public ArrayList<File> getBackupFileList() {
        return getFilesList(".backup");
    }

    // ////////////////////////////////////////////////////////////
    // All old Ptouch label files saved in user history// save
    // ////////////////////////////////////////////////////////////
    public ArrayList<File> getNeededCopySaveAndHistoryFileList() {
        // Scans only the three base directories themselves. listFiles is not recursive, so files
        // inside the subfolders are excluded here.
        ArrayList<String> mDirList = new ArrayList<String>();
        ArrayList<File> mFileList = new ArrayList<>();

        // 旧ディレクトリ保存フォルダ
        mDirList.add(TheDir.getOlderSavedQlOrPtPath(false));
        mDirList.add(TheDir.getOlderSavedQlOrPtPath(true));
        mDirList.add(TheDir.getOlderHistoryPath());

        // 更新用にディレクトリを読み込む
        File target;
        for (String dir : mDirList) {
            target = new File(dir);
            File[] files = target.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
                    File file = new File(pathname.getAbsolutePath());
					//Check .lbx file
					return file.getAbsolutePath().endsWith(".lbx") ? true : false;
				}
			});
            if (files != null) {
                mFileList.addAll(Arrays.asList(files));
            }
        }

        Collections.sort(mFileList, new NewerFileComparator());

        return mFileList;
    }

}
