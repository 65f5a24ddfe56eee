/*
 * Keeps a singleton queue of DownloadInfo entries that describe cloud content to fetch per content
 * type and label type, and fetches them in a chain. runNextDownload picks the highest-priority
 * Waiting entry for the current label type and passes it to the category, template-list or
 * template-content synchronizer. Each listener callback records the outcome, notifies observers
 * and calls runNextDownload again, so the chain continues until nothing is waiting. Category
 * results add per-category entries and template-list results add per-content entries, so the queue
 * grows as the run proceeds. A one-second timer counts idle ticks that callbacks reset, and
 * reaching the limit cancels the run as a timeout, while automatic runs are gated by a last-run
 * date kept in shared preferences.
 */
package com.obvovan.ptouch.iprintandlabel.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.preference.PreferenceManager;

import com.obvovan.ptouch.escloud.EsCloudConnection;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager;
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Observers receive a DownloadInfo as the notify argument; an entry whose type fields are null
 * carries a run-wide Finish or Timeout.
 */
public class CloudDownloader extends Observable {

    /**
     * Priorities are compared by getNextDownloadInfo, where the higher value wins; user requests
     * get HIGH_PRIORITY and new entries start at NORMAL_PRIORITY.
     */
    public static final int NORMAL_PRIORITY = 0;
    public static final int HIGH_PRIORITY = 2;

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static CloudDownloader sInstance;

    /**
     * The queue is never trimmed on completion, only cleared or pruned in addToDownloadList, so
     * finished entries stay and keep isNeedAddToDownloadList false for their label type. Most
     * reads and writes hold the instance lock because the timer thread also walks it.
     */
    private List<DownloadInfo> mDownloadParamsList = new ArrayList<>();
    /**
     * Idle ticks since the last reset; the timer task adds one per second and every synchronizer
     * callback sets it back to zero.
     */
    private int mTimeCount = 0;
    /**
     * Compared with the tick count rather than a clock, so with one tick per second, 180 ticks
     * means about three minutes without a callback before a timeout.
     */
    private static final long TIMEOUT_MSEC = 180;

    /**
     * Entry most recently dispatched by runNextDownload, or null when none was waiting; the timer
     * task marks it Timeout.
     */
    private DownloadInfo mCurrentDownloadInfo = null;

    private static final int TIME_SENCOND = 1000;
    /**
     * One day in milliseconds (86,400,000), which fits in an int; turns a date difference into
     * whole days.
     */
    private static final int TIME_DAY = 24 * 60 * 60 * 1000;
    /**
     * Minimum number of days between automatic runs, compared with the result of
     * getTimeDifference.
     */
    private static final int TIME_WEEK = 7;

    private static final String SIMPLE_DATE_PATTERN = "yyyy-MM-dd";
    /**
     * Preference key for the last automatic download date, stored as text in SIMPLE_DATE_PATTERN
     * form.
     */
    private static final String KEY_SP_LAST_AUTO_DOWNLOAD_DATE = "key_sp_date";
    private CSTimerTask mTimerTask;
    /**
     * Built as a daemon timer in the constructor, so it does not keep the process alive.
     */
    private Timer mTimer;

    /**
     * Whole-run state: Cancelled and Finish mean idle, and every other value means a run is
     * active.
     */
    private DownloadTaskStatus mTaskStatus = DownloadTaskStatus.DownloadingFinish;
    /**
     * Records whether the last automatic gate marked a first run, so a restart in
     * resetDownloadListAndStart keeps DownloadingFirst.
     */
    private DownloadTaskStatus mAutoDownloadTaskStatus = DownloadTaskStatus.DownloadingFinish;

    // Corresponding to Content Type
    private static final String[] ALL_FILES_CONTENT_TYPE = {
            "template"
    };

    private enum DownloadTaskStatus {
        Downloading,
        DownloadingCycling,
        DownloadingFirst,
        DownloadingCancelled,
        DownloadingFinish
    }

    /**
     * Per-entry state: Waiting and Running mean queued or active, the error values let
     * resetDownloadListAndStart requeue the entry, and Finish is only ever sent run-wide.
     */
    public enum DownloaderStatus {
        Waiting,
        Running,
        NetworkError,
        ServerError,
        Timeout,
        Complete,
        SaveError,
        Finish
    }

