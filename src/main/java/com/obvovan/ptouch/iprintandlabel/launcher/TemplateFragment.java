/*
 * Shows the label template files of one category as a vertical list and keeps that list, a
 * progress view and an empty-state layout in step with the shared CloudDownloader. onStart
 * registers the fragment as the downloader's observer and refreshes; onStop sets the cancelled
 * flag, cancels any running loader and unregisters. Download events reach update, are filtered by
 * category, and are posted to the UI thread by updateUI. updateUI calls updateUIView, which sets
 * view visibility and then reloads the file list through LabelLoaderTask. Tapping a row copies its
 * file to a temporary path and opens the editor on that copy.
 */
package com.obvovan.ptouch.iprintandlabel.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvovan.ptouch.escloud.EsCloudConnection;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.cloud.CloudDownloader;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.edit.EditLabelActivity;
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeActivity;
import com.obvovan.ptouch.iprintandlabel.object.CategoryItem;
import com.obvovan.ptouch.iprintandlabel.object.IntentLabelObject;
import com.obvovan.ptouch.iprintandlabel.object.LabelItem;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager;
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import static com.obvovan.ptouch.iprintandlabel.annotations.Preconditions.checkNotNull;

public class TemplateFragment extends LabelFragmentBase implements Observer {
    /**
     * Last listing of the category folder's template files. When the folder is null it is not
     * refreshed, so updateList passes the previous listing, or null if there was none.
     */
    private File[] sTargetFiles = null;
    private View mProgressView;
    private TemplateLabelItemAdapter mAdapter;
    private LabelLoaderBaseTask mLabelListLoader;
    private RecyclerView mRecyclerView;
    private View mNoTemplateLayout;
    /**
     * True from onStop until the next onStart. updateList, the posted UI runnable and
     * LabelLoaderTask.onPostExecute check it so that no view work happens after the fragment
     * stops.
     */
    private boolean isCancelled = false;

    /**
     * Scroll position saved by ListViewScrollListener and restored after each reload, so a refresh
     * keeps the list where the user left it.
     */
    private int firstVisibleItemPosition = 0;
    private int firstVisibleY = 0;
    private static final String ALERT_DIALOG_FLAG = "alert.dialog.tag";

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    /**
     * The category is set here, before the fragment is shown, because the other methods read it
     * through checkNotNull.
     */
    public static TemplateFragment getInstanceTemplateFragment(CategoryItem categoryItem) {
        TemplateFragment fragment = new TemplateFragment();
        fragment.setCategoryItem(categoryItem);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.launcher_template_layout, container, false);

        mRecyclerView = viewLayout.findViewById(R.id.label_recycler_view);
        mProgressView = viewLayout.findViewById(R.id.progress_layout);
        mNoTemplateLayout = viewLayout.findViewById(R.id.no_template_layout);
        Button buttonDownloadTemplate = viewLayout.findViewById(R.id.download_template_button);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        checkNotNull(mRecyclerView).setLayoutManager(layoutManager);
        checkNotNull(mRecyclerView).addOnScrollListener(new ListViewScrollListener());

        buttonDownloadTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudDownloader downloader = CloudDownloader.getInstance();

