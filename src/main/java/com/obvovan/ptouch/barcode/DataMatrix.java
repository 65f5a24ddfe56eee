package com.obvovan.ptouch.barcode;

/**
 * DataMatrix settings, including appendMode, appendBlocks and fileId, passed to the native
 * createBarcode.
 */
public class DataMatrix extends Barcode {

	short symbolType = 0;
	short symbolSize = 0;
	short symbolSizeY = 0;
	short symbolSizeX = 0;
	short appendMode = 0;
	long appendBlocks = 0;
	int fileId = 0;
	short symbolRealSizeX;
	short symbolRealSizeY;
	long blockCount;

	/**
	 * Sets encodeData to an empty string so an unconfigured instance still passes non-null data.
	 */
	public DataMatrix() {
		encodeData = "";
		symbolRealSizeX = 0;
		symbolRealSizeY = 0;
		blockCount = 0;
		errorCode = 0;
	}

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
	 * @return the symbolSize
	 */
	public short getSymbolSize() {
		return symbolSize;
	}

	/**
	 * @param symbolSize
	 *            the symbolSize to set
	 */
	public void setSymbolSize(short symbolSize) {
		this.symbolSize = symbolSize;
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
	 * @return the appendMode
	 */
	public short getAppendMode() {
		return appendMode;
	}

	/**
	 * @param appendMode
	 *            the appendMode to set
	 */
	public void setAppendMode(short appendMode) {
		this.appendMode = appendMode;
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
	 * @return the fileId
	 */
	public int getFileId() {
		return fileId;
	}

	/**
	 * @param fileId
	 *            the fileId to set
	 */
	public void setFileId(int fileId) {
		this.fileId = fileId;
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

	@Override
	public short[] createAllBarcode() {
		// Five shorts in the order symbolType, symbolSize, symbolSizeY, symbolSizeX, appendMode. Y
		// comes before X here, so keep this order in step with the native reader.
		short[] shortParameters = { symbolType, symbolSize, symbolSizeY,
				symbolSizeX, appendMode };
		// appendBlocks and fileId go as separate long and int arguments rather than in the short
		// array, so their full ranges survive; a fileId above 32767 would not fit a short.
		short[] rtnShort = createBarcode(shortParameters, appendBlocks, fileId,
				encodeData);
		return rtnShort;
	}

	private native short[] createBarcode(short[] shortParameters,
			long appendBlocks, int fileId, String data);

	static {
		System.loadLibrary("BarcodeWrapper");
	}

}
