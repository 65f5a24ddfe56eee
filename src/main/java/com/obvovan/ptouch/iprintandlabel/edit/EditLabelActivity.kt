package com.obvovan.ptouch.iprintandlabel.edit

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.obvovan.ptouch.iprintandlabel.BaseActivity
import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.TheDir
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility
import com.obvovan.ptouch.iprintandlabel.dialog.AlertDialogFragment
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory
import com.obvovan.ptouch.iprintandlabel.dialog.LabelSaveAsDialogFragment
import com.obvovan.ptouch.iprintandlabel.`object`.IntentLabelObject
import com.obvovan.ptouch.iprintandlabel.`object`.PrintParameter
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager
import com.obvovan.ptouch.lbxwrapper.Lbx
import com.obvovan.ptouch.lbxwrapper.LbxError
import com.obvovan.ptouch.lbxwrapper.LbxObject
import java.io.File

/**
 * The label editor. Home's layouts and my-labels tabs start it with the label to edit, described by the
 * IntentLabelObject in the "extra_label_data" extra: it shows the label in its LabelView, prints it through the
 * print option dialogs and saves it under a name in the saved labels of the printer's type.
 */
class EditLabelActivity : BaseActivity(), AlertDialogFragment.OnClickListener,
    BaseDialogFragment.OnCallbackListener {

    companion object {
        private const val PRINT_OPTION_DIALOG_TAG = "print.option.dialog"
        private const val SELECT_PRINTER_DIALOG_TAG = "select.printer.dialog"
        private const val LOAD_FAILED_DIALOG_TAG = "load.failed.dialog"
        private const val SAVE_DIALOG_TAG = "save.dialog"
        private const val SAVE_AS_DIALOG_TAG = "save.as.dialog"
        private const val FILE_EXISTED_DIALOG_TAG = "file.existed.dialog"
        private const val ILLEGAL_NAME_DIALOG_TAG = "illegal.name.dialog"
        private const val SAVE_FAILED_DIALOG_TAG = "save.failed.dialog"
        private const val DISCARD_DIALOG_TAG = "discard.dialog"
        private const val SUFFIX_LBX = ".lbx"
        private const val ITEM_SAVE = 0
        private const val ITEM_SAVE_AS = 1
    }

    /** The label being edited, as Home handed it over. */
    var mCurrentEditLabelInfo: IntentLabelObject? = null

    /** The print settings of the label being edited. */
    var printParameter: PrintParameter = PrintParameter()

    /** The view that shows and edits the label. */
    lateinit var labelView: LabelView

    /** Whether leaving the editor asks to discard the changes. */
    var isShowDisCardDialog = false

    private var mLbx: Lbx? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCurrentEditLabelInfo = intent.getSerializableExtra("extra_label_data") as? IntentLabelObject
        setContentView(R.layout.edit_label_layout)

        val toolbar = findViewById<Toolbar>(R.id.edit_label_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        labelView = findViewById(R.id.label_view)
        labelView.setInputTextView(findViewById<LinearLayout>(R.id.edit_text_input_view))
        labelView.setLabelViewListener(labelViewListener)

        val labelInfo = mCurrentEditLabelInfo
        val lbx = Lbx(this, BrPrintLabelApp.getAppName())
        if (labelInfo == null || lbx.open(labelInfo.lbxFilePath) != LbxError.NoError || !labelView.initLbx(lbx)) {
            DialogFactory.createAlertDialogWithFinish(this, R.string.ERROR_LOADING_FAILED)
                .show(supportFragmentManager, LOAD_FAILED_DIALOG_TAG)
            (labelView.parent as ViewGroup).removeView(labelView) // it lays out only a loaded label
            return
        }
        mLbx = lbx
        labelView.undo.clear()

        printParameter.lbx = lbx
        printParameter.filePath = labelInfo.lbxFilePath
        printParameter.contentName = labelInfo.contentName
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit_label_toolbar, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val isLoaded = mLbx != null
        menu.findItem(R.id.edit_save)?.isEnabled = isLoaded
        menu.findItem(R.id.edit_print)?.isEnabled = isLoaded
        menu.findItem(R.id.edit_undo)?.isEnabled = isLoaded && labelView.undo.canUndo()
        menu.findItem(R.id.edit_delete)?.isVisible = isLoaded && labelView.selectedObj != null
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.edit_print -> showPrintDialog()
            R.id.edit_save -> showSaveDialog()
            R.id.edit_undo -> undo()
            R.id.edit_delete -> labelView.deleteObj()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (mLbx != null && (isShowDisCardDialog || labelView.undo.canUndo())) {
            if (!CommonUtility.isDialogFragmentShow(this, DISCARD_DIALOG_TAG)) {
                DialogFactory.createDiscardDialog(this).show(supportFragmentManager, DISCARD_DIALOG_TAG)
            }
            return
        }
        super.onBackPressed()
    }

    /** The label as it was before the last change, shown with nothing selected. */
    private fun undo() {
        labelView.exitEditing()
        labelView.undo.undo()
        labelView.loadPaperRect()
        labelView.invalidate()
        invalidateOptionsMenu()
    }

    /** The print options, or the printer choice when no printer has been chosen yet. */
    private fun showPrintDialog() {
        labelView.hideSoftKeyboard()
        if (BrPrintLabelApp.getInstance().currentDevice == null) {
            if (!CommonUtility.isDialogFragmentShow(this, SELECT_PRINTER_DIALOG_TAG)) {
                DialogFactory.createSelectPrintDialogFragment().show(supportFragmentManager, SELECT_PRINTER_DIALOG_TAG)
            }
        } else if (!CommonUtility.isDialogFragmentShow(this, PRINT_OPTION_DIALOG_TAG)) {
            DialogFactory.createOptionDialogFragment().show(supportFragmentManager, PRINT_OPTION_DIALOG_TAG)
        }
    }

    /** A saved label can be saved in its place or under another name; any other label is saved under a name. */
    private fun showSaveDialog() {
        labelView.hideSoftKeyboard()
        if (mCurrentEditLabelInfo?.formType == IntentLabelObject.FORM_TYPE.SAVE) {
            if (!CommonUtility.isDialogFragmentShow(this, SAVE_DIALOG_TAG)) {
                DialogFactory.createSaveDialog(this).show(supportFragmentManager, SAVE_DIALOG_TAG)
            }
        } else {
            showSaveAsDialog()
        }
    }

    private fun showSaveAsDialog() {
        if (CommonUtility.isDialogFragmentShow(this, SAVE_AS_DIALOG_TAG)) {
            return
        }
        val dialog = DialogFactory.createSaveAsDialog()
        val labelInfo = mCurrentEditLabelInfo
        if (labelInfo?.formType == IntentLabelObject.FORM_TYPE.SAVE) {
            dialog.setFileName(File(labelInfo.lbxSrcFilePath).nameWithoutExtension)
        } else if (labelInfo?.formType == IntentLabelObject.FORM_TYPE.TEMPLATE) {
            dialog.setFileName(labelInfo.contentName)
        }
        dialog.show(supportFragmentManager, SAVE_AS_DIALOG_TAG)
    }

    /** The name typed in the save-as dialog. */
    override fun onCallback(dialogFragment: DialogFragment, resultCode: Int, value: String) {
        if (resultCode != DialogInterface.BUTTON_POSITIVE) {
            return
        }
        if (!value.matches(Regex(LabelSaveAsDialogFragment.REGEX))) {
            DialogFactory.createSimpleDialog(this, R.string.illegal_file_name)
                .show(supportFragmentManager, ILLEGAL_NAME_DIALOG_TAG)
            return
        }
        val isQl = "QL" == PrinterConnectionManager.getCurrentPrinterType()
        val savePath = TheDir.getSavedQlOrPtPath(isQl) + File.separator + value + SUFFIX_LBX
        if (File(savePath).exists()) {
            DialogFactory.createFileNameExistedDialog(this).show(supportFragmentManager, FILE_EXISTED_DIALOG_TAG)
            return
        }
        saveLabel(savePath)
    }

    override fun onClickDialogFragment(dialog: DialogFragment, which: Int) {
        when (dialog.tag) {
            LOAD_FAILED_DIALOG_TAG -> finish()
            DISCARD_DIALOG_TAG -> if (which == DialogInterface.BUTTON_POSITIVE) {
                finish()
            }
            SAVE_DIALOG_TAG -> when (which) {
                ITEM_SAVE -> mCurrentEditLabelInfo?.lbxSrcFilePath?.let { saveLabel(it) }
                ITEM_SAVE_AS -> showSaveAsDialog()
            }
        }
    }

    private fun saveLabel(savePath: String) {
        val lbx = mLbx ?: return
        if (lbx.save(savePath) != LbxError.NoError) {
            DialogFactory.createSaveFailedDialog(this).show(supportFragmentManager, SAVE_FAILED_DIALOG_TAG)
            return
        }
        isShowDisCardDialog = false
        labelView.undo.clear()
        invalidateOptionsMenu()
        Toast.makeText(this, R.string.save_complete_msg, Toast.LENGTH_SHORT).show()
    }

    /** A printer was chosen from the print dialogs: the options shown follow the new printer. */
    fun handleActivityResultOfFindPrinter(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            invalidateOptionsMenu()
        }
    }

    /** Tapping an empty label: the add-object menu of the editor's screen. */
    fun onClickAdd(view: View) {
        openOptionsMenu()
    }

    private val labelViewListener = object : LabelView.LabelViewListener {
        override fun onSelectObjectChanged(currentObject: LbxObject?, preObject: LbxObject?) {
            invalidateOptionsMenu()
        }

        override fun onChangeMode() {
            invalidateOptionsMenu()
        }

        override fun onDeleteNoText() {
        }

        override fun onScaleChanged(scale: Float) {
        }

        override fun onClickedBarcode() {
        }

        override fun onClickedImage() {
        }

        override fun onClickedDatetime() {
        }

        override fun onClickedSymbol() {
        }

        override fun onClickedFrame() {
        }

        override fun onClickedUnsupported() {
        }
    }
}
