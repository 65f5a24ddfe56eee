/*
 * Strategy that halts a search or connection already in progress.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

public interface StopConnectionBehavior {
    void stop();
}
