/*
 * Contract for objects that flatten themselves into string key/value pairs under a dotted base
 * path.
 */
package com.obvovan.bflog.adapter.models.base;

import java.util.Map;

public interface IMappable {
    public Map<String, String> toMap(String basePath);
}
