package com.obvovan.ptouch.barcode;

/**
 * PostNet settings: symbol type and check-character handling, plus the data string.
 */
public class PostNet extends Barcode {
	short symbolType = 0;
	short checkCharOperation = 0;
	long checkCharValue;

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
	 * @return the checkCharOperation
	 */
	public short getCheckCharOperation() {
		return checkCharOperation;
	}

	/**
	 * @param checkCharOperation
	 *            the checkCharOperation to set
	 */
	public void setCheckCharOperation(short checkCharOperation) {
		this.checkCharOperation = checkCharOperation;
	}

	/**
	 * @return the checkCharValue
	 */
	public long getCheckCharValue() {
		return checkCharValue;
	}

	/**
	 * @param checkCharValue
	 *            the checkCharValue to set
	 */
	public void setCheckCharValue(long checkCharValue) {
		this.checkCharValue = checkCharValue;
	}

	/**
	 * Empty encodeData lets a fresh instance call the encoder without a null string.
	 */
	public PostNet() {
		encodeData = "";
		checkCharValue = 0L;
		errorCode = 0L;
	}

	@Override
	public short[] createAllBarcode() {
		// symbolType must stay first and checkCharOperation second for the native reader.
		short[] shortParameters = { symbolType, checkCharOperation };
		short[] rtnShort = PostNetEncode(shortParameters, encodeData);
		return rtnShort;
	}

	private native short[] PostNetEncode(short[] shortParameters, String data);

	static {
		System.loadLibrary("BarcodeWrapper");
	}

}
