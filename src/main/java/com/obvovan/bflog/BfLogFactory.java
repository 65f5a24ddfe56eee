/*
 * Builds a BfLogger after handing the Application and the client-id file path to BfloggerBridge,
 * whose static state supplies the logger's device values and client id. Both overloads do this
 * first because constructing the logger already reads those values.
 */
package com.obvovan.bflog;

import android.app.Application;

import com.obvovan.bflog.adapter.impl.BfloggerBridge;

import java.io.IOException;
import java.util.Map;

public final class BfLogFactory {
    private BfLogFactory() {
    }

    public static BfLogger createLogger(Application application, String filePathForClientId, String directoryPath, boolean isPermittedLogging) throws IOException {
        setApplicationContext(application, filePathForClientId);
        return new BfLogger(directoryPath, isPermittedLogging);
    }

    public static BfLogger createLogger(Application application, String filePathForClientId, String directoryPath, boolean isPermittedLogging, Map<String, String> clientParams) throws IOException {
        setApplicationContext(application, filePathForClientId);
        // Boolean.valueOf selects the constructor that takes clientParams, which accepts a null
        // map.
        return new BfLogger(directoryPath, Boolean.valueOf(isPermittedLogging), clientParams);
    }

    private static void setApplicationContext(Application application, String filePathForClientId) {
        BfloggerBridge.setApplication(application);
        BfloggerBridge.setClientIdFile(filePathForClientId);
    }
}
