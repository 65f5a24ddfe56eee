package com.obvovan.ptouch.barcode;

/**
 * Aztec symbol settings held in Java and handed to the native BarcodeWrapper encoder by
 * createAllBarcode.
 */
public class AztecCode extends Barcode {
	short symbolType = 0;
	short eCCPercent = 0;
	short symbolSize = 0;
	short append = 0;
	long appendBlocks = 0;
	String messageID = "";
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
	 * @return the messageID
	 */
	public String getMessageID() {
		return messageID;
	}

	/**
	 * @param messageID
	 *            the messageID to set
	 */
	public void setMessageID(String messageID) {
		this.messageID = messageID;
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
	 * Starts encodeData as an empty string so createAllBarcode passes a non-null string when
	 * setEncodeData was never called.
	 */
	public AztecCode() {
		encodeData = "";
		symbolRealSize = 0;
		blockCount = 0;
		errorCode = 0;
	}

	@Override
	public short[] createAllBarcode() {
		// The native encoder reads these by position, so the order symbolType, eCCPercent,
		// symbolSize, append must match its side; reordering swaps values silently.
		short[] shortParameters = { symbolType, eCCPercent, symbolSize, append };
		short[] rtnShort = AztecCodeEncode(shortParameters, appendBlocks,
				messageID, encodeData);
		return rtnShort;
	}

	private native short[] AztecCodeEncode(short[] shortParameters,
			long appendBlocks, String messageID, String data);

	static {
		// Runs once at class initialization; if the library cannot be found, the class fails to
		// load with UnsatisfiedLinkError.
		System.loadLibrary("BarcodeWrapper");
	}

}
