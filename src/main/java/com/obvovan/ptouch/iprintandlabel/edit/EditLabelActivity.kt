package com.obvovan.ptouch.iprintandlabel.edit

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.ContactsContract
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.obvovan.pns.labeleditorview.labelobject.BarcodeInputFragment
import com.obvovan.pns.labeleditorview.labelobject.DateTimeInputFragment
import com.obvovan.pns.labeleditorview.labelobject.SymbolInputActivity
import com.obvovan.ptouch.iprintandlabel.BaseActivity
import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.TheDir
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility
import com.obvovan.ptouch.iprintandlabel.common.Constant
import com.obvovan.ptouch.iprintandlabel.dialog.AlertDialogFragment
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory
import com.obvovan.ptouch.iprintandlabel.dialog.FontSettingDialogFragment
import com.obvovan.ptouch.iprintandlabel.dialog.LabelSaveAsDialogFragment
import com.obvovan.ptouch.iprintandlabel.`object`.IntentLabelObject
import com.obvovan.ptouch.iprintandlabel.`object`.LabelUnit
import com.obvovan.ptouch.iprintandlabel.`object`.PrintParameter
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingUtility
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket
import com.obvovan.ptouch.iprintandlabel.view.BottomSheetsFragment
import com.obvovan.ptouch.lbxwrapper.AttributeId
import com.obvovan.ptouch.lbxwrapper.Barcode
import com.obvovan.ptouch.lbxwrapper.DateFormat
import com.obvovan.ptouch.lbxwrapper.DateUnit
import com.obvovan.ptouch.lbxwrapper.Datetime
import com.obvovan.ptouch.lbxwrapper.Frame
import com.obvovan.ptouch.lbxwrapper.Image
import com.obvovan.ptouch.lbxwrapper.Lbx
import com.obvovan.ptouch.lbxwrapper.LbxError
import com.obvovan.ptouch.lbxwrapper.LbxObject
import com.obvovan.ptouch.lbxwrapper.ObjectType
import com.obvovan.ptouch.lbxwrapper.Poly
import com.obvovan.ptouch.lbxwrapper.Rectangle
import com.obvovan.ptouch.lbxwrapper.Symbol
import com.obvovan.ptouch.lbxwrapper.Text
import com.obvovan.ptouch.lbxwrapper.TimeFormat
import com.obvovan.ptouch.lbxwrapper.WidthType
import java.io.File
import java.io.IOException

/**
 * The label editor. Home's layouts and my-labels tabs start it with the label to edit, described by the
 * IntentLabelObject in the "extra_label_data" extra: it shows the label in its LabelView, prints it through the
 * print option dialogs and saves it under a name in the saved labels of the printer's type.
 */
