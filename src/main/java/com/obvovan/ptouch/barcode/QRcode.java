package com.obvovan.ptouch.barcode;

/**
 * QR settings; the native encoder receives six int options, parityData, inputMode and binary.
 */
public class QRcode extends Barcode {

	int modelNumber = 0;
	int jointMode = 0;
	int codeNumber = 0;
	int jointNumber = 0;
	/**
	 * parityData and inputMode start as empty strings, but binary starts null and is passed as is
	 * when setBinary was never called.
	 */
	String parityData = "";
	int correctionLevel = 0;
	int maskNumber = 0;
	String inputMode = "";

	/**
	 * Jmode, joint_data and parity are char, so a numeric argument needs a cast; zero here is the
	 * char with code 0, not '0'.
	 */
	char Jmode;
	char joint_data;
	char parity;
	int modelNo;
	int input_mode;
	int Blksu;
	int Cmod;
	int Clvl;
	int Clen;
	int Csize;
	int Cver;
	int Selmsk;

	static {
		// Placed among the fields, but it still runs once at class initialization, before any
		// constructor.
		System.loadLibrary("BarcodeWrapper");
	}

	byte[] binary;

	/**
	 * @return the binary
	 */
	public byte[] getBinary() {
		// Returns the stored array itself, so changes made by the caller show up in the next
		// encode.
		return binary;
	}

	/**
	 * @param binary
	 *            the binary to set
	 */
	public void setBinary(byte[] binary) {
		// Keeps the caller's array without copying; later edits to it change what createAllBarcode
		// sends.
		this.binary = binary;
	}

	/**
	 * @return the modelNumber
	 */
	public int getModelNumber() {
		return modelNumber;
	}

	/**
	 * @param modelNumber
	 *            the modelNumber to set
	 */
	public void setModelNumber(int modelNumber) {
		this.modelNumber = modelNumber;
	}

	/**
	 * @return the jointMode
	 */
	public int getJointMode() {
		return jointMode;
	}

	/**
	 * @param jointMode
	 *            the jointMode to set
	 */
	public void setJointMode(int jointMode) {
		this.jointMode = jointMode;
	}

	/**
	 * @return the codeNumber
	 */
	public int getCodeNumber() {
		return codeNumber;
	}

	/**
	 * @param codeNumber
	 *            the codeNumber to set
	 */
	public void setCodeNumber(int codeNumber) {
		this.codeNumber = codeNumber;
	}

	/**
	 * @return the jointNumber
	 */
	public int getJointNumber() {
		return jointNumber;
	}

	/**
	 * @param jointNumber
	 *            the jointNumber to set
	 */
	public void setJointNumber(int jointNumber) {
		this.jointNumber = jointNumber;
	}

	/**
	 * @return the parityData
	 */
	public String getParityData() {
		return parityData;
	}

	/**
	 * @param parityData
	 *            the parityData to set
	 */
	public void setParityData(String parityData) {
		this.parityData = parityData;
	}

	/**
	 * @return the correctionLevel
	 */
	public int getCorrectionLevel() {
		return correctionLevel;
	}

	/**
	 * @param correctionLevel
	 *            the correctionLevel to set
	 */
	public void setCorrectionLevel(int correctionLevel) {
		this.correctionLevel = correctionLevel;
	}

	/**
	 * @return the maskNumber
	 */
	public int getMaskNumber() {
		return maskNumber;
	}

	/**
	 * @param maskNumber
	 *            the maskNumber to set
	 */
	public void setMaskNumber(int maskNumber) {
		this.maskNumber = maskNumber;
	}

	/**
	 * @return the inputMode
	 */
	public String getInputMode() {
		return inputMode;
	}

	/**
	 * @param inputMode
	 *            the inputMode to set
	 */
	public void setInputMode(String inputMode) {
		this.inputMode = inputMode;
	}

	/**
	 * @return the jmode
	 */
	public char getJmode() {
		return Jmode;
	}

