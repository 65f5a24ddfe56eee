/*
 * Maps tape media types to integer codes that are not contiguous, e.g. NoTape is 12 and no
 * constant has 3, 4 or 10.
 */
package com.obvovan.ptouch.iprintandlabel.device.presets;

public enum MediaType {
    NoTape(12),
    LaminatedTape(0),
    NonLaminatedTape(1),
    FabricTape(2),
    HeatShrinkTube(5),
    FLeTape(6),
    FlexibleIDTape(7),
    SatinTape(8),
    SelfLaminateTape(9),
    IncompatibleTape(11);
    
    private int mediaTypeValue;
    
    MediaType(int mediaTypeValue) {
        this.mediaTypeValue = mediaTypeValue;
    }
    
    public static boolean contains(int receiveMediaType) {
        for (MediaType value : MediaType.values()) {
            if (receiveMediaType == value.mediaTypeValue) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the constant whose code equals the value and throws IllegalArgumentException
     * otherwise. contains answers the same question without throwing.
     */
    public static MediaType fromValue(int mediaTypeValue) {
        for (MediaType value : MediaType.values()) {
            if (value.mediaTypeValue == mediaTypeValue) {
                return value;
            }
        }
        throw new IllegalArgumentException("Cannot create enum from " + mediaTypeValue + " value key!");
    }
}
