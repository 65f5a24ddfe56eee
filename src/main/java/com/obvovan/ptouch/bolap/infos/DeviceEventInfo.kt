/*
 * Describes the connected device and turns it into the three common.device entries that
 * EventLogger prepends to every event. The connection type is logged as its sendValue string, and
 * the model name is logged with a fixed leading prefix removed.
 */
package com.obvovan.ptouch.bolap.infos

data class DeviceEventInfo(
    val serialNumber: String,
    val connectionType: ConnectionType,
    val modelName: String
) {
    fun toLog(): Map<String, String> {
        return mutableMapOf(
            BfDeviceSerialNumberKey to serialNumber,
            BfDeviceConnectionTypeKey to connectionType.sendValue,
            BfDeviceNameKey to modelName.removePrefix("Brother").removePrefix(" "),
        )
    }

    @Suppress("unused")
    enum class ConnectionType(val sendValue: String) {
        USB("USB"),
        Network("Network"),
        Bluetooth("Bluetooth"),
        AirPrint("AirPrint"),
        File("File"),
        Infrastructure("Infrastructure"),
        WiFiDirect("WiFiDirect"),
        WiFi("WiFi"),
        NFC("NFC");
    }

    companion object {
        private const val BfDeviceSerialNumberKey = "common.device.serialNo"
        private const val BfDeviceConnectionTypeKey = "common.device.connectionType"
        private const val BfDeviceNameKey = "common.device.name"
    }
}
