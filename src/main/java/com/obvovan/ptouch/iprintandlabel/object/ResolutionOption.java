/*
 * Enumerates the two resolution choices, Normal and HighResolution.
 */
package com.obvovan.ptouch.iprintandlabel.object;

public enum ResolutionOption {
    Normal,
    HighResolution
}