                // The category whose name matches the template string asks the downloader to fetch
                // content for the current label type. Any other category restarts the whole
                // download list, but only when it has a folder. In both cases updateUIView runs at
                // once, so the progress view appears while the download runs.
                if (checkNotNull(getCategoryItem()).getName().equals(getString(R.string.template))) {
                    downloader.autoDownloadIfNoContents("template", PrinterConnectionManager.getCurrentLabelType());
                    updateUIView();
                } else {
                    final File folder = getCategoryItem().getFolder();
                    if (folder == null) {
                        return;
                    }

                    downloader.resetDownloadListAndStart();
                    updateUIView();
                }
            }
        });

        return viewLayout;
    }

    @Override
    protected void onCreateViewAfterAutoWire(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // The flag is cleared before registering, so events that arrive after registration are not
        // dropped by updateUI.
        setCancelled(false);

        CloudDownloader.getInstance().addObserver(this);

        updateUIView();
    }

    @Override
    public void onStop() {
        super.onStop();

        setCancelled(true);

        // The in-flight load is cancelled so its result is not applied to views after stop;
        // onPostExecute also checks isCancelled for a task that still completes.
        if (mLabelListLoader != null && !mLabelListLoader.isCancelled()) {
            mLabelListLoader.cancel(true);
        }

        CloudDownloader.getInstance().deleteObserver(this);
    }

    /**
     * While visible, this category's folder gets download priority 2 for the current label type;
     * detachToWindow sets it back to 0.
     */
    public void attachToWindow() {
        final File folder = checkNotNull(getCategoryItem()).getFolder();
        if (folder != null) {
            CloudDownloader.getInstance().setDownloadPriority("template", PrinterConnectionManager.getCurrentLabelType(), folder.getName(), 2);
        }
        updateUIView();
    }

    public void detachToWindow() {
        final File folder = checkNotNull(getCategoryItem()).getFolder();
        if (folder != null) {
            CloudDownloader.getInstance().setDownloadPriority("template", PrinterConnectionManager.getCurrentLabelType(), folder.getName(), 0);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Called by the downloader, so the UI work is handed to updateUI, which posts it to the UI
        // thread. An event whose category id equals this folder's name always passes. Other events
        // pass only on the template category, for any error or Finish, or on other categories, for
        // NetworkError or Timeout. Example: a ServerError for some other folder is shown on the
        // template tab but ignored on a regular category.
        if (arg instanceof CloudDownloader.DownloadInfo) {
            CloudDownloader.DownloadInfo info = (CloudDownloader.DownloadInfo) arg;

            final String nodeName = info.getCategoryId();
            final File folder = checkNotNull(getCategoryItem()).getFolder();

            if (nodeName != null && folder != null && nodeName.equals(folder.getName())) {
                updateUI(info.getStatus());
                return;
            }

            if (getContext().getString(R.string.template).equals(checkNotNull(getCategoryItem()).getName())) {
                if (info.getStatus() == CloudDownloader.DownloaderStatus.NetworkError ||
                        info.getStatus() == CloudDownloader.DownloaderStatus.ServerError ||
                        info.getStatus() == CloudDownloader.DownloaderStatus.SaveError ||
                        info.getStatus() == CloudDownloader.DownloaderStatus.Timeout ||
                        info.getStatus() == CloudDownloader.DownloaderStatus.Finish) {
                    updateUI(info.getStatus());
                }
            } else {
                if (info.getStatus() == CloudDownloader.DownloaderStatus.NetworkError ||
                        info.getStatus() == CloudDownloader.DownloaderStatus.Timeout) {
                    updateUI(info.getStatus());
                }
            }
        }
    }

    private void updateUI(final CloudDownloader.DownloaderStatus status) {
        // An attached, non-finishing activity is needed both to post the runnable and to show
        // toasts or dialogs.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // do not update if already cancelled
                if (!isCancelled) {
                    // Each case refreshes the views first. The error cases then add a toast, only
                    // when hosted by HomeActivity and still added, or a storage dialog.
                    switch (status) {
                        case Running:
                        case Complete:
                        case Finish:
                            updateUIView();
                            break;
                        case Timeout:
                        case NetworkError:
                            updateUIView();
                            if (getActivity() instanceof HomeActivity
                                    && isAdded()) {
                                ((HomeActivity) getActivity()).showErrorToast(R.string.please_connect_to_a_network);
                            }
                            break;
                        case ServerError:
                            updateUIView();
                            if (getActivity() instanceof HomeActivity
                                    && isAdded()) {
                                ((HomeActivity) getActivity()).showErrorToast(R.string.could_not_find_the_server);
                            }
                            break;

                        case SaveError:
                            updateUIView();

                            // Result 1 or 2 shows the storage-full dialog and 0 shows the
                            // no-memory-card dialog; any other value shows nothing beyond the
                            // refresh.
                            int result = FileUtility.checkSdCard();
                            switch (result) {
                                case 1:
                                case 2:
                                    DialogFactory.createAlertDialog(getActivity(),
                                            R.string.storage_full)
                                            .show(getSupportFragmentManager(),
                                                    ALERT_DIALOG_FLAG);
                                    break;
                                case 0:
                                    DialogFactory.createAlertDialog(getActivity(),
                                            R.string.no_memory_card_found)
                                            .show(getSupportFragmentManager(),
                                                    ALERT_DIALOG_FLAG);
                                    break;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Synchronized because it is reached from onStart, button clicks, attachToWindow and the
     * posted runnable. It returns early when no category is set or the fragment is not added,
     * since getContext and getString need an attached fragment.
     */
    private synchronized void updateUIView() {

        if (getCategoryItem() == null || !isAdded()) {
            return;
        }

        updateFragmentLayout();
        updateList();
    }

    /**
     * For the template category the list is always hidden, and the progress view or empty layout
     * is chosen only by whether any download is running. Other categories show the list, then show
     * progress when a download targets this folder or the whole label type. Otherwise they show
     * the empty layout when the folder holds no template files.
     */
    private void updateFragmentLayout() {
        CloudDownloader downloader = CloudDownloader.getInstance();

        boolean isDownloadRunning = downloader.isDownloadRunning();
        if (checkNotNull(getCategoryItem()).getName()
                .equals(getContext().getString(R.string.template))) {
            checkNotNull(mRecyclerView).setVisibility(View.GONE);

            if (isDownloadRunning) {
                checkNotNull(mProgressView).setVisibility(View.VISIBLE);
                checkNotNull(mNoTemplateLayout).setVisibility(View.GONE);
            } else {
                checkNotNull(mProgressView).setVisibility(View.GONE);
                checkNotNull(mNoTemplateLayout).setVisibility(View.VISIBLE);
            }
            return;
        }
        // Brings the list back after an earlier empty state had hidden it.
        if (checkNotNull(mRecyclerView).getVisibility() == View.GONE) {
            mRecyclerView.setVisibility(View.VISIBLE);
            checkNotNull(mNoTemplateLayout).setVisibility(View.GONE);
        }

        final File folder = getCategoryItem().getFolder();
        if (folder != null) {
            final boolean isDownloading = downloader.isDownloading("template", PrinterConnectionManager.getCurrentLabelType(), folder.getName());
            // A null folder name asks whether a download covering every category of this label
            // type is active.
            final boolean isDownloadingAll = downloader.isDownloading("template", PrinterConnectionManager.getCurrentLabelType(), null);

            // Preference Template Layout Set
            if (isDownloadRunning && (isDownloading || isDownloadingAll)) {
                checkNotNull(mProgressView).setVisibility(View.VISIBLE);
            } else {
                checkNotNull(mProgressView).setVisibility(View.GONE);

                File[] files = folder.listFiles(FileUtility.LBX_FILENAME_FILTER);
                if (files == null || files.length == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mNoTemplateLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A refresh requested while a load is still RUNNING is dropped, not queued. A new task is
     * created for each load.
     */
    public void updateList() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || isCancelled) {
            return;
        }

        { // ignore if LabelListLoader already running
            if (mLabelListLoader != null) {
                if (mLabelListLoader.getStatus() == AsyncTaskWithTPE.Status.RUNNING) {
                    return;
                }
            }
        }

        mLabelListLoader = new LabelLoaderTask(activity);

        final File folder = checkNotNull(getCategoryItem()).getFolder();
        if (folder != null) {
            // When the folder does not exist, the method returns after replacing mLabelListLoader
            // with a task that is never executed. The next call can therefore start a load.
            if (folder.exists()) {
                sTargetFiles = folder.listFiles(FileUtility.LBX_FILENAME_FILTER);
            } else {
                return;
            }
        }

        // The files are loaded in name order, so rows appear sorted by file name.
        mLabelListLoader.execute(sTargetFiles, LabelLoaderBaseTask.OrderBy.NAME);
    }


    /**
     * Runs on every scroll state change. It stores the first visible row and its top offset, which
     * is negative when that row is partly scrolled off. Example: row 3 with top -40 is later
     * restored by scrollToPositionWithOffset(3, -40).
     */
    private class ListViewScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                View item = recyclerView.getChildAt(0);
                firstVisibleY = (item == null) ? 0 : item.getTop();
            }
        }
    }

    /**
     * mLabelItems comes from LabelLoaderBaseTask and holds the items built from the files passed
     * to execute.
     */
    private class LabelLoaderTask extends LabelLoaderBaseTask {
        private Activity mActivity;

        LabelLoaderTask(Activity activity) {
            super(activity);
            mActivity = activity;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // A result that arrives after onStop is discarded.
            if (TemplateFragment.this.isCancelled) {
                return;
            }

            if (result) {
                // The adapter is created on the first successful load and reused afterwards. Later
                // loads replace its contents through clear and addAll.
                if (mAdapter == null) {
                    mAdapter = new TemplateLabelItemAdapter(mActivity, mLabelItems);
                    mAdapter.setItemClickListener(new TemplateLabelItemAdapter.OnListItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            TemplateFragment.this.onClickLabelItem(position);
                        }
                    });
                } else {
                    mAdapter.clear();
                    mAdapter.addAll(mLabelItems);
                }

                // The adapter is set again after every load, and the saved scroll position is then
                // reapplied so the reload does not jump to the top.
                checkNotNull(mRecyclerView).setAdapter(mAdapter);

                RecyclerView.LayoutManager layoutManager = checkNotNull(mRecyclerView).getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(firstVisibleItemPosition, firstVisibleY);
                }

            }
        }
    }

    /**
     * The position comes from the adapter's click callback. Out-of-range positions give a null
     * item and nothing happens, as does a missing file.
     */
    private void onClickLabelItem(int position) {
        if (mAdapter == null) {
            return;
        }

        CategoryItem categoryItem = getCategoryItem();
        LabelItem item = mAdapter.getItemByPosition(position);
        if (item != null && item.getLbxFilePath() != null) {
            String sourceLbxPath = item.getLbxFilePath();
            File file = new File(sourceLbxPath);
            if (file.exists()) {

                // A file ending in "_.lbx" is renamed to drop the underscore before editing, and
                // the item keeps the new path so later taps use it. Example: "abc_.lbx" becomes
                // "abc.lbx".
                if (sourceLbxPath.endsWith("_.lbx")) {
                    String nextLbxPath = sourceLbxPath.substring(0, (sourceLbxPath.length() - "_.lbx".length())) + ".lbx";
                    File oldFile = new File(sourceLbxPath);
                    File nextFile = new File(nextLbxPath);
                    oldFile.renameTo(nextFile);
                    sourceLbxPath = nextLbxPath;

                    item.setmLbxFilePath(nextLbxPath);
                }

                intentToEditActivity(categoryItem, sourceLbxPath);
            } else {
                return;
            }
        }
    }

    /**
     * The editor receives a temporary copy, so edits do not touch the template file. A failed copy
     * shows the storage-full dialog and stops. The editor opens only when the app is not creating
     * thumbnails. ContentInfo is read from the original file, while the intent carries the copy's
     * path. Any exception is printed and no editor starts.
     */
    private void intentToEditActivity(CategoryItem categoryItem, String formFile) {
        String path = TheDir.getTempLbxFilePath(getActivity());
        if (!FileUtility.copyFile(formFile, path)) {
            DialogFactory.createAlertDialog(getActivity(), R.string.storage_full)
                    .show(getSupportFragmentManager(), ALERT_DIALOG_FLAG);
            return;
        }
        if (!BrPrintLabelApp.getInstance().isCreateThumbnail()) {
            try {
                BrPrintLabelApp.getInstance().setInEditing(true);
                EsCloudConnection.ContentInfo contentInfo = new EsCloudConnection.ContentInfo(formFile);
                IntentLabelObject labelObject = new IntentLabelObject(IntentLabelObject.FORM_TYPE.TEMPLATE,
                        path, contentInfo.displayName, contentInfo.contentId, categoryItem.getCategoryName(),
                        contentInfo.version, false, false);
                Intent intent = new Intent(getActivity(), EditLabelActivity.class);
                intent.putExtra("extra_label_data", labelObject);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
