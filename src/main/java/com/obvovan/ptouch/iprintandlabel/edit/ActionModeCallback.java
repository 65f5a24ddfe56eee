/*
 * Builds and drives the contextual action bar shown when a label object is selected.
 * onCreateActionMode picks a menu resource by the selected object's type, or a size menu with a
 * seek bar, and hides items depending on orientation. onActionItemClicked routes taps to
 * ActionModeListener by matching the item title against the string constants. The seek bar maps
 * progress 0–100 to a magnification of 0.3–1.0. That value is reported live while dragging and
 * once more, flagged as final, when the drag ends.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;
import com.obvovan.ptouch.iprintandlabel.Common;
import com.obvovan.ptouch.iprintandlabel.R;

/**
 * オブジェクト選択時に出現するコンテキストメニューの画面遷移
 */
@SuppressLint("NewApi")
public class ActionModeCallback implements ActionMode.Callback, SeekBar.OnSeekBarChangeListener {

	private Activity mActivity;
	/**
	 * Previously selected object. When it equals mSelectedObj and is text, the text-editing menu
	 * is used instead of the normal text menu.
	 */
	private LBXObjectBase mOldObj;
	private LBXObjectBase mSelectedObj;
	private ActionModeListener mActionModeListener;
	/**
	 * When true, the size menu is built instead of any per-type menu.
	 */
	private boolean isOnSizeMenu = false;
	/**
	 * Assigned only when the size menu is built.
	 */
	private SeekBar mSeekBar;
	private boolean mIsPortrait;

	/**
	 * onActionItemClicked compares item titles with these values, so an item triggers its action
	 * only if its title equals one of them.
	 */
	public final static String FONT         = "font";
	public final static String SHIFT_LEFT   = "shift_left";
	public final static String SHIFT_RIGHT  = "shift_right";
	public final static String SHIFT_TOP    = "shift_top";
	public final static String SHIFT_BOTTOM = "shift_bottom";
	public final static String DELETE       = "delete";
	public final static String CROP         = "crop";
	public final static String SIZE         = "size";

