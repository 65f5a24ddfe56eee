/*
 * Turns caller key/value maps into log records and hands them to a single shared worker thread
 * that writes them through a file-backed queue. Each record merges the caller's values with common
 * settings from the BfLogger.properties resource, client overrides and system values, and gets a
 * track id and a UTC timestamp. The permission flag decides whether records are produced; turning
 * it off schedules a clear of the queued logs on the same worker. Loggers made by derive share the
 * file controller but keep their own override map and queue.
 */
package com.obvovan.bflog;

import com.obvovan.bflog.adapter.impl.ClientController;
import com.obvovan.bflog.queue.BfLogQueue;
import com.obvovan.bflog.queue.ClearLogsRunner;
import com.obvovan.bflog.queue.ForceUploadRunner;
import com.obvovan.bflog.queue.JSONLogFileController;
import com.obvovan.bflog.queue.QueueingRunner;
import com.obvovan.bflog.utils.ResourceUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BfLogger implements Cloneable {
    private static final String LOGGER_SETTING = "BfLogger.properties";
    // One worker runs the runners in the order they were started: an event queued before an upload is in that upload
    private static final ExecutorService worker =
            new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> new Thread(runnable));
    private JSONLogFileController fileController;
    private BfLogQueue queue;
    private Map<String, String> commonSettingValuesMap;
    private SimpleDateFormat sdf;
    private String _logDirectory;
    private boolean _isPermitted;
    /**
     * Client-supplied common values; they win over the properties values when merged.
     */
    private Map<String, String> overridedCommonValues = new HashMap();

    public boolean isPermitted() {
        return this._isPermitted;
    }

    public void setPermission(boolean isPermitted) {
        this._isPermitted = isPermitted;
        checkPermission();
    }

    private void checkPermission() {
        if (!this._isPermitted) {
            worker.execute(new ClearLogsRunner(this.queue));
        }
    }

    public BfLogger(String logDirectory, boolean isPermitted) throws IOException {
        // A null map would be skipped by the full constructor; an empty map is passed instead.
        this(logDirectory, Boolean.valueOf(isPermitted), new HashMap());
    }

    public BfLogger(String logDirectory, Boolean isPermitted, Map<String, String> clientParams) throws IOException {
        this._logDirectory = logDirectory;
        this._isPermitted = isPermitted.booleanValue();
        if (clientParams != null) {
            this.overridedCommonValues.putAll(clientParams);
        }
        // The queue is built during initialize, so the permission check, which may clear that
        // queue, must come after it.
        initialize();
        checkPermission();
    }

    public String getLogFilePath() {
        return this.fileController.getLogfilePath();
    }

    public Map<String, String> getCommonSettings() {
        Map<String, String> result = new HashMap<>();
        // Returns a copy, so callers cannot change the settings used for later records.
        result.putAll(this.commonSettingValuesMap);
        return result;
    }

    public Map<String, String> getCurrentValues() {
        return getMergedLog(new HashMap());
    }

    public void putCommonValues(Map<String, String> commonValues) {
        this.overridedCommonValues.putAll(commonValues);
        // The queue is rebuilt around the same file controller.
        resetRelationalObjects();
    }

    public String out(Map<String, String> logValues) {
        // Not permitted gives an empty string; a failure while merging gives null, because
        // exceptions are swallowed.
        if (!this._isPermitted) {
            return "";
        }
        String currentTrackId = null;
        try {
            Map<String, String> outputValues = getOutputLog(logValues);
            currentTrackId = outputValues.get("common.trackId");
            worker.execute(new QueueingRunner(this.queue, outputValues));
        } catch (Exception e) {
        }
        return currentTrackId;
    }

    private Map<String, String> getOutputLog(Map<String, String> logValues) {
        Map<String, String> outputValues = getMergedLog(logValues);
        setTrackIdWhenAbsent(outputValues);
        outputValues.put("common.loggedAt", this.sdf.format(new Date()));
        return outputValues;
    }

    public void forceUpload() {
        worker.execute(new ForceUploadRunner(this.queue));
    }

    public String createTrackId() {
        return UUID.randomUUID().toString();
    }

    public BfLogger derive() throws CloneNotSupportedException {
        BfLogger newObject = (BfLogger) clone();
        // clone copies the field reference, so a fresh map keeps later overrides on the derived
        // logger from changing this one.
        newObject.overridedCommonValues = new HashMap();
        newObject.overridedCommonValues.putAll(this.overridedCommonValues);
        newObject.resetRelationalObjects();
        return newObject;
    }

    /**
     * Later putAll calls win on equal keys: system values beat overrides, overrides beat
     * properties, and the caller's values lose to all three. If the caller passes common.appId "X"
     * and the properties file holds "A", the record gets "A".
     */
    private Map<String, String> getMergedLog(Map<String, String> logValues) {
        Map<String, String> newTable = new HashMap<>();
        newTable.putAll(logValues);
        newTable.putAll(this.commonSettingValuesMap);
        newTable.putAll(this.overridedCommonValues);
        newTable.putAll(ClientController.getInstance().getSystemValues());
        return newTable;
    }

    /**
     * A caller can pass its own common.trackId to link records, as long as none of the common or
     * system values sets that key.
     */
    private void setTrackIdWhenAbsent(Map<String, String> mergedValues) {
        if (!mergedValues.containsKey("common.trackId")) {
            mergedValues.put("common.trackId", createTrackId());
        }
    }

    private void initialize() throws IOException {
        this.commonSettingValuesMap = ResourceUtils.getDefalutValuesForLog("BfLogger.properties");
        // Defaults are filled before the file controller is built, so it always has an app id, at
        // worst MISSING_APP.
        setDefaultValuesIfMissing();
        this.sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
        this.sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        generateLogFileController();
        // Runs last because the queue wraps the file controller created just above.
        resetRelationalObjects();
    }

    private void setDefaultValuesIfMissing() {
        setDefaultValue("common.appId", "MISSING_APP");
        setDefaultValue("common.logVersion", "1.00");
    }

    private void setDefaultValue(String key, String value) {
        if (!this.commonSettingValuesMap.containsKey(key)) {
            this.commonSettingValuesMap.put(key, value);
        }
    }

    private void resetRelationalObjects() {
        this.queue = new BfLogQueue(this.fileController);
    }

    private void generateLogFileController() throws NumberFormatException, IOException {
        Object rotateLines = ResourceUtils.getStringProperty("BfLogger.properties", "rotateLines");
        // A non-numeric value makes parseInt throw NumberFormatException, which the constructor
        // passes on.
        int rotateLineNum = Integer.parseInt(rotateLines.toString());
        Object remainingHours = ResourceUtils.getStringProperty("BfLogger.properties", "remainingHours");
        // Hours become milliseconds; for example, 24 gives 24 * 3,600,000 = 86,400,000.
        long remainingHoursMilli = Long.parseLong(remainingHours.toString()) * 60 * 60 * 1000;
        // The app id passed to the file controller comes from the full merge, so a client override
        // or system value replaces the one from the properties file.
        Map<String, String> baseMap = getMergedLog(new HashMap());
        this.fileController = new JSONLogFileController(this._logDirectory, baseMap.get("common.appId"), rotateLineNum, remainingHoursMilli);
    }
}
