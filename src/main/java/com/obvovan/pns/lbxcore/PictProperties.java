/*
 * Serializable pair of a category code and a growable list of integer values.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;
import java.util.Vector;

public class PictProperties implements Serializable {
    private static final long serialVersionUID = 8805899765482048866L;
    public int category;
    public Vector<Integer> value = new Vector<Integer>();
}