class EditLabelActivity : BaseActivity(), AlertDialogFragment.OnClickListener,
    BaseDialogFragment.OnCallbackListener, BaseDialogFragment.OnMultiChoiceCallback,
    AlertDialogFragment.WithValueOnClickListener<PrinterJobTicket> {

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
        private const val PHOTO_SELECT_DIALOG_TAG = "photo.select.dialog"
        private const val PHOTO_FAILED_DIALOG_TAG = "photo.failed.dialog"
        private const val CROP_FILE = "crop.image"
        private const val PRINTER_SETTING_DIALOG_TAG = "printer.setting.dialog"
        private const val SUFFIX_LBX = ".lbx"
        private const val ITEM_SAVE = 0
        private const val ITEM_SAVE_AS = 1
        private const val ADD_OBJECT_SHEET_TAG = "add.object.sheet"
        private const val CONTACTS_DIALOG_TAG = "contacts.dialog"
        private const val CHANGE_CONTACTS_DIALOG_TAG = "change.contacts.dialog"
        private const val OFF_CONTACTS_PERMISSION_DIALOG_TAG = "off.contacts.permission.dialog"

        // the sheet's groups, in the order of R.array.all_add_object
        private const val ADD_TEXT = 0
        private const val ADD_SYMBOL = 1
        private const val ADD_IMAGE = 2
        private const val ADD_BARCODE = 3
        private const val ADD_ADDRESS = 4
        private const val ADD_TIMESTAMP = 5
        private const val ADD_FRAME = 6
        private const val ADD_SHAPE = 7

        // the timestamp group's children (R.array.add_timestamp) and the shape group's (R.array.add_shape)
        private val TIMESTAMP_MODES = arrayOf("DATE", "TIME")
        private val SHAPE_TYPES = arrayOf(ObjectType.RECT, ObjectType.POLY)

        // the bar's colours (R.array.color_array) and thicknesses (R.array.shape_array)
        private val COLORS = arrayOf(LbxObject.Color.RED, LbxObject.Color.BLACK)
        private val WIDTHS = WidthType.values()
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

    /** The image whose picture the one chosen replaces; null: the picture becomes a new image. */
    private var photoTarget: Image? = null

    /** The user's answer to the camera permission: PhotoActivity tells a refusal. */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        startPhoto(PhotoActivity.CAMERA)
    }

    /** The contacts permission asked for the sheet's address item: granted, its dialog; refused, why nothing is added. */
    private val contactsPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) {
            showContactsDialog(CONTACTS_DIALOG_TAG)
        } else {
            showOffContactsPermissionDialog()
        }
    }

    /** The object whose input screen is showing, or null when the input adds a new object. */
    private var mInputObject: LbxObject? = null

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
        findViewById<View>(R.id.edit_color).setOnClickListener { showColorList(it) }
        findViewById<View>(R.id.edit_thickness).setOnClickListener { showThicknessList(it) }
        findViewById<View>(R.id.edit_font_setting).setOnClickListener { showFontSetting() }
        findViewById<View>(R.id.edit_crop).setOnClickListener { showCrop() }
        findViewById<View>(R.id.change_contact_btn).setOnClickListener { changeContact() }
        findViewById<View>(R.id.edit_delete).setOnClickListener { labelView.deleteObj() }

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
        updateBottomBar()

        printParameter.lbx = lbx
        printParameter.filePath = labelInfo.lbxFilePath
        printParameter.contentName = labelInfo.contentName
    }

    override fun onResume() {
        super.onResume()
        showPrinterInfo()
    }

    /** The header: the current printer, connected or not, and the label's media (and its length when fixed). */
    private fun showPrinterInfo() {
        val model = BrPrintLabelApp.getInstance().currentDevice?.printerModel?.name
            ?: BrPrintLabelApp.getInstance().printerJobTicket?.modelName ?: ""
        val printer = model.replace('_', '-')
        findViewById<TextView>(R.id.printerView).text = if (PrinterSettingUtility.isConnectDevice()) {
            getString(R.string.printer_info_msg_connected, printer)
        } else {
            getString(R.string.printer_info_msg_unconnected, printer)
        }
        val paper = mLbx?.sheet?.paper ?: return
        var media = paper.getMediaName(LabelUnit.getUnit() == LabelUnit.Inch)
        if (!paper.autoLength && !paper.isDiecutPaper) {
            media += " × " + PrinterSettingUtility.mmToShowLength(paper.paperLength * 25.4f / 72f)
        }
        findViewById<TextView>(R.id.text_paper).text = getString(R.string.printer_info_media, media)
    }

    /** The header's set button: the label's printer settings, from the current ticket. */
    fun onClickPrinterSetting(view: View) {
        if (mLbx == null || CommonUtility.isDialogFragmentShow(this, PRINTER_SETTING_DIALOG_TAG)) {
            return
        }
        labelView.hideSoftKeyboard()
        val dialog = DialogFactory.createSettingDialog()
        dialog.setPrintJobTicket(BrPrintLabelApp.getInstance().printerJobTicket)
        dialog.show(supportFragmentManager, PRINTER_SETTING_DIALOG_TAG)
    }

    /** OK in the printer settings: the label takes the ticket's media, length, orientation and colours. */
    override fun onClickDialogFragment(dialog: DialogFragment, which: Int, value: PrinterJobTicket?) {
        if (which == DialogInterface.BUTTON_POSITIVE && value != null) {
            labelView.onSettingChanged(value)
            showPrinterInfo()
        }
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
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.edit_print -> showPrintDialog()
            R.id.edit_save -> showSaveDialog()
            R.id.edit_undo -> undo()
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
            PHOTO_SELECT_DIALOG_TAG -> selectPhoto(which)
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

    /** The symbol chooser (add-object sheet): the chosen symbol is added to the label. */
    fun showSymbolChooser() {
        startSymbolFrameChooser(SymbolInputActivity.TYPE_SYMBOL, null)
    }

    /** The frame chooser (add-object sheet): the chosen frame is added to the label. */
    fun showFrameChooser() {
        startSymbolFrameChooser(SymbolInputActivity.TYPE_FRAME, null)
    }

    /** The symbol or frame chooser, for a new object or for the symbol or frame to change. */
    private fun startSymbolFrameChooser(type: String, target: LbxObject?) {
        val intent = Intent(this, SymbolInputActivity::class.java).putExtra(SymbolInputActivity.EXTRA_TYPE, type)
        when (target) {
            is Symbol -> intent.putExtra(SymbolInputActivity.EXTRA_SYMBOL_CODE, target.code)
                .putExtra(SymbolInputActivity.EXTRA_FONT_NAME, target.fontName)
            is Frame -> intent.putExtra(SymbolInputActivity.EXTRA_FRAME_CATEGORY, target.category.name)
                .putExtra(SymbolInputActivity.EXTRA_FRAME_STYLE, target.style)
        }
        activityResultHelper.launchIntent(intent) { result -> handleActivityResultOfSymbolFrame(result, target, type) }
    }

    /** The chooser's symbol or frame: added to the label, or given to the one changed; undo goes back. */
    private fun handleActivityResultOfSymbolFrame(result: ActivityResult, target: LbxObject?, type: String) {
        val data = result.data
        val lbx = mLbx
        if (result.resultCode != Activity.RESULT_OK || data == null || lbx == null) {
            return
        }
        if (target == null) {
            labelView.exitEditing()
        }
        val obj = target ?: labelView.addObject(
            if (type == SymbolInputActivity.TYPE_FRAME) ObjectType.FRAME else ObjectType.SYMBOL) ?: return
        if (obj is Symbol) {
            obj.fontName = data.getStringExtra(SymbolInputActivity.EXTRA_FONT_NAME) ?: return
            obj.code = data.getIntExtra(SymbolInputActivity.EXTRA_SYMBOL_CODE, 0)
        } else if (obj is Frame) {
            obj.category = Frame.FrameCategory.valueOf(data.getStringExtra(SymbolInputActivity.EXTRA_FRAME_CATEGORY) ?: return)
            obj.style = data.getIntExtra(SymbolInputActivity.EXTRA_FRAME_STYLE, 0)
        }
        if (target == null) {
            lbx.sheet.objectManager.add(obj)
            labelView.onCompleteObjectAdd()
        }
        labelView.undo.register()
        labelView.invalidate()
        invalidateOptionsMenu()
    }

    /** A printer was chosen from the print dialogs: the options shown follow the new printer. */
    fun handleActivityResultOfFindPrinter(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            invalidateOptionsMenu()
        }
    }

    /** The add button, or a tap on an empty label: the add-object sheet. */
    fun onClickAdd(view: View) {
        if (mLbx == null || CommonUtility.isDialogFragmentShow(this, ADD_OBJECT_SHEET_TAG)) {
            return
        }
        BottomSheetsFragment.newInstance(AddObjectAdapter(this), onAddGroupClick, onAddChildClick)
            .show(supportFragmentManager, ADD_OBJECT_SHEET_TAG)
    }

    private fun dismissAddSheet() {
        (supportFragmentManager.findFragmentByTag(ADD_OBJECT_SHEET_TAG) as? BottomSheetsFragment)?.dismiss()
    }

    /** A group of the sheet: the kinds with children (barcode, timestamp, shape) open; the others add. */
    private val onAddGroupClick = ExpandableListView.OnGroupClickListener { parent, _, groupPosition, _ ->
        if (parent.expandableListAdapter.getChildrenCount(groupPosition) > 0) {
            return@OnGroupClickListener false
        }
        dismissAddSheet()
        when (groupPosition) {
            ADD_TEXT -> addObject(ObjectType.TEXT)
            ADD_SYMBOL -> showSymbolChooser()
            ADD_IMAGE -> showPhotoSelect()
            ADD_ADDRESS -> addContact()
            ADD_FRAME -> showFrameChooser()
        }
        true
    }

    private val onAddChildClick = ExpandableListView.OnChildClickListener { _, _, groupPosition, childPosition, _ ->
        dismissAddSheet()
        when (groupPosition) {
            ADD_BARCODE -> showBarcodeInput(Barcode.CodeProtocol.values()[childPosition].name)
            ADD_TIMESTAMP -> showDateTimeInput(TIMESTAMP_MODES[childPosition])
            ADD_SHAPE -> addObject(SHAPE_TYPES[childPosition])
        }
        true
    }

    /** Adds a new object of this kind to the label, selected; a text is typed at once. */
    private fun addObject(type: ObjectType) {
        labelView.exitEditing()
        val obj = labelView.addObject(type) ?: return
        labelView.mObjectManager.add(obj)
        labelView.onCompleteObjectAdd()
        if (obj is Text) {
            labelView.startEditText()
        } else {
            labelView.undo.register()
        }
        labelView.invalidate()
        invalidateOptionsMenu()
    }

    /** The sheet's address item: with the contacts permission, which fields to add, then the contact. */
    private fun addContact() {
        if (CommonUtility.checkContactsPermission(this)) {
            showContactsDialog(CONTACTS_DIALOG_TAG)
        } else {
            contactsPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
        }
    }

    /** The bar's change of a contact object: the fields to put in, then another contact. */
    private fun changeContact() {
        if (CommonUtility.checkContactsPermission(this)) {
            showContactsDialog(CHANGE_CONTACTS_DIALOG_TAG)
        } else {
            showOffContactsPermissionDialog()
        }
    }

    private fun showContactsDialog(tag: String) {
        if (!CommonUtility.isDialogFragmentShow(this, tag)) {
            DialogFactory.createContactsDialog(this).show(supportFragmentManager, tag)
        }
    }

    private fun showOffContactsPermissionDialog() {
        if (!CommonUtility.isDialogFragmentShow(this, OFF_CONTACTS_PERMISSION_DIALOG_TAG)) {
            DialogFactory.createOffContactsPermissionDialog(this)
                .show(supportFragmentManager, OFF_CONTACTS_PERMISSION_DIALOG_TAG)
        }
    }

    /** The contacts dialog's fields: the contact picker, whose contact is added or replaces the label's. */
    override fun onMultiChoiceResult(
        dialogFragment: DialogFragment, buttonId: Int, selectedRowIds: List<Constant.ContactType>
    ) {
        if (buttonId != DialogInterface.BUTTON_POSITIVE) {
            return
        }
        val isChange = dialogFragment.tag == CHANGE_CONTACTS_DIALOG_TAG
        val fields = ArrayList(selectedRowIds)
        activityResultHelper.launchIntent(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)) {
            onContactPicked(it, fields, isChange)
        }
    }

    private fun onContactPicked(result: ActivityResult, fields: List<Constant.ContactType>, isChange: Boolean) {
        val uri = result.data?.data
        if (result.resultCode != Activity.RESULT_OK || uri == null) {
            return
        }
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.count < 1) {
                return
            }
            labelView.exitEditing()
            if (isChange) {
                labelView.changeContact(this, cursor, fields)
            } else {
                labelView.addContact(this, cursor, fields)
            }
        }
        updateBottomBar()
    }

    /** The add button shows once the label is open; the bar, while an object is selected, with the actions that fit it. */
    private fun updateBottomBar() {
        val obj = if (mLbx != null) labelView.selectedObj else null
        findViewById<View>(R.id.edit_bottom_add).visibility = if (mLbx != null) View.VISIBLE else View.GONE
        findViewById<View>(R.id.edit_selected_layout).visibility = if (obj != null) View.VISIBLE else View.GONE
        val isShape = obj is Rectangle || obj is Poly
        findViewById<View>(R.id.edit_color).visibility = if (isShape) View.VISIBLE else View.GONE
        findViewById<View>(R.id.edit_thickness).visibility = if (isShape) View.VISIBLE else View.GONE
        findViewById<View>(R.id.edit_font_setting).visibility =
            if (obj is Text || obj is Datetime) View.VISIBLE else View.GONE
        findViewById<View>(R.id.edit_crop).visibility = if (obj is Image) View.VISIBLE else View.GONE
        findViewById<View>(R.id.change_contact_btn).visibility =
            if (obj is Text && obj.attributeId != AttributeId.NONE) View.VISIBLE else View.GONE
    }

    /** The bar's colour: red or black for the selected shape. */
    private fun showColorList(anchor: View) {
        val obj = labelView.selectedObj ?: return
        PopupListView.Builder(this).setData(R.array.color_array).setType(PopupListView.Builder.Type.COLOR)
            .setParentView(anchor).setSelectIndex(COLORS.indexOf(obj.objectColor))
            .setOnItemClickListener { position ->
                if (obj.objectColor != COLORS[position]) {
                    obj.objectColor = COLORS[position]
                    onSelectedObjectChanged()
                }
            }.show()
    }

    /** The bar's thickness: thin, normal or thick for the selected shape. */
    private fun showThicknessList(anchor: View) {
        val obj = labelView.selectedObj
        val width = when (obj) {
            is Rectangle -> obj.width
            is Poly -> obj.width
            else -> return
        }
        PopupListView.Builder(this).setData(R.array.shape_array).setParentView(anchor)
            .setSelectIndex(WIDTHS.indexOfFirst { it.width == width })
            .setOnItemClickListener { position ->
                if (width != WIDTHS[position].width) {
                    if (obj is Rectangle) obj.width = WIDTHS[position].width else (obj as Poly).width = WIDTHS[position].width
                    onSelectedObjectChanged()
                }
            }.show()
    }

    private fun onSelectedObjectChanged() {
        labelView.undo.register()
        labelView.invalidate()
        invalidateOptionsMenu()
    }

    /** The font settings (style, font, arrangement) of the selected text or date/time object. */
    fun showFontSetting() {
        if (!CommonUtility.isDialogFragmentShow(this, "font.setting.dialog")) {
            labelView.hideSoftKeyboard()
            FontSettingDialogFragment().show(supportFragmentManager, "font.setting.dialog")
        }
    }

    /** The input of a new barcode of the protocol (a Barcode.CodeProtocol name). */
    fun showBarcodeInput(protocol: String) {
        mInputObject = null
        labelView.hideSoftKeyboard()
        BarcodeInputFragment.setBarcodeInputFragmentShow(supportFragmentManager, null, protocol, barcodeInputListener)
    }

    /** The input of a new date ("DATE") or time ("TIME") stamp. */
    fun showDateTimeInput(mode: String) {
        mInputObject = null
        labelView.hideSoftKeyboard()
        DateTimeInputFragment.setDateTimeInputFragmentShow(supportFragmentManager, null, mode, dateSettingListener)
    }

    /** The barcode typed: added to the label, or put in the barcode being edited. */
    private val barcodeInputListener = BarcodeInputFragment.BarcodeInputListener { data, protocol, isCheckDigit, isWithTextShow ->
        val barcode = mInputObject as? Barcode ?: labelView.addObject(ObjectType.BARCODE) as Barcode
        barcode.protocol = Barcode.CodeProtocol.valueOf(protocol)
        barcode.data = data
        barcode.showChar = isWithTextShow
        barcode.checkDigit = isCheckDigit
        finishObjectInput(barcode)
    }

    /** The date or time set: added to the label, or put in the stamp being edited. */
    private val dateSettingListener = DateTimeInputFragment.DateSettingListener { params ->
        val datetime = mInputObject as? Datetime ?: labelView.addObject(ObjectType.DATETIME) as Datetime
        datetime.dateOrTime = params.isDateOrTime
        datetime.year = params.year
        datetime.month = params.month
        datetime.day = params.day
        datetime.hour = params.hour
        datetime.minute = params.minute
        datetime.isAuto = params.isAuto
        datetime.isForward = params.isForward
        datetime.forwardUnit = DateUnit.valueOf(params.units)
        datetime.forwardPeriod = params.period
        if (params.isDateOrTime) {
            datetime.dateFormat = DateFormat.getFormatFromId(params.formatIndex)
        } else {
            datetime.timeFormat = TimeFormat.getFormatFromId(params.formatIndex)
        }
        finishObjectInput(datetime)
    }

    /** A new object is put on the label and selected; either way the change can be undone. */
    private fun finishObjectInput(obj: LbxObject) {
        if (mInputObject == null) {
            labelView.exitEditing()
            labelView.mObjectManager.add(obj)
            labelView.onCompleteObjectAdd()
        } else {
            labelView.loadPaperRect()
        }
        mInputObject = null
        labelView.undo.register()
        invalidateOptionsMenu()
        labelView.invalidate()
    }

    /** The sheet's image item: a new image, its picture from the camera or the album. */
    fun showPhotoSelect() {
        photoTarget = null
        showPhotoSourceDialog()
    }

    /** The bar's crop: the selected image's picture, cropped again. */
    fun showCrop() {
        val image = labelView.selectedObj as? Image ?: return
        val picture = image.bitmapData ?: return
        val file = File(cacheDir, CROP_FILE)
        try {
            file.writeBytes(picture)
        } catch (e: IOException) {
            return
        }
        val intent = Intent(this, CropImageActivity::class.java)
            .putExtra(Constant.IntentExtras.IMAGE_URI, file.path)
        activityResultHelper.launchIntent(intent) { result ->
            val rect = result.data?.getParcelableExtra<Rect>(Constant.IntentExtras.IMAGE_CROP_RECT)
            if (result.resultCode == Activity.RESULT_OK && rect != null) {
                trimImage(image, true, rect)
                onImageChanged()
            }
        }
    }

    private fun showPhotoSourceDialog() {
        if (!CommonUtility.isDialogFragmentShow(this, PHOTO_SELECT_DIALOG_TAG)) {
            DialogFactory.createPhotoSelectDialog(this).show(supportFragmentManager, PHOTO_SELECT_DIALOG_TAG)
        }
    }

    /** The source chosen: PhotoActivity.CAMERA (once the user has been asked for the permission) or the album. */
    private fun selectPhoto(from: Int) {
        if (from == PhotoActivity.CAMERA && !CommonUtility.checkCameraPermission(this)) {
            cameraPermission.launch(Manifest.permission.CAMERA)
        } else {
            startPhoto(from)
        }
    }

    private fun startPhoto(from: Int) {
        val intent = Intent(this, PhotoActivity::class.java).putExtra(PhotoActivity.REPLACE_FROM, from)
        activityResultHelper.launchIntent(intent) { result -> onPhotoResult(result) }
    }

    /** PhotoActivity's picture (its path, crop and whether it is cropped): a new image, or the tapped one's. */
    private fun onPhotoResult(result: ActivityResult) {
        val data = result.data ?: return
        val path = data.getStringExtra(Constant.IntentExtras.IMAGE_URI)
        if (path.isNullOrEmpty()) {
            return
        }
        val picture = try {
            File(path).readBytes()
        } catch (e: IOException) {
            DialogFactory.createSimpleDialog(this, R.string.ERROR_LOADING_FAILED)
                .show(supportFragmentManager, PHOTO_FAILED_DIALOG_TAG)
            return
        }
        val target = photoTarget
        if (target == null) {
            labelView.exitEditing()
        }
        val image = target ?: labelView.addObject(ObjectType.IMAGE) as Image
        image.imageName = path
        image.bitmapData = picture
        val rect = data.getParcelableExtra<Rect>(Constant.IntentExtras.IMAGE_CROP_RECT)
        trimImage(image, rect != null && data.getBooleanExtra(Constant.IntentExtras.IMAGE_IS_TRIMMING, false),
            rect ?: Rect())
        if (target == null) {
            labelView.mObjectManager.add(image)
            labelView.mObjectManager.fitImageToPaper(image)
            labelView.onCompleteObjectAdd()
        }
        onImageChanged()
    }

    /** The part of its picture (in the picture's pixels) that the image shows, or all of it. */
    private fun trimImage(image: Image, trimmed: Boolean, rect: Rect) {
        image.trimmingRect = if (trimmed) rect else Rect()
        image.isTrimming = trimmed
    }

    private fun onImageChanged() {
        labelView.undo.register()
        labelView.loadPaperRect()
        labelView.invalidate()
        invalidateOptionsMenu()
    }

    private val labelViewListener = object : LabelView.LabelViewListener {
        override fun onSelectObjectChanged(currentObject: LbxObject?, preObject: LbxObject?) {
            invalidateOptionsMenu()
            updateBottomBar()
        }

        override fun onChangeMode() {
            invalidateOptionsMenu()
            updateBottomBar()
        }

        override fun onDeleteNoText() {
        }

        override fun onScaleChanged(scale: Float) {
        }

        override fun onClickedBarcode() {
            val barcode = labelView.selectedObj as? Barcode ?: return
            mInputObject = barcode
            BarcodeInputFragment.setBarcodeInputFragmentShow(supportFragmentManager, barcode, barcode.protocol.name, barcodeInputListener)
        }

        override fun onClickedImage() {
            photoTarget = labelView.selectedObj as? Image ?: return
            showPhotoSourceDialog()
        }

        override fun onClickedDatetime() {
            val datetime = labelView.selectedObj as? Datetime ?: return
            mInputObject = datetime
            val mode = if (datetime.dateOrTime) DateTimeInputFragment.DATE else DateTimeInputFragment.TIME
            DateTimeInputFragment.setDateTimeInputFragmentShow(supportFragmentManager, datetime, mode, dateSettingListener)
        }

        override fun onClickedSymbol() {
            startSymbolFrameChooser(SymbolInputActivity.TYPE_SYMBOL, labelView.selectedObj)
        }

        override fun onClickedFrame() {
            startSymbolFrameChooser(SymbolInputActivity.TYPE_FRAME, labelView.selectedObj)
        }

        override fun onClickedUnsupported() {
        }
    }

    // The choosers the sheet's items and the bar's buttons hand over to: each is its own issue, empty until it lands.
}
