/*
 * Supplies the device values merged into every log record: a persistent client id, model, OS and
 * version, product, manufacturer, display size and an IP placeholder, all computed on the first
 * getInstance call and cached, plus language and country, which are read fresh on each
 * getSystemValues call. BfloggerBridge must hold the Application and the client-id path before
 * that first call, since the cached values are never recomputed.
 */
package com.obvovan.bflog.adapter.impl;

import android.os.Build;

import com.obvovan.bflog.adapter.interfaces.IClientController;
import com.obvovan.bflog.adapter.models.BfAdapterLogModel;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ClientController implements IClientController {
    private static ClientController instance = new ClientController();
    /**
     * Empty until getClientId first runs; a blank value means not yet loaded.
     */
    String clientId = "";
    private Map<String, String> commonLogValues;

    private ClientController() {
    }

    public static ClientController getInstance() {
        // Only the first call builds the cached values; later calls reuse them.
        if (instance.commonLogValues == null) {
            instance.setCommonLogValues();
        }
        return instance;
    }

    @Override //com.obvovan.bflog.adapter.interfaces.IClientController
    public String getClientId() {
        if (StringUtils.isBlank(this.clientId)) {
            this.clientId = readOrCreateClientId();
        }
        return this.clientId;
    }

    /**
     * Reads the id from the file when the file is readable and its content is not blank, and
     * otherwise uses a fresh UUID; either way the file is rewritten with the chosen id so the next
     * process reads the same value. If anything throws, for example because the file path is null,
     * the fresh UUID is returned and is kept in clientId for this process only.
     */
    private String readOrCreateClientId() {
        String newId = UUID.randomUUID().toString();
        try {
            File clientIdFile = new File(BfloggerBridge.getClientIdFilePath());
            String result = newId;
            if (clientIdFile.canRead()) {
                result = FileUtils.readFileToString(clientIdFile);
            }
            if (StringUtils.isBlank(result)) {
                result = newId;
            }
            FileUtils.deleteQuietly(clientIdFile);
            FileUtils.writeStringToFile(clientIdFile, result);
            return result;
        } catch (Exception e) {
            return newId;
        }
    }

    @Override // com.obvovan.bflog.adapter.interfaces.IClientController
    public Map<String, String> getSystemValues() {
        Map<String, String> clientValues = new HashMap<>();
        clientValues.putAll(this.commonLogValues);
        // Locale values are added last, so they win on equal keys and follow the current default
        // locale.
        clientValues.putAll(getLocaleMap());
        return clientValues;
    }

    private void setCommonLogValues() {
        BfAdapterLogModel logObj = new BfAdapterLogModel();
        logObj.common.terminal.clientId = getClientId();
        setAndroidInfoValues(logObj);
        setDisplayInfoValues(logObj);
        setNetworkInfo(logObj);
        this.commonLogValues = logObj.toMap();
    }

    private void setAndroidInfoValues(BfAdapterLogModel logObj) {
        logObj.common.terminal.modelName = Build.MODEL;
        logObj.common.terminal.os = BfloggerBridge.isHarmonyOS() ? "HarmonyOS" : "android";
        logObj.common.terminal.osVersion = Build.VERSION.RELEASE;
        logObj.misc.put("terminal.product", Build.PRODUCT);
        logObj.misc.put("terminal.manufacturer", Build.MANUFACTURER);
    }

    private void setDisplayInfoValues(BfAdapterLogModel logObj) {
        try {
            // If the bridge has no context yet, these calls throw and the display keys are left
            // out of the cached values.
            logObj.misc.put("terminal.display.width", String.valueOf(BfloggerBridge.getDisplayWidth()));
            logObj.misc.put("terminal.display.height", String.valueOf(BfloggerBridge.getDisplayHeight()));
        } catch (Exception e) {
        }
    }

    private void setCpuInfoValues(BfAdapterLogModel logObj) {
        try {
            logObj.common.terminal.cpuInfo = BfloggerBridge.getCpuInfo();
        } catch (Exception e) {
        }
    }

    private void setNfcIsExists(BfAdapterLogModel logObj) {
        boolean hasNfc = BfloggerBridge.hasNfc();
        logObj.misc.put("terminal.nfc.exists", String.valueOf(hasNfc));
    }

    private void setNetworkInfo(BfAdapterLogModel logObj) {
        // Placeholder replaced by the uploader when the log files are compressed
        logObj.common.terminal.ipAddress = "____IP_ADDRESS_FOR_REPLACEMENT____";
    }

    private Map<String, String> getLocaleMap() {
        BfAdapterLogModel logObj = new BfAdapterLogModel();
        Locale locale = Locale.getDefault();
        logObj.common.terminal.language = locale.getLanguage();
        logObj.common.terminal.country = locale.getCountry();
        return logObj.toMap();
    }
}
