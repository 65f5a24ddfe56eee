/*
 * Document statistics kept as strings, counts included; every field starts null.
 */
package com.obvovan.pns.lbxcore;

public class StatInfo {
	public String createDate;
	public String editTime;
	public String savedBy;
	public String lastSave;
	public String lastPrint;
	public String numPages;
	public String revNum;
}
