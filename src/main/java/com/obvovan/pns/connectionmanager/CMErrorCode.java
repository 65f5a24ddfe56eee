package com.obvovan.pns.connectionmanager;

/**
 * ConnectionManager error code definition.
 */
public enum CMErrorCode {
    /**
     * No error.
     */
    ERROR_NONE,

    /**
     * Communication Error.
     */
    ERROR_WIFI_COMMUNICATION,

    /**
     * Certificate Error.
     */
    ERROR_WIFI_CERTIFICATION,

    /**
     * Internal Error.
     */
    ERROR_INTERNAL,

    /**
     * Unsupported device.
     */
    ERROR_NOT_MODEL,

    /**
     * Printer not found.
     */
    ERROR_NOT_FOUND,

    /**
     * Wifi turned off.
     */
    ERROR_WIFI_OFF,

    /**
     * Disconnection or connection canceled
     */
    CANCEL
}
