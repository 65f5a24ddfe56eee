/*
 * Shows a screen of cut-option checkboxes for the connected label printer and keeps their states
 * in the default shared preferences. onCreate picks one of three modes from the model name and
 * paper settings. PT tape models get auto cut, half cut, chain and special tape, with a separate
 * key set for HS tape. An FLe case leaves only auto cut usable, and every other model gets auto
 * cut and end cut. Each click copies the checkbox states into the boolean fields through
 * getCheckState, then setImage redraws a preview picture from those fields; onPause repeats
 * getCheckState and writes the fields back under the key set of the mode chosen at creation.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovan.ptouch.iprintandlabel.BaseActivityWithoutNfcReader;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.edit.EditActivity;
import com.obvovan.ptouch.sdk.LabelInfo;

/**
 * The class of cut options
 *
 */
public class CutOptions extends BaseActivityWithoutNfcReader implements View.OnClickListener {

	// Preference strings for pt series
	public static final String PREFS_AUTOCUT = "pt_autoCut";
	public static final String PREFS_ENDCUT = "pt_endCut";
	public static final String PREFS_HALFCUT = "pt_halfCut";
	public static final String PREFS_SPECIALTAPE = "pt_specialTape";
	/**
	 * FLe mode stores only its auto cut setting, under this key, apart from the PT keys.
	 */
	public static final String PREFS_FLE_AUTOCUT = "autoCutFle";
	/**
	 * The hs_ keys replace the plain PT keys when the selected tape is an HS tape; see initPtMode.
	 */
	public static final String PREFS_HS_AUTOCUT = "hs_autoCut";
	public static final String PREFS_HS_HALFCUT = "hs_halfCut";
	public static final String PREFS_HS_SPECIALTAPE = "hs_specialTape";
	public static final String PREFS_HS_ENDCUT = "hs_endCut";
	// Preference strings for QL series
	public static final String QL_PREFS_AUTOCUT = "ql-autoCut";
	/**
	 * QL keys are used for every model whose name does not contain PT.
	 */
	public static final String QL_END_CUT = "ql-endCut";

	// Value save the end cut state
	private boolean endCut;
	// value set the status of auto cut
	private boolean autoCut;
	// value set the status of half cut
	private boolean halfCut;
	// value set the status of special tape
	private boolean specialTape;
	/**
	 * Mirrors the auto cut checkbox; getCheckState sets it together with autoCut, but the special
	 * tape override leaves it untouched.
	 */
	private boolean autoCutFle;

	// pt mode auto cut checkbox
	private CheckBox autoCutChkBox;

	// QL mode end cut checkbox
	private CheckBox endCutChkBox;
	// pt mode half cut checkbox
	private CheckBox halfCutChkBox;
	// special tape checkbox
	private CheckBox specialTapeChkBox;

	// cut option example image
	private ImageView imageView01;
	private CheckBox chainPrintingChkBox;

	//hs tape warning show
	private TextView tvHSTapeTips;

	// Cut option preferences and the connected printer model name
	private SharedPreferences cutOptionsPreferences;
	private String mModelName = "";
	/**
	 * Set only in initPtMode when the selected PT label name contains HS; it selects the HS
	 * preference keys and lets the HS tape tip appear.
	 */
	private boolean isHSTape = false;


	/**
	 * True when the FLe case is detected in onCreate; setImage and onPause then ignore the other
	 * flags and use only autoCutFle.
	 */
	private boolean isFle = false;

	private final String CF_FLE = "CF_FLe";

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.obvovan.ptouch.iprintandlabel.BaseActivityWithoutNfcReader#onCreate(
	 * android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Request remove title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set layout
		setContentView(R.layout.cut_options);

		imageView01 = (ImageView) findViewById(R.id.ImageView01);

		cutOptionsPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// The stored paper size is a string holding a number, so a non-numeric value makes
		// parseInt throw; the value 19 is one of the two triggers for FLe mode below.
		int paperSize = 5;
        EsPrinterConnectInfo connectInfo = ConnectionManagerInterface.getDecodeData(this);
		if (connectInfo == null) {
			// Without connection details nothing is set up and the activity closes.
			finish();
		} else {
			paperSize = Integer.parseInt(cutOptionsPreferences.getString("paperSize", "5"));
			mModelName = connectInfo.getModelName();

			//Connect checkbox to the xml file
			autoCutChkBox = (CheckBox) findViewById(R.id.autoCutting_checkBox);
			endCutChkBox = (CheckBox) findViewById(R.id.endCutting_checkBox);
			halfCutChkBox = (CheckBox) findViewById(R.id.half_cut_checkbox);
			chainPrintingChkBox = (CheckBox) findViewById(R.id.chain_printing_checkbox);
			specialTapeChkBox = (CheckBox) findViewById(R.id.special_tape_checkBox);
			tvHSTapeTips = (TextView) findViewById(R.id.txtv_hs_tape_tips);

			// An empty model name leaves every checkbox without state, listener or preview image.
			if (!"".equals(mModelName)) {
				// A model name containing PT takes the tape path; every other name takes the QL
				// path with auto cut and end cut only.
				if (mModelName.contains("PT")) {
					// Loads the PT flags and sets up the checkboxes and listeners before the FLe
					// check, so FLe mode then overrides that state.
					initPtMode();
					// FLe category or FLe paper size
					if ("CF_FLe".equals(EditActivity.getCategoryName_Eng()) || (paperSize == 19)) {
						//load auto cut info
						autoCutFle = cutOptionsPreferences.getBoolean(PREFS_FLE_AUTOCUT, false);
						autoCutChkBox.setChecked(autoCutFle);
						// FLe mode: setChkDisable unchecks and locks half cut, chain and special
						// tape, then auto cut is enabled again because it is the only option left.
						isFle = true;
						setChkDisable();
						autoCutChkBox.setEnabled(true);
						// Special tape was just unchecked, so the HS tip shows only if an HS tape
						// is selected.
						showHSTapeTips(specialTapeChkBox.isChecked());
					} else {
						isFle = false;
						// Reapplies the values initPtMode already loaded and set, so the result
						// matches its state.
						autoCutChkBox.setChecked(autoCut);
						halfCutChkBox.setChecked(halfCut);
						chainPrintingChkBox.setChecked(endCut);
						specialTapeChkBox.setChecked(specialTape);
						setChkEnable();
						showHSTapeTips(specialTapeChkBox.isChecked());
					}
				} else {
					// Set the listener of checkbox
					autoCutChkBox.setOnClickListener(this);
					endCutChkBox.setOnClickListener(this);

					// Set default checkbox status
					// default value is true
					autoCut = cutOptionsPreferences.getBoolean(QL_PREFS_AUTOCUT, true);
					endCut = cutOptionsPreferences.getBoolean(QL_END_CUT, true);

					autoCutChkBox.setChecked(autoCut);
					endCutChkBox.setChecked(endCut);
				}

				// Set the image of specific checkbox status
				setImage();
				// On API levels above 16 every checkbox gets a left padding from resources, hidden
				// ones included.
				if (Build.VERSION.SDK_INT > 16) {
					// load cutoption checkbox padding and set
					int checkPadding = (int) this.getResources().getDimension(R.dimen.cutoption_checkbox_padding);
					specialTapeChkBox.setPadding(checkPadding, 0, 0, 0);
					autoCutChkBox.setPadding(checkPadding, 0, 0, 0);
					endCutChkBox.setPadding(checkPadding, 0, 0, 0);
					halfCutChkBox.setPadding(checkPadding, 0, 0, 0);
					chainPrintingChkBox.setPadding(checkPadding, 0, 0, 0);
				}

			}
		}

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Finds the views again and reloads their labels from string resources, so texts follow
		// the new configuration when the activity handles the change itself; checked states and
		// the preview are left as they are.
		super.onConfigurationChanged(newConfig);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(R.string.cut_options);
		imageView01 = (ImageView) findViewById(R.id.ImageView01);

