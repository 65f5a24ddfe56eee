/*
 * Binds the My Label list screen to its data layer and navigation. Lifecycle events and user
 * actions arrive here and are passed to the interaction. The interaction reports back through the
 * callback methods, which update the view or ask the router to show dialogs, the editor, search or
 * sharing. Every collaborator is nullable, so each call quietly does nothing until the module has
 * been wired.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.mylabel

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.activity.result.ActivityResult
import androidx.fragment.app.DialogFragment
import com.obvovan.ptouch.iprintandlabel.`object`.LabelItem
import com.obvovan.ptouch.iprintandlabel.`object`.MyLabelObject
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements both contracts, so the interaction can call back into the same object that drives it.
 */
internal class MyLabelPresenter : MyLabelContracts.Presention, MyLabelContracts.InteractionCallback {

    override var interaction: MyLabelContracts.Interaction? = null

    /**
     * Held weakly so the fragment can be freed while the presenter is still alive. Every access
     * goes through get(), so callbacks that arrive after the fragment is gone do nothing.
     */
    override var view: WeakReference<MyLabelContracts.PresentionCallback>? = null

    override var router: MyLabelContracts.Router? = null

    // ライフサイクルコールバック
    override fun onCreate() {
        interaction?.initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityCreated(activity: Activity) {
        // Loads the list when the activity is created and again on every resume, so the list picks
        // up files changed elsewhere.
        loadLabel(activity)
    }

    override fun onResume(activity: Activity) {
        loadLabel(activity)
    }

    override fun onPause() {
        super.onPause()
    }

    // Private Method
    private fun loadLabel(activity: Activity) {
        // The spinner is shown before the request starts. Only onUpdateData hides it, and
        // onLoadDataFailed does not, so a failed load leaves it to the view.
        view?.get()?.updateProgressBarStatus(true)
        interaction?.loadLabel(activity)
    }

    // InteractionCallback
    override fun onUpdateData(groupData: ArrayList<MyLabelObject>, childData: HashMap<Int, List<LabelItem>>) {
        view?.get()?.updateProgressBarStatus(false)
        view?.get()?.updateList(groupData, childData)
    }

    /**
     * Used for list changes other than a load. It refreshes the page instead of touching the
     * progress bar.
     */
    override fun onUpdateList(groupData: ArrayList<MyLabelObject>, childData: HashMap<Int, List<LabelItem>>) {
        view?.get()?.refreshPage()
        view?.get()?.updateList(groupData, childData)
    }

    override fun expandAllGroup() {
        interaction?.expandAllGroup()
    }

    // LabelInfoCallback
    override fun onLoadDataFailed(errorMessageId: Int) {
        // The selection layout is closed before the error alert, so the alert is never shown over
        // selection mode.
        view?.get()?.hideSelectLayout()
        router?.showErrorAlert(errorMessageId)
    }

    override fun checkGroupExpandable() {
        interaction?.checkGroupExpandable()
    }

    /**
     * Collapse and expand only record the group's state in the interaction. The view has already
     * changed.
     */
    override fun onGroupCollapse(position: Int) {
        interaction?.updateGroupData(position, false)
    }

    override fun onGroupExpand(position: Int) {
        interaction?.updateGroupData(position, true)
    }

    override fun onGroupExpandable(position: Int) {
        // Called by the interaction after checkGroupExpandable, for each group it decides should
        // open.
        view?.get()?.expandGroup(position)
    }

    override fun onListItemClick(groupPosition: Int, childPosition: Int) {
        interaction?.injectionSelectItemInfo(groupPosition, childPosition)
    }

    override fun onGotSelectItemInfo(lbxFilePath: String, isSavedLabel: Boolean) {
        router?.moveToEditView(lbxFilePath, isSavedLabel)
    }

    override fun clearText() {
        view?.get()?.clearSearchViewText()
    }

    /**
     * Unlike getSearchName, this also refreshes the page after the search name is re-read.
     */
    override fun getCallBackText(context: Context) {
        interaction?.updateSearchName(context)
        view?.get()?.refreshPage()
    }

    override fun getSearchName(context: Context) {
        interaction?.updateSearchName(context)
    }

    override fun closeSearchBtn(context: Context) {
        // An empty string clears the stored filter before the search box text is cleared.
        interaction?.setSearchName("", context)
        view?.get()?.clearSearchViewText()
    }

    override fun updateSearchContent(searchName: String) {
        view?.get()?.setValueInSearchView(searchName)
    }

    override fun onDeleteFileFailed() {
        router?.showDeleteFailedDialog()
    }

    override fun onGotShareList(shareFileList: List<LabelItem>) {
        // Hands the router a copy, so later changes to the interaction's list do not change what
        // is shared.
        router?.showShareSheet(shareFileList.toList())
    }

    // Out Side Method
    override fun showCheckBox(groupPosition: Int, childPosition: Int) {
        interaction?.changeCheckBoxDisplayStatus(groupPosition, childPosition)
    }

    override fun toggleCheckState(groupPosition: Int, childPosition: Int) {
        interaction?.toggleCheckState(groupPosition, childPosition)
    }

    /**
     * Works as a toggle. When everything is already selected it leaves selection mode; otherwise
     * it selects every item and redraws the list and menu.
     */
    override fun onClickSelectAllBtn(isAllSelected: Boolean) {
        if (isAllSelected) {
            view?.get()?.hideSelectLayout()
        }else {
            interaction?.changeAllItemToSelected()
            view?.get()?.updateExpandListView()
            view?.get()?.updateMenuAndExpandGroup()
        }
    }

    override fun showDeleteDialog(isAllSelected: Boolean) {
        if (isAllSelected) {
            // A null button id from the dialog is dropped, so onClickDeleteBtn only ever sees a
            // real button.
            router?.showDeleteAllDialog { dialog, which ->
                which?.let { onClickDeleteBtn(dialog, it) }
            }
        }else {
            router?.showDeleteSelectDialog { dialog, which ->
                which?.let { onClickDeleteBtn(dialog, it) }
            }
        }
    }

    override fun onClickDeleteBtn(dialog: DialogFragment, which: Int) {
        // Only the positive button deletes. Any other button just closes the dialog. The delete
        // and the layout reset run while holding this presenter's monitor.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            synchronized(this) {
                interaction?.deleteSelectedItem()
                view?.get()?.also {callback ->
                    callback.hideSelectLayout()
                }
            }
        }
    }

    override fun deleteSelectedItem() {
        interaction?.deleteSelectedItem()
    }

    override fun onClickShareItem() {
        interaction?.injectionShareListData()
    }

    override fun refresh(activity: Activity) {
        loadLabel(activity)
    }

    override fun onSearchViewClick(callback: ((ActivityResult) -> (Unit))) {
        router?.showSearchView(callback)
    }

}
