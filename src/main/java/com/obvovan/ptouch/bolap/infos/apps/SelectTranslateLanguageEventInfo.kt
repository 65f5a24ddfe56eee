/*
 * Puts the given language string into a one-entry map for logging.
 */
package com.obvovan.ptouch.bolap.infos.apps

data class SelectTranslateLanguageEventInfo(val language: String) {

    fun toLog(): Map<String, String> {
        // The string is logged exactly as passed, with no trimming or validation.
        return mutableMapOf(bfDP2TranslationLanguageEventKey to language)
    }

    companion object {
        const val bfDP2TranslationLanguageEventKey = "dp2.translation.language"
    }

}