	public ActionModeCallback(Activity activity, LBXObjectBase oldObj, LBXObjectBase obj, boolean isOnSizeMenu, boolean isPortrait, ActionModeListener amListener) {
		mActivity = activity;
		mOldObj = oldObj;
		mSelectedObj = obj;
		this.isOnSizeMenu = isOnSizeMenu;
		mIsPortrait = isPortrait;
		mActionModeListener = amListener;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		// リスナーが存在しない場合は、ここでリターン
		if (null == mActionModeListener) {
			return false;
		}

		// Dispatch is by title text rather than by item id; a title matching no constant triggers
		// nothing.
		String title = item.getTitle().toString();
		if (FONT.equals(title)) {
			mActionModeListener.onActionModeItemFont();
		} else if (SHIFT_LEFT.equals(title)) {
			mActionModeListener.onActionModeItemShiftLeft();
		} else if (SHIFT_RIGHT.equals(title)) {
			mActionModeListener.onActionModeItemShiftRight();
		} else if (SHIFT_TOP.equals(title)) {
			mActionModeListener.onActionModeItemShiftTop();
		} else if (SHIFT_BOTTOM.equals(title)) {
			mActionModeListener.onActionModeItemShiftBottom();
		} else if (DELETE.equals(title)) {
			mActionModeListener.onActionModeItemDelete();
		} else if (CROP.equals(title)) {
			mActionModeListener.onActionModeItemCrop();
		} else if (SIZE.equals(title)) {
			mActionModeListener.onActionModeItemSize();
		}
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		if (isOnSizeMenu) {
			mActivity.getMenuInflater().inflate(R.menu.menu_size, menu);

			// The size menu's action view is a LinearLayout whose second child (index 1) is cast
			// to the seek bar, so that layout must keep this order.
			LinearLayout sizeLayout = (LinearLayout) menu.findItem(R.id.menu_size).getActionView();
			mSeekBar = (SeekBar) sizeLayout.getChildAt(1);
			mSeekBar.setOnSeekBarChangeListener(this);

			String sizeRatio = "1.0";
			// 選択オブジェクトがある場合は、拡大率を取得して設定
			if (mSelectedObj != null) {
				if (mSelectedObj.getObjectType().equals(LBXObjectBase.LBXObjectType.Symbol)) {
					// Magnification comes back as a string, which is parsed below; symbols use
					// their own getter and every other type uses the image getter.
					sizeRatio = LBXObjectExtendMethod.getSymbolMagnification(mSelectedObj);
				} else {
					sizeRatio = LBXObjectExtendMethod.getImageMagnification(mSelectedObj);
				}
			}
			float sizeValue = Float.parseFloat(sizeRatio);
			// 拡大率からSeekBarの位置を計算する
			int progress = (int) (((sizeValue * 100) - 30) * (100 / 70.0));
			mSeekBar.setProgress(progress);
		} else if (mOldObj != null && mOldObj.isObjectEqual(mSelectedObj)
				&& LBXObjectBase.LBXObjectType.Text.equals(mSelectedObj.getObjectType())) {
			// Reached when the same text object is selected again; the editing menu is shown with
			// an empty title.
			mode.setTitle("");
			mActivity.getMenuInflater().inflate(R.menu.menu_text_editing, menu);
		} else if (mSelectedObj != null && LBXObjectBase.LBXObjectType.Text.equals(mSelectedObj.getObjectType())) {
			mActivity.getMenuInflater().inflate(R.menu.menu_text, menu);
			// Orientation decides which pair of items is hidden: positions 1–2 in portrait and 3–4
			// in landscape, which relies on the item order in menu_text.
			if (mIsPortrait) {
				menu.getItem(1).setVisible(false);
				menu.getItem(2).setVisible(false);
			} else {
				menu.getItem(3).setVisible(false);
				menu.getItem(4).setVisible(false);
			}
		} else if (mSelectedObj != null && LBXObjectBase.LBXObjectType.Symbol.equals(mSelectedObj.getObjectType())) {
			mActivity.getMenuInflater().inflate(R.menu.menu_symbol, menu);
			// Same index scheme as the text menu, applied to menu_symbol's item order.
			if (mIsPortrait) {
				menu.getItem(1).setVisible(false);
				menu.getItem(2).setVisible(false);
			} else {
				menu.getItem(3).setVisible(false);
				menu.getItem(4).setVisible(false);
			}

		} else if (mSelectedObj != null && LBXObjectBase.LBXObjectType.Frame.equals(mSelectedObj.getObjectType())) {
			mActivity.getMenuInflater().inflate(R.menu.menu_frame, menu);

		} else if (mSelectedObj != null && LBXObjectBase.LBXObjectType.Barcode.equals(mSelectedObj.getObjectType())) {
			mActivity.getMenuInflater().inflate(R.menu.menu_barcode, menu);
			// For barcodes the pairs are positions 0–1 in portrait and 2–3 in landscape.
			if (mIsPortrait) {
				menu.getItem(0).setVisible(false);
				menu.getItem(1).setVisible(false);
			} else {
				menu.getItem(2).setVisible(false);
				menu.getItem(3).setVisible(false);
			}

		} else if (mSelectedObj != null && LBXObjectBase.LBXObjectType.Image.equals(mSelectedObj.getObjectType())) {
			mActivity.getMenuInflater().inflate(R.menu.menu_image, menu);
			// Amazon端末では先頭のメニュー項目を非表示とする
			if (Common.getManifacturer().equals("Amazon")) {
				// setVisible keeps the item in the menu, so hiding item 0 does not shift the
				// positions used by the orientation checks below.
				menu.getItem(0).setVisible(false);
			}

			// Image menu pairs are positions 2–3 in portrait and 4–5 in landscape.
			if (mIsPortrait) {
				menu.getItem(2).setVisible(false);
				menu.getItem(3).setVisible(false);
			} else {
				menu.getItem(4).setVisible(false);
				menu.getItem(5).setVisible(false);
			}
		}

		// Returning true lets the action mode start even when no branch inflated a menu.
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		if (mActionModeListener != null) {
			mActionModeListener.onDestroyActionMode();
		}
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False reports that the menu was not changed after creation.
		return false;
	}

	/**
	 * Progress is clamped to 0–100, then mapped as 0 to 0.3, 50 to 0.65 and 100 to 1.0; the false
	 * flag marks an in-progress drag value.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// 最小値を0にする
		if (progress < 0) progress = 0;
		// 最大値を100にする
		if (progress > 100) progress = 100;

		// 拡大率 30% ～ 100% になるように計算する
		mActionModeListener.onActionModeItemSizeChange((float) (30 + progress * (70 / 100.0)) / 100, false); 
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// Same clamping and mapping as onProgressChanged, but sent with true once the touch ends,
		// so the listener can treat it as the final value.
		int progress = seekBar.getProgress();

		// 最小値を0にする
		if (progress < 0) progress = 0;
		// 最大値を100にする
		if (progress > 100) progress = 100;

		// 拡大率 30% ～ 100% になるように計算する
		mActionModeListener.onActionModeItemSizeChange((float) (30 + progress * (70 / 100.0)) / 100, true); 
	}

	public interface ActionModeListener {
		void onActionModeItemFont();
		void onActionModeItemShiftLeft();
		void onActionModeItemShiftRight();
		void onActionModeItemShiftTop();
		void onActionModeItemShiftBottom();
		void onActionModeItemDelete();
		void onActionModeItemCrop();
		void onActionModeItemSize();
		/**
		 * value is the magnification from 0.3 to 1.0; is_up is true only when sent from
		 * onStopTrackingTouch.
		 */
		void onActionModeItemSizeChange(float value, boolean is_up);
		void onDestroyActionMode();
	}
}
