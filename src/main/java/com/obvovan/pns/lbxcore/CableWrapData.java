/*
 * Serialisable wrap-label settings: auto-size and repeated-text flags, a diameter, a wire-gauge
 * value and a unit of measure.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class CableWrapData implements Serializable {
    private static final long serialVersionUID = -8086616022048408458L;
    @SuppressWarnings("CEnum")
    public enum UnitOfMeasure {
        DIAMETER,
        CIRCUMFERENCE,
        CAT5_6,
        CAT6A,
        COAX,
        AWG
    }

    @SuppressWarnings("CEnum")
    public enum AWGValue {
        AWG0000,
        AWG000,
        AWG00,
        AWG0,
        AWG1,
        AWG2,
        AWG3,
        AWG4,
        AWG6,
        AWG8,
        AWG10,
        AWG12,
        AWG14
    }

    public boolean					autoSize;
    public boolean					repeatedText;
    public int                      diameter;
    public AWGValue				    awgValue;
    /**
     * The initialiser runs on construction only. Deserialisation sets the field from the stream,
     * so an object read from a stream lacking it gets null, not DIAMETER.
     */
    public UnitOfMeasure			unitOfMeasure = UnitOfMeasure.DIAMETER;
}
