/*
 * Activity base that declines every search request by returning false from onSearchRequested.
 */
package com.obvovan.ptouch.iprintandlabel.crop;

import com.obvovan.pns.labeleditorview.BaseActivityWithoutNfcReader;

/**
 * Search機能を無効にしたBaseActivity
 */
public class NoSearchActivity extends BaseActivityWithoutNfcReader {

	@Override
	public boolean onSearchRequested() {
		return false;
	}
}
