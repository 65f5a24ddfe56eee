/*
 * Reads Java properties from the app's Android assets through the AssetManager supplied by
 * BfloggerBridge.
 */
package com.obvovan.bflog.adapter.utils;

import android.content.res.AssetManager;

import com.obvovan.bflog.adapter.impl.BfloggerBridge;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AdaptedResourceUtils {
    public static Properties loadProperties(String assetName) throws IOException {
        AssetManager manager = BfloggerBridge.getAssetManager();
        // AssetManager.open throws IOException when no asset has this name.
        InputStream logDefaultProperty = manager.open(assetName);
        Properties retProp = new Properties();
        retProp.load(logDefaultProperty);
        return retProp;
    }

    /**
     * Reloads the whole asset on every call and returns null when the key is absent.
     */
    public static String getStringProperty(String assetName, String key) throws IOException {
        Properties properties = loadProperties(assetName);
        return properties.getProperty(key);
    }
}
