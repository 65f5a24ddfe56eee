package com.obvovan.ptouch.iprintandlabel.edit

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import com.obvovan.ptouch.iprintandlabel.BaseActivity
import com.obvovan.ptouch.iprintandlabel.`object`.IntentLabelObject
import com.obvovan.ptouch.iprintandlabel.`object`.PrintParameter

/**
 * The label editor. Home's layouts and my-labels tabs start it with the label to edit, described by the
 * IntentLabelObject in the "extra_label_data" extra. The editor's own screen is not in this tree yet: this is
 * the entry point those jobs start, with the state that the editor's label view and print dialogs read.
 */
class EditLabelActivity : BaseActivity() {
    /** The label being edited, as Home handed it over. */
    var mCurrentEditLabelInfo: IntentLabelObject? = null

    /** The print settings of the label being edited. */
    var printParameter: PrintParameter = PrintParameter()

    /** The view that shows and edits the label. */
    lateinit var labelView: LabelView

    /** Whether leaving the editor asks to discard the changes. */
    var isShowDisCardDialog = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCurrentEditLabelInfo = intent.getSerializableExtra("extra_label_data") as? IntentLabelObject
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
}
