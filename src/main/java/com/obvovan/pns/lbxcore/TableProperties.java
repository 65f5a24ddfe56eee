/*
 * Serializable table sizing: two sizing flags and an integer size on each axis.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class TableProperties implements Serializable {
	private static final long serialVersionUID = 746237856278700L;
	public boolean keepSize;
	public boolean autoSize;
	public int sizeX;
	public int sizeY;
}
