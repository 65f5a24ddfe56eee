/*
 * Converts event data into strings and maps fit for logging. toSendString counts each distinct
 * value, serializes the counts as JSON with Gson, and stops adding values once the payload would
 * pass LimitLength. filterEmptyValues strips blank entries before events are logged.
 */
package com.obvovan.ptouch.bolap

import com.google.gson.Gson

object InfoUtil {
    /**
     * Counts follow first-appearance order, e.g. ["A","A","B"] gives {"A":2,"B":1}; an empty list
     * gives "" rather than "{}".
     */
    fun List<String>.toSendString(key: String): String {
        if (this.isEmpty()) return ""
        val map: MutableMap<String, Int> = mutableMapOf()

        this.toSet().forEach {
            if (!map.containsKey(it)) {
                val count = this.count { str -> str == it}
                map[it] = count
                // Stop adding entries once the serialized payload would exceed the limit
                if (("{${key}:" + Gson().toJson(map)).length > LimitLength) {
                    map.remove(it)
                    return Gson().toJson(map)
                }
            }
        }
        return Gson().toJson(map)
    }

    /**
     * The extension compiles to the same JVM signature as this function, so a distinct JVM name is
     * needed for both to exist.
     */
    @JvmName("toSendStringOf")
    fun toSendString(list: List<String>, key: String): String = list.toSendString(key)

    /**
     * isNotBlank drops both empty and whitespace-only values.
     */
    fun Map<String, String>.filterEmptyValues(): Map<String, String> {
        val result: MutableMap<String, String> = mutableMapOf()

        this.forEach { pair ->
            if (pair.value.isNotBlank()) {
                result[pair.key] = pair.value
            }
        }

        return result
    }

    private const val LimitLength = 1000
}