		autoCutChkBox = (CheckBox) findViewById(R.id.autoCutting_checkBox);
		autoCutChkBox.setText(R.string.autoCutting_text);

		endCutChkBox = (CheckBox) findViewById(R.id.endCutting_checkBox);
		endCutChkBox.setText(R.string.endCutting_text);

		halfCutChkBox = (CheckBox) findViewById(R.id.half_cut_checkbox);
		halfCutChkBox.setText(R.string.halfcut_text);

		chainPrintingChkBox = (CheckBox) findViewById(R.id.chain_printing_checkbox);
		chainPrintingChkBox.setText(R.string.chain_text);

		specialTapeChkBox = (CheckBox) findViewById(R.id.special_tape_checkBox);
		specialTapeChkBox.setText(R.string.nonecut_text);

		tvHSTapeTips = (TextView) findViewById(R.id.txtv_hs_tape_tips);
		tvHSTapeTips.setText(R.string.special_tape);
	}


	/**
	 * init pt mode
	 *
	 */
	private void initPtMode() {
		// The end cut box belongs to the QL path; in PT mode the chain printing box drives the
		// endCut flag instead.
		endCutChkBox.setVisibility(View.GONE);
		halfCutChkBox.setVisibility(View.VISIBLE);
		specialTapeChkBox.setVisibility(View.VISIBLE);
		chainPrintingChkBox.setVisibility(View.VISIBLE);
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.co_pt_01);
		imageView01.setImageDrawable(drawable);

		// get ptlabel
		int paperSizePosition = Integer.parseInt(cutOptionsPreferences.getString("paperSize",
		        "0"));


        // The stored paper size is used as an index into the LabelInfo.PT values, so a position
        // outside that range throws; the name found there decides whether the tape is HS.
        String paperSize = LabelInfo.PT.values()[paperSizePosition].toString();

		specialTape = cutOptionsPreferences.getBoolean(PREFS_SPECIALTAPE, false);
		if (paperSize != null && paperSize.contains("HS")) {
		    isHSTape = true;
		}


		// HS and standard tapes keep separate settings with different defaults: HS starts with
		// special tape on and all cuts off, standard starts with auto cut and half cut on.
		if (isHSTape) {
			autoCut = cutOptionsPreferences.getBoolean(PREFS_HS_AUTOCUT, false);
			halfCut = cutOptionsPreferences.getBoolean(PREFS_HS_HALFCUT, false);
			endCut = cutOptionsPreferences.getBoolean(PREFS_HS_ENDCUT, false);
			specialTape = cutOptionsPreferences.getBoolean(PREFS_HS_SPECIALTAPE, true);
		} else {
			// load cut options status
			autoCut = cutOptionsPreferences.getBoolean(PREFS_AUTOCUT, true);
			halfCut = cutOptionsPreferences.getBoolean(PREFS_HALFCUT, true);
			endCut = cutOptionsPreferences.getBoolean(PREFS_ENDCUT, false);
			specialTape = cutOptionsPreferences.getBoolean(PREFS_SPECIALTAPE, false);
		}

		// load cut options status
		autoCutChkBox.setChecked(autoCut);
		halfCutChkBox.setChecked(halfCut);
		chainPrintingChkBox.setChecked(endCut);
		specialTapeChkBox.setChecked(specialTape);
		// Must run after specialTape is known: when it is set, the three cut boxes are unchecked
		// and disabled.
		setChkEnable();
		//show hs tape tips
		showHSTapeTips(specialTapeChkBox.isChecked());

		// Refreshes the HS tip on every change of special tape, including setChecked calls in
		// code, not only user clicks.
		specialTapeChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(
					CompoundButton buttonView, boolean isChecked) {
				showHSTapeTips(isChecked);
			}
		});

		// set check box event listener
		autoCutChkBox.setOnClickListener(this);
		halfCutChkBox.setOnClickListener(this);
		chainPrintingChkBox.setOnClickListener(this);
		specialTapeChkBox.setOnClickListener(this);
	}

	/**
	 * getCheckState
	 */
	private void getCheckState() {
		// reset value of boolean autoCut,specialtape,endCut;
		autoCut = false;
		// Every flag is cleared first, so a box that is unchecked or not read leaves its flag
		// false.
		endCut = false;
		halfCut = false;
		specialTape = false;
		autoCutFle = false;
		if (autoCutChkBox.isChecked()) {
			autoCut = true;
			autoCutFle = true;
		}

		// endCut becomes true when either the QL end cut box or the PT chain printing box is
		// checked.
		if (endCutChkBox.isChecked()) {
			endCut = true;
		}
		if (chainPrintingChkBox.isChecked()) {
			endCut = true;
		}
		// Half cut and special tape are read only for PT models; special tape forces autoCut,
		// endCut and halfCut back to false, while autoCutFle keeps the auto cut box's value.
		if (mModelName.contains("PT")) {
			if (halfCutChkBox.isChecked()) {
				halfCut = true;
			}
			if (specialTapeChkBox.isChecked()) {
				specialTape = true;
				autoCut = false;
				endCut = false;
				halfCut = false;
			}
		}

	}

	/**
	 * setImage when checkbox status change
	 */
	private void setImage() {

		// Picks the preview from the flags alone, so callers refresh them first with
		// getCheckState; in onCreate the freshly loaded values serve instead.
		Resources res = getResources();
		Drawable drawable = null;
		if (isFle) {
			if (autoCutFle) {
				drawable = res.getDrawable(R.drawable.co_pt_05);
			} else {
				drawable = res.getDrawable(R.drawable.co_pt_01);
			}
			imageView01.setImageDrawable(drawable);

		} else {
			if (mModelName.contains("PT")) {
				// Special tape takes priority over every cut combination.
				if (specialTape) {
				    drawable = res.getDrawable(R.drawable.co_pt_09);
				} else if (autoCut) {
					// Example: autoCut true, halfCut true and endCut false give co_pt_07; with
					// autoCut false the same combination gives co_pt_03.
					if (!halfCut && !endCut) {
					    drawable = res.getDrawable(R.drawable.co_pt_05);
					} else if (halfCut && !endCut) {
					    drawable = res.getDrawable(R.drawable.co_pt_07);
					} else if (halfCut && endCut) {
					    drawable = res.getDrawable(R.drawable.co_pt_08);
					} else {
					    drawable = res.getDrawable(R.drawable.co_pt_06);
					}
				} else {
					if (!halfCut && !endCut) {
					    drawable = res.getDrawable(R.drawable.co_pt_01);
					} else if (halfCut && !endCut) {
					    drawable = res.getDrawable(R.drawable.co_pt_03);
					} else if (halfCut && endCut) {
					    drawable = res.getDrawable(R.drawable.co_pt_04);
					} else {
					    drawable = res.getDrawable(R.drawable.co_pt_02);
					}
				}
			} else {
				// The four branches cover every combination of autoCut and endCut, so the QL path
				// always gets a drawable.
				if (autoCut && endCut) {
				    drawable = res.getDrawable(R.drawable.cutoption_on_on);
				} else if (autoCut && !endCut) {
				    drawable = res.getDrawable(R.drawable.cutoption_on_off);
				} else if (!autoCut && endCut) {
				    drawable = res.getDrawable(R.drawable.cutoption_off_on);
				} else if (!autoCut && !endCut) {
				    drawable = res.getDrawable(R.drawable.cutoption_off_off);
				}
			}
			imageView01.setImageDrawable(drawable);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// Save preference when user select checkbox
		getCheckState();
		SharedPreferences.Editor e = cutOptionsPreferences.edit();

		// FLe mode saves only its auto cut key and leaves the PT and HS keys unchanged.
		if (isFle) {

			e.putBoolean(PREFS_FLE_AUTOCUT, autoCutFle);

			// commit writes the changes synchronously before onPause returns.
			e.commit();

		} else {
		if (mModelName.contains("PT")) {
			if (isHSTape) {
				e.putBoolean(PREFS_HS_AUTOCUT, autoCut);
				e.putBoolean(PREFS_HS_HALFCUT, halfCut);
				e.putBoolean(PREFS_HS_ENDCUT, endCut);
				e.putBoolean(PREFS_HS_SPECIALTAPE, specialTape);
			} else {
				e.putBoolean(PREFS_AUTOCUT, autoCut);
				e.putBoolean(PREFS_HALFCUT, halfCut);
				e.putBoolean(PREFS_ENDCUT, endCut);
				e.putBoolean(PREFS_SPECIALTAPE, specialTape);
			}
		} else {
			e.putBoolean(QL_PREFS_AUTOCUT, autoCut);
			e.putBoolean(QL_END_CUT, endCut);
		}

		e.commit();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Every branch rebuilds all flags from all checkboxes and redraws the preview, so the
		// result does not depend on which box was clicked.
		switch (view.getId()) {
			case R.id.autoCutting_checkBox:
				getCheckState();
				setImage();
				break;
			case R.id.endCutting_checkBox:
			case R.id.chain_printing_checkbox:
				getCheckState();
				setImage();
				break;
			case R.id.half_cut_checkbox:
				// Half cut and special tape clicks are acted on only while the box is visible.
				if (halfCutChkBox.getVisibility() == View.VISIBLE) {
					getCheckState();
					setImage();
				}
				break;
			case R.id.special_tape_checkBox:
				if (specialTapeChkBox.getVisibility() == View.VISIBLE) {
					getCheckState();
					// setChkEnable runs between getCheckState and setImage so the cut boxes lock
					// or unlock to match the new special tape state before the preview is drawn.
					setChkEnable();
					setImage();
				}
				break;
		}
	}

	/**
	 * Enables the three cut boxes, then, if specialTape is set, unchecks and disables them; the
	 * special tape box itself is not touched here, so it stays usable.
	 */
	private void setChkEnable() {
		halfCutChkBox.setEnabled(true);
		autoCutChkBox.setEnabled(true);
		chainPrintingChkBox.setEnabled(true);
		if (specialTape) {
			halfCutChkBox.setChecked(false);
			autoCutChkBox.setChecked(false);
			chainPrintingChkBox.setChecked(false);
			halfCutChkBox.setEnabled(false);
			autoCutChkBox.setEnabled(false);
			chainPrintingChkBox.setEnabled(false);
		}
	}


	/**
	 * The HS tape tip is visible only when an HS tape is selected and special tape is unchecked;
	 * every other case hides it.
	 */
	private void showHSTapeTips(boolean isChecked) {
	    if (!isHSTape) {
	    	tvHSTapeTips.setVisibility(View.GONE);
	    } else if (isChecked) {
	    	tvHSTapeTips.setVisibility(View.GONE);
	    } else {
	    	tvHSTapeTips.setVisibility(View.VISIBLE);
	    }
	}


	/**
	 * Used for FLe mode; unchecking special tape here also fires its change listener, which
	 * refreshes the HS tip.
	 */
	private void setChkDisable() {
		chainPrintingChkBox.setEnabled(false);
		halfCutChkBox.setEnabled(false);
		specialTapeChkBox.setEnabled(false);
		chainPrintingChkBox.setChecked(false);
		halfCutChkBox.setChecked(false);
		specialTapeChkBox.setChecked(false);
	}
}
