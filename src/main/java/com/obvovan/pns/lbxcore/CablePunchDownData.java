/*
 * Serialisable punch-down settings: a block type whose constants carry explicit numeric values, a
 * start value, and a sequence type.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class CablePunchDownData implements Serializable {
    private static final long serialVersionUID = 5234298620740391092L;

    @SuppressWarnings("CEnum")
    public enum BlockType{
        /**
         * getValue returns the id given here, not the ordinal. For example, _2PAIR returns 2 while
         * its ordinal is 1, and BLANK returns 0.
         */
        BLANK(0),
        _2PAIR(2),
        _3PAIR(3),
        _4PAIR(4),
        _5PAIR(5);

        private int mId;

        BlockType(int id) {
            mId = id;
        }

        public int getValue() {
            return mId;
        }
    }

    @SuppressWarnings("CEnum")
    public enum SequenceType {
        NONE,
        HORIZONTAL,
        BACKBONE
    }

    public BlockType		blockType;
    public int				startValue;
    public SequenceType		sequenceType;
}
