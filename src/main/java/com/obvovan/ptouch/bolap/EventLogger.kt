/*
 * Collects analytics events as string maps and hands them to a single BfLogger that prepare
 * creates. Each store method merges the device map with an event map, drops blank values, and
 * passes the result to the logger only while enableLogger is true. Until prepare has created a
 * logger, every call does nothing, because each call goes through the nullable logger field.
 * enableLogger is shared state, and setting it also forwards the new value to the logger's
 * setPermission.
 */
package com.obvovan.ptouch.bolap

import android.app.Application

import com.obvovan.bflog.BfLogFactory
import com.obvovan.bflog.BfLogger
import com.obvovan.ptouch.bolap.InfoUtil.filterEmptyValues
import com.obvovan.ptouch.bolap.infos.DeviceEventInfo
import com.obvovan.ptouch.bolap.infos.GALabelEditEvent
import com.obvovan.ptouch.bolap.infos.GAOpenURLEvent
import com.obvovan.ptouch.bolap.infos.GAPracticalUseEvent
import com.obvovan.ptouch.bolap.infos.GAReviewEvent
import com.obvovan.ptouch.bolap.infos.GASelectCategoryEvent
import com.obvovan.ptouch.bolap.infos.GATapPtouchSelectEvent
import com.obvovan.ptouch.bolap.infos.apps.ImportEventInfo
import com.obvovan.ptouch.bolap.infos.apps.ImportFilesEventInfo
import com.obvovan.ptouch.bolap.infos.apps.SaveEventInfo
import com.obvovan.ptouch.bolap.infos.apps.SelectTranslateLanguageEventInfo
import com.obvovan.ptouch.bolap.infos.apps.ShareEventInfo
import com.obvovan.ptouch.bolap.infos.apps.TextScanEventInfo
import com.obvovan.ptouch.bolap.infos.apps.TranslateTextEventInfo

object EventLogger {
    private var logger: BfLogger? = null

    /**
     * Setting this forwards the flag to an existing logger; prepare sets it before the logger
     * exists, so on a first run the flag reaches the new logger through createLogger instead.
     */
    var enableLogger: Boolean = false
        set(value) {
            field = value
            logger?.setPermission(field)
        }

    fun prepare(application: Application, appVersion: String, isPermitted: Boolean) {
        enableLogger = isPermitted

        // The app's private data directory is the base for both the client id file and the log
        // directory.
        val dataDir = application.applicationInfo.dataDir

        // On failure the previously created logger (if any) is kept
        runCatching {
            logger = BfLogFactory.createLogger(
                application,
                "$dataDir/clientId.txt",
                "$dataDir/log",
                enableLogger,
                mapOf(BfAppVersionKey to appVersion)
            )
        }
    }

    /**
     * forceUpload runs even when enableLogger is false; only the storing step checks the flag.
     */
    fun sendPrintEvent(logData: Map<String, String>) {
        storeEventLog(logData)
        upload()
    }

    /**
     * Blank values are removed here, so every event path is filtered the same way before reaching
     * the logger.
     */
    private fun storeEventLog(logData: Map<String, String>) {
        if (enableLogger) {
            logger?.out(logData.filterEmptyValues())
        }
    }

    private fun upload() {
        logger?.forceUpload()
    }

    @JvmStatic
    fun storeLabelEditEvent(deviceInfo: DeviceEventInfo, info: GALabelEditEvent) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    @JvmStatic
    fun storeTapPtouchSelectEvent(deviceInfo: DeviceEventInfo, info: GATapPtouchSelectEvent) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    @JvmStatic
    fun storePracticalUseEvent(deviceInfo: DeviceEventInfo, info: GAPracticalUseEvent) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    @JvmStatic
    fun storeSelectCategoryEvent(deviceInfo: DeviceEventInfo, info: GASelectCategoryEvent) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    @JvmStatic
    fun storeOpenURLEvent(deviceInfo: DeviceEventInfo, info: GAOpenURLEvent) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    @JvmStatic
    fun storeReviewEvent(deviceInfo: DeviceEventInfo, info: GAReviewEvent) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    @JvmStatic
    fun storeTextScanEvent(deviceInfo: DeviceEventInfo, info: TextScanEventInfo) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    @JvmStatic
    fun storeTranslateTextEvent(deviceInfo: DeviceEventInfo, info: TranslateTextEventInfo) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    @JvmStatic
    fun storeSelectTranslateLanguageEvent(deviceInfo: DeviceEventInfo, info: SelectTranslateLanguageEventInfo) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    @JvmStatic
    fun storeShareEvent(deviceInfo: DeviceEventInfo, info: ShareEventInfo) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    @JvmStatic
    fun storeSaveEvent(deviceInfo: DeviceEventInfo, info: SaveEventInfo) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    @JvmStatic
    fun storeImportEvent(deviceInfo: DeviceEventInfo, info: ImportEventInfo) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    @JvmStatic
    fun storeImportFilesEvent(deviceInfo: DeviceEventInfo, info: ImportFilesEventInfo) {
        storeEventLog(deviceInfo.toLog() + info.toLog())
    }

    /**
     * Passed to createLogger as a common field, so the app version is attached by the logger
     * rather than by each event.
     */
    private const val BfAppVersionKey = "common.appVersion"
}
