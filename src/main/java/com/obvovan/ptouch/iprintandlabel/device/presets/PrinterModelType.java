/*
 * Tags printer families with integer codes and maps codes back to constants.
 */
package com.obvovan.ptouch.iprintandlabel.device.presets;

public enum PrinterModelType {
    UNKNOWN(2),
    PT_PRINTER(3),
    QL_PRINTER(4),
    UNDEFINED(-1);

    private final int value;
    
    PrinterModelType(int value){
        this.value = value;
    }
    
    /**
     * Returns the constant whose code matches, and falls back to UNDEFINED for any other value
     * instead of throwing. -1 itself also yields UNDEFINED.
     */
    public static PrinterModelType formValue(int value) {
        for (PrinterModelType type : PrinterModelType.values()) {
            if (type.toValue() == value) {
                return type;
            }
        }
        return UNDEFINED;
    }
    
    public int toValue(){
        return value;
    }

}
