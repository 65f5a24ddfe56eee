/*
 * Checked exception for memory shortage; ImageUtilityEx catches it and returns null.
 */
package com.obvovan.ptouch.iprintandlabel.crop;

/**
 * メモリ不足を示す例外
 */
public class OutOfMemoryException extends Exception {
	private static final long serialVersionUID = -6517805820984731940L;
}
