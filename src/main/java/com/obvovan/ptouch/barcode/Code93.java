package com.obvovan.ptouch.barcode;

public class Code93 extends Barcode {

	short checkCharOperation = 0;
	short append = 0;
	long checkCharValue;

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
	 * Empty encodeData keeps the default call from passing null to Code93Encode.
	 */
	public Code93() {
		encodeData = "";
		checkCharValue = 0L;
		errorCode = 0L;
	}

	@Override
	public short[] createAllBarcode() {
		// Positional contract with the native side: checkCharOperation first, append second.
		short[] shortParameters = { checkCharOperation, append };
		short[] rtnShort = Code93Encode(shortParameters, encodeData);
		return rtnShort;
	}

	private native short[] Code93Encode(short[] shortParameters, String data);

	static {
		// Repeated in every class; the JVM loads a library once per class loader, and later calls
		// return without reloading.
		System.loadLibrary("BarcodeWrapper");
	}

}
