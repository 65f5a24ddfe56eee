package com.obvovan.ptouch.iprintandlabel.crop;

import com.obvovan.ptouch.iprintandlabel.BaseActivityWithoutNfcReader;

/**
 * Search機能を無効にしたBaseActivity
 */
public class NoSearchActivity extends BaseActivityWithoutNfcReader {

	@Override
	public boolean onSearchRequested() {
		return false;
	}
}
