/*
 * Wraps a label edit source and logs its sendValue under a single key.
 */
package com.obvovan.ptouch.bolap.infos

data class GALabelEditEvent(
    val editSource: LabelEventInfo.EditSource
) {
    fun toLog(): Map<String, String> {
        return mutableMapOf(
            bfGaLabelEditKey to editSource.sendValue
        )
    }

    companion object {
        private const val bfGaLabelEditKey = "ga.label.edit"
    }
}
