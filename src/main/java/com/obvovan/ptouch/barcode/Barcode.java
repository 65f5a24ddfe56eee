package com.obvovan.ptouch.barcode;

/**
 * Common base for every symbology: each subclass turns encodeData and its own settings into a
 * short array via createAllBarcode.
 */
public abstract class Barcode {

	protected String encodeData;
	protected long errorCode;

	/**
	 * @return the encodeData
	 */
	public String getEncodeData() {
		return encodeData;
	}

	/**
	 * @param encodeData
	 *            the encodeData to set
	 */
	public void setEncodeData(String encodeData) {
		this.encodeData = encodeData;
	}

	/**
	 * @return the errorCode
	 */
	public long getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public abstract short[] createAllBarcode();
}
