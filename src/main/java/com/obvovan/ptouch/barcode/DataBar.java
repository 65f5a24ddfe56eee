package com.obvovan.ptouch.barcode;

/**
 * DataBar settings; symbology travels as its own long argument, and the remaining options go in a
 * short array.
 */
public class DataBar extends Barcode {
	long symbology = 0;
	short symbolType = 0;
	short symbolSizeX = 0;
	short checkCharOperation = 0;
	short composite = 0;
	long checkCharValue;
	short symbolRealSizeX;
	short symbolRealSizeY;

	/**
	 * @return the symbology
	 */
	public long getSymbology() {
		return symbology;
	}

	/**
	 * 
	 * @return the symbolType
	 */
	public short getSymbolType() {
		return symbolType;
	}

	/**
	 * @param symbology
	 *            the symbology to set
	 */
	public void setSymbology(long symbology) {
		this.symbology = symbology;
	}

	/**
	 * @param symbolType
	 *            the symbolType to set
	 */
	public void setSymbolType(short symbolType) {
		this.symbolType = symbolType;
	}

	/**
	 * @return the symbolSizeX
	 */
	public short getSymbolSizeX() {
		return symbolSizeX;
	}

	/**
	 * @param symbolSizeX
	 *            the symbolSizeX to set
	 */
	public void setSymbolSizeX(short symbolSizeX) {
		this.symbolSizeX = symbolSizeX;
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
	 * @return the composite
	 */
	public short getComposite() {
		return composite;
	}

	/**
	 * @param composite
	 *            the composite to set
	 */
	public void setComposite(short composite) {
		this.composite = composite;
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
	 * @return the symbolRealSizeX
	 */
	public short getSymbolRealSizeX() {
		return symbolRealSizeX;
	}

	/**
	 * @param symbolRealSizeX
	 *            the symbolRealSizeX to set
	 */
	public void setSymbolRealSizeX(short symbolRealSizeX) {
		this.symbolRealSizeX = symbolRealSizeX;
	}

	/**
	 * @return the symbolRealSizeY
	 */
	public short getSymbolRealSizeY() {
		return symbolRealSizeY;
	}

	/**
	 * @param symbolRealSizeY
	 *            the symbolRealSizeY to set
	 */
	public void setSymbolRealSizeY(short symbolRealSizeY) {
		this.symbolRealSizeY = symbolRealSizeY;
	}

	/**
	 * Sets encodeData to an empty string so the default call passes non-null data; the zero
	 * assignments repeat the field defaults.
	 */
	public DataBar() {
		encodeData = "";
		checkCharValue = 0L;
		symbolRealSizeX = 0;
		symbolRealSizeY = 0;
		errorCode = 0L;
	}

	@Override
	public short[] createAllBarcode() {
		// The native side reads symbolType, symbolSizeX, checkCharOperation, composite by
		// position, so keep this order.
		short[] shortParameters = { symbolType, symbolSizeX, checkCharOperation,
				composite };
		// symbology is passed first and outside the array, so adding array entries never shifts
		// it.
		short[] rtnShort = DataBarEncode(symbology, shortParameters, encodeData);
		return rtnShort;
	}

	private native short[] DataBarEncode(long symbology,
			short[] shortParameters, String data);

	static {
		System.loadLibrary("BarcodeWrapper");
	}
}
