/*
 * Turns the outcome of a Wi-Fi setting attempt into a log entry and stores it through
 * PreferencesUtility; nothing is sent from this method. The error code is reduced to a result
 * number. That number is combined with the printer's name, serial number, firmware version and a
 * timestamp, then flattened into a string map.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting

import android.content.Context
import android.util.ArrayMap
import com.obvovan.ptouch.iprintandlabel.device.presets.Device
import com.obvovan.ptouch.iprintandlabel.printersetting.WifiSettingTask
import com.obvovan.ptouch.iprintandlabel.utils.BolapUtility
import com.obvovan.ptouch.iprintandlabel.utils.PreferencesUtility
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException

class SettingInteractor : SettingContracts.Interaction {
    override var presenter: WeakReference<SettingContracts.InteractionCallback?>? = null

    override fun sendWifiSettingLogToEsCloud(context: Context, errorCode: WifiSettingTask.ErrorCode, device: Device) {
        try {
            // Mapping: ERROR_SUCCESS gives 1, ERROR_CONNECT_DEVICE gives 2 and any other code
            // gives 3.
            var result = 3

            when (errorCode) {
                WifiSettingTask.ErrorCode.ERROR_SUCCESS -> {
                    result = 1
                }

                WifiSettingTask.ErrorCode.ERROR_CONNECT_DEVICE -> {
                    result = 2
                }

                else -> {
                    result = 3
                }
            }

            val map: ArrayMap<String, String> = ArrayMap()
            val date = Date()
            // Millisecond precision, using the device's default time zone and locale.
            val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS", Locale.getDefault())
            val formatDate = sdf.format(date)

            val extracted = BolapUtility.extractWifiSettingEventInfo(
                device.getPrinterItem().printerName,
                device.getPrinterItem().serialNumber,
                device.getPrinterItem().firmVersion,
                formatDate,
                result
            )
            map.putAll(extracted.toLog())
            PreferencesUtility.saveWifiSettingLog(context, map)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }
}
