/*
 * Holds ten monochrome conversion attributes as parallel name/value arrays with fixed defaults.
 * Nothing here changes them, and the getters return the arrays directly.
 */
package com.obvovan.ptouch.ObjectParamImage;

public class CMono
{
	//attribute
	public String[] mstMonoName ={"operationKind","reverse","ditherKind","threshold","gamma","ditherEdge","rgbconvProportionRed","rgbconvProportionGreen","rgbconvProportionBlue","rgbconvProportionReversed"};	
	public String[] mstMonoValue ={"BINARY","0","MESH","128","100","0","30","59","11","0"};
			
	public String[] getMonoName()
	{
		return mstMonoName;
	}
	
	public String[] getMonoValue()
	{
		return mstMonoValue;
	}
}
