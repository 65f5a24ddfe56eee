/*
 * Adds nothing to its parent except setting the protocol to 7 in the constructor.
 */
package com.obvovan.ptouch.barcode;

public class Code128 extends Dsrobcm {

	public Code128() {
		super.setProtocol(PROTOCOL_CODE128);
	}

}
