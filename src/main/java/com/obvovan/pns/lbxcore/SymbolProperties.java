/*
 * Serializable symbol reference: an index and a font name that starts empty.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class SymbolProperties implements Serializable {
	private static final long serialVersionUID = -7915398377902791476L;
	public int index;
	public String fontName = new String();
}
