package com.obvovan.ptouch.barcode;

/**
 * Settings for the GS1Composite encoder. Every option travels in a single short array, so the
 * native side depends entirely on position.
 */
public class GS1Composite extends Barcode {
	short symbolType = 0;
	short encodeMode = 0;
	short symbolSizeX = 0;
	short symbolSizeY = 0;
	short append = 0;
	short checkCharOperation = 0;

	/**
	 * eCCLevel and eCCPercent are separate settings. Both reach the encoder, at indexes 6 and 7 of
	 * the array.
	 */
	short eCCLevel = 0;
	short eCCPercent = 0;
	short composite = 0;
	long checkCharValue;
	short symbolRealSizeX;
	short symbolRealSizeY;
	short symbolRealSizeXCC;
	short symbolRealSizeYCC;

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
	 * @return the encodeMode
	 */
	public short getEncodeMode() {
		return encodeMode;
	}

	/**
	 * @param encodeMode
	 *            the encodeMode to set
	 */
	public void setEncodeMode(short encodeMode) {
		this.encodeMode = encodeMode;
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
	 * @return the symbolSizeY
	 */
	public short getSymbolSizeY() {
		return symbolSizeY;
	}

	/**
	 * @param symbolSizeY
	 *            the symbolSizeY to set
	 */
	public void setSymbolSizeY(short symbolSizeY) {
		this.symbolSizeY = symbolSizeY;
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
	 * @return the eCCLevel
	 */
	public short geteCCLevel() {
		return eCCLevel;
	}

	/**
	 * @param eCCLevel
	 *            the eCCLevel to set
	 */
	public void seteCCLevel(short eCCLevel) {
		this.eCCLevel = eCCLevel;
	}

	/**
	 * @return the eCCPercent
	 */
	public short geteCCPercent() {
		return eCCPercent;
	}

	/**
	 * @param eCCPercent
	 *            the eCCPercent to set
	 */
	public void seteCCPercent(short eCCPercent) {
		this.eCCPercent = eCCPercent;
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
	 * @return the symbolRealSizeXCC
	 */
	public short getSymbolRealSizeXCC() {
		return symbolRealSizeXCC;
	}

	/**
	 * @param symbolRealSizeXCC
	 *            the symbolRealSizeXCC to set
	 */
	public void setSymbolRealSizeXCC(short symbolRealSizeXCC) {
		this.symbolRealSizeXCC = symbolRealSizeXCC;
	}

	/**
	 * @return the symbolRealSizeYCC
	 */
	public short getSymbolRealSizeYCC() {
		return symbolRealSizeYCC;
	}

	/**
	 * @param symbolRealSizeYCC
	 *            the symbolRealSizeYCC to set
	 */
	public void setSymbolRealSizeYCC(short symbolRealSizeYCC) {
		this.symbolRealSizeYCC = symbolRealSizeYCC;
	}

	/**
	 * encodeData starts empty so the default call passes non-null data; the XCC and YCC size
	 * fields start at zero like the plain ones.
	 */
	public GS1Composite() {
		encodeData = "";
		checkCharValue = 0L;
		symbolRealSizeX = 0;
		symbolRealSizeY = 0;
		symbolRealSizeXCC = 0;
		symbolRealSizeYCC = 0;
		errorCode = 0;
	}

	@Override
	public short[] createAllBarcode() {
		// Nine values in fixed order: symbolType, encodeMode, symbolSizeX, symbolSizeY, append,
		// checkCharOperation, eCCLevel, eCCPercent, composite. X comes before Y here, the reverse
		// of DataMatrix, so take care when copying code between the two.
		short[] shortPrameters = { symbolType, encodeMode, symbolSizeX,
				symbolSizeY, append, checkCharOperation, eCCLevel, eCCPercent,
				composite };
		// Unlike most encoders here, this one takes only the array and the data string; no long or
		// extra string options are passed.
		short[] rtnShort = GS1CompositeEncode(shortPrameters, encodeData);
		return rtnShort;
	}

	private native short[] GS1CompositeEncode(short[] shortPrameters,
			String data);

	static {
		// If the library cannot be found, class initialization fails with UnsatisfiedLinkError
		// before any instance exists.
		System.loadLibrary("BarcodeWrapper");
	}
}
