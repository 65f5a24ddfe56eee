/*
 * Wraps one native label document from the LBX core library for Android callers. Construction
 * starts the core through LbxCoreManager, creates a document bound to the PT_E550W printer and
 * exposes it through a Sheet that shares the same ILbx. Opening a file, changing the show mode and
 * fitPageSize all act on that document and then refresh the Sheet's object wrappers so they match
 * the core's state. Drawing goes through an LbxCanvas's native canvas, and the companion offers a
 * separate core initialization that can be re-run.
 */
package com.obvovan.ptouch.lbxwrapper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.obvovan.pns.lbxcore.IDateTimeObj
import com.obvovan.pns.lbxcore.IFrameObj
import com.obvovan.pns.lbxcore.ILayoutSheet
import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IPtObj
import com.obvovan.pns.lbxcore.ISymbolObj
import com.obvovan.pns.lbxcore.LbxCore
import java.io.File
import java.util.Locale
import kotlin.jvm.JvmStatic

class Lbx(val context: Context, appName: String) {

    /**
     * Wraps the same ILbx as this class, so its object manager must be refreshed whenever the
     * core's document changes underneath it.
     */
    var sheet:Sheet
    private val iLbx: ILbx

    /**
     * Read from the core on every access, and callers outside this class cannot assign it.
     */
    var currentPrinterName: String
        get() = iLbx.currentPrinterName
        private set(value) {}

    /**
     * Fails without asking the core when the path is not an existing .lbx file; after a successful
     * load the sheet's objects are rebuilt to match the new layout.
     */
    fun open(lbxPath: String): LbxError {
        return if (!isLbxFile(lbxPath) || !iLbx.loadLbx(lbxPath)) return LbxError.LBXOpenFailed
        else {
            sheet.objectManager.initObjects()
            LbxError.NoError
        }
    }

    /**
     * The suffix check is case-sensitive, so an existing "label.LBX" is rejected.
     */
    fun isLbxFile(lbxPath: String): Boolean {
        return File(lbxPath).exists() && lbxPath.endsWith(".lbx")
    }

    /**
     * Succeeds only when the path ends in .lbx, the core reports success and the file exists
     * afterwards.
     */
    fun save(savePath: String): LbxError {
        if (savePath.endsWith(".lbx")) {
            if (iLbx.saveLbx(savePath) && isLbxFile(savePath)) {
                return LbxError.NoError
            }
        }
        return LbxError.LBXSaveFailed
    }

    /**
     * Draws in DrawMode.Display; the overload below takes another mode.
     */
    fun draw(lbxCanvas: LbxCanvas) {
        iLbx.draw(lbxCanvas.iPtCanvas, null, DrawMode.Display.flag)
    }

    fun draw(lbxCanvas: LbxCanvas, drawMode: DrawMode) {
        iLbx.draw(lbxCanvas.iPtCanvas, null, drawMode.flag)
    }

    fun getPrintingImage(config: Bitmap.Config): Bitmap {
        return iLbx.getPrintingImage(config)
    }

    fun increaseNumber(increaseNumber: Int) {
        iLbx.increaseNumber(increaseNumber)
    }

    fun getMediaIdList(): IntArray {
        return iLbx.currentPrinterMediaIdList
    }

    fun changePrinter(printer: LBXPrinter) {
        iLbx.changePrinter(printer.modelName, printer.printerId)
    }

    fun setModifiedFlag(flag: Boolean) {
        iLbx.setModifiedFlag(flag)
    }

    fun getCurrentPrinterDpi(): Int {
        return iLbx.currentPrinterDPI
    }

    fun getCurrentDriverName(): String {
        return iLbx.currentDriverName
    }

    /**
     * True when the printer ID stored in the loaded document equals the printerId of any
     * LBXPrinter entry.
     */
    fun isSupportedPrinter(): Boolean {
        val printerId = iLbx.storedPrinterID;
        LBXPrinter.values().forEach {
            if (printerId == it.printerId) {
                return true
            }
        }
        return false
    }

    fun getStoredPrinterID(): Int {
        return iLbx.storedPrinterID
    }

    fun getTextFontList(): Array<String> {
        return iLbx.getFontList(false)
    }
    fun getSymbolFontList(): Array<String> {
        return iLbx.symbolFont
    }

    /**
     * Returns null for a category missing from the symbol font list; otherwise it renders through
     * a symbol object created for this call only.
     */
    fun getSymbolImage(size: Rect, densityDpi: Int, category: String, index: Int): Bitmap? {
        val symbolFontList = getSymbolFontList()
        if (!symbolFontList.contains(category)) return null
        val iSymbolObj: ISymbolObj = iLbx.createObject(IPtObj.ObjectType.SYMBOL, null) as ISymbolObj
        val symbol = Symbol(iSymbolObj, iLbx)
        return symbol.createImage(size, densityDpi, category, index)
    }

    fun getFrameImage(
        size: Rect,
        densityDpi: Int,
        category: Frame.FrameCategory,
        style: Int
    ): Bitmap? {
        val iFrameObj = iLbx.createObject(IPtObj.ObjectType.FRAME, null) as IFrameObj
        val frame = Frame(iFrameObj, iLbx)
        return frame.createImage(size, densityDpi, category.coreFrameCategory, style)
    }

