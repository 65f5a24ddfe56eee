/*
 * Downloads one cloud label content into its category folder, or replaces an older local version
 * of it. start always launches a new task, and there is a single static listener and cancel flag.
 * doInBackground scans the folder's .lbx files and matches them by content id. It downloads when
 * there is no match or the version differs, and after a successful update it deletes the old
 * version's files from every category of the paper type. The result goes to onCompleted unless
 * cancellation or missing content info ends the run early.
 */
package com.obvovan.ptouch.iprintandlabel.cloud;

import com.obvovan.ptouch.escloud.EsCloudConnection;
import com.obvovan.ptouch.escloud.EsCloudConnection.ContentInfo;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.cloud.CloudDownloader.DownloadInfo;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CloudDownloadContentSynchronizer extends Synchronizer{

    /**
     * Consumed on use: each early return caused by it resets it to false, and a cancelled task
     * does not call onCompleted.
     */
    static boolean isCancelled = false;

    private static Listener sListener;

    /**
     * Holds only the latest task; start does not check whether an earlier one is still running.
     */
    private static CloudDownloadContentSynchronizer mSynchronizer;

    private DownloadInfo mDownloadInfo;

    private EsCloudConnection mEsCloudConnection = new EsCloudConnection();
    private boolean isSuccess = false;
    private String mContentType;
    private String mPaperType;
    private String mCategoryId;
    private EsCloudConnection.ContentInfo mContentInfo;

    public static void setIsCancelled(boolean isCancelled){
        CloudDownloadContentSynchronizer.isCancelled = isCancelled;
    }

    public interface Listener{
        void onCompleted(DownloadInfo downloadInfo, boolean success);
    }

    private CloudDownloadContentSynchronizer(DownloadInfo downloadInfo){
        mDownloadInfo = downloadInfo;
        mContentType = mDownloadInfo.getContentType();
        mPaperType = mDownloadInfo.getPaperType();
        mCategoryId = mDownloadInfo.getCategoryId();
        mContentInfo = downloadInfo.getContentInfo();
    }

    /**
     * start cloud download content synchronization
     * 
     * @param downloadInfo downloadInfo
     * @param listener listener
     */
    public static void start(DownloadInfo downloadInfo, Listener listener){
        sListener = listener;
        setIsCancelled(false);
        mSynchronizer = new CloudDownloadContentSynchronizer(downloadInfo);
        mSynchronizer.executeOnExecutor(AsyncTaskWithTPE.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes the files in every category folder whose names start with the given prefix.
     *
     * @param contentName content file name prefix
     * @param contentType content type
     * @param paperType paper type
     */
    public static void deleteContentRelatedFiles(String contentName, String contentType, String paperType){
        // Looks one level into each category folder, collects every file whose name starts with
        // the prefix, and deletes them only after the scan. The "displayName,contentId,version_"
        // prefix built by the caller matches files named by getContentOnCloud whatever their date
        // suffix is.
        File dir = new File(TheDir.getRootPath() + contentType + File.separator + paperType);
        List<File> deleteFiles = new ArrayList<File>();
        File[] categoryFiles = dir.listFiles();
        if (categoryFiles != null) {
            for (File categoryFile : categoryFiles) {
                File[] LbxFiles = categoryFile.listFiles();
                if (LbxFiles != null) {
                    for (File lbxFile : LbxFiles) {
                        if (lbxFile.getName().startsWith(contentName)) {
                            deleteFiles.add(lbxFile);
                        }
                    }
                }
            }
        }
        for (File file : deleteFiles) {
            FileUtility.deleteFile(file);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Without content info the task ends without calling the listener.
        if (mContentInfo == null){
            return null;
        }

        boolean isContentExist = false;
        String path = TheDir.getRootPath() + mContentType + File.separator + mPaperType + File.separator + mCategoryId + File.separator;
        File lbxDir = new File(path);

        File[] lbxFiles = lbxDir.listFiles(CommonUtility.LBX_FILENAME_FILTER);
        // A missing or unreadable category folder is reported as a failure, since isSuccess is
        // still false.
        if (lbxFiles == null){
            if (sListener != null) {
                sListener.onCompleted(mDownloadInfo, isSuccess);
            }
            return null;
        }
        ContentInfo[] lbxInfos = null;
        if (lbxFiles != null) {
            lbxInfos = new ContentInfo[lbxFiles.length];
            for (int i = 0; i < lbxFiles.length; ++i) {
                // Each local file's info is taken from its path and compared by contentId; the
                // loop stops at the first match.
                ContentInfo l = new ContentInfo(lbxFiles[i].getAbsolutePath());
                lbxInfos[i] = l;
                if (isCancelled) {
                    setIsCancelled(false);
                    return null;
                }
                if (mContentInfo.contentId.equals(l.contentId)) {
                    isContentExist = true;
                    if (!mContentInfo.version.equals(l.version)) {
                        // update
                        if (getContentOnCloud(path, mContentInfo)) {
                            deleteContentRelatedFiles(l.displayName + "," + l.contentId + "," + l.version + "_", mContentType, mPaperType);
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    } else {
                        isSuccess = true;
                    }
                    break;
                }
            }
        }

        if (isCancelled) {
            setIsCancelled(false);
            return null;
        }
        // No local file carries this content id, so the content is downloaded as new.
        if (!isContentExist) {
            // new content
            isSuccess = getContentOnCloud(path, mContentInfo);
        }
        if (isCancelled) {
            setIsCancelled(false);
            return null;
        }


        if (sListener != null) {
            sListener.onCompleted(mDownloadInfo, isSuccess);
        }

        return null;
    }

    /**
     * get Content on cloud
     * @param contentsPath contentsPath
     * @param c c
     * @return result
     */
    private boolean getContentOnCloud(String contentsPath, EsCloudConnection.ContentInfo c){
        String filename = contentsPath + c.displayName + "," + c.contentId + "," + c.version + "_" + getDateString(c.releaseDate) + "_.lbx";
        File contentsDir = new File(contentsPath);
        File paperDir = new File(TheDir.getRootPath() + mContentType + File.separator + mPaperType);
        // The download is refused when the category folder is not directly under the paper-type
        // folder, or when the built file name would land outside the category folder, for example
        // a display name containing a separator.
        if (!isDirectChild(paperDir, contentsDir) || !isDirectChild(contentsDir, new File(filename))) {
            return false;
        }
        return mEsCloudConnection.getContent(c.contentId, filename).success;
    }

    /**
     * Canonical paths resolve ".." and links before the parent is compared; an IOException counts
     * as not a child.
     */
    private static boolean isDirectChild(File dir, File child) {
        try {
            File parent = child.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

}
