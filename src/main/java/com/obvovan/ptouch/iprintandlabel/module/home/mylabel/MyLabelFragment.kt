/*
 * Shows the user's saved labels as an expandable list of groups and child items, with a search
 * field and a multi-select mode, and hands every decision to a presenter. Data flows in from the
 * presenter through updateList, which toggles an empty-state message, builds the list adapter on
 * its first non-empty call and reuses it after, then re-applies group expansion. A long press
 * switches into selection mode: the isSelectedMode flag changes what clicks, resume and back do, a
 * toolbar with select-all, delete and share replaces the search view, and the bottom navigation is
 * hidden until hideSelectLayout restores it. The presenter must be assigned before onCreateView
 * runs, since every call to it is null-safe and is silently skipped otherwise.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.mylabel

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.obvovan.ptouch.iprintandlabel.BaseFragment
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility
import com.obvovan.ptouch.iprintandlabel.launcher.MyLabelListAdapter
import com.obvovan.ptouch.iprintandlabel.`object`.LabelItem
import com.obvovan.ptouch.iprintandlabel.`object`.MyLabelObject
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.ArrayList
import java.util.HashMap

class MyLabelFragment : BaseFragment(), MyLabelContracts.PresentionCallback {

    /**
     * Every use goes through a safe call, so while this is null no click, resume or refresh
     * reaches any logic.
     */
    var presenter: MyLabelContracts.Presention? = null

    /**
     * True from a successful long press until hideSelectLayout; clicks then toggle checks instead
     * of opening items, onResume skips the presenter, and back leaves this mode instead of the
     * screen.
     */
    private var isSelectedMode = false
    private var noDataTextView: TextView? = null
    private var expandableListView: ExpandableListView? = null
    /**
     * Created on the first non-empty updateList with a context and kept from then on; later calls
     * to updateList do not hand their lists to a new adapter.
     */
    private var adapter: MyLabelListAdapter? = null
    private var mSearchView: SearchView? = null
    private var mSearchEdit: EditText? = null
    private var mSearchCloseBtn: ImageView? = null
    private var progressView: ProgressBar? = null
    private var selectNumberView: TextView? = null
    private var menuToolBar: Toolbar? = null

    override fun onCreateViewAfterAutoWire(savedInstanceState: Bundle?) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.my_label_layout, container, false)
        noDataTextView = view.findViewById<View>(R.id.my_no_date) as TextView
        expandableListView = view.findViewById(R.id.my_label_lv)
        // Expand and collapse events go to the presenter with the group position.
        expandableListView?.setOnGroupCollapseListener(groupCollapseListener)
        expandableListView?.setOnGroupExpandListener(groupExpandListener)
        progressView = view.findViewById(R.id.my_label_progressBar)
        mSearchView = view.findViewById(R.id.my_label_sv)
        // Looks up the SearchView's inner text field by id so its behaviour and text can be
        // controlled directly.
        mSearchEdit = mSearchView?.findViewById(androidx.transition.R.id.search_src_text)
        // The search field is not editable here; a click hands over to the presenter's search flow.
        mSearchEdit?.isFocusable = false
        mSearchEdit?.isFocusableInTouchMode = false
        mSearchEdit?.isClickable = true
        mSearchEdit?.isLongClickable = false
        mSearchEdit?.isCursorVisible = false
        // Passes a callback wrapping this fragment so the presenter's search flow can report its
        // result back.
        mSearchEdit?.setOnClickListener {
            presenter?.onSearchViewClick(MyLabelSearchResultCallback(this))
        }
        mSearchCloseBtn =
            mSearchView?.findViewById(androidx.transition.R.id.search_close_btn)
        // The close button's default behaviour is replaced; the presenter decides how to clear,
        // and clearSearchViewText is how it resets the field and reloads.
        mSearchCloseBtn?.setOnClickListener {
            val context = context
            if (context != null)
                presenter?.closeSearchBtn(context)
        }

        val context = context
        if (context != null) {
            // Asks for the stored search name; setValueInSearchView is how a name is written into
            // the field.
            presenter?.getSearchName(context)
        }

        val plate = mSearchView?.findViewById<View>(androidx.transition.R.id.search_plate)
        // Clears the search plate's default background.
        plate?.setBackgroundColor(Color.TRANSPARENT)

        menuToolBar = view.findViewById(R.id.my_label_toolbar)
        selectNumberView = view.findViewById(R.id.my_label_edit_number)

        menuToolBar?.menu?.findItem(R.id.my_label_select_all)?.setOnMenuItemClickListener {
            // Sends the current all-selected state, or false when no adapter exists yet.
            presenter?.onClickSelectAllBtn((adapter?.isAllSelected) ?: false)
            true
        }
        menuToolBar?.menu?.findItem(R.id.item_my_label_delete)?.setOnMenuItemClickListener(
            onClickDeletedListener
        )
        menuToolBar?.menu?.findItem(R.id.item_my_label_share)?.setOnMenuItemClickListener {
            presenter?.onClickShareItem()
            true
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreate runs before onActivityCreated, and the second only when the fragment is
        // attached to an activity.
        presenter?.onCreate()
        activity?.let {
            presenter?.onActivityCreated(it as Activity)
        }
    }

    override fun onResume() {
        super.onResume()
        // No resume call reaches the presenter while selecting.
        if (!isSelectedMode) {
            activity?.let {
                presenter?.onResume(it as Activity)
            }
        }
    }

    override fun updateList(
        groupData: ArrayList<MyLabelObject>,
        childData: HashMap<Int, List<LabelItem>>
    ) {
        // With no groups the message depends on the search text; for text "abc" it is
        // no_search_data formatted with "abc", and for an empty field no_my_label_data. Selection
        // mode is also left, as nothing remains to select.
        if (groupData.isEmpty()) {
            noDataTextView?.visibility = View.VISIBLE
            noDataTextView?.text = if (mSearchEdit?.text.isNullOrEmpty()) {
                getString(R.string.no_my_label_data)
            } else {
                String.format(getString(R.string.no_search_data), mSearchEdit?.text)
            }
            expandableListView?.visibility = View.GONE
            hideSelectLayout()
        } else {
            noDataTextView?.visibility = View.GONE
            expandableListView?.visibility = View.VISIBLE
            // Without a context the list is made visible but nothing is bound.
            val context = context ?: return
            if (adapter == null) {
                adapter = MyLabelListAdapter(
                    context,
                    groupData,
                    childData
                )
                adapter?.let {
                    it.setOnClickListener(onClickListener)
                    it.setOnLongClickListener(onLongClickListener)
                }
            }
            // Setting the adapter again resets which groups are expanded, so setGroupExpandable
            // below applies expansion afresh.
            expandableListView?.setAdapter(adapter)
            // In selection mode every child shows its check box and groups are checked one by one;
            // otherwise a non-empty search expands all groups.
            if (isSelectedMode) {
                setDataCheckShow()
                adapter?.notifyDataSetChanged()
                setGroupExpandable(false)
            } else {
                adapter?.notifyDataSetChanged()
                setGroupExpandable(!mSearchEdit?.text.isNullOrEmpty())
            }
        }
    }

    // Marks every child item to show its check box; stops at the first group without items.
    private fun setDataCheckShow() {
        val childData = adapter?.childData
        if (childData.isNullOrEmpty()) {
            return
        }
        // Indices of the entry list are used as map keys, so keys are read as 0, 1, 2 and so on;
        // with keys {0, 1, 3} the loop reaches key 2, finds nothing and returns, leaving group 3
        // unmarked.
        for (p in childData.toList().indices) {
            childData[p] ?: return
            for (m in childData[p]!!.indices) {
                childData[p]?.get(m)?.isShowCheck = true
            }
        }
    }

    private val groupCollapseListener =
        ExpandableListView.OnGroupCollapseListener {
            presenter?.onGroupCollapse(it)
        }

    private val groupExpandListener =
        ExpandableListView.OnGroupExpandListener {
            presenter?.onGroupExpand(it)
        }

    private val onClickListener =
        MyLabelListAdapter.OnClickListener { groupPosition, childPosition ->
            if (!isSelectedMode) {
                presenter?.onListItemClick(groupPosition, childPosition)
            } else {
                presenter?.toggleCheckState(groupPosition, childPosition)
                if ((adapter as MyLabelListAdapter).getSelectedCount() < 1) {
                    hideSelectLayout()
                } else {
                    adapter?.notifyDataSetChanged()
                    updateMenuAndExpandGroup()
                }
            }
        }

    private val onLongClickListener =
        MyLabelListAdapter.OnLongClickListener { groupPosition, childPosition ->
            selectNumberView?.text = InitSelectedNumber

            val childData = (adapter as MyLabelListAdapter).childData
            // With no child data the long press does nothing and selection mode is not entered.
            if (childData.isNullOrEmpty()) {
                return@OnLongClickListener
            } else {
                disPlayDeleteLayout()
            }
            isSelectedMode = true
            adapter?.setSelectedMode(true)

            presenter?.showCheckBox(groupPosition, childPosition)
            activity?.findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.visibility =
                View.GONE
            adapter?.notifyDataSetChanged()

            // Collapsing then expanding the pressed group leaves it expanded whatever its state
            // was.
            expandableListView?.collapseGroup(groupPosition)
            expandableListView?.expandGroup(groupPosition)
            updateMenuAndExpandGroup()
        }

    /**
     * Swaps the search view for the selection toolbar, whose navigation button leaves selection
     * mode; does nothing when the activity is gone or finishing.
     */
    private fun disPlayDeleteLayout() {
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        mSearchView?.visibility = View.GONE
        menuToolBar?.visibility = View.VISIBLE
        menuToolBar?.setNavigationOnClickListener {
            hideSelectLayout()
        }
    }

    private val onClickDeletedListener = MenuItem.OnMenuItemClickListener {
        // Returns false when nothing is checked or a dialog tagged DeleteDialogFlag is already
        // showing, so a second delete dialog is never opened.
        if ((adapter as MyLabelListAdapter).getSelectedCount() < 1) {
            return@OnMenuItemClickListener false
        }

        if (CommonUtility.isDialogFragmentShow(requireActivity(), DeleteDialogFlag)) {
            return@OnMenuItemClickListener false
        }

        // The dialog is told whether every item is selected.
        presenter?.showDeleteDialog(if (adapter == null) false else adapter?.isAllSelected!!)
        true
    }

    override fun hideSelectLayout() {
        // Does nothing unless selecting and the activity is alive; otherwise the adapter restores
        // its data, leaves selected mode, is rebound, and the search view and bottom navigation
        // return.
        if (!isSelectedMode) {
            return
        }
        if (activity == null || requireActivity().isFinishing) {
            return
        }

        adapter?.resumeData()
        isSelectedMode = false
        adapter?.setSelectedMode(false)
        adapter?.notifyDataSetChanged()
        expandableListView?.setAdapter(adapter)
        setGroupExpandable(false)
        mSearchView?.visibility = View.VISIBLE
        menuToolBar?.visibility = View.GONE
        activity?.findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.visibility =
            View.VISIBLE
    }

    /**
     * True has the presenter expand every group; false lets it choose group by group.
     */
    private fun setGroupExpandable(isExpandAll: Boolean) {
        if (isExpandAll) {
            presenter?.expandAllGroup()
        } else {
            presenter?.checkGroupExpandable()
        }
    }

    override fun expandGroup(position: Int) {
        expandableListView?.expandGroup(position)
    }

    override fun clearSearchViewText() {
        // The list is reloaded for the now empty search text.
        mSearchEdit?.setText("")
        refresh()
    }

    override fun updateProgressBarStatus(isShow: Boolean) {
        progressView?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun updateMenuAndExpandGroup() {
        // The select-all item's title flips to deselect_all when every item is checked, and back
        // otherwise.
        selectNumberView?.text = adapter?.getSelectedCount().toString()
        if (adapter?.isAllSelected == true) {
            menuToolBar?.menu?.findItem(R.id.my_label_select_all)?.setTitle(R.string.deselect_all)
        } else {
            menuToolBar?.menu?.findItem(R.id.my_label_select_all)?.setTitle(R.string.select_all)
        }
        setGroupExpandable(false)
    }

    override fun updateExpandListView() {
        adapter?.notifyDataSetChanged()
        expandableListView?.setAdapter(adapter)
    }

    override fun refreshPage() {
        refresh()
    }

    override fun setValueInSearchView(searchName: String) {
        mSearchEdit?.setText(searchName)
    }

    /**
     * Returns true when the back press was used to leave selection mode, false when the caller
     * should handle it.
     */
    fun onBackPressed(): Boolean {
        if (isSelectedMode) {
            hideSelectLayout()
            return true
        }
        return false
    }

    fun refresh() {
        activity?.let {
            presenter?.refresh(it as Activity)
        }
    }

    /**
     * Fixed tags and keys; DeleteDialogFlag is the tag checked before showing the delete dialog,
     * and InitSelectedNumber is the count shown at a long press.
     */
    companion object {
        const val AlertDialogFlag = "alert.dialog.tag"
        const val DeleteDialogFlag = "delete.dialog.tag"
        const val InitSelectedNumber = "1"
        const val MyLabelSavedPT = "SAVED_PT"
        const val MyLabelSavedQL = "SAVED_QL"
        const val MyLabelPrintLog = "PRINT_LOG"
    }
}
