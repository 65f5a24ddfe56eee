/*
 * Shows the label files kept in two saved-label folders and a print-history folder as groups in an
 * expandable list, opens a tapped file in the label editor, and offers a selection mode for
 * deleting files. Loading runs on MyLabelLoaderLabelTask: its background step builds the non-empty
 * groups and a child map keyed by group position, and onPostExecute publishes them into mGroupData
 * and mChildData and binds them to the shared adapter. After every rebind, the saved scroll
 * position and the per-category expanded flags in expandedMap are applied again. isSelectedMode is
 * mirrored into the adapter, and the delete bar in the host activity is shown or hidden alongside
 * it. onStart and onStop pass mBackHandledInterface through Preconditions.checkNotNull, so the
 * host activity is expected to implement BackHandledInterface.
 */
package com.obvovan.ptouch.iprintandlabel.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;
import com.obvovan.ptouch.iprintandlabel.dialog.AlertDialogFragment;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.edit.EditLabelActivity;
import com.obvovan.ptouch.iprintandlabel.object.CategoryItem;
import com.obvovan.ptouch.iprintandlabel.object.IntentLabelObject;
import com.obvovan.ptouch.iprintandlabel.object.LabelItem;
import com.obvovan.ptouch.iprintandlabel.object.MyLabelObject;
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;
import com.obvovan.ptouch.iprintandlabel.view.SimpleViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLabelFragment extends LabelFragmentBase {

    private ExpandableListView mExpandableListView;
    private TextView noDataTxt;
    private MyLabelLoaderLabelTask myLabelLoader;
    private MyLabelListAdapter mAdapter;
    /**
     * Holds only groups that had at least one file, in createGroupData order. Index i here matches
     * key i in mChildData and in the adapter's child map.
     */
    private List<MyLabelObject> mGroupData;
    private Map<Integer, List<LabelItem>> mChildData;
    /**
     * Despite its name, this holds the first visible list position; mScrolledY holds that row's
     * top pixel offset. Both are fed to setSelectionFromTop after each rebind.
     */
    private int mScrolledX = 0;
    private int mScrolledY = 0;
    private boolean isSelectedMode = false;
    private static final String ALERT_DIALOG_FLAG = "alert.dialog.tag";
    private static final String DELETE_DIALOG_FLAG = "delete.dialog.tag";
    public static final String MY_LABEL_SAVED_PT = "SAVED_PT";
    public static final String MY_LABEL_SAVED_QL = "SAVED_QL";
    public static final String MY_LABEL_PRINT_LOG = "PRINT_LOG";
    /**
     * Keyed by category constant. setGroupExpandable unboxes the stored value, so each category
     * produced by createGroupData needs an entry or unboxing null throws NullPointerException.
     */
    private Map<String, Boolean> expandedMap = new HashMap<>();
    protected BackHandledInterface mBackHandledInterface;

    public void setSelectedMode(boolean selectedMode) {
        isSelectedMode = selectedMode;
    }

    public boolean isSelectedMode() {
        return isSelectedMode;
    }

    /**
     * Stores the category item through the base class setter before the fragment is attached.
     */
    public static MyLabelFragment getInstanceMyLabelFragment(CategoryItem item) {
        MyLabelFragment fragment = new MyLabelFragment();
        fragment.setCategoryItem(item);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The cast happens only when the host implements the interface; otherwise the field stays
        // null.
        if (!(getActivity() instanceof BackHandledInterface)) {
            // just ignore.
        } else {
            mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = Preconditions.checkNotNull(inflater).inflate(R.layout.my_label_layout, container, false);
        noDataTxt = (TextView) view.findViewById(R.id.my_no_date);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.my_label_lv);
        mExpandableListView.setOnGroupCollapseListener(groupCollapseListener);
        mExpandableListView.setOnGroupExpandListener(groupExpandListener);
        mExpandableListView.setOnScrollListener(expandOnScrollListener);
        // Every group starts expanded. The map is refilled each time the view is created, so
        // collapse state lasts only for the life of this view.
        expandedMap.put(MY_LABEL_SAVED_PT, true);
        expandedMap.put(MY_LABEL_SAVED_QL, true);
        expandedMap.put(MY_LABEL_PRINT_LOG, true);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Skips reloading during selection so the check marks held in the adapter's items are not
        // replaced by a fresh load.
        if (!isSelectedMode) {
            updateList();
        }
        // Registers this fragment with the host on every start.
        Preconditions.checkNotNull(mBackHandledInterface).setSelectedFragment(MyLabelFragment.this);
    }

    public void updateList() {
        // While a load is running, a second call is dropped rather than queued, so changes made
        // after the load started show up only on a later call.
        if (getActivity() == null) {
            return;
        }
        if (myLabelLoader != null && myLabelLoader.getStatus() == AsyncTaskWithTPE.Status.RUNNING) {
            // already loading
            return;
        }
        myLabelLoader = new MyLabelLoaderLabelTask(getActivity());
        // Files are ordered newest first.
        myLabelLoader.executeOnExecutor(AsyncTaskWithTPE.THREAD_POOL_EXECUTOR, LabelLoaderBaseTask.OrderBy.DATE_DESC);
    }

    public boolean isNoData() {
        // True both before the first successful load and after a load that found no files.
        return mGroupData == null || mGroupData.isEmpty();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Cancels an unfinished load when the fragment stops; the next onStart starts a fresh one
        // unless selection mode is on.
        if (myLabelLoader != null) {
            if (!myLabelLoader.isCancelled()) {
                myLabelLoader.cancel(true);
            }
        }
        Preconditions.checkNotNull(mBackHandledInterface).setSelectedFragment(MyLabelFragment.this);
    }

    /**
     * Expansion state is recorded by category rather than position, because positions shift when
     * empty groups are dropped. For example, with an empty PT folder the QL group sits at position
     * 0.
     */
    private ExpandableListView.OnGroupCollapseListener groupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
        @Override
        public void onGroupCollapse(int groupPosition) {
            expandedMap.put(mGroupData.get(groupPosition).getMCategory(), false);
        }
    };

    private ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            expandedMap.put(mGroupData.get(groupPosition).getMCategory(), true);
        }
    };

    /**
     * Setting the adapter again leaves groups collapsed, so this runs after every setAdapter call
     * to re-expand the groups flagged true.
     */
    private void setGroupExpandable() {
        for (int i = 0; i < Preconditions.checkNotNull(mGroupData).size(); i++) {
            boolean isExpandable = expandedMap.get(mGroupData.get(i).getMCategory());
            if (isExpandable) {
                Preconditions.checkNotNull(mExpandableListView).expandGroup(i);
            }
        }
    }

    private AbsListView.OnScrollListener expandOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            // State 0 is the idle state, so the position is captured only once scrolling has
            // stopped.
            if (i == 0) {
                mScrolledX = absListView.getFirstVisiblePosition();
                if (Preconditions.checkNotNull(mExpandableListView).getChildCount() > 0) {
                    View childView = mExpandableListView.getChildAt(0);
                    // The offset is the top of the first visible row view, which can be negative
                    // when that row is partly scrolled off.
                    mScrolledY = (childView != null) ? childView.getTop() : 0;
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        }
    };

    /**
     * Enters the delete UI: it stops pager swiping, removes the pager's bottom padding, hides the
     * FAB, printer info and tabs, and shows the delete bar. It does not set selection mode itself;
     * callers do that.
     */
    private void disPlayDeleteLayout() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        (((SimpleViewPager) getActivity().findViewById(R.id.viewPage))).setScroll(false);
        (getActivity().findViewById(R.id.viewPage)).setPadding(0, 0, 0, 0);
        getActivity().findViewById(R.id.create_new_fab).setVisibility(View.GONE);
        ((LauncherActivity) getActivity()).findViewById(R.id.printer_info_layout).setVisibility(View.GONE);
        ((TabLayout) getActivity().findViewById(R.id.tabLayout)).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.my_label_del_lay).setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.my_label_del_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // The toolbar's navigation button leaves selection mode.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDeleteLayout();
            }
        });
        // The delete button opens the confirmation dialog through onClickDeletedListener.
        getActivity().findViewById(R.id.my_label_del_btn).setOnClickListener(onClickDeletedListener);
    }

    private void hideDeleteLayout() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Reverses disPlayDeleteLayout. The adapter's data is reset, selection mode is turned off
        // on both the adapter and the fragment, and the list is rebound with its expansion state.
        Preconditions.checkNotNull(mAdapter).resumeData();
        mAdapter.setSelectedMode(false);
        Preconditions.checkNotNull(mExpandableListView).setAdapter(mAdapter);
        setGroupExpandable();
        setSelectedMode(false);
        getActivity().findViewById(R.id.my_label_del_lay).setVisibility(View.GONE);
        ((SimpleViewPager) getActivity().findViewById(R.id.viewPage)).setScroll(true);
        // Puts back the bottom padding that disPlayDeleteLayout removed, using the peek-height
        // dimension.
        getActivity().findViewById(R.id.viewPage).setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.design_bottom_sheet_peek_height_min));
        getActivity().findViewById(R.id.create_new_fab).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.printer_info_layout).setVisibility(View.VISIBLE);
        ((TabLayout) getActivity().findViewById(R.id.tabLayout)).setVisibility(View.VISIBLE);
    }

    private BaseDialogFragment.OnClickListener onClickDeletedDialogListener = new BaseDialogFragment.OnClickListener() {
        @Override
        public void onClick(DialogFragment dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The lock is on this listener object, so it serializes only calls to this
                    // listener.
                    synchronized (this) {
                        Map<Integer, List<LabelItem>> childData = Preconditions.checkNotNull(mAdapter).getChildData();
                        if (childData != null && childData.size() > 0) {
                            List<LabelItem> remove = new ArrayList<>();
                            // Walks keys 0 to size-1. The loader guarantees these keys are
                            // contiguous.
                            for (int i = 0; i < childData.size(); i++) {
                                List<LabelItem> values = childData.get(i);
                                for (LabelItem item : values) {
                                    if (item.isCheck()) {
                                        // On the first failed deletion, an alert is shown and the
                                        // method returns without reloading. Files deleted before
                                        // that point have already been removed from their group
                                        // lists.
                                        if (!FileUtility.deleteLbxFile(item.getMLbxFilePath())) {
                                            // error
                                            DialogFactory.createAlertDialog(getActivity(), R.string.delete_failed)
                                                    .show(getSupportFragmentManager(), ALERT_DIALOG_FLAG);
                                            return;
                                        } else {
                                            remove.add(item);
                                        }
                                    }
                                }
                                // Removal waits until the for-each has finished, because removing
                                // inside it would throw ConcurrentModificationException. Example:
                                // group 0 holds A (checked) and B, and group 1 holds C (checked).
                                // Afterwards group 0 holds B and group 1 is empty.
                                values.removeAll(remove);
                                remove.clear();
                            }
                        }
                        // reload list
                        updateList();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    private View.OnClickListener onClickDeletedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing when no item is checked.
            int selectedItemCount = Preconditions.checkNotNull(mAdapter).getSelectedCount();
            if (selectedItemCount < 1) {
                return;
            }

            // Prevents stacking a second confirmation dialog when the button is tapped again.
            if (!CommonUtility.isDialogFragmentShow(getActivity(), DELETE_DIALOG_FLAG)) {
                AlertDialogFragment dialogDeleteFragment = DialogFactory.createDeleteDialog(getActivity());
                dialogDeleteFragment.setOnClickListener(onClickDeletedDialogListener);
                dialogDeleteFragment.show(getSupportFragmentManager(), DELETE_DIALOG_FLAG);
            }
        }
    };

    /**
     * A long press enters selection mode with the pressed item checked and every item showing its
     * check box. The adapter is then rebound and the toolbar title updated.
     */
    private MyLabelListAdapter.OnLongClickListener onLongClickListener = new MyLabelListAdapter.OnLongClickListener() {
        @Override
        public void onClickItem(int parentPosition, int childPosition) {
            Map<Integer, List<LabelItem>> childData = Preconditions.checkNotNull(mAdapter).getChildData();
            if (childData == null || childData.size() < 1) {
                return;
            }
            disPlayDeleteLayout();
            setSelectedMode(true);
            mAdapter.setSelectedMode(true);
            for (int i = 0; i < childData.size(); i++) {
                List<LabelItem> list = childData.get(i);
                for (int j = 0; j < list.size(); j++) {
                    // Only the pressed item gets checked. Other items keep whatever check state
                    // they already had and just show their box.
                    if (i == parentPosition && j == childPosition) {
                        childData.get(i).get(j).setCheck(true);
                        childData.get(i).get(j).setShowCheck(true);
                    } else {
                        childData.get(i).get(j).setShowCheck(true);
                    }
                }
            }
            Preconditions.checkNotNull(mExpandableListView).setAdapter(mAdapter);
            mExpandableListView.setSelectionFromTop(mScrolledX, mScrolledY); //set scrolled position
            setGroupExpandable();
            String title = getResources().getString(R.string.selected_files_num);
            // The title is built by replacing %s with the adapter's selected count. After a long
            // press on one item with nothing else checked, %s becomes 1.
            title = title.replace("%s", String.valueOf(mAdapter.getSelectedCount()));
            ((Toolbar) getActivity().findViewById(R.id.my_label_del_toolbar)).setTitle(title);
        }
    };

    private MyLabelListAdapter.OnClickListener onClickListener = new MyLabelListAdapter.OnClickListener() {
        @Override
        public void onClickItem(int parentPosition, int childPosition) {
            // The group is read from the adapter so its category can decide how the editor is
            // opened.
            MyLabelObject group = (MyLabelObject) Preconditions.checkNotNull(mAdapter).getGroup(parentPosition);
            Map<Integer, List<LabelItem>> childData = Preconditions.checkNotNull(mAdapter).getChildData();
            if (childData == null || childData.size() < 1) {
                return;
            }
            // Outside selection mode a tap opens the file. isSaved is true for the PT and QL
            // groups and false for the print log.
            if (!isSelectedMode) {
                intentToEditActivity(Preconditions.checkNotNull(childData.get(parentPosition).get(childPosition).getMLbxFilePath()),(MY_LABEL_SAVED_PT.equals(group.getMCategory()) || MY_LABEL_SAVED_QL.equals(group.getMCategory())));
                return;
            }

            // Inside selection mode a tap flips the item's check state.
            if (childData.get(parentPosition).get(childPosition).isCheck()) {
                childData.get(parentPosition).get(childPosition).setCheck(false);
            } else {
                childData.get(parentPosition).get(childPosition).setCheck(true);
            }

            // Rebinds so the changed check box is redrawn, then restores scroll and expansion.
            Preconditions.checkNotNull(mExpandableListView).setAdapter(mAdapter);
            mExpandableListView.setSelectionFromTop(mScrolledX, mScrolledY); //set scrolled position
            setGroupExpandable();
            String title = getResources().getString(R.string.selected_files_num);
            title = title.replace("%s", String.valueOf(mAdapter.getSelectedCount()));
            ((Toolbar) getActivity().findViewById(R.id.my_label_del_toolbar)).setTitle(title);
        }
    };

    /**
     * Loads the groups and their files on a pool thread and publishes the results into the
     * fragment on completion.
     */
    private class MyLabelLoaderLabelTask extends LabelLoaderBaseTask {

        private List<MyLabelObject> mLoadedGroupData;
        private Map<Integer, List<LabelItem>> mLoadedChildData;

        public MyLabelLoaderLabelTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            List<MyLabelObject> groups = createGroupData();
            if (groups == null) {
                return false;
            }

            List<MyLabelObject> groupData = new ArrayList<>();
            Map<Integer, List<LabelItem>> childData = new HashMap<>();
            for (int i = 0; i < groups.size(); i++) {
                MyLabelObject object = groups.get(i);
                // Calls the base task's background step with this folder's file list and reads its
                // output from the inherited mLabelItems.
                super.doInBackground(FileUtility.getSavedLbxFiles(object.getMFolderName()), OrderBy.DATE_DESC);
                if (mLabelItems.isEmpty()) {
                    // empty
                } else {
                    groupData.add(object);
                    List<LabelItem> data = new ArrayList<>();
                    // The items are copied before clearing, because mLabelItems is reused for the
                    // next folder and would otherwise empty the stored list.
                    data.addAll(mLabelItems);
                    // The key is the position in groupData, not in groups, so skipping an empty
                    // folder keeps keys contiguous. Example: PT empty, QL with 2 files and the log
                    // with 3 gives groupData [QL, log] with keys 0 and 1.
                    childData.put(groupData.size() - 1, data);
                    mLabelItems.clear();
                }
            }
            // Results wait on the task until onPostExecute, so the fragment's fields are replaced
            // only there.
            mLoadedGroupData = groupData;
            mLoadedChildData = childData;
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);

            if (result) {
                mGroupData = mLoadedGroupData;
                mChildData = mLoadedChildData;
                if (isNoData()) {
                    Preconditions.checkNotNull(noDataTxt).setVisibility(View.VISIBLE);
                    Preconditions.checkNotNull(mExpandableListView).setVisibility(View.GONE);
                    // With no files left there is nothing to select, so selection mode is closed.
                    if (isSelectedMode) hideDeleteLayout();
                } else {
                    Preconditions.checkNotNull(noDataTxt).setVisibility(View.GONE);
                    Preconditions.checkNotNull(mExpandableListView).setVisibility(View.VISIBLE);
                    // The adapter is created once, and its click listener is attached only then.
                    // Later loads clear it and refill it with the new data.
                    if (mAdapter == null) {
                        mAdapter = new MyLabelListAdapter(getContext(), Preconditions.checkNotNull(mGroupData), Preconditions.checkNotNull(mChildData));
                        mAdapter.setOnClickListener(onClickListener);
                    } else {
                        mAdapter.clear();
                        mAdapter.addAll(Preconditions.checkNotNull(mGroupData), Preconditions.checkNotNull(mChildData));
                    }
                    Preconditions.checkNotNull(mExpandableListView).setAdapter(mAdapter);
                    mExpandableListView.setSelectionFromTop(mScrolledX, mScrolledY); //set scrolled position
                    setGroupExpandable();
                    // Keeps check boxes visible after a reload that happens during selection, such
                    // as the one after a deletion.
                    if (isSelectedMode) {
                        setDataCheckShow();
                    }
                }
            } else {
                if (isSelectedMode) hideDeleteLayout();
                // The message comes from the base task's mErrorMessageId.
                DialogFactory.createAlertDialog(getActivity(), mErrorMessageId)
                        .show(getSupportFragmentManager(), ALERT_DIALOG_FLAG);
            }
        }
    }

    /**
     * Builds the three groups in a fixed order: PT saved labels, QL saved labels, then print
     * history. The history group has an empty subtitle and its folder lies under the root path
     * instead of the save path.
     */
    private List<MyLabelObject> createGroupData() {
        List<MyLabelObject> list = new ArrayList<>();
        MyLabelObject pt = new MyLabelObject(MY_LABEL_SAVED_PT, getString(R.string.saved_label), getString(R.string.pt), TheDir.getSavePath() + "ptLabel");
        MyLabelObject ql = new MyLabelObject(MY_LABEL_SAVED_QL, getString(R.string.saved_label), getString(R.string.ql), TheDir.getSavePath() + "qlLabel");
        MyLabelObject log = new MyLabelObject(MY_LABEL_PRINT_LOG, getString(R.string.print_log_label), "", TheDir.getRootPath() + "history");
        list.add(pt);
        list.add(ql);
        list.add(log);
        return list;
    }

    private void intentToEditActivity(String lbxFilePath, boolean isSaved) {
        // The chosen file is copied to a working path, and the editor receives both paths.
        String fileName = TheDir.getSaveLbxFilePath(getContext());
        if (!FileUtility.copyFile(lbxFilePath, fileName)) {
            // not enough storage
            DialogFactory.createAlertDialog(getActivity(), R.string.storage_full)
                    .show(getSupportFragmentManager(), ALERT_DIALOG_FLAG);
            // A failed copy is reported as full storage and the editor is not opened.
            return;
        }

        // No editor is started while the app is creating a thumbnail.
        if (BrPrintLabelApp.getInstance().isCreateThumbnail()) {
            return;
        }

        IntentLabelObject objects = new IntentLabelObject(isSaved ? IntentLabelObject.FORM_TYPE.SAVE : IntentLabelObject.FORM_TYPE.LOG, fileName, lbxFilePath, "MyLabels", "MyLabels", "MyLabels", null, false, false);
        Intent intent = new Intent(getActivity(), EditLabelActivity.class);
        intent.putExtra("extra_label_data", objects);
        // The NFC flag is read and then reset, so it reaches only one editor launch.
        intent.putExtra("isNFC", LauncherActivity.isNFC);
        LauncherActivity.isNFC = false;
        startActivity(intent);
    }

    //region Implement BackHandledFragment

    /**
     * =======================================================================================================
     * *******************************| Implement BackHandledFragment |**************************************
     * =======================================================================================================
     */

    protected boolean onBackPressed() {
        // In selection mode, back leaves the mode and returns true to consume the press. Otherwise
        // it returns false.
        if (isSelectedMode) {
            hideDeleteLayout();
            return true;
        }

        return false;
    }

    //endregion Implement BackHandledFragment

    //region interface
    /**
     * =======================================================================================================
     * ******************************************| interface |***********************************************
     * =======================================================================================================
     */

    public synchronized void delete() {
        // Enters selection mode only when there is data and the mode is not already on. Unlike a
        // long press, no item is checked.
        if (!Preconditions.checkNotNull(mGroupData).isEmpty() && !isSelectedMode){
            disPlayDeleteLayout();
            setDataCheckShow();
        }
    }

    /**
     * Deletes every file in the adapter's child data whatever its check state, and returns true
     * when there is no data.
     */
    public synchronized boolean deleteAll() {
        if (Preconditions.checkNotNull(mGroupData).isEmpty()) {
            return true;
        }

        boolean result = true;
        Map<Integer, List<LabelItem>> childData = Preconditions.checkNotNull(mAdapter).getChildData();
        if (childData != null && childData.size() >= 1) {
            for (int i = 0; i < childData.size(); i++) {
                List<LabelItem> values = childData.get(i);
                for (LabelItem item : values) {
                    boolean success = FileUtility.deleteLbxFile(item.getMLbxFilePath());
                    // The result keeps the first failure while deletion goes on. Outcomes true,
                    // false, true return false.
                    if (result) {
                        result = success;
                    }
                }
            }
            // reload list
            updateList();
        }
        return result;
    }

    /**
     * Turns on selection mode and shows every check box without changing any check state. It
     * returns early when the adapter holds no child data.
     */
    public void setDataCheckShow() {
        Map<Integer, List<LabelItem>> childData = Preconditions.checkNotNull(mAdapter).getChildData();
        if (childData == null || childData.size() < 1) {
            return;
        }
        setSelectedMode(true);
        mAdapter.setSelectedMode(true);
        for (int i = 0; i < childData.size(); i++) {
            List<LabelItem> list = childData.get(i);
            for (int j = 0; j < list.size(); j++) {
                childData.get(i).get(j).setShowCheck(true);
            }
        }
        Preconditions.checkNotNull(mExpandableListView).setAdapter(mAdapter);
        mExpandableListView.setSelectionFromTop(mScrolledX, mScrolledY); //set scrolled position
        setGroupExpandable();
        String title = getResources().getString(R.string.selected_files_num);
        title = title.replace("%s", String.valueOf(mAdapter.getSelectedCount()));
        ((Toolbar) getActivity().findViewById(R.id.my_label_del_toolbar)).setTitle(title);
    }
    /**
     * Lets the host activity receive this fragment through setSelectedFragment, which is called on
     * every start and stop.
     */
    public interface BackHandledInterface{
        /**
         * -自己实现接口，在Activity里面调用的时候，参入自己
         *
         * @param fragment
         */
        void setSelectedFragment(MyLabelFragment fragment);

    }

    //endregion
}
