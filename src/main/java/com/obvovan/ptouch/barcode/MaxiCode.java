package com.obvovan.ptouch.barcode;

/**
 * MaxiCode settings; the three address fields travel as separate strings, not in the short array.
 */
public class MaxiCode extends Barcode {
	short symbolType = 0;
	/**
	 * serviceClass, countryCode and postalCode default to empty strings; their setters accept null
	 * and pass it through unchanged.
	 */
	String serviceClass = "";
	String countryCode = "";
	String postalCode = "";
	short append = 0;
	long appendBlocks = 0;

	short symbolRealSize;
	long blockCount;

	/**
	 * @return the symbolType
	 */
	public short getSymbolType() {
		return symbolType;
	}

	/**
	 * @param symbolType
	 *            the symbolType to set
	 */
	public void setSymbolType(short symbolType) {
		this.symbolType = symbolType;
	}

	/**
	 * @return the serviceClass
	 */
	public String getServiceClass() {
		return serviceClass;
	}

	/**
	 * @param serviceClass
	 *            the serviceClass to set
	 */
	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}

	/**
	 * @return the countryCode
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * @param countryCode
	 *            the countryCode to set
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * @return the postalCode
	 */
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * @param postalCode
	 *            the postalCode to set
	 */
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	/**
	 * @return the append
	 */
	public short getAppend() {
		return append;
	}

	/**
	 * @param append
	 *            the append to set
	 */
	public void setAppend(short append) {
		this.append = append;
	}

	/**
	 * @return the appendBlocks
	 */
	public long getAppendBlocks() {
		return appendBlocks;
	}

	/**
	 * @param appendBlocks
	 *            the appendBlocks to set
	 */
	public void setAppendBlocks(long appendBlocks) {
		this.appendBlocks = appendBlocks;
	}

	/**
	 * @return the symbolRealSize
	 */
	public short getSymbolRealSize() {
		return symbolRealSize;
	}

	/**
	 * @param symbolRealSize
	 *            the symbolRealSize to set
	 */
	public void setSymbolRealSize(short symbolRealSize) {
		this.symbolRealSize = symbolRealSize;
	}

	/**
	 * @return the blockCount
	 */
	public long getBlockCount() {
		return blockCount;
	}

	/**
	 * @param blockCount
	 *            the blockCount to set
	 */
	public void setBlockCount(long blockCount) {
		this.blockCount = blockCount;
	}

	/**
	 * encodeData starts empty so an unconfigured instance passes non-null data.
	 */
	public MaxiCode() {
		encodeData = "";
		symbolRealSize = 0;
		blockCount = 0;
		errorCode = 0;
	}

	@Override
	public short[] createAllBarcode() {
		// Only symbolType and append are shorts; appendBlocks stays a long argument.
		short[] shortParameters = { symbolType, append };
		// The order serviceClass, countryCode, postalCode is fixed by the native signature.
		// Swapping two strings still compiles but sends the wrong field.
		short[] rtnShort = MaxiCodeEncode(shortParameters, serviceClass,
				countryCode, postalCode, appendBlocks, encodeData);
		return rtnShort;
	}

	private native short[] MaxiCodeEncode(short[] shortParameters,
			String serviceClass, String countryCode, String postalCode,
			long appendBlocks, String data);

	static {
		System.loadLibrary("BarcodeWrapper");
	}
}