    /**
     * Creates a date-time object only to format the given values with the format's ID;
     * getFormattedTimeString below works the same way.
     */
    fun getFormattedDateString(format: DateFormat, year: Int, month: Int, day: Int): String {
        val dateObj = iLbx.createObject(IPtObj.ObjectType.DATE_TIME, null) as IDateTimeObj
        return dateObj.getDateString(format.formatId, year, month, day)
    }

    fun getFormattedTimeString(format: TimeFormat, hour: Int, minute: Int): String {
        val dateObj = iLbx.createObject(IPtObj.ObjectType.DATE_TIME, null) as IDateTimeObj
        return dateObj.getTimeString(format.formatId, hour, minute)
    }

    fun getShowMode(): LbxShowMode {
        // Any core mode other than the four listed maps to Unknown.
        return when (iLbx.showMode) {
            ILayoutSheet.ShowMode.UNKNOWN -> LbxShowMode.Unknown
            ILayoutSheet.ShowMode.FULL_COLOR -> LbxShowMode.FullColor
            ILayoutSheet.ShowMode.PRINT_COLOR -> LbxShowMode.PrintColor
            ILayoutSheet.ShowMode.MONO -> LbxShowMode.Mono
            else -> LbxShowMode.Unknown
        }
    }

    fun setShowMode(value: LbxShowMode) {
        iLbx.showMode = when (value) {
            LbxShowMode.Unknown -> {
                ILayoutSheet.ShowMode.UNKNOWN
            }
            LbxShowMode.FullColor -> {
                ILayoutSheet.ShowMode.FULL_COLOR
            }
            LbxShowMode.PrintColor -> {
                ILayoutSheet.ShowMode.PRINT_COLOR
            }
            LbxShowMode.Mono -> {
                ILayoutSheet.ShowMode.MONO
            }
        }

        // Each wrapper reloads its properties after the mode change.
        for (lbxObject in sheet.objectManager.objectList) {
            lbxObject.updateProperties()
        }
    }

    fun setPrintColorId(colorSet: PrintColorSet) {
        iLbx.setPrintColorSetID(colorSet.id)
        return
    }

    val defaultFontSB: String
        get() = iLbx.defaultFontSB
    val defaultFontMB: String
        get() = iLbx.defaultFontMB
    val defaultSystemFont: String
        get() = iLbx.defaultSystemFont

    /**
     * Copies replaceLbx's layout into this document, then, when the paper settings differ, refits
     * it to the print area this document had before the copy.
     */
    fun fitPageSize(replaceLbx: Lbx, paperSettingInfoIsDifferent: Boolean) {
        // Captured before the copy so the refit targets this document's earlier print area.
        val printRect = sheet.paper.printRectCorePixel
        iLbx.layoutSheet.copy(replaceLbx.iLbx.layoutSheet)
        if (paperSettingInfoIsDifferent) {
            iLbx.fitPageSize(printRect, false, true)
        }

        for (lbxObject in sheet.objectManager.objectList) {
            lbxObject.updateProperties()
        }
        iLbx.setModifiedFlag(true)
    }

    init {
        // Builds a tag such as "zh-Hant-TW" when the default locale has a script, otherwise one
        // such as "en-US".
        val currentLocale = if (Locale.getDefault().script != "") {
            Locale.getDefault().language + "-" + Locale.getDefault().script + "-" + Locale.getDefault().country
        } else {
            Locale.getDefault().language + "-" + Locale.getDefault().country
        }
        // LbxCoreManager starts the core only once; later instances reuse it.
        LbxCoreManager.INSTANCE.initialize(context, currentLocale, appName, null)
        // Every new document starts bound to PT_E550W until changePrinter is called.
        iLbx = ILbx(LBXPrinter.PT_E550W.modelName, LBXPrinter.PT_E550W.printerId)
        sheet = Sheet(iLbx)
    }

    companion object {
        /**
         * Set only by initializeLbx and independent of LbxCoreManager's flag.
         */
        private var isInitialized = false

        /**
         * 初期化処理
         * @param context アプリケーションのコンテキスト
         * @param appName アプリケーション名
         */
        @JvmStatic
        @JvmOverloads
        fun initializeLbx(context: Context, appName: String, countryCode: String? = null, resourcePath: String? = null, fontPath: String? = null, force: Boolean = false) {
            // An explicit countryCode replaces the tag built from the default locale.
            val locale = countryCode ?: if (Locale.getDefault().script != "") {
                Locale.getDefault().language + "-" + Locale.getDefault().script + "-" + Locale.getDefault().country
            } else {
                Locale.getDefault().language + "-" + Locale.getDefault().country
            }

            // With force the core is torn down and always started again; without it, any call
            // after the first returns at once.
            if (force) {
                LbxCore.uninitializeLbxCore()
            }

            if (isInitialized && !force) return

            LbxCore.initializeLbxCore(context, locale, appName, resourcePath, fontPath)
            isInitialized = true
        }
    }
}
