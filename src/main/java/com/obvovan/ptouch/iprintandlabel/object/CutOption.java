/*
 * Serializable set of independent cut and print flags, grouped by printer family (fle, pt, hs, ql,
 * pt300, pt460), each with a plain getter and setter. No method reads or changes another flag, so
 * any combination can be stored. A new instance starts with mixed defaults: pt auto and half cut
 * on; hs all off except special tape; both ql flags on; pt300 and pt460 mark or pause and chain
 * print on with special tape off. Because the class is Serializable, field names and
 * serialVersionUID together decide whether stored objects can be read back.
 */
package com.obvovan.ptouch.iprintandlabel.object;

import java.io.Serializable;

public class CutOption implements Serializable {

    /**
     * Fixed serialVersionUID: Java serialization refuses stored data whose id differs, so changing
     * it makes previously saved CutOption objects unreadable.
     */
    private static final long serialVersionUID = 3863602295478938891L;

    // fle model
    private boolean fleAutoCut;
    // pt model
    private boolean ptAutoCut = true;
    /**
     * Both pt auto cut and half cut default to true, while pt chain print and special tape default
     * to false.
     */
    private boolean ptHalfCut = true;
    private boolean ptChainPrint;
    private boolean ptSpecialTape;
    // hs model
    private boolean hsAutoCut;
    /**
     * In the hs group only hsSpecialTape starts true; auto cut, cut pause, half cut and chain
     * print start false.
     */
    private boolean hsCutPause;
    private boolean hsHalfCut;
    private boolean hsChainPrint;
    private boolean hsSpecialTape = true;

    /**
     * Both ql flags start true for a newly constructed object.
     */
    private boolean qlAutoCut = true;
    private boolean qlEndCut = true;

    // pt300 model
    private boolean pt300MarkCut = true;
    /**
     * pt300 chain print starts on, and special tape is set false explicitly, the same as the
     * boolean default.
     */
    private boolean pt300ChainPrint = true;
    private boolean pt300SpecialTape = false;

    // pt460 model
    private boolean pt460CutPause = true;
    /**
     * pt460 mirrors pt300: pause and chain print on, special tape off.
     */
    private boolean pt460ChainPrint = true;
    private boolean pt460SpecialTape = false;

    public boolean isFleAutoCut() {
        return fleAutoCut;
    }

    public void setFleAutoCut(boolean fleAutoCut) {
        this.fleAutoCut = fleAutoCut;
    }

    public boolean isPtAutoCut() {
        return ptAutoCut;
    }

    /**
     * Setters change only their own flag; for example, setPtAutoCut(false) leaves ptHalfCut true.
     */
    public void setPtAutoCut(boolean ptAutoCut) {
        this.ptAutoCut = ptAutoCut;
    }

    public boolean isPtHalfCut() {
        return ptHalfCut;
    }

    public void setPtHalfCut(boolean ptHalfCut) {
        this.ptHalfCut = ptHalfCut;
    }

    public boolean isPtChainPrint() {
        return ptChainPrint;
    }

    public void setPtChainPrint(boolean ptChainPrint) {
        this.ptChainPrint = ptChainPrint;
    }

    public boolean isPtSpecialTape() {
        return ptSpecialTape;
    }

    public void setPtSpecialTape(boolean ptSpecialTape) {
        this.ptSpecialTape = ptSpecialTape;
    }

    public boolean isHsAutoCut() {
        return hsAutoCut;
    }

    public void setHsAutoCut(boolean hsAutoCut) {
        this.hsAutoCut = hsAutoCut;
    }

    public boolean isHsCutPause() {
        return hsCutPause;
    }

    public void setHsCutPause(boolean hsCutPause) {
        this.hsCutPause = hsCutPause;
    }

    public boolean isHsHalfCut() {
        return hsHalfCut;
    }

    public void setHsHalfCut(boolean hsHalfCut) {
        this.hsHalfCut = hsHalfCut;
    }

    public boolean isHsChainPrint() {
        return hsChainPrint;
    }

    public void setHsChainPrint(boolean hsChainPrint) {
        this.hsChainPrint = hsChainPrint;
    }

    public boolean isHsSpecialTape() {
        return hsSpecialTape;
    }

    public void setHsSpecialTape(boolean hsSpecialTape) {
        this.hsSpecialTape = hsSpecialTape;
    }

    public boolean isQlAutoCut() {
        return qlAutoCut;
    }

    public void setQlAutoCut(boolean qlAutoCut) {
        this.qlAutoCut = qlAutoCut;
    }

    public boolean isQlEndCut() {
        return qlEndCut;
    }

    public void setQlEndCut(boolean qlEndCut) {
        this.qlEndCut = qlEndCut;
    }

    public boolean isPt300MarkCut() {
        return pt300MarkCut;
    }

    public void setPt300MarkCut(boolean pt300MarkCut) {
        this.pt300MarkCut = pt300MarkCut;
    }

    public boolean isPt300ChainPrint() {
        return pt300ChainPrint;
    }

    public void setPt300ChainPrint(boolean pt300ChainPrint) {
        this.pt300ChainPrint = pt300ChainPrint;
    }

    public boolean isPt300SpecialTape() {
        return pt300SpecialTape;
    }

    public void setPt300SpecialTape(boolean pt300SpecialTape) {
        this.pt300SpecialTape = pt300SpecialTape;
    }

    public boolean isPt460CutPause() {
        return pt460CutPause;
    }

    public void setPt460CutPause(boolean pt460CutPause) {
        this.pt460CutPause = pt460CutPause;
    }

    public boolean isPt460ChainPrint() {
        return pt460ChainPrint;
    }

    public void setPt460ChainPrint(boolean pt460ChainPrint) {
        this.pt460ChainPrint = pt460ChainPrint;
    }

    public boolean isPt460SpecialTape() {
        return pt460SpecialTape;
    }

    public void setPt460SpecialTape(boolean pt460SpecialTape) {
        this.pt460SpecialTape = pt460SpecialTape;
    }
}
