/*
 * Collects the outcome of a Wi-Fi setup on a printer into a string map for logging. Every field
 * defaults to null and can be set after construction. toLog writes only the fields that are
 * non-null, each under its own key.
 */
package com.obvovan.ptouch.bolap.infos.objects

data class WifiSettingEventInfo(
    var printerName: String? = null,
    var printerId: String? = null,
    var printerFirm: String? = null,
    var date: String? = null,
    var result: WifiSettingResult? = null
) {
    enum class WifiSettingResult(val sendValue: String) {
        Success("Success"),
        Done("Done"),
        Failed("Failed"),
    }

    companion object {
        private const val BfWifiSettingPrinterNameKey = "wifiSetting.settingInfo.printerName"
        private const val BFWifiSettingPrinterIdKey = "wifiSetting.settingInfo.printerId"
        private const val BFWifiSettingPrinterFirmKey = "wifiSetting.settingInfo.printerFirm"
        private const val BFWifiSettingDateKey = "wifiSetting.settingInfo.setDate"
        private const val BFWifiSettingResultKey = "wifiSetting.settingInfo.setResult"
    }

    /**
     * An instance whose fields are all null yields an empty map.
     */
    fun toLog(): Map<String, String> {
        val infoMap = mutableMapOf<String, String>()
        printerName?.let { infoMap[BfWifiSettingPrinterNameKey] = it }
        printerId?.let { infoMap[BFWifiSettingPrinterIdKey] = it }
        printerFirm?.let { infoMap[BFWifiSettingPrinterFirmKey] = it }
        date?.let { infoMap[BFWifiSettingDateKey] = it }
        // The result is logged by its sendValue, which matches the constant's name for each of the
        // three values.
        result?.let { infoMap[BFWifiSettingResultKey] = it.sendValue }
        return infoMap
    }
}
