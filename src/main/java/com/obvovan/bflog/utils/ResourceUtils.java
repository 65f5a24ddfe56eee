/*
 * Reads properties assets and extracts default log values, delegating loading to
 * AdaptedResourceUtils.
 */
package com.obvovan.bflog.utils;

import com.obvovan.bflog.adapter.utils.AdaptedResourceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class ResourceUtils {

    private static final String DEFAULT_PREFIX = "default.";

    private ResourceUtils() {
    }

    public static String getStringProperty(String filePath, String key) throws IOException {
        Properties prop = loadProperties(filePath);
        return prop.getProperty(key);
    }

    /**
     * Keeps only keys starting with "default." and strips that prefix, e.g.
     * "default.common.appId=x" yields "common.appId" mapped to "x".
     */
    public static Map<String, String> getDefalutValuesForLog(String filePath) throws IOException {
        Properties prop = loadProperties(filePath);
        Map<String, String> retMap = new HashMap<>();
        for (Map.Entry<Object, Object> prps : prop.entrySet()) {
            String key = prps.getKey().toString();
            String value = prps.getValue().toString();

            if (!key.startsWith(DEFAULT_PREFIX)) {
                continue;
            }

            // replaceFirst treats the prefix as a regex where the dot matches any character, but
            // the startsWith check guarantees the first match is the leading prefix.
            retMap.put(key.replaceFirst(DEFAULT_PREFIX, ""), value);
        }

        return retMap;

    }

    private static Properties loadProperties(String filePath) throws IOException {
        return AdaptedResourceUtils.loadProperties(filePath);
    }
}
