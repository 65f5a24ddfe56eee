/*
 * Serializable holder of montage settings: two ints and two Integer vectors, which start empty
 * rather than null.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;
import java.util.Vector;

/**
 * モンタージュオブジェクトのプロパティ.
 */
public class MontageProperties implements Serializable {
	/**
	 * Fixed so that serialized instances still load after the class changes; altering it makes
	 * them fail to deserialize.
	 */
	private static final long serialVersionUID = -8523117674656042452L;

	public int feature;		// n要素x集合をどのように表示するか(Feature::xx)
	public int wrinkles;	// 集合の数
	
	public Vector<Integer> value = new Vector<Integer>() ;
	public Vector<Integer> partsSize = new Vector<Integer>() ;
	
}
