package com.obvovan.pns.labeleditorview.labelobject;

/**
 * A symbol of the symbol chooser: its code in the font file (0xf000 + symbol code) and the font file it is in
 * (e.g. "ptmdingbats1").
 */
public class SymbolObject {

    private final int mId;
    private final String mLocation;

    public SymbolObject(int id, String location) {
        mId = id;
        mLocation = location;
    }

    public int getId() {
        return mId;
    }

    public String getLocation() {
        return mLocation;
    }
}
