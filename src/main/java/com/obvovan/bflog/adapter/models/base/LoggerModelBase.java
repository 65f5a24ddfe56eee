/*
 * Flattens an object's public fields into one map from dotted key paths to strings, recursing into
 * nested IMappable fields and expanding Map fields one level.
 */
package com.obvovan.bflog.adapter.models.base;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LoggerModelBase implements IMappable {
    @Override
    public Map<String, String> toMap(String basePath) {
        HashMap<String, String> retMap = new HashMap<>();
        // A blank base gives top-level keys, e.g. field appId becomes "appId", while base "common"
        // gives "common.appId".
        String prefix = StringUtils.isBlank(basePath) ? "" : basePath + ".";
        // getFields sees only public fields, inherited ones included, so non-public state is never
        // emitted.
        for (Field field : this.getClass().getFields()) {
            String keyPath = prefix + field.getName();
            Object value;
            try {
                value = field.get(this);
                if (value == null) {
                    continue;
                }
            } catch (Exception e) {
                // Fields that cannot be read are skipped instead of failing the whole conversion.
                continue;
            }

            if (value instanceof IMappable) {
                retMap.putAll(((IMappable) value).toMap(keyPath));
            } else if (value instanceof Map<?, ?>) {
                retMap.putAll(getMap((Map<?, ?>) value, keyPath));
            } else {
                // Any other value is stored via toString, so a Date appears in its default text
                // form.
                retMap.put(keyPath, value.toString());
            }
        }
        return retMap;
    }

    private Map<String, String> getMap(Map<?, ?> sourceMap, String basePath) {
        HashMap<String, String> retMap = new HashMap<>();
        for (Map.Entry<?, ?> entry : sourceMap.entrySet()) {
            // Entries become "basePath.key" with no further recursion; keys and values must be
            // non-null because both are stringified directly.
            retMap.put(basePath + "." + entry.getKey().toString(), entry.getValue().toString());
        }
        return retMap;
    }
}
