/*
 * Holds a contacts count and returns it as a one-entry string map for logging.
 */
package com.obvovan.ptouch.bolap.infos.apps

data class IPLEventInfo (val contactsCount: Int) {

    fun toLog() : Map<String, String> {
        return mutableMapOf(BfContactsKey to contactsCount.toString())
    }

    companion object {
        private const val BfContactsKey = "object.contacts"
    }

}
