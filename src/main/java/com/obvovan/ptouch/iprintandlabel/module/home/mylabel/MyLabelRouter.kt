/*
 * Builds the My Label module and carries out its navigation and platform actions for the
 * presenter. assembleModule creates the fragment, presenter, interactor and router and links them
 * together. The other methods reach the fragment through a weak reference and do nothing once it
 * is gone or has no activity. They show alert and delete dialogs, copy a label before opening the
 * editor, launch search for a result, and build a share intent from label files.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.mylabel

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.obvovan.pns.labeleditorview.ActivityResultHelper
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.TheDir
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory
import com.obvovan.ptouch.iprintandlabel.edit.EditLabelActivity
import com.obvovan.ptouch.iprintandlabel.module.search.SearchRouter
import com.obvovan.ptouch.iprintandlabel.`object`.IntentLabelObject
import com.obvovan.ptouch.iprintandlabel.`object`.LabelItem
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

internal class MyLabelRouter: MyLabelContracts.Router {

    override var fragment: WeakReference<Fragment>? = null

    /**
     * Set only in assembleModule. showSearchView launches nothing while it is null.
     */
    private var activityResultHelper: ActivityResultHelper<Fragment>? = null

    companion object {
        /**
         * Forward links (fragment to presenter to interactor and router) are strong, and back
         * links to the fragment and presenter are weak, so the fragment owns the whole module. The
         * helper is created here, before the fragment is returned and attached.
         */
        fun assembleModule(): MyLabelFragment {
            val fragment = MyLabelFragment()
            val presenter = MyLabelPresenter()
            val interactor = MyLabelInteractor()
            val router = MyLabelRouter()
            fragment.presenter = presenter
            presenter.interaction = interactor
            presenter.view = WeakReference(fragment)
            presenter.router = router
            interactor.presenter = WeakReference(presenter)
            router.fragment = WeakReference(fragment)
            router.activityResultHelper = ActivityResultHelper(fragment)
            return fragment
        }
    }

    override fun showErrorAlert(errorMessageId: Int) {
        fragment?.get()?.also { it ->
            it.activity?.also {activity ->
                DialogFactory.createAlertDialog(activity, errorMessageId).show(activity.supportFragmentManager, "alert.dialog.tag")
            }
        }
    }

    /**
     * The editor always works on a copy in the temp save path, never on the listed file itself.
     */
    override fun moveToEditView(lbxFilePath: String, isSavedLabel: Boolean) {
        fragment?.get()?.also {
            it.activity?.also {activity ->
                //copy ${Log}/... to ${Temp}/...
                val saveLbxFilePath = TheDir.getSaveLbxFilePath(activity)
                val isCopySuccessful = FileUtility.copyFile(lbxFilePath, saveLbxFilePath)
                // A failed copy is reported as full storage, and the editor is not opened.
                if (!isCopySuccessful) {
                    DialogFactory.createAlertDialog(activity, R.string.storage_full).show(activity.supportFragmentManager, "alert.dialog.tag")
                    return
                }

                // While thumbnail creation is flagged in the app instance, the method returns
                // here. The copy has already been made, but no editor is opened.
                if (BrPrintLabelApp.getInstance().isCreateThumbnail()) return

                // isSavedLabel picks the SAVE or LOG form type. Both the temp copy path and the
                // source path are passed to the editor.
                val intentLabelObject = IntentLabelObject(
                        if (isSavedLabel) IntentLabelObject.FORM_TYPE.SAVE else IntentLabelObject.FORM_TYPE.LOG,
                        saveLbxFilePath, // the filepath for edit in Temp Dir
                        lbxFilePath, // the original filepath
                        "MyLabels",
                        "MyLabels",
                        "MyLabels",
                        null, false, false
                )

                val intent = Intent(activity, EditLabelActivity::class.java)
                intent.putExtra("extra_label_data", intentLabelObject)
                activity.startActivity(intent)
            }
        }
    }

    override fun showSearchView(callback: ((ActivityResult) -> (Unit))) {
        fragment?.get()?.also {fragment ->
            val intent = fragment.activity?.let { activity -> SearchRouter.createIntent(activity) }
            intent?.let { activityResultHelper?.launchIntent(it, callback) }
        }
    }

    override fun showShareSheet(shareFileList: List<LabelItem>) {
        fragment?.get()?.also {fragment ->
            fragment.context?.also {
                val fileUriList = mutableListOf<Uri>()
                // Items whose lbxFilePath is null are skipped. For example, three items with one
                // null path give two URIs.
                shareFileList.forEach {item ->
                    item.lbxFilePath?.also { path ->
                        val file = File(path)
                        // FileProvider throws IllegalArgumentException for a file outside the
                        // paths configured for this authority.
                        val fileUri = FileProvider.getUriForFile(it, "com.obvovan.ptouch.iprintandlabel.provider", file)
                        fileUri?.also {fileUriList.add(fileUri)}
                    }
                }

                val intent = Intent()
                // Exactly one URI uses ACTION_SEND with a single stream. Any other count,
                // including zero, uses ACTION_SEND_MULTIPLE with a list.
                if (fileUriList.size == 1) {
                    intent.apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_STREAM, fileUriList.first())
                    }
                }else {
                    intent.apply {
                        action = Intent.ACTION_SEND_MULTIPLE
                        putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(fileUriList))
                    }
                }
                intent.apply {
                    // Without this flag, the receiving app could not open the content URIs.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    type = "application/octet-stream"
                }
                val shareIntent = Intent.createChooser(intent, null)
                // The qualified name is needed because the lambda parameter named fragment hides
                // the property.
                this@MyLabelRouter.fragment?.get()?.startActivity(shareIntent)
            }
        }
    }

    override fun showDeleteFailedDialog() {
        fragment?.get()?.also { it ->
            it.activity?.also {activity ->
                DialogFactory.createAlertDialog(fragment?.get()?.activity, R.string.delete_failed).show(activity.supportFragmentManager, "alert.dialog.tag")
            }
        }
    }

    override fun showDeleteSelectDialog(listener: (DialogFragment, Int?) -> Unit) {
        // The dialog is built even if the fragment is gone, since a null activity is passed
        // through. It is only shown when a parent fragment manager is available.
        val dialog = DialogFactory.createDeleteDialog(fragment?.get()?.activity)
        // which is forwarded still nullable. The presenter's listener drops null values.
        dialog.setOnClickListener { dialogFragment, which ->
            listener(dialogFragment, which)
        }
        fragment?.get()?.parentFragmentManager?.also {
            dialog.show(it, "delete.dialog.tag")
        }
    }

    override fun showDeleteAllDialog(listener: (DialogFragment, Int?) -> Unit) {
        // Same flow as showDeleteSelectDialog, with the delete-all dialog and the same tag.
        val dialog = DialogFactory.createDeleteAllDialog(fragment?.get()?.activity)
        dialog.setOnClickListener { dialogFragment, which ->
            listener(dialogFragment, which)
        }
        fragment?.get()?.parentFragmentManager?.also {
            dialog.show(it, "delete.dialog.tag")
        }
    }
}
