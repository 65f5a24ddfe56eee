/*
 * Declares an enum with no constants, so it has no values to use.
 */
package com.obvovan.ptouch.iprintandlabel.device.presets;

public enum DeviceModelType {
    ;
}
