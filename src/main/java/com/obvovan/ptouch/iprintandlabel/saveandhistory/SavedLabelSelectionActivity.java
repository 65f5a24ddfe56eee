/*
 * Lists saved label files in an expandable list, grouped by printer series and then by category,
 * and lets the user open a label, delete one after a long press, or delete every listed label from
 * the menu. MyListLoader scans the folders on a background thread. doInBackground walks each
 * series folder and each category subfolder, sorts the files newest first, and passes one flat
 * array to the base loader, which fills mLabelItems. onPostExecute then rebuilds the group and
 * child maps in that same order and installs MySimpleExpandableListAdapter. When any series has no
 * files, the categories of one series become the top-level groups. Expansion flags and scroll
 * position carry over between reloads, and each delete calls updateList to rescan.
 */
package com.obvovan.ptouch.iprintandlabel.saveandhistory;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.obvovan.pns.labelmanager.Util;
import com.obvovan.ptouch.iprintandlabel.BaseExpandableListActivityWithoutNfcReader;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.Common;
import com.obvovan.ptouch.iprintandlabel.LabelItem;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.printersetting.ConnectionManagerInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class SavedLabelSelectionActivity extends BaseExpandableListActivityWithoutNfcReader {

    /**
     * Static, so it is shared across activity instances. updateList replaces it with a new loader,
     * and onPause, onConfigurationChanged and saveExpandingStatus all act on whichever loader it
     * currently holds.
     */
    private static MyListLoader mListLoader;
    private final static String GROUP_NAME = "GROUP_NAME";
    /**
     * Each child map holds exactly one LabelItem under this key. Group maps hold only GROUP_NAME,
     * so looking up this key on a group map gives null.
     */
    private final static String LABEL_ITEM = "LABEL_ITEM";
    /**
     * Static expansion flags indexed by series group position, kept across reloads and instances.
     * Both start expanded, and they are only read or written in two-series mode.
     */
    private static boolean[] _IsExpanded = new boolean[] { true, true };
    private final AdapterView.OnItemLongClickListener _OnItemLongClickListener =
            new AdapterView.OnItemLongClickListener() {
                // Kept in a field so the dialog's OK listener can still reach the item after
                // onItemLongClick returns. A later long press overwrites it.
                LabelItem _selectedLabelItem;

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    boolean consumed;

                    // getItemAtPosition works on the flat position and returns either a group map
                    // or a child map. A group map has no LABEL_ITEM, so group rows take the null
                    // branch below and the press is not consumed.
                    _selectedLabelItem =
                            (LabelItem)((Map)((ExpandableListView)parent).getItemAtPosition(position)).get(LABEL_ITEM);
                    if (_selectedLabelItem == null) {
                        consumed = false;

                    } else if (!"".equals(_selectedLabelItem.mName)) {
                        // Section title rows cannot be deleted
                        consumed = false;

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SavedLabelSelectionActivity.this);
                        AlertDialog dialog =
                                builder.setCancelable(true)
                                .setMessage(R.string.DeleteQuestion)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, int which) {
                                                           // Expansion is captured before the rescan so that
                                                           // onPostExecute can reopen the same series groups.
                                                           saveExpandingStatus();
                                                           _selectedLabelItem.deleteCorrespondentFiles();
                                                           updateList();
                                                       }
                                                   })
                                .setNegativeButton(android.R.string.cancel, null)
                                .create();
                        dialog.show();
                        // Returning true keeps the long press from also being treated as a click.
                        consumed = true;

                    }
                    return consumed;
                }

            };
    /**
     * Returning true consumes the group click, so in single mode the category groups stay expanded
     * as onPostExecute left them. In two-series mode it returns false and the groups toggle
     * normally.
     */
    private ExpandableListView.OnGroupClickListener _OnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

        @SuppressWarnings("deprecation")
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return mListLoader != null&&mListLoader.mIsSingle;
        }
    };
	/**
	 * Set while the options menu is open, so that onAttachedToWindow can reopen the menu when the
	 * window is attached again.
	 */
	private boolean sOptionsMenuOpened = false;
	/**
	 * Despite its name, this holds the first visible adapter position, not a pixel x. It is passed
	 * to setSelectionFromTop after each reload.
	 */
	public int mScrolledX = 0;
	/**
	 * Pixel offset of the top visible row, which is negative when that row is partly scrolled off
	 * the screen.
	 */
	public int mScrolledY = 0;
    /**
     * Runs the scan on the thread-pool executor, so it does not queue behind other AsyncTasks on
     * the default serial executor. The new loader replaces the one held in mListLoader.
     */
    private void updateList() {
        mListLoader = new MyListLoader(this);
        mListLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[])null);
    }

    /**
     * Copies each series group's expansion state into _IsExpanded, using one index per save folder
     * name. It is skipped in single mode, because there the group positions are categories rather
     * than series.
     */
    private void saveExpandingStatus() {
        ExpandableListView v = getExpandableListView();
        if(v != null &&!mListLoader.mIsSingle){
	        for(int i=0;i<Common.STORED_LABEL_SAVE_FOLDER_NAMES.length;i++) {
	            _IsExpanded[i] = v.isGroupExpanded(i);
	        }
        }
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A loader left over from an earlier instance delivers to that instance; start afresh
        mListLoader = null;
        setContentView(R.layout.saved_label_list);
        BrPrintLabelApp.getInstance().setActionBarTitle(this,getActionBar());
        setTitle(R.string.saved_labels);
        getExpandableListView().setOnItemLongClickListener(_OnItemLongClickListener);
        getExpandableListView().setOnGroupClickListener(_OnGroupClickListener);

        // Remember the scroll position so the list can be restored after reloading
        getExpandableListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is SCROLL_STATE_IDLE, so the position is recorded only once scrolling has
                // stopped.
                if(scrollState==0){
                    mScrolledX = view.getFirstVisiblePosition();
                    if(getExpandableListView().getChildCount()>0){
                        View viewChild = getExpandableListView().getChildAt(0);
                        mScrolledY = viewChild!=null?viewChild.getTop():0;
                    }
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A loader that has not finished gets the base loader's onResume forwarded to it.
        // Otherwise a fresh scan runs, which picks up files changed while the activity was away.
        if (mListLoader != null
                && mListLoader.getStatus() != AsyncTask.Status.FINISHED) {
            mListLoader.onResume();
        } else {
            updateList();
        }
    }

   

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.delete_all, menu);
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reopens the options menu if it was open on this instance when the window was detached.
        if (sOptionsMenuOpened) {
            openOptionsMenu();
        }

    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        sOptionsMenuOpened = true;
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        sOptionsMenuOpened = false;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {
        case R.id.delete_all_menu:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog =
                    builder.setMessage(R.string.DeleteAllQuestion)
                    .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // Walks the groups and children of the adapter as it
                                                                    // was last built, so only rows that were on screen
                                                                    // are deleted. Then it rescans.
                                                                    MySimpleExpandableListAdapter adapter =
                                                                            (MySimpleExpandableListAdapter)getExpandableListAdapter();
                                                                    for (int gp = 0; gp < adapter.getGroupCount(); gp++) {
                                                                        for (int cp = 0; cp < adapter.getChildrenCount(gp); cp++) {
                                                                            ((LabelItem)adapter.getChild(gp, cp)
                                                                                    .get(LABEL_ITEM))
                                                                                    .deleteCorrespondentFiles();
                                                                        }
                                                                    }
                                                                    updateList();
                                                                }
                                                            })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            dialog.show();
            consumed = true;

            break;

        default:
            consumed = super.onOptionsItemSelected(item);
            break;
        }

        return consumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded to the base loader whatever its state.
        mListLoader.onPause();
        // Expansion is saved only when a list was actually built, because saveExpandingStatus
        // reads the group state from the current view.
        if (mListLoader.getStatus() == AsyncTask.Status.FINISHED &&!mListLoader.wasFailed()) {
            saveExpandingStatus();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tells the loader that the screen configuration changed.
        mListLoader.onScreenRotated();
    }
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int gp, int childPosition, long id) {
        // Only label rows, whose mName is empty, open the editor. Clicks on title rows do nothing
        // but are still reported as handled by returning true.
        if ("".equals(((LabelItem)((MySimpleExpandableListAdapter)getExpandableListAdapter())
                .getChild(gp, childPosition)
                .get(LABEL_ITEM)).mName)){
            String filePath ;
            filePath = ((LabelItem)((MySimpleExpandableListAdapter)getExpandableListAdapter())
                    .getChild(gp, childPosition)
                    .get(LABEL_ITEM)).mLbxFilePath;
            ConnectionManagerInterface.setReadMode(false);
            // The editor type comes from substrings of the path, tested in this order:
            // simplelabel, template, labelcollection, photo, with SimpleLabel as the default. For
            // example, a path containing "template" gives Template even if it also contains
            // "labelcollection".
            SavedLabelOrPrintLogSelectionActivity.startEditActivity(
                       this,
                       ((LabelItem)((MySimpleExpandableListAdapter)getExpandableListAdapter())
                               .getChild(gp, childPosition)
                               .get(LABEL_ITEM)).mLbxFilePath,
                               filePath.contains("simplelabel")?Util.Type.SimpleLabel:(
                                       filePath.contains("template")?Util.Type.Template:(
                                               filePath.contains("labelcollection")?Util.Type.LabelCollection:(
                                                       filePath.contains("photo")?Util.Type.Photo:Util.Type.SimpleLabel))),
                       Common.Source.SAVE
                       );
        }
        return true;
    }
    /**
     * Builds every row view itself, so the from/to mapping given to the base adapter is not used
     * for drawing.
     */
    private class MySimpleExpandableListAdapter extends SimpleExpandableListAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private List<Map<String, String>> mGroupData;
        /**
         * Copies the loader's mode and decides which group layout getGroupView inflates.
         */
        private boolean mIsSingle = true;
        public MySimpleExpandableListAdapter(Context context,
                List<Map<String, String>> groupData, int groupLayout, String[] groupFrom,
                int[] groupTo, List<List<Map<String, LabelItem>>> childData,
                int childLayout, String[] childFrom, int[] childTo,boolean isSingle) {
            super(context, groupData, groupLayout, groupFrom, groupTo, childData,
                    childLayout, childFrom, childTo);
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mGroupData = groupData;
            this.mIsSingle=isSingle; 

        }



        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            // convertView is never reused; each call inflates a new row view.
            Map<String, LabelItem> curChild = getChild(groupPosition, childPosition);
            LabelItem item = curChild.get(LABEL_ITEM);
            View thumbnailView;
            // An empty mName marks a saved label, drawn as a thumbnail with an optional caption. A
            // non-empty mName marks a category title row.
            if ("".equals(item.mName)) {
                thumbnailView = mInflater.inflate(R.layout.save_list_image, null);
                ((ImageView)thumbnailView.findViewById(R.id.lli_label_image))
                        .setImageBitmap(item.mBitmap);

                TextView textView = (TextView)thumbnailView.findViewById(R.id.lli_text);
                // A mTextResId of 0 means there is no caption. INVISIBLE rather than GONE keeps
                // the caption's space, so the rows stay the same height.
                textView.setVisibility(item.mTextResId == 0 ?
                        View.INVISIBLE
                        : View.VISIBLE);
                if (item.mTextResId != 0) {
                    textView.setText(item.mTextResId);
                }
            } else {
                thumbnailView = mInflater.inflate(R.layout.save_title_name, null);
                TextView textView = (TextView)thumbnailView.findViewById(R.id.textv_lable_type);
                if(textView!=null)
                    textView.setText(item.mName);
            }
            return thumbnailView;
        };

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            LinearLayout thumbnailView;
            // In two-series mode, a group row shows a series icon, the name and an up/down arrow.
            // In single mode it reuses the plain title layout.
            if (!mIsSingle) {
                thumbnailView = (LinearLayout)LayoutInflater.from(mContext)
                .inflate(R.layout.save_label_grouplist, null);
                ImageView imgView = ((ImageView)thumbnailView.findViewById(R.id.imgv_label));
                TextView textView = ((TextView)thumbnailView.findViewById(R.id.txtv_label));
                textView.setText(mGroupData.get(groupPosition).get(GROUP_NAME).toString());
                // Tests the toString of the whole group map, not only the name, and the test is
                // case-sensitive. Any group whose map text lacks "PT" gets the QL icons.
                if (mGroupData.get(groupPosition).toString().contains("PT")){
                    if(isExpanded)
                        imgView.setImageResource(R.drawable.ic_save_pt_on);
                    else
                        imgView.setImageResource(R.drawable.ic_save_pt);
                } else {
                    if(isExpanded)
                        imgView.setImageResource(R.drawable.ic_save_ql_on);
                    else
                        imgView.setImageResource(R.drawable.ic_save_ql);
                }

                ImageView imgVup = (ImageView)thumbnailView.findViewById(R.id.imgv_updown);
                if (isExpanded){
                    ((View) thumbnailView).setBackgroundResource(R.color.label_list_child_titlebar_background);
                    imgVup.setImageResource(R.drawable.ic_arrow_up);
                    // -1 is the color int 0xFFFFFFFF, which is opaque white, for text on the
                    // expanded group's title-bar background.
                    textView.setTextColor(-1);
                } else {
                    textView.setTextColor(Color.BLACK);
                    imgVup.setImageResource(R.drawable.ic_arrow_down);
                }
            } else {
                thumbnailView = (LinearLayout)LayoutInflater.from(mContext)
                        .inflate(R.layout.save_title_name, null);
                TextView textView = (TextView)thumbnailView.findViewById(R.id.textv_lable_type);
                textView.setText(mGroupData.get(groupPosition).get(GROUP_NAME).toString());
            }
            return thumbnailView;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Map<String, LabelItem> getChild(int groupPosition, int childPosition) {
            // Narrows the base adapter's child map to the LabelItem-valued maps that the loader
            // puts in mChildData.
            return (Map<String, LabelItem>)super.getChild(groupPosition, childPosition);
        }
    }

    /**
     * Loads the lists in two steps. doInBackground lists the files and hands them to the base
     * loader, and onPostExecute lays out the groups on the UI thread.
     */
    public class MyListLoader extends LabelItem.ListLoader {
    	/**
    	 * Index of the series whose categories are shown in single mode.
    	 */
    	private int mShowId = 0;
    	public boolean mIsSingle = false;
        private List<Map<String, String>> mGroupData = new ArrayList<Map<String, String>>();
        private List<List<Map<String, LabelItem>>> mChildData =
                new ArrayList<List<Map<String, LabelItem>>>();
        private int[] mGroupNameIds =
                new int[] { R.string.pt_series, R.string.ql_series };
        private int[] mSecondNameIds =
                new int[] {R.string.simple_label,R.string.templates
                ,R.string.label_collection,R.string.photos};
        /**
         * Indexed as [series][category] and holds that folder's files. A slot stays null when the
         * folder does not exist.
         */
        private File[][][] mFilesArray = new File[mGroupNameIds.length][mSecondNameIds.length][];
        private int mGoupLength=0;
		/**
		 * Per-series flag that becomes true once any file is found in that series.
		 */
		private boolean[] mIsShow = new boolean[]{false,false};

        public MyListLoader(ExpandableListActivity context) {
            super(context);
            // Every new loader starts in two-series mode until doInBackground decides otherwise.
            mIsSingle = false;
        }

        @Override
        protected Void doInBackground(Object... params) {
            List<File> all_files = new ArrayList<File>();

            for (int i = 0; i < mGroupNameIds.length; i++) {
            	String storedLabelFolderName = Common.STORED_LABEL_SAVE_FOLDER_NAMES[i];
                for(int j=0;j<mSecondNameIds.length ;j++){
                	String sendFolrderName = Common.STORED_LABEL_SENCOND_FOLDER_NAMES[j];
	                // Builds the path root + "save/" + series folder + "/" + category folder.
	                // Series index i and category index j also select the group and title names
	                // later.
	                File dirs = new File(Common.ROOT_PATH+"save"+File.separatorChar+storedLabelFolderName+"/"+sendFolrderName);
	                if (dirs.exists()) {
	                    mFilesArray[i][j] = dirs.listFiles(Common.LBX_FILENAME_FILTER);
	                    Arrays.sort(mFilesArray[i][j],
	                            new Comparator<File>() {
	                                @Override
	                                public int compare(File lhs, File rhs) {
	                                    // Sorts newest first by subtracting lhs from rhs. signum
	                                    // turns the long difference into -1, 0 or 1 before the int
	                                    // cast, so a gap of 5,000,000,000 ms becomes 1 instead of
	                                    // overflowing.
	                                    return (int)Math.signum(rhs.lastModified()
	                                            - lhs.lastModified());
	                                }
	                            });
	                    // Files are appended in series-then-category order, the same order in
	                    // which onPostExecute takes items from mLabelItems by location.
	                    for (File file : mFilesArray[i][j]) {
	                        all_files.add(file);
	                        // Set only when the loop body runs, so an existing but empty folder
	                        // does not count as having files.
	                        mIsShow[i]=true;
	                    }
	                }
                }
            }
                // Only one printer series has saved labels: show its categories as top-level groups
                for(int i=0; i<mIsShow.length;i++){
					// Any series with no files turns on single mode, and mShowId ends up at the
					// last series that has files. With {false, true}, single mode shows series 1.
					// With {false, false}, it shows series 0, which has no files.
					if(!mIsShow[i]){
						mIsSingle=true;
					}else {
						mShowId = i;
					}
                }
            // OrderBy.NOTHING keeps the order built above, so that index k of mLabelItems matches
            // the k-th file.
            return super.doInBackground(all_files.toArray(new File[0]), LabelItem.ListLoader.OrderBy.NOTHING);
        }

        @Override
        protected void onPostExecute(Void result) {
            // On failure no adapter is set, and only the base onPostExecute runs.
            if (!wasFailed()) {
                // Cursor into mLabelItems. It advances once per file and in the same order the
                // files were collected.
                int location = 0;
                Resources res = getResources();
                // Number of groups built, which bounds the expansion loops below.
                mGoupLength=0;
                if (!mIsSingle){
                    for (int i=0;i<mGroupNameIds.length;i++) {                	
                        mGoupLength++;
                        Map<String,String> curGroupMap = new HashMap<String, String>();
                        mGroupData.add(curGroupMap);
                        curGroupMap.put(GROUP_NAME, res.getString(mGroupNameIds[i]));
                        List<Map<String, LabelItem>> children = new ArrayList<Map<String, LabelItem>>();
                        if((mFilesArray[i]!=null)){
                            for(int m=0;m<mFilesArray[i].length;m++){
                                if((mFilesArray[i][m]!=null) && mFilesArray[i][m].length!=0 ){
                                    for (int j=0;j<mFilesArray[i][m].length;j++) {
						    	        // A category's title row is inserted just before its first
						    	        // file.
						    	        if (j == 0 ) {
                                            Map<String, LabelItem> curChildTitle = new HashMap<String, LabelItem>();
                                            children.add(curChildTitle);
                                            String labelName = getResources().getString(mSecondNameIds[m]);
                                            LabelItem label =
                                                    new LabelItem(labelName);
                                            curChildTitle.put(LABEL_ITEM, label);
                                        }
                                        Map<String, LabelItem> curChildMap = new HashMap<String, LabelItem>();
                                        children.add(curChildMap);
                                        curChildMap.put(LABEL_ITEM, mLabelItems.get(location++));
                                    }
                                } else {
                                    // An empty or missing category still gets its title row, so
                                    // every category is listed. For example, a series with two
                                    // templates gives: simple-label title, templates title, file,
                                    // file, label-collection title, photos title.
                                    Map<String, LabelItem> curChildMapTitle = new HashMap<String, LabelItem>();
                                    children.add(curChildMapTitle);
                                    String labelName = getResources().getString(mSecondNameIds[m]);
                                    LabelItem label =
                                            new LabelItem(labelName);
                                    curChildMapTitle.put(LABEL_ITEM, label);
						    	}
                            }
                        }
                        mChildData.add(children);
                    }
                }else{
                    mGoupLength=0;
                	for(int i=0;i<mSecondNameIds.length ;i++){
                		mGoupLength++;
                		Map<String,String> curGroupMap = new HashMap<String, String>();
                		mGroupData.add(curGroupMap);
                		curGroupMap.put(GROUP_NAME, res.getString(mSecondNameIds[i]));
                		List<Map<String, LabelItem>> children = new ArrayList<Map<String, LabelItem>>();

                		// In single mode each group is a category of series mShowId and holds only
                		// label rows, with no title rows.
                		if((mFilesArray[mShowId][i]!=null)){
                			for (int j=0;j<mFilesArray[mShowId][i].length;j++) {
                				Map<String, LabelItem> curChildMap = new HashMap<String, LabelItem>();
                				children.add(curChildMap);
                				curChildMap.put(LABEL_ITEM, mLabelItems.get(location++));
                        }
					}
						mChildData.add(children);
                	}
                }

				// The child from/to arrays are empty because getChildView binds each row by hand.
				setListAdapter(
                		new MySimpleExpandableListAdapter(
                            SavedLabelSelectionActivity.this,
                            mGroupData,
                            android.R.layout.simple_expandable_list_item_1,
                            new String[] { GROUP_NAME },
                            new int[] { android.R.id.text1 },
                            mChildData,
                            R.layout.label_list_item,
                            new String[] {},
                            new int[] {},
                            mIsSingle));
                ExpandableListView view = getExpandableListView();
                // In single mode every group is expanded, and because group clicks are consumed
                // they stay open. In two-series mode the saved _IsExpanded flags are restored.
                if (mIsSingle){
                	for (int i=0;i<mGoupLength;i++){
                		view.expandGroup(i);
                	}
                }else {
	                for (int i=0;i<mGoupLength;i++) {
	                    if (_IsExpanded[i]) {
	                        view.expandGroup(i);
	                    }
	                }
                }
                // Restores the last idle scroll position so that the list does not jump to the top
                // after a reload.
                getExpandableListView().setSelectionFromTop(mScrolledX, mScrolledY);
            }

            // The base onPostExecute runs whether or not the load failed.
            super.onPostExecute(result);
        }

    }

}
