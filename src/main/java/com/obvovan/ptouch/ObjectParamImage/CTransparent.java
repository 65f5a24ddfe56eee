/*
 * Holds the transparency flag and color as a two-entry pair of name and value arrays, returned
 * directly.
 */
package com.obvovan.ptouch.ObjectParamImage;

public class CTransparent {

	//attribute
	public String[] mstTransparentName ={"flag","color"};	
	public String[] mstTransparentValue ={"false","#FFFFFF"};
			
	public String[] getTransparentName(){
		return mstTransparentName;
	}
	
	public String[] getTransparentValue(){
		return mstTransparentValue;
	}
}
