/*
 * Keeps the grouped list of saved and printed label files behind the My Label screen. A background
 * loader scans three folders, keeps file names that match the stored search text, and swaps the
 * result into groupData and childData before handing both to the presenter. childData is keyed by
 * group position, so childData[i] holds the items of groupData[i]; deleteSelectedItem shifts keys
 * down to keep that pairing. Selection, check-box display, expansion and deletion all edit these
 * in-memory lists. Callbacks go through the weakly held presenter and are skipped when it is null
 * or has been collected.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.mylabel

import android.app.Activity
import android.content.Context
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.TheDir
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE
import com.obvovan.ptouch.iprintandlabel.launcher.LabelLoaderBaseTask
import com.obvovan.ptouch.iprintandlabel.`object`.LabelItem
import com.obvovan.ptouch.iprintandlabel.`object`.MyLabelObject
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility
import com.obvovan.ptouch.iprintandlabel.utils.PreferencesUtility
import java.lang.ref.WeakReference
import java.util.Locale

class MyLabelInteractor : MyLabelContracts.Interaction {
    companion object {
        private const val SuffixLbx = ".lbx"
        private const val SAVED_PT = "SAVED_PT"
        private const val SAVED_QL = "SAVED_QL"
        private const val PRINT_LOG = "PRINT_LOG"
    }

    override var presenter: WeakReference<MyLabelContracts.InteractionCallback>? = null
    private var myLabelLoader: MyLabelLoaderLabelTask? = null
    /**
     * Category to expanded flag; categories with no entry count as collapsed in
     * checkGroupExpandable because only a stored true matches.
     */
    private val expandedMap = HashMap<String, Boolean>()
    private val groupData = ArrayList<MyLabelObject>()
    /**
     * Keys must stay contiguous from 0, since several loops read childData[i] for i in 0 until
     * size.
     */
    private val childData = HashMap<Int, List<LabelItem>>()

    override fun initData() {
        expandedMap[SAVED_PT] = true
        expandedMap[SAVED_QL] = true
        expandedMap[PRINT_LOG] = true
    }

    override fun loadLabel(activity: Activity) {
        // Ignores the request while a load is still running; a finished task is simply replaced by
        // a new one.
        if ((myLabelLoader != null) && (myLabelLoader?.status == AsyncTaskWithTPE.Status.RUNNING)) {
            return
        }
        myLabelLoader = MyLabelLoaderLabelTask(activity)
        myLabelLoader?.executeOnExecutor(
            AsyncTaskWithTPE.THREAD_POOL_EXECUTOR,
            LabelLoaderBaseTask.OrderBy.DATE_DESC
        )
    }

    override fun checkGroupExpandable() {
        for (i in 0 until groupData.size) {
            if (expandedMap[groupData[i].category] == true) {
                presenter?.get()?.onGroupExpandable(i)
            }
        }
    }

    override fun setSearchName(searchName: String?, context: Context) {
        PreferencesUtility.setSearchContent(context, searchName)
    }

    override fun updateSearchName(context: Context) {
        presenter?.get()?.updateSearchContent(PreferencesUtility.getSearchContent(context))
    }

    override fun deleteSelectedItem() {
        if (childData.isNotEmpty()) {
            val deleteableList = mutableListOf<LabelItem>()
            // A file that fails to delete stays in the lists, and each such failure raises its own
            // onDeleteFileFailed.
            getSelectedItem().forEach { item ->
                if (FileUtility.deleteLbxFile(item.lbxFilePath)) {
                    deleteableList.add(item)
                } else {
                    presenter?.get()?.onDeleteFileFailed()
                }
            }
            // Walks groups from last to first so removing group i leaves the indices still to be
            // visited unchanged.
            for (i in childData.size - 1 downTo 0) {
                val items = childData[i] as? MutableList<LabelItem>
                items?.removeIf { deleteableList.contains(it) }
                if (items == null || items.isEmpty()) {
                    groupData.removeAt(i)
                    // With groups 0, 1, 2 and group 1 emptied, childData[1] takes childData[2] and
                    // key 2 is dropped, leaving keys 0 and 1 aligned with groupData.
                    for (j in i until childData.size - 1) childData[j] = childData.getValue(j + 1)
                    childData.remove(childData.size - 1)
                }
            }
            presenter?.get()?.onUpdateList(groupData, childData)
        }
    }

    override fun injectionShareListData() {
        if (childData.isNotEmpty()) {
            presenter?.get()?.onGotShareList(getSelectedItem())
        }
    }

    private fun getSelectedItem(): MutableList<LabelItem> {
        val list = mutableListOf<LabelItem>()
        // Collects checked items from every group, in group order and then item order.
        for (i in 0 until childData.size) {
            val listData = childData[i] as? MutableList<LabelItem>
            if (listData != null) {
                list.addAll(listData.filter { item -> item.isCheck })
            }
        }
        return list
    }

    override fun expandAllGroup() {
        for (i in 0 until groupData.size) {
            presenter?.get()?.onGroupExpandable(i)
        }
    }

    override fun changeCheckBoxDisplayStatus(groupPosition: Int, childPosition: Int) {
        // Every item gets its check box shown, and only the tapped item is also checked; all other
        // items keep their current check state.
        for (entry in childData) {
            for ((index, item) in entry.value.withIndex()) {
                if (entry.key == groupPosition && index == childPosition) {
                    childData[entry.key]?.get(index)?.isCheck = true
                    childData[entry.key]?.get(index)?.isShowCheck = true
                } else {
                    childData[entry.key]?.get(index)?.isShowCheck = true
                }
            }
        }
    }

    override fun changeAllItemToSelected() {
        // Locks on childData itself while marking every item as checked.
        synchronized(Preconditions.checkNotNull<Any>(childData)) {
            if (childData.isNotEmpty()) {
                for (i in 0 until childData.size) {
                    val list = childData[i]
                    if (list != null) {
                        for (labelItem in list) {
                            labelItem.isCheck = true
                        }
                    }
                }
            }
        }
    }

    override fun injectionSelectItemInfo(groupPosition: Int, childPosition: Int) {
        // Reads groupData before the empty check, so an out-of-range groupPosition throws even
        // when childData is empty.
        val category = groupData[groupPosition].category
        if (childData.isNotEmpty()) {
            // A missing item yields the text "null" as its path, since Kotlin's toString on null
            // returns it. The flag is true for the two saved groups and false for the print log.
            presenter?.get()?.onGotSelectItemInfo(
                (childData[groupPosition]?.get(childPosition))?.lbxFilePath.toString(),
                (SAVED_PT == category || SAVED_QL == category)
            )
        }
    }

    override fun toggleCheckState(groupPosition: Int, childPosition: Int) {
        if (childData.isNotEmpty()) {
            (childData[groupPosition]?.get(childPosition))?.also { labelItem ->
                childData[groupPosition]?.get(childPosition)?.isCheck = !labelItem.isCheck
            }
        }
    }

    override fun updateGroupData(position: Int, isExpand: Boolean) {
        // A group without a category records nothing.
        groupData[position].category ?: return
        expandedMap[groupData[position].category!!] = isExpand
    }

    private inner class MyLabelLoaderLabelTask(private val activity: Activity) : LabelLoaderBaseTask(activity) {
        private val groupDatas = mutableListOf<MyLabelObject>()
        private val childDatas = HashMap<Int, List<LabelItem>>()

        /**
         * Each group keeps files whose name, without ".lbx", contains the search text regardless
         * of case. For example, "Shelf-A.lbx" matches the search "shelf", and an empty search
         * matches every file.
         */
        override fun doInBackground(vararg params: Any): Boolean {
            val groups = createGroupData(activity)
            groups.forEach { group ->
                val lbxFiles = FileUtility.getSavedLbxFiles(group.folderName)?.filter { file ->
                    file.name
                        .removeSuffix(SuffixLbx)
                        .lowercase(Locale.getDefault())
                        .contains(PreferencesUtility.getSearchContent(activity).lowercase(Locale.getDefault()))
                }?.toTypedArray()

                // The base task fills mLabelItems from these files, and only a group that yields
                // items is kept.
                super.doInBackground(lbxFiles, OrderBy.DATE_DESC)
                if (mLabelItems.isNotEmpty()) {
                    groupDatas.add(group)
                    // The key is the position the group just took in groupDatas, so keys stay
                    // contiguous when groups are skipped. The items are copied because mLabelItems
                    // is cleared next.
                    childDatas.put(groupDatas.size - 1, ArrayList<LabelItem>().also { it.addAll(mLabelItems) })
                    mLabelItems.clear()
                }
            }
            return true
        }

        /**
         * The shared lists are refilled in place, so the presenter keeps working on the same list
         * objects.
         */
        override fun onPostExecute(isSuccess: Boolean) {
            super.onPostExecute(isSuccess)
            if (isSuccess) {
                groupData.clear()
                groupData.addAll(groupDatas)
                childData.clear()
                childData.putAll(childDatas)
                presenter?.get()?.onUpdateData(groupData, childData)
            } else {
                presenter?.get()?.onLoadDataFailed(mErrorMessageId)
            }
        }

        /**
         * Builds three groups in a fixed order: PT saves, then QL saves, then the print log, which
         * has an empty second label and a folder under the root path.
         */
        private fun createGroupData(context: Context): MutableList<MyLabelObject> {
            val list = mutableListOf<MyLabelObject>()
            val savedGroupPT = MyLabelObject(
                SAVED_PT,
                context.getString(R.string.saved_label),
                context.getString(R.string.pt),
                "${TheDir.getSavePath()}ptLabel"
            )
            val savedGroupQL = MyLabelObject(
                SAVED_QL,
                context.getString(R.string.saved_label),
                context.getString(R.string.ql),
                "${TheDir.getSavePath()}qlLabel"
            )
            val printLogGroup = MyLabelObject(
                PRINT_LOG,
                context.getString(R.string.print_log_label),
                "",
                "${TheDir.getRootPath()}history"
            )
            list.add(savedGroupPT)
            list.add(savedGroupQL)
            list.add(printLogGroup)
            return list
        }
    }
}