    private CloudDownloader() {
        mTimer = new Timer(true);
    }

    public static CloudDownloader getInstance() {
        if (sInstance == null) {
            synchronized (CloudDownloader.class) {
                if (sInstance == null) {
                    sInstance = new CloudDownloader();
                }
            }
        }
        return sInstance;
    }

    private void resetTimeCount() {
        mTimeCount = 0;
    }

    /**
     * Any status other than Cancelled or Finish counts as running, including DownloadingFirst and
     * DownloadingCycling.
     */
    public boolean isDownloadRunning() {
        return (mTaskStatus != DownloadTaskStatus.DownloadingCancelled
                && mTaskStatus != DownloadTaskStatus.DownloadingFinish);
    }

    /**
     * Does nothing unless isStartAutoDownload allows it; that check also stores today and sets the
     * task status to first or cycling. When the template language has changed, the cached label
     * and roll folders under the template directory are deleted before the queue is rebuilt.
     */
    public void startAutomaticDownload(String labelType) {
        if(!isStartAutoDownload()){
            return;
        }
        if (CategorySynchronizer.isLanguageChanged(BrPrintLabelApp.getInstance().getBaseContext(),ALL_FILES_CONTENT_TYPE[0])) {
            FileUtility.deleteFile(new File(TheDir.getRootPath() + ALL_FILES_CONTENT_TYPE[0] + File.separator + "label" + File.separator));
            FileUtility.deleteFile(new File(TheDir.getRootPath() + ALL_FILES_CONTENT_TYPE[0] + File.separator + "roll" + File.separator));
        }
        startAutoDownload(labelType);
    }

