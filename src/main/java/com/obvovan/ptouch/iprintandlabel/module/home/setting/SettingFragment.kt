/*
 * Shows the setting screen's rows and forwards each tap to the presenter, which in turn pushes the
 * current device back through updatePrinter. updatePrinter labels the printer row and decides
 * whether to show the Wi-Fi setting row. That row needs a networked model that supports Wi-Fi
 * setting and firmware at or above a per-model threshold. When the cached firmware version is
 * missing, non-numeric or too old, a background task asks the printer, and its result changes the
 * row later. While presenter is null, taps, resume and back presses do nothing.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obvovan.pns.labeleditorview.Common
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE
import com.obvovan.ptouch.iprintandlabel.device.OfflinePrinterItem
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem
import com.obvovan.ptouch.iprintandlabel.device.presets.Device
import com.obvovan.ptouch.iprintandlabel.`object`.LabelUnit
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterGetFirmVersionTask
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingUtility

class SettingFragment : Fragment(), SettingContracts.PresentionCallback {

    private var printerView: LinearLayout? = null

    private var supportView: TextView? = null

    private var informationView: TextView? = null

    private var printerTextView: TextView? = null

    private var wifiConnectView: LinearLayout? = null

    private var unitTextView: TextView? = null

    private var unitView: LinearLayout? = null

    var presenter: SettingContracts.Presention? = null
    /**
     * Kept across calls so a later check does not launch another firmware query while one is still
     * running.
     */
    private var getFirmVersionTask: PrinterGetFirmVersionTask? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting , container , false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        printerView?.setOnClickListener {
            // Taps for which Common.isQuickClick returns true are dropped.
            if (!Common.isQuickClick()) {
                presenter?.onClickPrinter()
            }
        }
        wifiConnectView?.apply {
            setOnClickListener {
                if (!Common.isQuickClick()) {
                    presenter?.onClickWifi(requireContext())
                }
            }
        }
        unitView?.setOnClickListener {
            if (!Common.isQuickClick()) {
                presenter?.onClickUnit()
            }
        }
        supportView?.setOnClickListener {
            if (!Common.isQuickClick()) {
                presenter?.onClickSupport()
            }
        }
        informationView?.setOnClickListener {
            if (!Common.isQuickClick()) {
                presenter?.onClickInfo()
            }
        }
        // initUnit runs here and again in onResume, so the label shows the stored unit each time
        // the screen returns.
        initUnit()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        initUnit()
    }

    private fun setupViews(view: View) {
        printerView = view.findViewById(R.id.setting_printer)
        printerTextView = view.findViewById(R.id.tv_setting_printer)
        unitView = view.findViewById(R.id.setting_unit)
        unitTextView = view.findViewById(R.id.tv_setting_unit)
        supportView = view.findViewById(R.id.setting_support)
        informationView = view.findViewById(R.id.setting_information)
        wifiConnectView = view.findViewById(R.id.printer_connect_wifi)
    }

    override fun updatePrinter(device: Device?) {
        // Default for a null device; an offline printer gets its name followed by this same
        // unconnected text.
        var printerName = getString(R.string.printer_unconnected)

        // Hidden up front so only an online device that passes the checks shows the row; a
        // firmware query started below may still show it later.
        wifiConnectView?.visibility = View.GONE
        device?.let {
            if (it.getPrinterItem() is OfflinePrinterItem) {
                printerName = it.getPrinterItem().printerName + getString(R.string.printer_unconnected)
            } else {
                printerName =  it.getPrinterItem().printerName
                wifiConnectView?.visibility = if (checkIsShowWifiSettingItem(device)) View.VISIBLE else View.GONE
            }
        }
        printerTextView?.text = printerName
    }

    private fun checkIsShowWifiSettingItem(device: Device?): Boolean {
        device?.let {
            // Requires a connected device, a WidiPrinterItem and a model accepted by
            // CommonUtility.isShowWifiSettingModel; if any of these fails, false is returned
            // without a firmware query.
            if (PrinterSettingUtility.isConnectDevice()) {
                val printerItem = it.getPrinterItem()
                val modelName = it.getPrinterModel().name
                if (printerItem is WidiPrinterItem && CommonUtility.isShowWifiSettingModel(modelName)) {
                    return checkFirmVersion(device)
                }
            }
        }
        return false
    }

    private fun checkFirmVersion(device: Device?): Boolean {
        device?.let {
            // Returns true at once only when the cached version parses and meets the threshold.
            val version = it.getPrinterItem().getFirmVersion()
            if (version != null && version.isNotEmpty()) {
                try {
                    val firmVersionCode = version.toInt()
                    if (checkFirmVerNewerThanBase(firmVersionCode, it)) {
                        return true
                    }
                } catch (ignore: NumberFormatException) {
                    // not a numeric version, ask the printer for it below
                }
            }

            // Reached when the cached version is missing, non-numeric or below the threshold. A
            // query starts unless one is already running, and this call still returns false, so
            // the row stays hidden until the task callback updates it.
            try {
                if (getFirmVersionTask == null || getFirmVersionTask?.status != AsyncTaskWithTPE.Status.RUNNING) {
                    initGetFirmTask()
                    getFirmVersionTask?.executeOnExecutor(AsyncTaskWithTPE.THREAD_POOL_EXECUTOR)
                }
            } catch (ex : NumberFormatException) {
            }
        }
        return false
    }

    private fun initGetFirmTask() {
        // The task is built for the app's current device, not the device passed to
        // checkFirmVersion. It is left unchanged when there is no current device.
        val printerItem = BrPrintLabelApp.getInstance().currentDevice
        printerItem?.let {
            getFirmVersionTask = PrinterGetFirmVersionTask(activity, { version ->
                if (version != null && version.isNotEmpty()) {
                    try {
                        val firmVersionCode = version.toInt()
                        if (checkFirmVerNewerThanBase(firmVersionCode, printerItem)) {
                            wifiConnectView?.visibility = View.VISIBLE
                        } else {
                            wifiConnectView?.visibility = View.GONE
                        }
                    } catch (e: NumberFormatException) {
                        wifiConnectView?.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * Models are matched by substring of the enum name. Example: QL_810W with value 125 gives 125
     * - 121 = 4, so true; QL_1110NWB with 105 gives -1, so false; any other model always gives
     * false.
     */
    private fun checkFirmVerNewerThanBase(value: Int, printerItem: Device): Boolean {
        val compare: Int
        val modelName = printerItem.printerModel.name
        if (modelName.contains("QL_810W") || modelName.contains("QL_820NWB")) {
            compare = value - QL_820_810_FIRM_VERSION_FLAG
            if (compare >= 0) {
                return true
            }
        } else if (modelName.contains("QL_1110NWB")) {
            compare = value - QL_110_FIRM_VERSION_FLAG
            if (compare >= 0) {
                return true
            }
        }
        return false
    }

    /**
     * Returns null when no presenter is attached.
     */
    fun onBackPressed(): Boolean? {
        return presenter?.onBackPressed()
    }

    fun initUnit() {
        val currentUnit = LabelUnit.getUnit()
        unitTextView?.let {
            when (currentUnit) {
                // Any unit other than Inch is shown as millimetres.
                LabelUnit.Inch -> it.text = resources.getString(R.string.inch)
                else -> it.text = resources.getString(R.string.mm)
            }
        }
    }

    fun refresh() {
        presenter?.refresh()
    }

    fun goBackToSetting() {
        presenter?.backToSetting()
    }

    companion object {
        private const val QL_820_810_FIRM_VERSION_FLAG = 121 // QL_810W,QL_820NWB firm version flag
        private const val QL_110_FIRM_VERSION_FLAG = 106 // QL-1110NWB firm version flag
    }
}
