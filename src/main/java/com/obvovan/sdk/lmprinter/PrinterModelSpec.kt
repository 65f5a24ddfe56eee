/*
 * Exposes read-only facts about one printer model from a static JSON spec that
 * PrinterModelSpecImpl provides once at construction. The typed getters each read one key and
 * return 0 or 0.0 when the key is missing or has the wrong type. The label lists first check the
 * series code, then map the model's paper ID array to label sizes and drop IDs that have no match.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.JNIUtil
import com.obvovan.ptouch.sdk.PrinterModelSpecImpl
import com.obvovan.sdk.lmprinter.setting.PTPrintSettings
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings
import org.json.JSONException
import org.json.JSONObject

class PrinterModelSpec internal constructor(val printerModel: PrinterModel) {

    /**
     * This is built once and every getter reads this same object; a malformed JSON string makes
     * construction throw JSONException.
     */
    private val _specJson: JSONObject =
        JSONObject(PrinterModelSpecImpl.getPrintSpecStaticSpec(convertPrinterModel(printerModel)))

    val xdpi: Double
        get() = getDoubleValue("ModelSpecLegacyXdpi")

    val ydpi: Double
        get() = getDoubleValue("ModelSpecLegacyYdpi")

    fun getDoubleValue(key: String): Double {
        return try {
            _specJson.getDouble(key)
        } catch (_: JSONException) {
            0.0
        }
    }

    val modelCode: Int
        get() = getIntValue("ModelSpecLegacyModelCode")

    val seriesCode: Int
        get() = getIntValue("ModelSpecLegacySeriesCode")

    /**
     * Series codes 0x30 and 0x41 enable PT labels and 0x34 enables QL labels; any other code makes
     * both label lists empty.
     */
    private val isPTLabelSupported: Boolean
        get() = seriesCode == 0x30 || seriesCode == 0x41

    private val isQLLabelSupported: Boolean
        get() = seriesCode == 0x34

    fun getIntValue(key: String): Int {
        return try {
            _specJson.getInt(key)
        } catch (_: JSONException) {
            0
        }
    }

    val supportedQLLabels: Array<QLPrintSettings.LabelSize>
        get() {
            if (!isQLLabelSupported) {
                return arrayOf()
            }

            val supportPaperIDList = getIntListValue(supportedLegacyPaperIDListKey)
            // IDs for which transQLLabelSize returns null are dropped rather than failing the
            // whole list.
            return supportPaperIDList.map { MediaInfo.transQLLabelSize(it) }
                .filterNotNull()
                .toTypedArray()
        }

    val supportedPTLabels: Array<PTPrintSettings.LabelSize>
        get() {
            if (!isPTLabelSupported) {
                return arrayOf()
            }

            val supportPaperIDList = getIntListValue(supportedLegacyPaperIDListKey)
            return supportPaperIDList.map { MediaInfo.transPTLabelSize(it) }
                .filterNotNull()
                .toTypedArray()
        }

    /**
     * The JSON array goes back to JNIUtil as text to be deserialized into Int values; a missing
     * key or a value that is not an array gives an empty list.
     */
    private fun getIntListValue(key: String): ArrayList<Int> {
        return try {
            val arrayJson = _specJson.getJSONArray(key)
            JNIUtil.JSONArrayDeserialize(Int::class.java, arrayJson.toString(), null)
                ?: throw NullPointerException()
        } catch (_: JSONException) {
            arrayListOf()
        }
    }

    /**
     * This returns the same instance rather than a copy, so a caller's changes to it affect later
     * getter results.
     */
    val rawData: JSONObject get() = _specJson

    private val supportedLegacyPaperIDListKey = "SupportedLegacyPaperIDListKey"
}