    /**
     * Counts queued per-content entries, those holding a ContentInfo, for one tab, label type and
     * category, whatever their status. All three arguments must be non-null, since equals is
     * called on each of them.
     */
    public int getContentsCount(String tabIndex, String labelType, String categoryId) {
        int count = 0;
        synchronized (this) {
            for (DownloadInfo info : mDownloadParamsList) {
                if (tabIndex.equals(info.contentType) && labelType.equals(info.paperType)) {
                    if (categoryId.equals(info.categoryId) && info.getContentInfo() != null) {
                        ++count;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Stops the run and empties the queue.
     */
    public void cancelDownload() {
        cancelAndClearList(true);
    }

    /**
     * The timer is stopped even when the run is already idle; the rest only runs for an active
     * run. The timeout path passes false, so entries marked Timeout stay queued for a later retry.
     */
    private void cancelAndClearList(boolean clearList) {
        stopTimerTask();
        if (mTaskStatus == DownloadTaskStatus.DownloadingCancelled || mTaskStatus == DownloadTaskStatus.DownloadingFinish) {
            return;
        }
        mTaskStatus = DownloadTaskStatus.DownloadingCancelled;
        CategorySynchronizer.setIsCancelled(true);
        ContentsSynchronizer.setIsCancelled(true);
        CloudDownloadContentSynchronizer.setIsCancelled(true);
        if (clearList) {
            synchronized (this) {
                mDownloadParamsList.clear();
            }
        }
    }

    /**
     * Offline or failed storage checks produce a single NetworkError or SaveError notice and no
     * queueing. Otherwise the request is queued at high priority; a new run starts only when idle,
     * while an active run reaches the entry through its own runNextDownload chain.
     */
    public void manualDownload(String tabIndex, String labelType, String categoryId) {
        if (!isNetworkConnected()) {
            statusUpdate(new DownloadInfo(tabIndex, labelType, categoryId, DownloaderStatus.NetworkError));
            mTaskStatus = DownloadTaskStatus.DownloadingFinish;
            return;
        }
        if (isSdCardFull()) {
            statusUpdate(new DownloadInfo(tabIndex, labelType, categoryId, DownloaderStatus.SaveError));
            mTaskStatus = DownloadTaskStatus.DownloadingFinish;
            return;
        }
        addToDownloadList(tabIndex, labelType, categoryId);
        if (mTaskStatus == DownloadTaskStatus.DownloadingCancelled
                || mTaskStatus == DownloadTaskStatus.DownloadingFinish) {
            mTaskStatus = DownloadTaskStatus.Downloading;
            startTimerTask();
            runNextDownload();
        }
    }

    /**
     * A null category asks for the category list of the tab and label type; the date is saved even
     * when the request was refused.
     */
    public  void autoDownloadIfNoContents(String tabIndex, String labelType) {
        manualDownload(tabIndex, labelType, null);
        saveDownloadTime();
    }

    /**
     * The status is set after the cancel because getNextDownloadInfo returns nothing while the run
     * is Cancelled; the queue is then rebuilt for the current label type and today is stored.
     */
    public  void autoDownloadIfLanguageChanged() {
        cancelAndClearList(true);
        mTaskStatus = DownloadTaskStatus.DownloadingCycling;
        String labelType = PrinterConnectionManager.getCurrentLabelType();
        startAutoDownload(labelType);
        saveDownloadTime();
    }

    /**
     * True only while a matching entry is Waiting or Running; a null categoryId matches only
     * category-list entries.
     */
    public boolean isDownloading(String tabIndex, String labelType, String categoryId) {
        synchronized (this) {
            for (DownloadInfo info : mDownloadParamsList) {
                if (compareDownloadInfo(info, tabIndex, labelType, categoryId)) {
                    if (info.status == DownloaderStatus.Waiting || info.status == DownloaderStatus.Running) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null categoryId changes every entry for the tab and label type, otherwise only entries for
     * that category; the new priority only matters to entries still Waiting.
     */
    public void setDownloadPriority(String tabIndex, String labelType, String categoryId, int priority) {
        synchronized (this) {
            for (DownloadInfo info : mDownloadParamsList) {
                if (tabIndex.equals(info.contentType) && labelType.equals(info.paperType)) {
                    if (categoryId == null) {
                        info.setPriority(priority);
                    } else if (info.categoryId != null && info.categoryId.equals(categoryId)) {
                        info.setPriority(priority);
                    }
                }
            }
        }
    }

    /**
     * During an active run it only appends base entries for the new label type when that type has
     * none; since getNextDownloadInfo filters by the current label type, the running chain picks
     * them up on its next step. When idle it restarts through resetDownloadListAndStart.
     */
    public void startDownloadWhileChangedPrinter() {
        if (mTaskStatus != DownloadTaskStatus.DownloadingCancelled
                && mTaskStatus != DownloadTaskStatus.DownloadingFinish) {
            // Add this label type to download list if not existed.
            String labelType = PrinterConnectionManager.getCurrentLabelType();
            if (isNeedAddToDownloadList(labelType)) {
                synchronized (this) {
                    for (String Type : ALL_FILES_CONTENT_TYPE) {
                        mDownloadParamsList.add(new DownloadInfo(Type, labelType,
                                null, DownloaderStatus.Waiting));
                    }
                }
            }
            return;
        }
        resetDownloadListAndStart();
    }

    /**
     * Requeues the current label type's entries that ended in an error and leaves Complete ones
     * alone, then starts a run. Example: entries Complete, Timeout and NetworkError become
     * Complete, Waiting and Waiting. If nothing ends up waiting, runNextDownload adds base entries
     * or reports Finish.
     */
    public void resetDownloadListAndStart() {
        synchronized (this) {
            for (DownloadInfo info : mDownloadParamsList) {
                if (PrinterConnectionManager.getCurrentLabelType().equals(info.paperType)) {
                    if (info.status == DownloaderStatus.NetworkError ||
                            info.status == DownloaderStatus.SaveError ||
                            info.status == DownloaderStatus.ServerError ||
                            info.status == DownloaderStatus.Timeout) {
                        info.status = DownloaderStatus.Waiting;
                    }
                }
            }
        }
        if(mAutoDownloadTaskStatus == DownloadTaskStatus.DownloadingFirst){
            mTaskStatus = DownloadTaskStatus.DownloadingFirst;
        }else{
            mTaskStatus = DownloadTaskStatus.Downloading;
        }
        startTimerTask();
        runNextDownload();
        saveDownloadTime();
    }

    /**
     * True only when no entry of any status exists for the label type.
     */
    private boolean isNeedAddToDownloadList(String labelType) {
        synchronized (this) {
            for (DownloadInfo info : mDownloadParamsList) {
                if (labelType.equals(info.paperType)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Replaces the whole queue with one category-list entry per content type for the label type.
     * It leaves mTaskStatus as it is, so callers set it first.
     */
    private void startAutoDownload(String labelType) {
        synchronized (this) {
            mDownloadParamsList.clear();
        }
        for (String ContentType : ALL_FILES_CONTENT_TYPE) {
            mDownloadParamsList.add(new DownloadInfo(ContentType, labelType,
                    null, DownloaderStatus.Waiting));
        }
        startTimerTask();
        runNextDownload();
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so a fresh task is made each time; the tick
     * count restarts at zero and the first tick runs at once.
     */
    private void startTimerTask() {
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new CSTimerTask();
            resetTimeCount();
            mTimer.schedule(mTimerTask, 0, TIME_SENCOND);
        }
    }

    private void stopTimerTask() {
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
    }

    /**
     * Observable delivers nothing unless setChanged was called, so each notice sets the flag
     * first.
     */
    private void statusUpdate(DownloadInfo info) {
        setChanged();
        notifyObservers(info);
    }

    /**
     * Fetches the category list for an entry that has no category.
     */
    private void downloadCategory(DownloadInfo info) {
        if (mTaskStatus == DownloadTaskStatus.DownloadingCancelled) {
            return;
        }
        CategorySynchronizer.Listener listener = new CategorySynchronizer.Listener() {
            @Override
            public void onRunning() {
                CloudDownloader.this.resetTimeCount();
            }

            @Override
            public void onCompleted(final DownloadInfo categoryInfo, boolean result) {
                CloudDownloader.this.resetTimeCount();
                if (mTaskStatus == DownloadTaskStatus.DownloadingCancelled) {
                    return;
                }
                if (result) {
                    categoryInfo.status = DownloaderStatus.Complete;
                    CloudDownloader.this.statusUpdate(categoryInfo);
                } else {
                    categoryInfo.status = DownloaderStatus.ServerError;
                    CloudDownloader.this.statusUpdate(categoryInfo);
                    if (!isNetworkConnected()) {
                        CloudDownloader.this.statusUpdate(new DownloadInfo(categoryInfo.contentType,
                                categoryInfo.paperType, categoryInfo.categoryId, DownloaderStatus.NetworkError));
                        resetDownloadStatus();
                        setWaitingDownloadListStatus(categoryInfo.paperType, DownloaderStatus.NetworkError);
                        return;
                    }
                }

                // Add categories first
                File categories = new File(TheDir.getRootPath() + categoryInfo.contentType + File.separator + categoryInfo.paperType + File.separator);
                // Lists the folder for this content and label type; a missing folder gives null
                // and nothing is added.
                File[] files = categories.listFiles();
                if (files != null) {
                    // Sorting by category name fixes the insertion order, so equal-priority
                    // categories run in name order.
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File ff1, File ff2) {
                            return CategorySynchronizer.getCategoryName(ff1).compareTo(CategorySynchronizer.getCategoryName(ff2));
                        }
                    });
                    synchronized (CloudDownloader.this) {
                        for (File categoryName : files) {
                            boolean flag = false;
                            // A category is skipped when a template-list entry without ContentInfo
                            // already exists for it in any status, so repeated category fetches
                            // add no duplicates.
                            for (DownloadInfo infox : mDownloadParamsList) {
                                if (compareDownloadInfo(infox, Preconditions.checkNotNull(categoryInfo.contentType),
                                        Preconditions.checkNotNull(categoryInfo.paperType), categoryName.getName())) {
                                    if (infox.getContentInfo() == null) {
                                        flag = true;
                                        break;
                                    }
                                }
                            }
                            // New category entries start at normal priority.
                            if (!flag) {
                                DownloadInfo info = new DownloadInfo(categoryInfo.contentType,
                                        categoryInfo.paperType, categoryName.getName(), DownloaderStatus.Waiting);
                                CloudDownloader.this.mDownloadParamsList.add(info);
                            }
                        }
                    }
                }
                CloudDownloader.this.runNextDownload();
            }
        };
        CategorySynchronizer.start(info, listener);
    }

    /**
     * Fetches the template list of one category; onUpdate turns the returned ContentInfo array
     * into queued content entries.
     */
    private void downloadTemplate(DownloadInfo info) {
        if (mTaskStatus == DownloadTaskStatus.DownloadingCancelled) {
            return;
        }
        ContentsSynchronizer.Listener listener = new ContentsSynchronizer.Listener() {
            @Override
            public void onProgress(DownloadInfo info) {
                CloudDownloader.this.resetTimeCount();

                // Template-list entries are not marked Running at dispatch, so this is where they
                // become Running.
                info.status = DownloaderStatus.Running;
                System.out.println("ContentsSynchronizer start onProgress");
                CloudDownloader.this.statusUpdate(info);
            }

            @Override
            public void onCompleted(DownloadInfo info, boolean result, int returnCode) {
                CloudDownloader.this.resetTimeCount();
                if (mTaskStatus == DownloadTaskStatus.DownloadingCancelled) {
                    return;
                }
                if (result) {
                    info.status = DownloaderStatus.Complete;
                    CloudDownloader.this.statusUpdate(info);
                } else {
                    info.status = DownloaderStatus.ServerError;
                    CloudDownloader.this.statusUpdate(info);
                    if (!isNetworkConnected()) {
                        CloudDownloader.this.statusUpdate(new DownloadInfo(info.contentType, info.paperType,
                                info.categoryId, DownloaderStatus.NetworkError));
                        resetDownloadStatus();
                        setWaitingDownloadListStatus(info.paperType, DownloaderStatus.NetworkError);
                        return;
                    }
                }
                CloudDownloader.this.runNextDownload();
            }

            @Override
            public void onUpdate(DownloadInfo info, EsCloudConnection.ContentInfo[] infos) {
                CloudDownloader.this.updateContentsInfo(info, infos);
            }
        };
        ContentsSynchronizer.start(info, listener);
    }

    /**
     * Picks and dispatches one entry; it is called when a run starts and from every completion
     * callback, so fetches follow each other in a chain.
     */
    private void runNextDownload() {
        DownloadInfo info = getNextDownloadInfo();
        mCurrentDownloadInfo = info;
        // With nothing waiting, a label type that has no entries at all gets base entries and the
        // method recurses once to start them, since the second call finds entries present;
        // otherwise the run ends with a Finish notice.
        if (info == null) {
            if (mTaskStatus == DownloadTaskStatus.DownloadingCancelled) {
                return;
            }
            String labelType = PrinterConnectionManager.getCurrentLabelType();
            if (isNeedAddToDownloadList(labelType)) {
                synchronized (this) {
                    for (String Type : ALL_FILES_CONTENT_TYPE) {
                        mDownloadParamsList.add(new DownloadInfo(Type,
                                labelType, null, DownloaderStatus.Waiting));
                    }
                }
                runNextDownload();
            } else {
                statusUpdate(new DownloadInfo(null, null, null, DownloaderStatus.Finish));
                resetDownloadStatus();
            }
            return;
        }
        // Offline or storage failures stop the run and give every waiting entry of that label type
        // the error, so resetDownloadListAndStart can requeue them.
        if (!isNetworkConnected()) {
            statusUpdate(new DownloadInfo(info.contentType, info.paperType,
                    info.categoryId, DownloaderStatus.NetworkError));
            resetDownloadStatus();
            setWaitingDownloadListStatus(info.paperType, DownloaderStatus.NetworkError);
            return;
        }

        if (isSdCardFull()) {
            statusUpdate(new DownloadInfo(info.contentType, info.paperType,
                    info.categoryId, DownloaderStatus.SaveError));
            resetDownloadStatus();
            setWaitingDownloadListStatus(info.paperType, DownloaderStatus.SaveError);
            return;
        }
        // A null category means a category-list entry, an entry with a ContentInfo is one content
        // item, and anything else is a template-list entry.
        if (info.categoryId == null) {
            downloadCategory(info);
        } else {
            if (info.contentInfo != null) {
                downloadTemplateContent(info);
            } else {
                downloadTemplate(info);
            }
        }
    }

    /**
     * Keeps the first Waiting entry of the current label type with the highest priority, since
     * only a strictly greater priority replaces it. Example: priorities 0, 2, 2 in list order
     * return the first entry with 2. Returns null while cancelled.
     */
    private DownloadInfo getNextDownloadInfo() {
        if (mTaskStatus == DownloadTaskStatus.DownloadingCancelled) {
            return null;
        }
        int highestPriority = 0;
        DownloadInfo resultDownloadInfo = null;
        synchronized (this) {
            for (DownloadInfo info : mDownloadParamsList) {
                if (PrinterConnectionManager.getCurrentLabelType().equals(info.paperType)
                        && info.status == DownloaderStatus.Waiting) {
                    if (resultDownloadInfo == null) {
                        resultDownloadInfo = info;
                        highestPriority = resultDownloadInfo.getPriority();
                    } else {
                        if (highestPriority < info.getPriority()) {
                            resultDownloadInfo = info;
                            highestPriority = info.getPriority();
                        }
                    }
                }
            }
        }
        return resultDownloadInfo;
    }

    /**
     * Marked Running before starting, so isDownloading reports it at once.
     */
    private void downloadTemplateContent(DownloadInfo info) {
        if (mTaskStatus == DownloadTaskStatus.DownloadingCancelled) {
            return;
        }
        info.status = DownloaderStatus.Running;
        CloudDownloadContentSynchronizer.Listener listener = new CloudDownloadContentSynchronizer.Listener() {
            @Override
            public void onCompleted(DownloadInfo info, boolean result) {
                CloudDownloader.this.resetTimeCount();
                if (mTaskStatus == DownloadTaskStatus.DownloadingCancelled) {
                    return;
                }
                if (result) {
                    info.status = DownloaderStatus.Complete;
                    CloudDownloader.this.statusUpdate(info);
                } else {
                    info.status = DownloaderStatus.ServerError;
                    CloudDownloader.this.statusUpdate(info);
                    if (!isNetworkConnected()) {
                        CloudDownloader.this.statusUpdate(new DownloadInfo(info.contentType, info.paperType,
                                info.categoryId, DownloaderStatus.NetworkError));
                        resetDownloadStatus();
                        setWaitingDownloadListStatus(info.paperType, DownloaderStatus.NetworkError);
                        return;
                    }
                }
                CloudDownloader.this.runNextDownload();
            }
        };
        CloudDownloadContentSynchronizer.start(info, listener);
    }

    /**
     * Adds one Waiting entry per ContentInfo, inheriting the template-list entry's priority, but
     * only when the category folder exists on disk. A ContentInfo already queued for the same
     * category is skipped. It holds the instance lock that isInDownloadParamsList relies on.
     */
    private void updateContentsInfo(DownloadInfo info, EsCloudConnection.ContentInfo[] contentInfos) {
        resetTimeCount();
        File category = new File(TheDir.getRootPath() + info.contentType + File.separator
                + info.paperType + File.separator + info.categoryId);
        if (category.exists()) {
            synchronized(this) {
                for (EsCloudConnection.ContentInfo contentInfo : contentInfos) {
                    DownloadInfo downloadInfo = new DownloadInfo(info.contentType,
                            info.paperType, info.categoryId, DownloaderStatus.Waiting);
                    downloadInfo.setContentInfo(contentInfo);
                    downloadInfo.setPriority(info.getPriority());
                    if (!isInDownloadParamsList(downloadInfo)) {
                        mDownloadParamsList.add(downloadInfo);
                    }
                }
            }
        }
    }

    /**
     * Takes no lock of its own, since its caller holds it. Returns false when the tag lacks a
     * ContentInfo, tab or label type, and otherwise true if a same-category entry has an equal
     * ContentInfo.
     */
    private boolean isInDownloadParamsList(DownloadInfo tag) {
        String tabIndex = tag.contentType;
        String labelType = tag.paperType;
        EsCloudConnection.ContentInfo contentInfo = tag.contentInfo;
        if (contentInfo == null || tabIndex == null || labelType == null) {
            return false;
        }
        for (DownloadInfo info : mDownloadParamsList) {
            if (compareDownloadInfo(info, tabIndex, labelType, tag.categoryId)) {
                if (contentInfo.equals(info.contentInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ignores the request while a matching entry is Waiting or Running. Otherwise matching entries
     * without ContentInfo are reset to Waiting at high priority and matching content entries are
     * removed, so the list fetch can add them again; a new high-priority entry is added only if
     * none was reset.
     */
    private void addToDownloadList(String contentType, String labelType, String categoryId) {
        if (isDownloading(contentType, labelType, categoryId)) {
            return;
        }
        synchronized (this) {
            boolean isExisted = false;
            for (int i = 0; i < mDownloadParamsList.size(); ++i) {
                DownloadInfo currentInfo = mDownloadParamsList.get(i);
                if (compareDownloadInfo(currentInfo, contentType, labelType, categoryId)) {
                    if (currentInfo.getContentInfo() == null) {
                        currentInfo.status = DownloaderStatus.Waiting;
                        currentInfo.setPriority(CloudDownloader.HIGH_PRIORITY);
                        isExisted = true;
                    } else {
                        mDownloadParamsList.remove(i);
                        // Steps back because removal shifts the next element into index i.
                        --i;
                    }
                }
            }
            if (!isExisted) {
                DownloadInfo info = new DownloadInfo(contentType, labelType, categoryId, DownloaderStatus.Waiting);
                info.setPriority(CloudDownloader.HIGH_PRIORITY);
                mDownloadParamsList.add(info);
            }
        }
    }

    /**
     * Counts only cellular or Wi-Fi transports; a missing service or missing capabilities count as
     * offline.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) BrPrintLabelApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        boolean result = networkCapabilities != null
                && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
        return result;
    }

    /**
     * Any checkSdCard result other than 3 is treated as unable to save.
     */
    private boolean isSdCardFull() {
        return FileUtility.checkSdCard() != 3;
    }

    /**
     * A first run with no stored date, or a run seven or more days after the stored date, sets the
     * task status and stores today before returning true. Example: a stored date six days back
     * gives 6 and returns false, while seven days back gives 7 and returns true. An unparsable
     * stored date returns false.
     */
    private boolean isStartAutoDownload() {
        boolean result = true;
        SimpleDateFormat formatter = new SimpleDateFormat(SIMPLE_DATE_PATTERN, Locale.US);
        String today = formatter.format(new Date());
        String SPDay = PreferenceManager.getDefaultSharedPreferences(BrPrintLabelApp.getInstance()).getString(KEY_SP_LAST_AUTO_DOWNLOAD_DATE, "");
        try {
            if (SPDay.equals("")) {
                mTaskStatus = DownloadTaskStatus.DownloadingFirst;
                mAutoDownloadTaskStatus = DownloadTaskStatus.DownloadingFirst;
                saveDownloadTime(today);
            } else {
                long dateDiff = getTimeDifference(today, SPDay);
                if (dateDiff >= TIME_WEEK) {
                    mTaskStatus = DownloadTaskStatus.DownloadingCycling;
                    mAutoDownloadTaskStatus = DownloadTaskStatus.DownloadingCycling;
                    saveDownloadTime(today);
                } else {
                    result = false;
                }
            }
        } catch (ParseException e) {
            result = false;
        }
        return result;
    }

    /**
     * Stores today's date in SIMPLE_DATE_PATTERN form.
     */
    private void saveDownloadTime() {
        SimpleDateFormat formatter = new SimpleDateFormat(SIMPLE_DATE_PATTERN, Locale.US);
        saveDownloadTime(formatter.format(new Date()));
    }

    /**
     * apply writes the preference in the background without blocking the caller.
     */
    private void saveDownloadTime(String date) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BrPrintLabelApp.getInstance());
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(KEY_SP_LAST_AUTO_DOWNLOAD_DATE, date);
        spEditor.apply();
    }

    /**
     * Returns the absolute difference in whole days, truncated by integer division. Example: a
     * stored day three days after today makes the forward difference negative, so the reverse
     * difference, 3, is returned.
     */
    private long getTimeDifference(String day, String SPDay) throws ParseException {
        Date fromDate = new SimpleDateFormat(SIMPLE_DATE_PATTERN, Locale.US).parse(day);
        Date toDate = new SimpleDateFormat(SIMPLE_DATE_PATTERN, Locale.US).parse(SPDay);
        return (((fromDate.getTime() - toDate.getTime()) / TIME_DAY) > 0) ?
                ((fromDate.getTime() - toDate.getTime()) / TIME_DAY) : ((toDate.getTime() - fromDate.getTime()) / TIME_DAY);
    }

    /**
     * Tab and label type must both be non-null, since equals is called on them; a null categoryId
     * matches only entries whose category is also null.
     */
    private boolean compareDownloadInfo(DownloadInfo info,
            String tabIndex, String paperType, String categoryId) {
        if (tabIndex.equals(info.contentType) && paperType.equals(info.paperType)) {
            if (info.categoryId == null && categoryId == null) {
                return true;
            } else if (info.categoryId != null && info.categoryId.equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the timer and marks the run finished while keeping the queue.
     */
    private void resetDownloadStatus() {
        stopTimerTask();
        mTaskStatus = DownloadTaskStatus.DownloadingFinish;
    }

    /**
     * Only Waiting entries change, so Complete and Running entries keep their status. A null paper
     * type, as in a run-wide timeout, changes nothing.
     */
    private void setWaitingDownloadListStatus(String paperType, DownloaderStatus status) {
        if (paperType == null) {
            return;
        }
        synchronized (this) {
            for(DownloadInfo info: mDownloadParamsList){
                if(paperType.equals(info.paperType)){
                    if(info.status == DownloaderStatus.Waiting){
                        info.status = status;
                    }
                }
            }
        }
    }

    /**
     * Runs on the timer's daemon thread once a second.
     */
    private class CSTimerTask extends TimerTask {
        @Override
        public void run() {
            ++mTimeCount;
            // Example: after 180 ticks without a callback, the current entry, or a run-wide entry
            // when none is current, is marked Timeout and sent. The waiting entries of its label
            // type follow, and the run is cancelled without clearing the queue so they can be
            // retried.
            if (mTimeCount >= TIMEOUT_MSEC) {
                DownloadInfo info = mCurrentDownloadInfo;
                if (mCurrentDownloadInfo == null) {
                    info = new DownloadInfo(null, null, null, DownloaderStatus.Timeout);
                } else {
                    mCurrentDownloadInfo.status = DownloaderStatus.Timeout;
                }
                CloudDownloader.this.statusUpdate(info);
                setWaitingDownloadListStatus(info.paperType, DownloaderStatus.Timeout);
                cancelAndClearList(false);
            }
        }
    }

    /**
     * One queued fetch: a category list when categoryId is null, a template list when only
     * contentInfo is null, or one content item when contentInfo is set.
     */
    public static class DownloadInfo {

        private EsCloudConnection.ContentInfo contentInfo;
        private String contentType;//Tab Index
        private String paperType;//label type
        private String categoryId;
        private DownloaderStatus status;
        private int priority;

        public String getContentType() {
            return contentType;
        }

        public String getPaperType() {
            return paperType;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public DownloaderStatus getStatus() {
            return status;
        }

        public int getPriority() {
            return priority;
        }

        public EsCloudConnection.ContentInfo getContentInfo() {
            return contentInfo;
        }

        /**
         * New entries start at normal priority with no ContentInfo.
         */
        DownloadInfo(String contentType, String paperType, String categoryId, DownloaderStatus status) {
            this.contentType = contentType;
            this.paperType = paperType;
            this.categoryId = categoryId;
            this.status = status;
            this.priority = CloudDownloader.NORMAL_PRIORITY;
            this.contentInfo = null;
        }

        /**
         * Private, yet the outer class can call it, as Java allows between nested and enclosing
         * classes.
         */
        private void setPriority(int priority) {
            this.priority = priority;
        }

        private void setContentInfo(EsCloudConnection.ContentInfo contentInfo) {
            this.contentInfo = contentInfo;
        }
    }
}
