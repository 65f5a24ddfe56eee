/*
 * Adds nothing to its parent except setting the protocol to 0 in the constructor.
 */
package com.obvovan.ptouch.barcode;

public class Code39 extends Dsrobcm {

	public Code39() {
		super.setProtocol(PROTOCOL_CODE39);
	}
}