	/**
	 * @param jmode
	 *            the jmode to set
	 */
	public void setJmode(char jmode) {
		Jmode = jmode;
	}

	/**
	 * @return the joint_data
	 */
	public char getJoint_data() {
		return joint_data;
	}

	/**
	 * @param joint_data
	 *            the joint_data to set
	 */
	public void setJoint_data(char joint_data) {
		this.joint_data = joint_data;
	}

	/**
	 * @return the parity
	 */
	public char getParity() {
		return parity;
	}

	/**
	 * @param parity
	 *            the parity to set
	 */
	public void setParity(char parity) {
		this.parity = parity;
	}

	/**
	 * @return the modelNo
	 */
	public int getModelNo() {
		return modelNo;
	}

	/**
	 * @param modelNo
	 *            the modelNo to set
	 */
	public void setModelNo(int modelNo) {
		this.modelNo = modelNo;
	}

	/**
	 * @return the input_mode
	 */
	public int getInput_mode() {
		return input_mode;
	}

	/**
	 * @param input_mode
	 *            the input_mode to set
	 */
	public void setInput_mode(int input_mode) {
		this.input_mode = input_mode;
	}

	/**
	 * @return the blksu
	 */
	public int getBlksu() {
		return Blksu;
	}

	/**
	 * @param blksu
	 *            the blksu to set
	 */
	public void setBlksu(int blksu) {
		Blksu = blksu;
	}

	/**
	 * @return the cmod
	 */
	public int getCmod() {
		return Cmod;
	}

	/**
	 * @param cmod
	 *            the cmod to set
	 */
	public void setCmod(int cmod) {
		Cmod = cmod;
	}

	/**
	 * @return the clvl
	 */
	public int getClvl() {
		return Clvl;
	}

	/**
	 * @param clvl
	 *            the clvl to set
	 */
	public void setClvl(int clvl) {
		Clvl = clvl;
	}

	/**
	 * @return the clen
	 */
	public int getClen() {
		return Clen;
	}

	/**
	 * @param clen
	 *            the clen to set
	 */
	public void setClen(int clen) {
		Clen = clen;
	}

	/**
	 * @return the csize
	 */
	public int getCsize() {
		return Csize;
	}

	/**
	 * @param csize
	 *            the csize to set
	 */
	public void setCsize(int csize) {
		Csize = csize;
	}

	/**
	 * @return the cver
	 */
	public int getCver() {
		return Cver;
	}

	/**
	 * @param cver
	 *            the cver to set
	 */
	public void setCver(int cver) {
		Cver = cver;
	}

	/**
	 * @return the selmsk
	 */
	public int getSelmsk() {
		return Selmsk;
	}

	/**
	 * @param selmsk
	 *            the selmsk to set
	 */
	public void setSelmsk(int selmsk) {
		Selmsk = selmsk;
	}

	/**
	 * Every field here already defaults to zero; only the empty encodeData changes a default.
	 */
	public QRcode() {
		encodeData = "";
		Jmode = 0;
		joint_data = 0;
		parity = 0;
		modelNo = 0;
		input_mode = 0;
		Blksu = 0;
		Cmod = 0;
		Clvl = 0;
		Clen = 0;
		Csize = 0;
		Cver = 0;
		Selmsk = 0;
		errorCode = 0;
	}

	private native short[] QRcodeEncode(int[] intParameters, String parityData,
			String inputMode, byte[] binary);

	@Override
	public short[] createAllBarcode() {
		// Six ints read by position: modelNumber, jointMode, codeNumber, jointNumber,
		// correctionLevel, maskNumber. Unlike the other encoders, this array is int, not short.
		int[] intParameters = { modelNumber, jointMode, codeNumber,
				jointNumber, correctionLevel, maskNumber };
		// parityData, inputMode and binary are separate arguments in that order; binary may be
		// null, while the strings default to empty.
		short[] rtnShort = QRcodeEncode(intParameters, parityData, inputMode,
				binary);
		return rtnShort;
	}
}
