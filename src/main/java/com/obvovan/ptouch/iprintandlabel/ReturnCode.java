package com.obvovan.ptouch.iprintandlabel;

/**
 * Activity return code.
 */

public enum ReturnCode
{
    /** succeeded */
    OK,
    /** canceled */
    CANCEL,
    /** Unsupported checked color */
    UNSUPPORTED_CHECKED_COLOR,
    /** error connection */
    ERROR_CONNECTION,
    /** Wi-Di udp error */
    ERROR_WIDI_CONNECTION,
    /** Printer state */
    ERROR_CHECK_MEDIA,
    /** error search  */
    ERROR_SEARCH,
    /** error Pairing Bluetooth */
    ERROR_PARING_BLUETOOTH,
    /** error disable usb */
    ERROR_DISABLE_USB,
    /** can not create label on memory is full */
    ERROR_FULL_MEMORY,
    /** The device firmware version needs to be upgraded */
    ERROR_VERSION_UP,
    /** Error when creating a thumbnail */
    ERROR_CREATE_THUMBNAIL,
    /** USB connection error */
    ERROR_USB_CONNECTION,
    /**  Unable to support high definition models when printing */
    ERROR_UNSUPPORTED_HIGH_QUALITY_PRINT
}
