/*
 * Synchronizes one cloud content list, picked by content type and category, on a background
 * thread, and reports progress, the fetched list and completion to one shared listener. start()
 * returns early while a task for the same type-plus-category key is unfinished. Otherwise it
 * launches a new task and records it in a static map. The task asks for the list in each query
 * language until one answer is non-empty, stores its size, then deletes local templates that are
 * no longer listed. Counts and flags live in static maps, so all instances share them.
 */
package com.obvovan.ptouch.iprintandlabel.cloud;

import android.util.Log;

import androidx.annotation.NonNull;

import com.obvovan.ptouch.escloud.EsCloudConnection;
import com.obvovan.ptouch.escloud.MSlocale;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ContentsSynchronizer extends Synchronizer {
    public interface Listener {
        void onProgress(@NonNull CloudDownloader.DownloadInfo contents);

        void onUpdate(@NonNull CloudDownloader.DownloadInfo contents,
                      EsCloudConnection.ContentInfo [] categories);

        void onCompleted(@NonNull CloudDownloader.DownloadInfo contents,
                         boolean isSync, int countTemplate);
    }

    /**
     * Holds the last task started for each content type + category ID key; start() checks it to
     * keep one unfinished task per key, and isRunning() scans it.
     */
    private static Map<String, ContentsSynchronizer> sContentsSynchronizerMap = new HashMap<>();

    private CloudDownloader.DownloadInfo mDownloadInfo;
    private String mContentType;
    private String mCategoryId;
    private String mPaperType;

    /**
     * start() replaces it on every call, so callbacks from any running task go to the listener
     * passed last.
     */
    private static Listener sListener;
    /**
     * Keys are content type + category ID + a suffix; for example, type "template", category "12"
     * and suffix "mCount" give "template12mCount".
     */
    private static Map<String, Integer> mintValues = new HashMap<>();
    private static Map<String, Boolean> mbooleanValues = new HashMap<>();
    /**
     * Type and category of the latest start() call; the static current-count and updating
     * accessors build their keys from these, not from any instance.
     */
    private static String mcontentType;
    private static String mcategoryId;
    private EsCloudConnection mEsCloudConnection = new EsCloudConnection();

    public static void setIsCancelled(boolean isCancelled) {
        ContentsSynchronizer.isCancelled = isCancelled;
    }

    /**
     * Read between requests in doInBackground; when it is set, the task returns without calling
     * onCompleted. Each return path there resets it to false.
     */
    static boolean isCancelled;

    static final String TAG = "ContentsSynchronizer";

    /**
     * Returns 0 when nothing is stored for this key, which avoids unboxing a null Integer.
     */
    public int getCount() {
        if(mintValues.get(mContentType+mCategoryId+"mCount") == null) {
            return 0;
        }
        return mintValues.get(mContentType+mCategoryId+"mCount");
    }

    public void setCount(int count) {
        mintValues.put(mContentType+mCategoryId+"mCount", count);
    }

    public static int getCurrentCount() {
        if(mintValues.get(mcontentType+mcategoryId+"mCurrentCount") == null) {
            return 0;
        }
        return mintValues.get(mcontentType+mcategoryId+"mCurrentCount");
    }

    public static void setCurrentCount(int count) {
        mintValues.put(mcontentType+mcategoryId+"mCurrentCount", count);
    }

    public static boolean getIsUpdating() {
        if(mbooleanValues.get(mcontentType+mcategoryId+"isUpdating") == null) {
            return false;
        }
        return mbooleanValues.get(mcontentType+mcategoryId+"isUpdating");
    }

    public static void setIsUpdating(boolean isUpdating) {
        mbooleanValues.put(mcontentType+mcategoryId+"isUpdating", isUpdating);
    }

    public static void start(@NonNull CloudDownloader.DownloadInfo contents, Listener listener) {
        mcontentType = contents.getContentType();
        mcategoryId = contents.getCategoryId();
        sListener = listener;
        ContentsSynchronizer  contentsSynchronizer = sContentsSynchronizerMap.get(contents.getContentType()+
                contents.getCategoryId());
        // A PENDING or RUNNING task for the key makes the call return without starting another,
        // after the statics above have already been overwritten; a missing or FINISHED task is
        // replaced.
        if (contentsSynchronizer != null &&
                contentsSynchronizer.getStatus() != Status.FINISHED) {
            return;
        }

        contentsSynchronizer = new ContentsSynchronizer(contents);
        contentsSynchronizer.executeOnExecutor(THREAD_POOL_EXECUTOR);

        isCancelled = false;

        sContentsSynchronizerMap.put(contents.getContentType()+contents.getCategoryId(), contentsSynchronizer);
    }

    private ContentsSynchronizer(CloudDownloader.DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
        mContentType = downloadInfo.getContentType();
        mCategoryId = downloadInfo.getCategoryId();
        mPaperType = downloadInfo.getPaperType();
    }

    public static boolean isRunning(){
        for (Map.Entry<String, ContentsSynchronizer> entry : sContentsSynchronizerMap.entrySet()) {
            if(entry.getValue().getStatus() == Status.RUNNING){
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the list request once per language from MSlocale and stops at the first non-empty
     * answer. If the first language returns an empty array and the second returns 5 entries, the
     * count becomes 5, onUpdate gets those 5, cleanup runs, and onCompleted reports true and 5. If
     * every language fails, onCompleted reports false with the count stored earlier for this key,
     * or 0.
     */
    @Override
    protected Void doInBackground(Void... param) {
        Log.i(TAG, "Start to Contents Synchronization.");

        EsCloudConnection.isCategoryOrContentsListWithThumnail = false;

        String requestForType = mContentType;

        String selectedPaperType = mPaperType;

        String requestForCategoryId = mCategoryId;

        // The stored type "labelcollection" is sent as "labelCollection"; the local path in
        // clearDeletedTemplate keeps the stored form.
        if (mContentType.equals("labelcollection")) {
            requestForType = "labelCollection";
        }

        String[] languages = MSlocale.getContentsQueryLanguages();

        boolean requestSuccess = false;
        EsCloudConnection.ContentInfo[] infos = null;

        if (isCancelled) {
            setIsCancelled(false);
            return null;
        }

        if (sListener != null)
            sListener.onProgress(mDownloadInfo);

        for (String language : languages) {
            Log.i(TAG, "target "+requestForCategoryId);
            infos = mEsCloudConnection.getContentList(null, requestForCategoryId, requestForType, language, "", selectedPaperType, "");

            // Checked after each request, so a cancel during a slow request drops its result and
            // skips onCompleted.
            if (isCancelled) {
                setIsCancelled(false);
                return null;
            }

            if (infos != null && infos.length != 0) {
                setCount(infos.length);
                if (sListener != null)
                    sListener.onUpdate(mDownloadInfo, infos);
                // Only reached with a non-empty list, so an empty or failed response never deletes
                // local files.
                clearDeletedTemplate(infos);

                requestSuccess = true;
                break;
            }
        }
        if (sListener != null)
            sListener.onCompleted(mDownloadInfo, requestSuccess, getCount());

        setIsCancelled(false);
        Log.i(TAG, "Contents Synchronization Completed.");
        return null;
    }

    /**
     * Deletes local templates that are no longer in the latest content list.
     */
    private void clearDeletedTemplate(EsCloudConnection.ContentInfo[] latestTemplates) {
            // Compares the .lbx files in root/type/paperType/categoryId/ with the latest list; a
            // null listing, such as for a missing directory, leaves everything in place. A file is
            // kept when any latest entry has the same contentId as the ContentInfo built from its
            // path. Otherwise its related files are deleted by the prefix
            // "displayName,contentId,version_".
            String path = TheDir.getRootPath() + mContentType + File.separator + mPaperType
                    + File.separator + mCategoryId + File.separator;

            File directory = new File(path);
            File[] files = directory.listFiles(CommonUtility.LBX_FILENAME_FILTER);
            if (files == null) return;

            EsCloudConnection.ContentInfo[] existedTemplates = new EsCloudConnection.ContentInfo[files.length];

            for (int i = 0; i < files.length; i++) {
                existedTemplates[i] = new EsCloudConnection.ContentInfo(files[i].getAbsolutePath());
                boolean found = false;
                for (EsCloudConnection.ContentInfo l : latestTemplates) {
                    if (l.contentId.equals(existedTemplates[i].contentId)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    CloudDownloadContentSynchronizer.deleteContentRelatedFiles(existedTemplates[i].displayName + "," + existedTemplates[i].contentId + "," + existedTemplates[i].version + "_",
                            mContentType, mPaperType);
                }
            }
    }
}
