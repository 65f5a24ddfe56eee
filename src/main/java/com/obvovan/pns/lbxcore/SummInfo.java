/*
 * Document summary text fields; none are initialized, so each starts null.
 */
package com.obvovan.pns.lbxcore;

public class SummInfo {
	public String title;
	public String subTitle;
	public String author;
	public String comment;
	public String keyword;
	public String template;
	public String appName;
	public String transferScript;
}
