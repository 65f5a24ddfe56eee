/*
 * Defines the contracts of a label list screen, split into view, presenter, interaction and router
 * roles, with no implementation beyond a few empty default lifecycle hooks. User events reach
 * Presention, which holds the view callback, the router and the interaction. The interaction does
 * the data work and reports back through InteractionCallback. The presenter pushes results to the
 * view through PresentionCallback and opens screens and dialogs through Router. The view,
 * interaction-callback and fragment links are WeakReferences, so their referents can be collected
 * and each get() may return null.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.mylabel

import android.app.Activity
import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.obvovan.ptouch.iprintandlabel.`object`.LabelItem
import com.obvovan.ptouch.iprintandlabel.`object`.MyLabelObject
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

object MyLabelContracts {

    interface Presention {
        var view: WeakReference<PresentionCallback>?
        var router: Router?
        var interaction: Interaction?

        fun onCreate()
        /**
         * These lifecycle hooks have empty default bodies, so implementers override only the ones
         * they need; onCreate and refresh have no default and must be implemented.
         */
        fun onActivityCreated(activity: Activity){}
        fun onResume(activity: Activity){}
        fun onPause(){}
        fun refresh(activity: Activity)
        fun onDestroy() {}
        fun onListItemClick(groupPosition: Int, childPosition: Int)
        fun onGroupCollapse(position: Int)
        fun onGroupExpand(position: Int)

        // 子itemのチェック状態を変える
        fun toggleCheckState(
            groupPosition: Int,
            childPosition: Int
        )
        // アイテムからチェックボックスを出す
        fun showCheckBox(groupPosition: Int, childPosition: Int)
        // 全てのアイテムのチェック状態を変える
        fun onClickSelectAllBtn(isAllSelected: Boolean)
        // 共有ボタンが押された際の処理
        fun onClickShareItem()

        /**
         * The which parameter is non-null here while Router's delete dialog listeners receive
         * Int?, so a null value has to be settled before it is forwarded.
         */
        fun onClickDeleteBtn(
            dialog: DialogFragment,
            which: Int
        )

        fun showDeleteDialog(isAllSelected: Boolean)

        // 検索ファイルウィンドウ開く
        fun onSearchViewClick(callback : (ActivityResult) -> Unit)
        fun getCallBackText(context: Context)
        fun closeSearchBtn(context: Context)
        fun getSearchName(context: Context)
        fun clearText()
        //グループ展開
        fun expandAllGroup()

        fun checkGroupExpandable()

        fun deleteSelectedItem()
    }

    interface PresentionCallback {
        fun setValueInSearchView(searchName: String)

        /**
         * Groups arrive as an ordered list while child items come in a map keyed by Int, so child
         * lists are looked up by key rather than by list index.
         */
        fun updateList(
            groupData: ArrayList<MyLabelObject>, childData: HashMap<Int, List<LabelItem>>
        )

        fun updateExpandListView()

        // メニューを更新してグループを展開する
        fun updateMenuAndExpandGroup()

        fun hideSelectLayout()
        // フラグメント内容 更新
        fun refreshPage()

        fun clearSearchViewText()

        fun expandGroup(position: Int)

        fun updateProgressBarStatus(isShow: Boolean)
    }

    interface Interaction {
        /**
         * Typed as InteractionCallback, so an interaction reports results only through that
         * interface's methods.
         */
        var presenter: WeakReference<InteractionCallback>?

        fun initData()

        // 子アイテムのチェック状態を変える
        fun toggleCheckState(
            groupPosition: Int,
            childPosition: Int
        )

        // アイテムからチェックボックスを出す
        fun changeCheckBoxDisplayStatus(groupPosition: Int, childPosition: Int)

        // 全てのアイテムを選択状態に変更する
        fun changeAllItemToSelected()

        // シェアするアイテムが渡される
        fun injectionShareListData()

        //選択されたデータ
        fun injectionSelectItemInfo(groupPosition: Int, childPosition: Int)

        fun deleteSelectedItem()

        fun loadLabel(activity: Activity)

        fun checkGroupExpandable()

        fun expandAllGroup()

        /**
         * Takes the new expanded state of one group, matching the onGroupCollapse and
         * onGroupExpand events on Presention.
         */
        fun updateGroupData(position: Int, isExpand: Boolean)

        /**
         * searchName is nullable here, while setValueInSearchView and updateSearchContent take a
         * non-null String, so a null has to be resolved before the name is reported back.
         */
        fun setSearchName(searchName: String?, context: Context)
        fun updateSearchName(context: Context)
    }

    /**
     * showSearchView takes the same callback type as Presention.onSearchViewClick, so a presenter
     * can pass its callback through unchanged.
     */
    interface Router {
        var fragment: WeakReference<Fragment>?

        fun showSearchView(callback : (ActivityResult) -> Unit)
        //エラー表示画面
        fun showErrorAlert(errorMessageId: Int)
        //シェアシートを開く
        fun showShareSheet(shareFileList: List<LabelItem>)
        //エディット画面を開く
        fun moveToEditView(lbxFilePath: String, isSavedLabel: Boolean)

        fun showDeleteSelectDialog(
            listener: (DialogFragment, Int?) -> Unit
        )

        fun showDeleteAllDialog(listener: (DialogFragment, Int?) -> Unit)

        fun showDeleteFailedDialog()

    }

    /**
     * onUpdateData and onUpdateList carry the same pair of group list and child map, which is the
     * shape PresentionCallback.updateList expects.
     */
    interface InteractionCallback {
        fun onGroupExpandable(position: Int)

        // フラグメントを更新する
        fun onUpdateData(groupData: ArrayList<MyLabelObject>,
                         childData: HashMap<Int, List<LabelItem>>)
        // リスト内容を更新する
        fun onUpdateList(groupData: ArrayList<MyLabelObject>,
                         childData: HashMap<Int, List<LabelItem>>)

        // シェアデータを渡す
        fun onGotShareList(shareFileList: List<LabelItem>)

        // エラーダイアログを出す
        fun onLoadDataFailed(errorMessageId: Int)

        //選択されたラベル
        fun onGotSelectItemInfo(lbxFilePath: String, isSavedLabel: Boolean)

        /**
         * Takes no arguments, unlike onLoadDataFailed, which carries an error message id;
         * Router.showDeleteFailedDialog likewise takes none.
         */
        fun onDeleteFileFailed()

        fun updateSearchContent(searchName: String)

    }
}
