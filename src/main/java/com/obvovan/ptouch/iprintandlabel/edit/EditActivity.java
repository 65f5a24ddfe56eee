/*
 * Runs the label editor screen. The static setLbx opens an lbx file into static state (mLbx,
 * sType, the source strings and the model-match result mLbxPrinter) before the activity starts,
 * and onCreate and initActivity then build a LabelView around that shared wrapper. Taps and edits
 * in the LabelView come back through LabelViewListener callbacks into startActionMode, which
 * advances the mState machine and shows a contextual ActionMode for the selected object. The add
 * dialogs create text, symbol, image, barcode and frame objects through ObjectManager, then lay
 * the label out again and redraw it. Printer connection, media check and printing go through
 * ConnectionManagerInterface and PrinterCom, and their results flow back through SharedPreferences
 * keys and onActivityResult request codes. Lifecycle callbacks autosave the label, hold a wake
 * lock while the activity is started, and write the user's printer preferences back on destroy.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnDismissListener;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovan.pns.autolayout.NewBarcodeInfo;
import com.obvovan.pns.autolayout.NewFrameInfo;
import com.obvovan.pns.autolayout.NewSymbolInfo;
import com.obvovan.pns.autolayout.NewTextInfo;
import com.obvovan.pns.autolayout.ObjectManager;
import com.obvovan.pns.dialogmanager.BarcodeInputActivity.BarcodeInputDialogListener;
import com.obvovan.pns.dialogmanager.DateParams;
import com.obvovan.pns.dialogmanager.DateSettingActivity.DateSettingListener;
import com.obvovan.pns.dialogmanager.FontDialog.FontDialogListener;
import com.obvovan.pns.dialogmanager.FontParams;
import com.obvovan.pns.labelmanager.LabelView;
import com.obvovan.pns.labelmanager.LabelViewRelativeLayout;
import com.obvovan.pns.labelmanager.Util;
import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase.LBXObjectType;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.Common;
import com.obvovan.ptouch.iprintandlabel.ContactItem;
import com.obvovan.ptouch.iprintandlabel.FileUtility;
import com.obvovan.ptouch.iprintandlabel.LauncherActivity;
import com.obvovan.ptouch.iprintandlabel.PhotoDialog;
import com.obvovan.ptouch.iprintandlabel.PlaceDialog;
import com.obvovan.ptouch.iprintandlabel.PrinterCom;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.edit.ActionModeCallback.ActionModeListener;
import com.obvovan.ptouch.iprintandlabel.edit.AddItemGridAdapter.AddItem;
import com.obvovan.ptouch.iprintandlabel.generic.GAEventTrackActivityBase;
import com.obvovan.ptouch.iprintandlabel.guidance.TipsActivity;
import com.obvovan.ptouch.iprintandlabel.printersetting.ConnectionManagerInterface;
import com.obvovan.ptouch.iprintandlabel.printersetting.ConnectionManagerInterface.ConnectionStatus;
import com.obvovan.ptouch.iprintandlabel.printersetting.ConnectionManagerInterface.notifyConnectionListCallback;
import com.obvovan.ptouch.iprintandlabel.printersetting.ConnectionManagerInterface.notifyMediaCheckCallback;
import com.obvovan.ptouch.iprintandlabel.printersetting.EsPrinterConnectInfo;
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingActivity;
import com.obvovan.ptouch.iprintandlabel.template.TemplateStartActivity;
import com.obvovan.ptouch.sdk.LabelInfo;
import com.obvovan.ptouch.sdk.PrinterInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class EditActivity extends GAEventTrackActivityBase {
	// Intent extra read in onCreate; when true the out-of-print-area warning is skipped and a
	// blank text object is always added after the first fit.
	public static final String IS_FIRST_BOOT_KEY = "FirstBoot";
	// Size in points given to new text objects (written as "24pt") and used as the fallback for
	// the stored "size" preference in setTextStatus.
	private static final int DEFAULT_TEXT_SIZE = 24;
	// Preference key holding the date, formatted "yy-MM-dd", when the review dialog was last shown
	// or postponed; showReviewDialog compares only its year and month parts.
	private static final String REVIEWDIALOG_LASTEDSHOWTIME_KEY = "lastedShowTime";
	// Preference key set to true once the user chooses to review or declines for good;
	// showReviewDialog then never shows again.
	private static final String REVIEWDIALOG_SHOWAGAIN_KEY = "notShowAgain";
	// Preference key that holds category name plus content name of the last template or collection
	// opened as NEW; setLbx writes it only when the value differs.
	public static final String IFSAMELBXFILE = "if_same_lbx_file";// To determine whether the lbx file
	static final String LOCK_TAG = "MyWakelockTag";

	// Action-mode state for simple labels. EDITING means the same text object was tapped again.
	// OTHER_EDITING means the same non-text object was tapped again. CHANGE means the selection
	// moved to another object or the size menu is open. NORMAL covers the rest. startActionMode
	// sets it, and onDestroyActionMode moves it back.
	public static enum State {
		EDITING, CHANGE, OTHER_EDITING, NORMAL
	}

	// Values of mLbxPrinter: SETTING_PRINTER when the label was not opened from SAVE or LOG, or
	// after printer settings or a printer pick changed; SAME_MODEL or DIFFERENCE_MODEL when a
	// saved or logged label's model does or does not match the stored printer. updatePrinterInfo
	// branches on it to choose model, paper index and whether printing is enabled.
	private static final int SETTING_PRINTER = 4;
	private static final int SAME_MODEL = 1;
	private static final int DIFFERENCE_MODEL = 3;

	// Static because setLbx assigns it before any activity instance exists; request codes 15 and
	// 1001 later reset it to SETTING_PRINTER.
	private static int mLbxPrinter;

	// Each ADD_ITEM value is both an id for changeUsedState and the row position in the add list,
	// so onCreate must add the items in this order; the item click listener switches on the
	// position.
	private static final int ADD_ITEM_TEXT = 0;
	private static final int ADD_ITEM_SYMBOL = 1;
	private static final int ADD_ITEM_IMAGE = 2;
	private static final int ADD_ITEM_BARCODE = 3;
	private static final int ADD_ITEM_FRAME = 4;

	public Activity activity;
	private SharedPreferences mSharedPreferences;

	// Label wrapper shared by setLbx and every instance; being static it survives recreation of
	// the activity, and every edit, save and print works on it.
	private static LBXFileWrapper mLbx;

	public Dialog addDialog;
	private Context mContext;
	private AddItemGridAdapter mAddItemGridAdapter;
	private AddBarcodeItemAdapter mAddBarcodeItemAdapter;
	private AlertDialog alertDialog;
	private AlertDialog deleteDialog;
	private Dialog addBarcodeDialog;

	private Handler mHandler;

	private Dialog reviewDialog;

	private LabelView mLabelView;

	// Views hidden together while the soft keyboard is up and shown again by the viewHeight layout
	// listener or setBottomLayoutVisibility.
	private static int[] bottom_layout_ids = { R.id.edit_toolbar_layout, R.id.edit_bottom_layout,
			R.id.edit_preview_and_print, R.id.edit_line_layout };
	// Set when onCreate leaves early or a permission is missing; the lifecycle callbacks and
	// onActivityResult then skip all work, since mLabelView and other fields may never have been
	// set up.
	public static boolean noPermission = false;

	// whether text was being edited when the activity was stopped
	private static boolean mWasEditingText = false;

	// Checked by the viewHeight listener so the bottom bars are not forced visible while barcode
	// input is open.
	private boolean isShowing;// If a barcode input dialog is showing
	// Set when a symbol or frame is double-tapped; the no-argument onSymbolFinished and
	// onFrameFinished callbacks read it to decide whether to restart the action mode after the
	// picker closes without a choice.
	private boolean isDoubleTapSymbolOrFrame;

	// Non-null while the overflow popup is shown; onConfigurationChanged uses this to show the
	// popup again on the new layout, and its dismiss listener clears it.
	private PopupMenu mPopMenu;

	// Current contextual action mode or null; the add methods choose NORMAL or CHANGE and the
	// symbol and frame callbacks choose the old object based on whether this is null.
	private ActionMode mActionMode;

	private PrinterCom mPrinterCom;

	private ConnectionManagerInterface mWidi;

	// Null until setLbx gets past opening the file; onCreate and onConfigurationChanged treat null
	// as a reason to check permissions and finish.
	private static Util.Type sType;

	private TextView mTitle;
	private ImageView mTitleBack;

	// Set by setLbx and consumed once in onCreate, so view fitting, the template start screen and
	// the initial text object happen only on the first creation after a file is opened, not on
	// recreation.
	private static boolean sFirstTime = false;

	// Set after a printer is picked (request 1001); the next onResume finishes text editing and
	// the action mode, then clears it.
	private Boolean isLostFocus = false;

	// true while the action mode shows the size menu
	private boolean isOnSizeMenu = false;

	// Stops onClickedImage from opening a second picker; cleared when request 13 returns.
	private boolean mIsPhotoSelecting = false;

	// If exit ActionMode when copy cut exits
	private boolean is_CopyCutActionModeON_EditTextBackKeyPressed = false;

	// Starts NORMAL for each instance; only simple labels change it, through startActionMode,
	// destroyActionMode and the add methods.
	private State mState = State.NORMAL;

	// initActivity warns about objects outside the print area only while this is true;
	// onConfigurationChanged clears it so rotation does not repeat the warning.
	private boolean mCheckForObjectOutOfPrintRect = true;

	// Details of the opened content, all static and set by setLbx. mType is the Util.Type name in
	// lower case and is compared with "simplelabel", "template", "labelcollection" and "photo";
	// mSource is a Common.Source name compared with SAVE, LOG and NEW.
	private static String mType;
	private static String mSource;
	private static String mContentId;
	private static String mContentName;
	private static String mVersion;
	private static String mCategoryName;

	private ActionBar mActionBar;

	/**
	 * Keeps the device awake while the activity is shown
	 */
	PowerManager.WakeLock wakeLock = null;

	/**
	 * Returns the type of the label being edited.
	 */
	public static Util.Type getType() {
		// Null until setLbx has opened a file successfully at least once.
		return sType;
	}

	/**
	 * Opens the lbx file to edit and stores its details.
	 */
	public static void setLbx(Activity activity, String filePath, Util.Type type, String name, String id,
			String version, Common.Source source, String categoryName, boolean isUserSetting) {
		// These four are stored before the open below, so they change even when opening fails.
		mContentName = name;
		mContentId = id;
		mVersion = version;
		mCategoryName = categoryName;

		// Metrics of the calling activity's default display are handed to the wrapper constructor.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Simple labels get LABELTYPE_SIMPLE; every other type, photos included, is opened as
		// LABELTYPE_TEMPLATE.
		if (type == Util.Type.SimpleLabel) {
			mLbx = new LBXFileWrapper(metrics, LBXFileWrapper.LabelType.LABELTYPE_SIMPLE);
		} else {
			mLbx = new LBXFileWrapper(metrics, LBXFileWrapper.LabelType.LABELTYPE_TEMPLATE);
		}

		// On failure the storage-full alert shows only if the write-permission check passes, and
		// the method returns before sType is set, so a failed first open leaves sType null and
		// onCreate then finishes.
		if (!mLbx.open(filePath)) {
			if (Common.checkAndShowPermissionMessage(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
					R.string.no_storage_permission, 1)) {
				Common.alertDialog(activity, R.string.storage_full);
			}
			return;
		}

		mLbx.setFontPath(Common.FONTPATH);
		mLbx.setFramePath(Common.FRAMEPATH);

		// The freshly opened wrapper goes to saveLbxLength before setLabelByPreferences below
		// changes it from the preferences.
		new PrinterCom(activity).saveLbxLength(mLbx);
		sType = type;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Only templates and collections opened as NEW record their identity; for category "A" and
		// name "B" the stored value is "AB".
		if (sType == Util.Type.Template || sType == Util.Type.LabelCollection) {
			String preLbxInfo = sharedPreferences.getString(IFSAMELBXFILE, "");
			String lbxInfo = mCategoryName + mContentName;
			if (!preLbxInfo.equals(lbxInfo) && source.equals(Common.Source.NEW)) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(IFSAMELBXFILE, lbxInfo);
				editor.commit();
			}
		}

		// Saved or logged labels compare the model written in the file with the stored printer.
		// Read mode is forced on for getDecodeData and then set back, so the caller's earlier flag
		// value survives.
		if (source.equals(Common.Source.SAVE) || source.equals(Common.Source.LOG)) {
			// For the verification model when the current model is saved or recorded
			boolean isSetting = ConnectionManagerInterface.getReadMode();
			ConnectionManagerInterface.setReadMode(true);
			EsPrinterConnectInfo info = ConnectionManagerInterface.getDecodeData(activity);

			ConnectionManagerInterface.setReadMode(isSetting);
			if (info != null) {
				// The stored model name uses hyphens while the lbx name uses underscores, so
				// "AB-1" becomes "AB_1" before the case-insensitive compare; no stored printer
				// counts as a different model.
				String model = info.getModelName().replace("-", "_");
				if (!mLbx.getPrinterModelName().equalsIgnoreCase(model)) {
					mLbxPrinter = DIFFERENCE_MODEL;
				} else {
					mLbxPrinter = SAME_MODEL;
				}
			} else {
				mLbxPrinter = DIFFERENCE_MODEL;
			}
			// Both branches apply the preferences the same way; only the mLbxPrinter value they
			// record differs.
			new PrinterCom(activity).setLabelByPreferences(mLbx, isUserSetting, true);
		} else {
			mLbxPrinter = SETTING_PRINTER;
			new PrinterCom(activity).setLabelByPreferences(mLbx, isUserSetting, true);
		}

		// Locale.ENGLISH makes SimpleLabel always become "simplelabel", whatever the device
		// locale, so the string comparisons elsewhere hold.
		mType = type.toString().toLowerCase(Locale.ENGLISH);
		mSource = source.toString();
		// Arms the one-time setup in the next onCreate.
		sFirstTime = true;
		// Records the orientation the label was opened in, which
		// BrPrintLabelApp.isOrientationChanged later compares against to tell a rotation recreate
		// from a fresh start.
		BrPrintLabelApp.old_orientation = activity.getResources().getConfiguration().orientation;
		// Uses the x component of the printer DPI as the print resolution.
		mLbx.setPrintDpi(LBXFileWrapper.getPrinterDpi().x);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);
		noPermission = false;

		// A custom title view replaces the default title; 1 << 4 is ActionBar.DISPLAY_SHOW_CUSTOM,
		// and setDisplayOptions with one flag clears the other display options.
		mActionBar = getActionBar();
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayOptions(1 << 4);
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.actionbar_edit_title, null);

		mTitle = (TextView) view.findViewById(R.id.edit_title_textview);
		mTitleBack = (ImageView) view.findViewById(R.id.edit_title_back);
		mActionBar.setCustomView(view);
		mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		mActionBar.show();

		// Created before any lifecycle callback, since onStart, stop and doPrint all use mWidi.
		mWidi = new ConnectionManagerInterface(this);

		mContext = this;
		mHandler = new Handler();
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mPrinterCom = new PrinterCom(this);

		// Order must match the ADD_ITEM constants because initAddDialog maps the clicked row
		// position straight to them.
		ArrayList<AddItem> addList = new ArrayList<AddItem>();
		addList.add(new AddItem(getResources().getString(R.string.edit_add_item_text), R.drawable.ic_obj_text,
				R.drawable.ic_obj_text_off, ADD_ITEM_TEXT));
		addList.add(new AddItem(getResources().getString(R.string.edit_add_item_symbol), R.drawable.ic_obj_symbol,
				R.drawable.ic_obj_symbol_off, ADD_ITEM_SYMBOL));
		addList.add(new AddItem(getResources().getString(R.string.edit_add_item_Image), R.drawable.ic_obj_image,
				R.drawable.ic_obj_image_off, ADD_ITEM_IMAGE));
		addList.add(new AddItem(getResources().getString(R.string.edit_add_barcode_title), R.drawable.ic_obj_barcode,
				R.drawable.ic_obj_barcode_off, ADD_ITEM_BARCODE));
		addList.add(new AddItem(getResources().getString(R.string.edit_add_item_frame), R.drawable.ic_obj_frame,
				R.drawable.ic_obj_frame_off, ADD_ITEM_FRAME));

		mAddItemGridAdapter = new AddItemGridAdapter(this, addList);
		// Order must match the position switch in initBarcodeDialog: rows 0 to 4 become CODE39,
		// CODE128, EAN13, EAN128 and QRCODE.
		ArrayList<String> addBarCodeList = new ArrayList<String>();
		addBarCodeList.add(getResources().getString(R.string.edit_add_item_code39));
		addBarCodeList.add(getResources().getString(R.string.edit_add_item_code128));
		addBarCodeList.add(getResources().getString(R.string.edit_add_item_ean13));
		addBarCodeList.add(getResources().getString(R.string.edit_add_item_ean128));
		addBarCodeList.add(getResources().getString(R.string.edit_add_item_qrcode));
		mAddBarcodeItemAdapter = new AddBarcodeItemAdapter(addBarCodeList, this);

		// Two early exits set noPermission: missing storage permission, or no label type because
		// setLbx never succeeded; in the second case the first missing camera or contacts
		// permission is reported, otherwise the activity just finishes.
		if (!Common.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			noPermission = true;
			Common.showPermissionForFinish(this, R.string.off_storage_permission);
		} else if (sType == null) {
			noPermission = true;
			if (!Common.hasPermission(this, Manifest.permission.CAMERA)) {
				Common.showPermissionForFinish(this, R.string.off_camera_permission);
			} else if (!Common.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
				Common.showPermissionForFinish(this, R.string.off_contacts_permission);
			} else {
				finish();
			}

		} else {
			// The "differentPrint" flag records whether the label's model differs from the stored
			// printer; updatePrinterInfo rewrites it too.
			if (mLbxPrinter == DIFFERENCE_MODEL) {
				// The different-model dialog is created only when the activity was not recreated
				// by rotation; initActivity only refreshes the text of an already showing one.
				if (!BrPrintLabelApp.isOrientationChanged(this)) {
					showMsgDialog(getString(R.string.differenct_series), false);
				}
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean("differentPrint", true);
				editor.commit();
			} else {
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean("differentPrint", false);
				editor.commit();
			}
			// Cleared when started with IS_FIRST_BOOT_KEY so the first initActivity does not warn
			// about objects outside the print area.
			boolean isStart = getIntent().getBooleanExtra(IS_FIRST_BOOT_KEY, false);
			if (isStart) {
				mCheckForObjectOutOfPrintRect = false;
			} else {
				mCheckForObjectOutOfPrintRect = true;
			}
			// Must run before the fitting below, because initActivity creates mLabelView.
			initActivity();
			// Everything below needs a stored printer; without one, sFirstTime stays true and the
			// storage check is skipped.
			EsPrinterConnectInfo info = ConnectionManagerInterface.getDecodeData(this);
			if (info != null) {
				mBeforePrinter = info.getModelName();
				if (sFirstTime) {
					sFirstTime = false;

					// Label height is the visible frame minus title bar, three top margins, the
					// two toolbar drawables and the bottom area (information drawable in
					// landscape, dimension in portrait). Example: 1800 visible, title 120, margins
					// 3 x 20, toolbars 90 + 110, bottom 200 gives 1800 - 120 - 60 - 200 - 200 =
					// 1220.
					Rect rect = new Rect();
					mLabelView.getWindowVisibleDisplayFrame(rect);
					Resources res = getResources();
					float availableHeight = (float) rect.height()
							- res.getDimension(R.dimen.titlebar_height)
							- 3.0f * res.getDimension(R.dimen.label_image_top_margin);

					float toolbarsHeight = (float) (res.getDrawable(R.drawable.ic_edit_pinch_in_out)
							.getIntrinsicHeight() + res.getDrawable(R.drawable.base_edit_toolbar)
							.getIntrinsicHeight());

					float bottomHeight = (float) ((res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? res
							.getDrawable(R.drawable.base_edit_infomation).getIntrinsicHeight()
							: res.getDimension(R.dimen.edit_bottom_layout_height));
					float labelViewHeight = availableHeight - (toolbarsHeight + bottomHeight);
					mLabelView.fitHeight(labelViewHeight);

					// Templates show TemplateStartActivity with a 3000 wait time; a simple label
					// that is not from SAVE or LOG is synced to the current printer settings
					// instead.
					if (sType == Util.Type.Template) {
						TemplateStartActivity.setWaitTime(3000);
						startActivity(new Intent(this, TemplateStartActivity.class));
					} else if (mType.equals("simplelabel")
							&& (!Common.Source.SAVE.name().equals(mSource) && !Common.Source.LOG.name().equals(
									mSource))) {
						updateLayoutAfterPrinterSetting();
					}
					// A new label with no objects, or a start with IS_FIRST_BOOT_KEY, begins with
					// a blank text object ready for typing.
					if ((Common.Source.NEW.name().equals(mSource) && mLbx.getObjectList().length == 0) || isStart) {
						addTextObject();
					}
				}

				mIsPrintting = false;
				// checkSdCard result 0 shows the no-card alert and 1 or 2 the storage-full alert,
				// both finishing the activity; any other value continues.
				int sdCardState = FileUtility.checkSdCard(this);
				switch (sdCardState) {
				case 0:
					Common.alertAndFinish(this, R.string.no_memory_card_found);
					break;
				case 1:
				case 2:
					Common.alertAndFinish(this, R.string.storage_full);
					break;
				default:
					break;
				}
			}

		}

	}

	/**
	 * Sets up the views; called from onCreate and on configuration changes.
	 */
	private void initActivity() {
		PrinterSettingActivity.inchORmm(this, mSharedPreferences);
		// Only the text of a different-model dialog that is already showing is refreshed here;
		// showMsgDialog creates that dialog.
		if (mLbxPrinter == DIFFERENCE_MODEL) {
			if (!BrPrintLabelApp.isOrientationChanged(this)) {
				if (alertDialog != null) {
					if (alertDialog.isShowing()) {
						alertDialog.setMessage(getString(R.string.differenct_series));
					}
				}
			}
		}

		// Chooses the title and which optional toolbar buttons appear: simple labels show add and
		// alignment, photos show alignment and, except for one manufacturer string, crop;
		// templates and collections only set the title here.
		int title_id = 0;
		switch (sType) {
		case SimpleLabel:
			findViewById(R.id.layout_edit_add).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_edit_alignment).setVisibility(View.VISIBLE);
			title_id = R.string.simple_label;
			break;
		case Template:
			title_id = R.string.edit_template;
			break;
		case LabelCollection:
			title_id = R.string.label_collection;
			break;
		case Photo:
			title_id = R.string.photos;
			findViewById(R.id.layout_edit_alignment).setVisibility(View.VISIBLE);
			if (!Common.getManifacturer().equals("Amazon")) {
				findViewById(R.id.layout_edit_crop).setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

		// Collection and photo images are refitted to the print area with the current alignment
		// before the view is built.
		if (sType == Util.Type.LabelCollection || sType == Util.Type.Photo) {
			fitImageWithLabel(getAlignment());
			updatePlaceButtonImage();
		}
		mTitle.setText(title_id);
		// The title back arrow is removed and made unclickable for every type except simple
		// labels.
		if (!mType.equals("simplelabel")) {
			mTitleBack.setVisibility(View.GONE);
			mTitleBack.setClickable(false);
		}

		// For non-simple labels, any text or datetime object reveals the font button, one with
		// attribute ID "1" also the contacts button, and any Photo object reveals crop unless the
		// manufacturer string matches.
		for (LBXObjectBase obj : mLbx.getObjectList()) {
			if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Text)
					|| obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Datetime)) {
				if (!mType.equals("simplelabel")) {
					findViewById(R.id.layout_edit_font).setVisibility(View.VISIBLE);
					if (obj.getObjectAttributeID().equals("1")) {
						findViewById(R.id.layout_edit_contacts).setVisibility(View.VISIBLE);
					}
				}
			}
			if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Photo)) {
				if (!Common.getManifacturer().equals("Amazon")) {
					findViewById(R.id.layout_edit_crop).setVisibility(View.VISIBLE);
				}
			}
		}

		// Builds the view around the shared mLbx; the listener below is how the view reports taps,
		// edits, keyboard changes and picker requests back to the activity.
		LabelViewRelativeLayout lvrl = (LabelViewRelativeLayout) findViewById(R.id.labelview_relativelayout);
		mLabelView = lvrl.createLabelView(this, mLbx, new LabelView.LabelViewListener() {
			@Override
			public void onTextChanged(LBXObjectBase obj, String newText) {

			}

			/**
			 * hides the bottom layout while the soft keyboard is shown
			 */
			public void onSoftKeyboardShown() {
				// runOnUiThread makes the visibility change run on the UI thread whichever thread
				// delivers the callback.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setBottomLayoutVisibility(View.GONE);
					}
				});

			}

			@Override
			public void onSelectedObjectChanged(LBXObjectBase oldObj, final LBXObjectBase selectedObj, boolean isInLabel,
					boolean isSingleTap, boolean isDoubleTap) {
				// Collections show an alert on every selection change but processing still
				// continues below.
				if (sType == Util.Type.LabelCollection) {
					Common.alertDialog(EditActivity.this, R.string.cannot_edit_label_collection);
				}

				// A tap inside an empty label opens the add dialog instead of selecting anything.
				if (mLbx.getObjectList().length == 0 && isInLabel) {
					onClickedAdd(null);
				} else {
					updateToolBarButtonEnabled();
					if (sType == Util.Type.SimpleLabel) {
						// According to click different text, symbol, frame do different things

						if (selectedObj != null) {
							// A double tap or a move to another object leaves the size submenu, so
							// the action mode restarted below shows the main menu.
							if (isDoubleTap || !selectedObj.isObjectEqual(oldObj)) {
								if (isOnSizeMenu) {
									isOnSizeMenu = false;
								}

							}
						}
						// A single tap on the already selected non-text object does nothing,
						// keeping the current action mode as it is.
						if (selectedObj != null && selectedObj.isObjectEqual(oldObj)
								&& !selectedObj.getObjectType().equals(LBXObjectType.Text) && isSingleTap) {
							// no to do
						} else {
							// A double-tapped symbol or frame only sets the flag, which the picker
							// callbacks read later; no action mode is started here.
							if (selectedObj != null
									&& isDoubleTap
									&& (selectedObj.getObjectType().equals(LBXObjectType.Symbol) || selectedObj
											.getObjectType().equals(LBXObjectType.Frame))) {
								isDoubleTapSymbolOrFrame = true;

							} else {
								isDoubleTapSymbolOrFrame = false;

								// A double-tapped barcode or image with no action mode is started
								// as a fresh selection (old object null), so startActionMode does
								// not treat it as a repeat tap.
								if (selectedObj != null && isDoubleTap && mActionMode == null
										&& (selectedObj.getObjectType().equals(LBXObjectType.Barcode)
												|| selectedObj.getObjectType().equals(LBXObjectType.Image))) {
									startActionMode(null, selectedObj);
								} else {
									startActionMode(oldObj, selectedObj);
								}

							}

						}

					}
				}
			}

			@Override
			public void onClickedImage() {
				// Photo and collection labels ignore image clicks; the flag blocks a second picker
				// until request 13 returns.
				if (sType != Util.Type.Photo && sType != Util.Type.LabelCollection) {
					if (!mIsPhotoSelecting) {
						mIsPhotoSelecting = true;

						// The boolean passed to Actions.onClickedImage depends on the manufacturer
						// string; its effect is decided inside Actions.
						if (Common.getManifacturer().equals("Amazon")) {
							Actions.onClickedImage(EditActivity.this, false);
						} else {
							Actions.onClickedImage(EditActivity.this, true);
						}
					}

				}
			}

			@Override
			public void onClickedDate() {

				Actions.onClickedDate(EditActivity.this, mLabelView, mLbx, new DateSettingListener() {
					@Override
					public void onDateSettingFinished(DateParams dateParams) {
						mLabelView.setObjectTextByDate(dateParams);
					}
				});

			}

			@Override
			public void onClickedBarcode() {
				// Marks barcode input as open and forces the bottom bars visible before the input
				// dialog appears.
				isShowing = true;
				setBottomLayoutVisibility(View.VISIBLE);
				Actions.onClickedBarcode(EditActivity.this, mLabelView, new BarcodeInputDialogListener() {
					@Override
					public void onBarcodeInputDialogFinished(String barcodeText, String protocol) {

						isShowing = false;
						// Switches the window back to ADJUST_RESIZE 200 ms after the dialog
						// closes, whether or not text was entered.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							}
						}, 200);

						// A null barcodeText means input was cancelled and the label is left
						// unchanged.
						if (barcodeText != null) {
							Actions.onBarcodeInputCompleted(EditActivity.this, mLabelView, mLbx, barcodeText, sType);
							if (Common.isObjectOutOfPrintRect(mLbx)) {
								Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
							}
							isShowing = false;
						}
					}
				});
			}

			@Override
			public void onClickedSymbol(LBXObjectBase cSymbol) {
				// The symbol code is stored as a string and parsed to int for the picker; the
				// opening page comes from "symbol_page", default 0.
				SymbolActivity.startSymbolActivity(EditActivity.this, Integer.parseInt(LBXObjectExtendMethod
						.getSymbolCode(cSymbol)), LBXObjectExtendMethod.getSymbolFontName(cSymbol), mSharedPreferences
						.getInt("symbol_page", 0), new SymbolActivity.SymbolActivityListener() {
					@Override
					public void onSymbolFinished() {
						// No-argument finish means the picker closed without a choice; the action
						// mode is restored only when the symbol was opened by a double tap.
						LBXObjectBase obj = mLabelView.getSelectedObject();
						if (obj != null) {
							if (obj.getObjectType().equals(LBXObjectType.Symbol)) {
								if (isDoubleTapSymbolOrFrame) {
									if (mActionMode == null) {
										startActionMode(null, obj);
									} else {
										startActionMode(obj, obj);
									}
								}
							}
						}
					}

					@Override
					public void onSymbolFinished(int id, String location) {
						LBXObjectBase obj = mLabelView.getSelectedObject();
						if (obj != null && obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Symbol)) {
							// Stores the chosen code and font on the selected symbol and remembers
							// its category page so the picker reopens there.
							LBXObjectExtendMethod.setSymbolCode(obj, "" + id);
							LBXObjectExtendMethod.setSymbolFontName(obj, location);
							mSharedPreferences.edit()
									.putInt("symbol_page",
											SymbolFrameUtility.getSymbolInWhichCategory(SymbolActivity.CATEGORYS, id,
													location)).commit();
							// Simple labels are laid out again before the action mode restarts;
							// passing obj as both old and new takes the repeat-tap path in
							// startActionMode.
							if (mType.equals("simplelabel")) {
								ObjectManager objectManager = new ObjectManager(mLbx);
								objectManager.updateLabelLayout();
							}

							if (mActionMode == null) {
								startActionMode(null, obj);
							} else {
								startActionMode(obj, obj);
							}

							mLbx.updateLabel();
							mLabelView.update(true);
							if (Common.isObjectOutOfPrintRect(mLbx)) {
								Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
							}
						}
					}
				});
				overridePendingTransition(R.anim.in_down, 0);
			}

			@Override
			public void onClickedFrame(LBXObjectBase cFrame) {
				// Same pattern as symbols: the frame picker opens at the current frame's index,
				// category and the last "frame_page".
				FrameActivity.startFrameActivity(EditActivity.this, LBXObjectExtendMethod.getFrameIndex(cFrame),
						LBXObjectExtendMethod.getFrameCategory(cFrame), mSharedPreferences.getInt(
								"frame_page", 0), new FrameActivity.FrameActivityListener() {

					@Override
					public void onFrameFinished(int id, String category) {
						LBXObjectBase obj = mLabelView.getSelectedObject();

						if (obj.getObjectType().equals(LBXObjectType.Frame)) {
							LBXObjectExtendMethod.setFrameIndex(obj, id);
							LBXObjectExtendMethod.setFrameCategory(obj, category);
							// Remembers the category page of the chosen frame for the next opening
							// of the picker.
							int page = SymbolFrameUtility.getFrameInWhichCategory(id, category);
							mSharedPreferences.edit().putInt("frame_page", page).commit();

							if (mType.equals("simplelabel")) {
								ObjectManager objectManager = new ObjectManager(mLbx);
								objectManager.updateLabelLayout();
							}

							// Restarts the action mode for the frame, as a repeat tap when a mode
							// already exists.
							if (mActionMode == null) {
								startActionMode(null, obj);
							} else {
								startActionMode(obj, obj);
							}

							mLbx.updateLabel();
							mLabelView.update(true);

						}
					}

					@Override
					public void onFrameFinished() {
						LBXObjectBase obj = mLabelView.getSelectedObject();
						if (obj != null) {
							if (obj.getObjectType().equals(LBXObjectType.Frame)) {
								// Restores the action mode only when the frame picker was opened
								// by a double tap and closed without a choice.
								if (isDoubleTapSymbolOrFrame) {
									if (mActionMode == null) {
										startActionMode(null, obj);
									} else {
										startActionMode(obj, obj);
									}
								}
							}
						}
					}
				});
				overridePendingTransition(R.anim.in_down, 0);
			}

			@Override
			public int getPaperColor() {
				// Reads the stored "labelColor" name, default the UNSUPPORT name; a color missing
				// from labelColorMap falls back to the UNSUPPORT entry.
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(EditActivity.this);

				String labelColor = sharedPreferences.getString("labelColor",
						LabelInfo.LabelColor.UNSUPPORT.toString());
				Integer color = com.obvovan.pns.Common.labelColorMap.get(LabelInfo.LabelColor.valueOf(labelColor));
				if (color == null) {
					color = com.obvovan.pns.Common.labelColorMap.get(LabelInfo.LabelColor.UNSUPPORT);
				}
				return color;
			}

			@Override
			public void onCopyCutActionModeDisappeared(ActionMode mode) {
				// Posted so it runs after the current event finishes. An action mode with an empty
				// title is left alone; a pending back-key flag is consumed once; otherwise the
				// state becomes EDITING and the mode restarts on the selected object.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (Util.Type.SimpleLabel == sType) {
							if (mActionMode != null && "".equals(mActionMode.getTitle())) {
								return;
							}
							if (is_CopyCutActionModeON_EditTextBackKeyPressed) {
								is_CopyCutActionModeON_EditTextBackKeyPressed = false;
							} else {
								mState = State.EDITING;
								simplyStartActionMode(mLabelView.getSelectedObject(), mLabelView.getSelectedObject());
							}
						}
					}
				});
			}

			@Override
			public void onEditTextBackKeyPressed() {

				if (sType == Util.Type.SimpleLabel) {
					// Flags the next copy/cut mode disappearance to be skipped when there is no
					// action mode or it has a title.
					if (mActionMode == null || "".equals(mActionMode.getTitle()) == false) {
						is_CopyCutActionModeON_EditTextBackKeyPressed = true;
					}
				}

				// Simple labels end the action mode, which may delete a blank text; other types
				// only redraw.
				if (sType == Util.Type.SimpleLabel) {
					destroyActionMode();
				} else {
					mLabelView.requestUpdate();
					mLabelView.invalidate();
				}
				if (Common.isObjectOutOfPrintRect(mLbx)) {
					Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
				}

			}

			@Override
			public void startSymbolDialog() {

			}

			@Override
			public int getBottomHeight() {
				// Returns the screen top of the toolbar when visible, otherwise 0.
				View v = findViewById(R.id.edit_toolbar_layout);

				int top = 0;
				if (v.getVisibility() == View.VISIBLE) {
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);
					top = r.top;
				}

				return top;
			}

		}, Common.FONTPATH, sType);
		// First draw without forcing; the out-of-print-area warning never fires here for simple
		// labels and is off after a rotation.
		mLabelView.update(false);
		if (mCheckForObjectOutOfPrintRect) {
			if (sType != Util.Type.SimpleLabel && Common.isObjectOutOfPrintRect(mLbx)) {
				Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
			}
		}
		// Registers the keyboard layout listener, then refreshes the add button, alignment icon,
		// toolbar states and printer line.
		viewHeight();
		checkAddButton();
		updatePlaceButtonImage();
		updateToolBarButtonEnabled();
		updatePrinterInfo();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the layout in place: remembers the print button state and bottom bar
		// visibility, ends text editing, inflates again, reruns initActivity without the
		// print-area warning, then restores both.
		super.onConfigurationChanged(newConfig);

		// Same permission checks as onCreate; a missing camera or contacts permission returns
		// before the layout is rebuilt.
		if (!Common.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			noPermission = true;
			Common.showPermissionForFinish(this, R.string.off_storage_permission);
		} else {
			if (sType == null) {

				if (!Common.hasPermission(this, Manifest.permission.CAMERA)) {
					noPermission = true;
					Common.showPermissionForFinish(this, R.string.off_camera_permission);
					return;
				} else if (!Common.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
					noPermission = true;
					Common.showPermissionForFinish(this, R.string.off_contacts_permission);
					return;
				}
			}

			boolean enabled = findViewById(R.id.bt_edit_print).isEnabled();
			int visibility = getBottomLayoutVisibility();
			// Editing is ended before setContentView so it finishes on the old view before that
			// view is replaced.
			mLabelView.finishEditText();
			setContentView(R.layout.edit);
			setBottomLayoutVisibility(visibility);

			mCheckForObjectOutOfPrintRect = false;
			initActivity();

			findViewById(R.id.bt_edit_print).setEnabled(enabled);
			// An EDITING action mode is ended after the rebuild, which may also delete a blank
			// text object.
			if (sType == Util.Type.SimpleLabel && mState == State.EDITING) {
				destroyActionMode();
			}
			// The popup is dismissed and reopened anchored on the new menu view; its dismiss
			// listener clears mPopMenu before onClickedOverMenu makes a new one.
			if (mPopMenu != null) {
				mPopMenu.dismiss();
				View view = findViewById(R.id.edit_menu);
				onClickedOverMenu(view);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!noPermission) {
			// Writes the user's own autoLength, paperSize and portrait values back from their
			// SetbyUser keys (defaults true, "0", false), overwriting what the editor may have set
			// for this label.
			ConnectionManagerInterface.setReadMode(true);

			SharedPreferences.Editor editor = mSharedPreferences.edit();

			editor.putBoolean("autoLength",
					mSharedPreferences.getBoolean("autoLengthSetbyUser", true));
			editor.putString("paperSize",
					mSharedPreferences.getString("paperSizeSetByUser", "0"));
			editor.putBoolean("portrait",
					mSharedPreferences.getBoolean("portraitSetbyUser", false));
			editor.commit();

			PrinterSettingActivity.updateToPaperHeightByUser(this);

			// Clears the printing flag so stop disconnects fully, then clears the static selection
			// and category so the next editor starts fresh.
			mIsPrintting = false;
			stop();
			LabelView.resetSelectedObject();
			mCategoryName = null;
		}
	}

	// Brings the bottom bars back after the keyboard hides: on each layout pass, if the label
	// view's bottom is within 100 px of the screen height and no barcode input, text editing or
	// visible bars exist, they are shown. Example: screen 1920, view bottom 1850 is at least 1820,
	// so they show. The listener stays registered, so this runs after every layout pass.
	private void viewHeight() {
		ViewTreeObserver observer = mLabelView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				Resources res = getResources();
				DisplayMetrics dm = res.getDisplayMetrics();
				Rect labelViewRect = new Rect();
				mLabelView.getGlobalVisibleRect(labelViewRect);
				int systemMargin_Max = 100;
				if (labelViewRect.bottom >= dm.heightPixels - systemMargin_Max) {
					if (isShowing == false && mLabelView.isEditing() == false
							&& getBottomLayoutVisibility() != View.VISIBLE) {
						setBottomLayoutVisibility(View.VISIBLE);
					}
				}

			}

		});

	}

	/**
	 * Starts connecting to the printer when the access point has to change.
	 */

	@SuppressLint("NewApi")
	private void startWidi() {
		// Only on API 14 and later, and only when the access point must change: print and
		// media-check buttons are disabled, an indeterminate progress notification is posted, and
		// a connect is sent.
		if (Build.VERSION.SDK_INT >= 14) {

			if (mWidi.isChangeAccessPointForConnect()) {
				findViewById(R.id.bt_edit_print).setEnabled(false);
				findViewById(R.id.imgv_check_media).setEnabled(false);
				mIsConnecting = true;
				NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Notification.Builder mBuilder = new Notification.Builder(this);
				mBuilder.setContentTitle(getResources().getString(R.string.app_name))
						.setContentText(getResources().getString(R.string.connecting))
						.setSmallIcon(R.drawable.ic_popup_sync_3)
						.setTicker(getResources().getString(R.string.connecting))
						.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));

				mBuilder.setProgress(0, 0, true);
				// The notification uses R.string.app_name as its id, the same id stop and the
				// callback cancel.
				mNotifyManager.notify(R.string.app_name, mBuilder.getNotification());
				mWidi.sendConnect(new notifyConnectionListCallback() {
					@Override
					public void wifiListcallback(ConnectionStatus isSuccess) {

						// The callback clears the connecting flag, cancels the notification
						// through the handler, and re-enables the buttons only when a printer is
						// specified.
						mIsConnecting = false;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
								mNotifyManager.cancel(R.string.app_name);
							}

						});
						if (!Common.isPrinterUnspecified(EditActivity.this)) {
							findViewById(R.id.bt_edit_print).setEnabled(true);
							findViewById(R.id.imgv_check_media).setEnabled(true);
						}
					}
				});
			}
		}
	}

	private void setWasEditingText(boolean wasEditingText) {
	}

	// Views missing from the current layout are skipped, so layouts without some of these ids
	// still work.
	private void setBottomLayoutVisibility(int visibility) {
		for (int id : bottom_layout_ids) {
			View v = findViewById(id);
			if (v != null) {
				v.setVisibility(visibility);
			}
		}
	}

	// The toolbar alone stands for the whole group; GONE is returned when it is absent.
	private int getBottomLayoutVisibility() {
		int visibility = View.GONE;
		int id = R.id.edit_toolbar_layout;
		View v = findViewById(id);
		if (v != null) {
			visibility = v.getVisibility();
		}
		return visibility;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!noPermission) {
			// Ending an EDITING action mode here may remove a blank text object before the save
			// below.
			setWasEditingText(mLabelView.onPause());
			if (sType == Util.Type.SimpleLabel && mState == State.EDITING) {
				destroyActionMode();
			}

			/**
			 * save lbx file
			 */
			if (sType == Util.Type.SimpleLabel) {
				// Simple labels update the wrapper before saving so the file holds the current
				// edits.
				mLbx.updateLabel();
			}
			// Saved and logged labels are not autosaved. Templates go to the temp path and simple
			// labels to the fixed path; a failed save ends through finishByOutOfMemory. Photos and
			// collections are not saved here.
			if (!Common.Source.SAVE.name().equals(mSource) && !Common.Source.LOG.name().equals(mSource)) {

				if ((sType == Util.Type.Template && !mLbx.save(Common.getTempLbxFilePath(this))) ||
						(sType == Util.Type.SimpleLabel && !mLbx.save(Common.SIMPLE_LABEL_FILE_PATH))) {
					Common.finishByOutOfMemory(this);
				}
			}

			// A review dialog still showing on pause counts as shown today: its date is stored, so
			// showReviewDialog skips the rest of the month.
			if (reviewDialog != null) {
				if (reviewDialog.isShowing()) {
					mSharedPreferences
							.edit()
							.putString(REVIEWDIALOG_LASTEDSHOWTIME_KEY,
									new SimpleDateFormat("yy-MM-dd").format(new Date())).commit();
					reviewDialog.dismiss();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!noPermission) {
			// Applies the static scale again to the newly resumed view.
			LabelView.setScale(LabelView.getScale());

			// After a printer pick, editing and the action mode are ended; otherwise text editing
			// interrupted earlier is reopened with postEdit.
			if (isLostFocus) {
				mLabelView.finishEditText();
				finishActionMode();
				isLostFocus = false;
			} else if (mWasEditingText) {
				mLabelView.postEdit();
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// With NFC active and not stopped, an NDEF-discovered intent carrying data stops the
		// current connection work before the base class handles the intent.
		if (nfcAdapter != null && !isStopNfc) {
			if (intent == null || intent.getAction() == null) {
				return;
			}

			if (intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
				if (intent.getData() != null) {
					stop();
				}
			}
		}

		super.onNewIntent(intent);
	}

	// Always cancels a media check and releases the wake lock. While printing nothing else is
	// touched; the print callback calls stop later if the activity is hidden by then.
	private void stop() {
		mWidi.cancelMediaCheck();
		isCheckingMedia = false;
		unlock(this);

		if (Build.VERSION.SDK_INT >= 14) {
			// Not printing: cancels the progress notification, disconnects, releases the receiver,
			// re-enables NFC and the buttons when a printer is specified.
			if (!mIsPrintting) {
				NotificationManager nOtiMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nOtiMgr.cancel(R.string.app_name);
				mWidi.sendDisconnect(null);
				mWidi.releaseReceiver();
				validNFC();
				mIsConnecting = false;
				if (!Common.isPrinterUnspecified(this)) {
					findViewById(R.id.bt_edit_print).setEnabled(true);
					findViewById(R.id.imgv_check_media).setEnabled(true);
				}
			}

		} else {
			if (!mIsPrintting) {
				mIsConnecting = false;
				if (!Common.isPrinterUnspecified(this)) {
					findViewById(R.id.bt_edit_print).setEnabled(true);
					findViewById(R.id.imgv_check_media).setEnabled(true);
				}
			}

		}
	}

	// Prevent a dormant
	private void lock(Context context) {
		// The null check keeps one lock across repeated onStart calls; unlock releases it and
		// clears the field so the next lock makes a fresh one.
		PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
		if (null == wakeLock) {
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, LOCK_TAG);
			wakeLock.acquire();
		}
	}

	private void unlock(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!noPermission) {
			// Read by the print callback to decide whether to call stop once printing ends.
			mIsDisplaying = true;
			lock(this);

			startWidi();

			// A print still running when the activity comes back shows its progress dialog again;
			// otherwise any leftover dialog is closed.
			if (mIsPrintting) {
				Common.progressDialogOnStart(this);
			} else {
				Common.progressDialogClose();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!noPermission) {
			mIsDisplaying = false;
			// While printing, the connection is kept and only the progress dialog is told;
			// otherwise the connection is stopped.
			if (mIsPrintting) {
				Common.progressDialogOnStop();
			} else {
				stop();
				Common.progressDialogClose();
			}
			// Text editing still open is committed and the action mode finished; the flag is then
			// cleared again.
			mWasEditingText = mLabelView.onPause();

			if ((mLabelView.getSelectedObject() != null && mLabelView.getSelectedObject().getObjectType()
					.equals(LBXObjectType.Text)) && mWasEditingText) {
				mLabelView.finishEditText();
				finishActionMode();
			}
			mWasEditingText = false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not repeats. The event always goes on to super, so
		// onBackPressed still runs after any warning here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (sType == Util.Type.SimpleLabel) {
				mLbx.updateLabel();
			}
			// Unsaved templates and collections warn when the label's printer family differs from
			// the displayed printer; the dialog's OK goes to the launcher.
			if ((sType == Util.Type.Template || sType == Util.Type.LabelCollection)
					&& !Common.Source.SAVE.name().equals(mSource) && !Common.Source.LOG.name().equals(mSource)) {

				TextView nameView = (TextView) findViewById(R.id.edit_printer_name);
				// The printer name is the text updatePrinterInfo put in the header view.
				String printerName = (String) nameView.getText();
				if ((mBeforePrinter.contains("PT") && printerName.contains("QL"))
						|| (mBeforePrinter.contains("QL") && printerName.contains("PT"))) {
					showMsgDialog(getString(R.string.printerMsg), true);
				} else {
					// Category CD_DVD warns when the printer is an 800/900 model, CF_FLE when it
					// is not.
					if (CD_DVD.equals(mCategoryName)) {
						if (Common.is800Or900Pinter(printerName)) {
							showMsgDialog(getString(R.string.printerMsg), true);
						}
					} else if (CF_FLE.equals(mCategoryName)) {
						if (!Common.is800Or900Pinter(printerName)) {
							showMsgDialog(getString(R.string.printerMsg), true);
						}
					}
				}
			}

		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Runs after super has started finishing: selection cleared, window hidden, and an empty
		// first text object of a simple label reset to the default size before the pause-time
		// save.
		LabelView.resetSelectedObject();
		this.setVisible(false);

		if (sType == Util.Type.SimpleLabel && mLbx.getObjectList().length != 0
				&& mLbx.getObjectList()[0].getObjectType().equals(LBXObjectType.Text)) {
			LBXObjectBase ctext = mLbx.getObjectList()[0];
			String text = LBXObjectExtendMethod.getTextString(ctext);
			if (text == null || text.equals("")) {
				// Float.toString(24.0f) is "24.0", so the stored size is "24.0pt".
				LBXObjectExtendMethod.setTextSizePT(ctext, Float.toString(24.0f) + "pt");
			}
		}
	}

	// One non-cancelable dialog is reused; each call replaces its message and OK handler. With
	// isBack, OK starts LauncherActivity with CLEAR_TOP. Nothing happens while finishing.
	private void showMsgDialog(String msg, final boolean isBack) {
		if (!isFinishing()) {
			if (alertDialog == null) {
				alertDialog = new AlertDialog.Builder(EditActivity.this).create();
			}
			alertDialog.setMessage(msg);
			alertDialog.setCancelable(false);

			alertDialog.setButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					if (isBack) {
						Intent launcher = new Intent(EditActivity.this, LauncherActivity.class);
						launcher.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						EditActivity.this.startActivity(launcher);
					}
				}
			});

			if (!alertDialog.isShowing()) {
				alertDialog.show();
			}

		}
	}

	/**
	 * Opens the printer settings screen.
	 * 
	 * @param view
	 */
	public void onClickPrinterSetting(View view) {
		// Guards against repeated taps; the printer settings result arrives as request code 15.
		if (BrPrintLabelApp.isMultipleClicked()) {
			return;
		}
		// Stores the current label size and settings under the old_ keys before the settings
		// screen can change them.
		saveOldPrinterSetting();
		Intent printerSetting = new Intent(this, PrinterSettingActivity.class);
		startActivityForResult(printerSetting, 15);
	}

	// Simple and photo labels enable alignment only when canChangeAlignment allows; templates
	// enable font for a selected text or datetime object and crop for a selected Photo object.
	private void updateToolBarButtonEnabled() {
		switch (sType) {
		case SimpleLabel:
			findViewById(R.id.bt_edit_alignment).setEnabled(canChangeAlignment());
			break;
		case Template:
			LBXObjectBase obj = mLabelView.getSelectedObject();
			findViewById(R.id.bt_edit_font).setEnabled(
					obj != null
							&& (obj.getObjectType() == LBXObjectType.Text || obj.getObjectType() == LBXObjectType.Datetime));
			findViewById(R.id.bt_edit_crop).setEnabled(
					obj != null ? obj.getObjectType().equals(LBXObjectType.Photo) : false);
			break;
		case Photo:
			findViewById(R.id.bt_edit_alignment).setEnabled(canChangeAlignment());
			break;
		case LabelCollection:
			break;
		}
	}

	// True while a connection is being set up; blocks enabling print in updatePrinterInfo and is
	// polled by doPrint.
	private boolean mIsConnecting = false;
	// True from doPrint until the print result or a failed connect; stop and onStop leave the
	// connection alone while it is set.
	private boolean mIsPrintting = false;
	// True between onStart and onStop; the print callback calls stop when printing ends while this
	// is false.
	private boolean mIsDisplaying = true;

	/**
	 * Shows the printer and paper size and enables printing when possible.
	 */
	private void updatePrinterInfo() {
		// Nothing changes when no printer is stored.
		EsPrinterConnectInfo info = ConnectionManagerInterface.getDecodeData(this);
		if (info != null) {
			boolean isEnable = false;

			String modelName = info.getModelName();
			// Paper index: a different model uses the lbx's own model and an index from its label
			// name and keeps printing disabled; the settings printer uses the stored "paperSize";
			// the same model derives the index from the label name for the stored model.
			int index = Integer.parseInt(mSharedPreferences.getString("paperSize", "0"));

			if (mLbxPrinter == DIFFERENCE_MODEL) {
				modelName = mLbx.getPrinterModelName();
				index = new PrinterCom(this).getLabelIndex(PrinterInfo.Model.valueOf(modelName), mLbx.getLabelName());
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean("differentPrint", true);
				editor.commit();
			} else if (mLbxPrinter == SETTING_PRINTER) {
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean("differentPrint", false);
				editor.commit();
				isEnable = !Common.isPrinterUnspecified(this);
			} else {
				index = new PrinterCom(this).getLabelIndex(
						PrinterInfo.Model.valueOf(modelName.replace("-", "_")), mLbx.getLabelName());
				isEnable = !Common.isPrinterUnspecified(this);
			}

			// A negative list id falls back to 0, the first paper size.
			int paperValueID = mPrinterCom.getPaperSizeValueListId(modelName, getResources(), String.valueOf(index));
			if (paperValueID < 0) {
				paperValueID = 0;
			}
			// The enum lookup needs underscores and the display needs hyphens, so "AB-1" becomes
			// "AB_1" for the lookup and "AB-1" again for the header.
			modelName = modelName.replace("-", "_");
			String paperSize = mPrinterCom.getPaperSizeList(PrinterInfo.Model.valueOf(modelName), getResources())[paperValueID];
			modelName = modelName.replace("_", "-");
			((TextView) findViewById(R.id.edit_printer_name)).setText(modelName);
			((TextView) findViewById(R.id.edit_paper_size)).setText(paperSize);
			// Enabling printing also refreshes the cloud connection settings.
			if (!mIsConnecting && isEnable) {
				Common.updateEsCloudConnectionSettings(this);
				findViewById(R.id.bt_edit_print).setEnabled(true);
				findViewById(R.id.imgv_check_media).setEnabled(true);
			} else {
				findViewById(R.id.bt_edit_print).setEnabled(false);
				findViewById(R.id.imgv_check_media).setEnabled(false);
			}
			mLbx.setPrintDpi(LBXFileWrapper.getPrinterDpi().x);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			// The hyphenated model name is read back by saveOldPrinterSetting and
			// updateLayoutAfterPrinterSetting.
			editor.putString("SAVE_KEY_MODELNAME", modelName);
			editor.commit();
		}
	}

	/**
	 * erase an object method
	 */
	private void onClickActionModeDelete() {
		// The selected object is still returned after deleteRequest, since the selection is only
		// reset later; so the add entry is freed, text style saved for the next text, and the
		// warning shown before the selection and action mode are cleared and the label is redrawn.
		if (mLabelView.getSelectedObject() != null) {
			setItemUsedState(mLabelView.getSelectedObject().getObjectType(), false);
			ObjectManager objectManager = new ObjectManager(mLbx);
			objectManager.deleteRequest(mLabelView.getSelectedObject());
			objectManager.updateLabelLayout();

			if (mLabelView.getSelectedObject().getObjectType() == LBXObjectType.Text) {
				saveTextStatus(mLabelView.getSelectedObject());
			}
			if (Common.isObjectOutOfPrintRect(mLbx)) {
				Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
			}

			LabelView.resetSelectedObject();
			finishActionMode();
			checkAddButton();
			mLbx.updateLabel();
			mLabelView.update(true);
			mLabelView.arrangePosition();

		}

	}

	/**
	 * set Object size
	 * 
	 * @param size
	 * @param isRepaint
	 */
	private void onClickActionModeSizeDetail(float size, boolean isRepaint) {
		// Symbols scale through setSymbolMagnification and every other type through
		// setImageMagnification; the print-area warning fires only when isRepaint is true.
		if (mLabelView.getSelectedObject() != null) {
			ObjectManager objectManager = new ObjectManager(mLbx);
			if (mLabelView.getSelectedObject().getObjectType().equals(LBXObjectBase.LBXObjectType.Symbol)) {
				objectManager.setSymbolMagnification(mLabelView.getSelectedObject(), size);
			} else {
				objectManager.setImageMagnification(mLabelView.getSelectedObject(), size);
			}
			objectManager.updateLabelLayout();
			if (isRepaint) {
				if (Common.isObjectOutOfPrintRect(mLbx)) {
					Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
				}
			}
			mLbx.updateLabel();
			mLabelView.update(true);
			mLabelView.arrangePosition();
		}
	}

	/**
	 * Ends the current action mode of a simple label
	 */
	private void destroyActionMode() {
		// In EDITING, a blank text is deleted along with its selection and the mode ends in
		// NORMAL; a non-blank text only warns. Otherwise the mode restarts as NORMAL for the same
		// object and text editing ends.
		if (mState == State.EDITING) {

			LBXObjectBase obj = mLabelView.getSelectedObject();
			if (obj == null) {
			}

			else if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Text)) {
				LBXObjectBase text = mLabelView.getSelectedObject();
				String str = LBXObjectExtendMethod.getTextString(text);
				if (str == null || "".equals(str)) {
					mLabelView.finishEditText();
					LabelView.resetSelectedObject();
					finishActionMode();
					deleteBlankTextObject();
					checkTextButton();
					checkAddButton();
					mState = State.NORMAL;
					return;
				} else {
					if (Common.isObjectOutOfPrintRect(mLbx)) {
						Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
					}
				}

			}
			finishActionMode();
			mState = State.NORMAL;
			startActionMode(null, mLabelView.getSelectedObject());
			mLabelView.finishEditText();
		} else {
			// Outside EDITING the action mode ends, the selection is cleared and the view redraws.
			finishActionMode();
			LabelView.resetSelectedObject();
			mLabelView.requestUpdate();
			mLabelView.invalidate();
		}
	}

	/**
	 * To determine whether there is text object in the label.
	 */
	private void checkTextButton() {
		// The text entry stays used if any text object remains, so only one text can be added from
		// the list.
		boolean hasText = false;
		for (LBXObjectBase obj : mLbx.getObjectList()) {
			if (LBXObjectBase.LBXObjectType.Text == obj.getObjectType()) {
				hasText = true;
			}
		}
		if (hasText) {
			mAddItemGridAdapter.changeUsedState(ADD_ITEM_TEXT, true);
		} else {
			mAddItemGridAdapter.changeUsedState(ADD_ITEM_TEXT, false);
		}
	}

	private void startActionMode(LBXObjectBase oldObj, LBXObjectBase selectedObj) {
		// Group, Poly and Table objects never get an action mode, and only simple labels reach the
		// state logic.
		if (selectedObj == null
				|| !(selectedObj.getObjectType().equals(LBXObjectType.Group)
						|| selectedObj.getObjectType().equals(LBXObjectType.Poly) || selectedObj.getObjectType()
							.equals(LBXObjectType.Table))) {
			if (sType == Util.Type.SimpleLabel) {
				// Same text object tapped again becomes EDITING, same other object OTHER_EDITING,
				// a different object CHANGE after warning when leaving text editing. With a null
				// old object the state is left as it was.
				if (selectedObj != null && oldObj != null && oldObj.isObjectEqual(selectedObj)
						&& LBXObjectType.Text.equals(selectedObj.getObjectType())) {
					mState = State.EDITING;
				} else if (selectedObj != null && oldObj != null && selectedObj.isObjectEqual(oldObj)) {
					mState = State.OTHER_EDITING;
				} else if (selectedObj != null && oldObj != null && !selectedObj.isObjectEqual(oldObj)) {
					if (mState == State.EDITING && oldObj.getObjectType().equals(LBXObjectType.Text)) {
						if (Common.isObjectOutOfPrintRect(mLbx)) {
							Common.alertDialog(this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
						}
					}
					mState = State.CHANGE;
				}
				// On deselection: leave the size menu through destroyActionMode; in EDITING put
				// the old object back as selected so destroyActionMode can check its text;
				// otherwise end the mode and prune blank text.
				if (selectedObj == null) {
					if (isOnSizeMenu) {
						isOnSizeMenu = false;
						destroyActionMode();
					} else if (mState == State.EDITING) {
						LabelView.setSelectedObject(oldObj);
						destroyActionMode();
					} else {
						finishActionMode();
						deleteBlankTextObject();
						checkTextButton();
						checkAddButton();
					}
				} else {
					simplyStartActionMode(oldObj, selectedObj);
				}
			}
		}
	}

	private void simplyStartActionMode(LBXObjectBase oldObj, LBXObjectBase selectedObj) {
		// A new callback is made each time, so the menu reflects the current size-menu flag and
		// the orientation from getPortrait.
		mActionMode = startActionMode(new ActionModeCallback(this, oldObj, selectedObj, isOnSizeMenu, getPortrait(),
				new ActionModeListener() {

					@Override
					public void onActionModeItemSize() {
						// The size item reopens the mode with no old object and CHANGE state, so
						// the size submenu appears.
						isOnSizeMenu = true;
						mState = State.CHANGE;
						simplyStartActionMode(null, mLabelView.getSelectedObject());
					}

					@Override
					public void onActionModeItemDelete() {
						onClickActionModeDelete();
					}

					@Override
					public void onActionModeItemSizeChange(float size, boolean isRepaint) {
						onClickActionModeSizeDetail(size, isRepaint);
					}

					@Override
					public void onActionModeItemCrop() {
						onClickedCrop(null);
					}

					@Override
					public void onActionModeItemShiftLeft() {
						ObjectManager objectManager = new ObjectManager(mLbx);
						// Moves the object by request 0, redraws, then scrolls to its new rect.
						objectManager.changePositionRequest(mLabelView.getSelectedObject(), 0);
						// it must call update();
						mLabelView.update(true);
						mLabelView.focusTo(mLabelView.getSelectedObject().getRect());
					}

					@Override
					public void onActionModeItemShiftRight() {
						ObjectManager objectManager = new ObjectManager(mLbx);
						// Same as shift left but with request 2.
						objectManager.changePositionRequest(mLabelView.getSelectedObject(), 2);
						// it must call update();
						mLabelView.update(true);
						mLabelView.focusTo(mLabelView.getSelectedObject().getRect());
					}

					@Override
					public void onActionModeItemShiftTop() {
						ObjectManager objectManager = new ObjectManager(mLbx);
						objectManager.changePositionRequest(mLabelView.getSelectedObject(), 0);
						// it must call update();
						mLabelView.update(true);
						mLabelView.focusTo(mLabelView.getSelectedObject().getRect());
					}

					@Override
					public void onActionModeItemShiftBottom() {
						ObjectManager objectManager = new ObjectManager(mLbx);
						objectManager.changePositionRequest(mLabelView.getSelectedObject(), 2);
						// it must call update();
						mLabelView.update(true);
						mLabelView.focusTo(mLabelView.getSelectedObject().getRect());
					}

					public void onActionModeItemFont() {
						onClickedFont(null);
					}

					@Override
					public void onDestroyActionMode() {
						// Closing from CHANGE or OTHER_EDITING returns to NORMAL; closing from
						// NORMAL clears the selection; EDITING keeps it.
						if (mState == State.CHANGE || mState == State.OTHER_EDITING) {
							mState = State.NORMAL;
						} else if (mState == State.NORMAL) {
							LabelView.resetSelectedObject();
						}
						mActionMode = null;
					}

				}));

		// It does not display the "finish" text.
		int doneButtonId = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
		View doneView = findViewById(doneButtonId);
		View donetext = doneView instanceof LinearLayout ? ((LinearLayout) doneView).getChildAt(1) : null;
		if (donetext instanceof TextView) {
			donetext.setVisibility(View.GONE);
		}
		if (doneView == null) {
			return;
		}

		// The close button leaves the size submenu back to the main menu, or else ends the mode
		// through destroyActionMode.
		doneView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOnSizeMenu) {
					isOnSizeMenu = false;
					mState = State.CHANGE;
					simplyStartActionMode(null, mLabelView.getSelectedObject());
				} else {
					destroyActionMode();
				}

			}
		});

	}

	private void finishActionMode() {
		// The field is cleared here too, since every caller expects null right after.
		if (mActionMode != null) {
			mActionMode.finish();
			mActionMode = null;
		}
	}

	private boolean getPortrait() {
		// The "portrait" preference is inverted for models whose name contains "QL" at paper size
		// "7" or "8"; for example true with size "7" returns false.
		boolean isPortrait = mSharedPreferences.getBoolean("portrait", false);
		// QL paper sizes 7 and 8 use the inverted orientation
		if (!(mLbx.getPrinterModelName().indexOf("QL") < 0)) {
			String paperSize = mSharedPreferences.getString("paperSize", "4");
			if ("7".equals(paperSize) || "8".equals(paperSize)) {

				isPortrait = isPortrait ? false : true;
			}
		}
		return isPortrait;
	}

	/**
	 * Shows the dialog for adding an object to the label
	 * 
	 * @param view
	 */
	public void onClickedAdd(View view) {
		// Shows the add dialog unless a fixed-length label already has objects outside the print
		// area, which shows the warning instead; auto-length labels skip the check.
		initAddDialog();
		if (!addDialog.isShowing()) {
			if (!mLbx.getAutoLength()) {
				if (Common.isObjectOutOfPrintRect(mLbx)) {
					Common.alertDialog(this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
				} else {
					addDialog.show();
				}
			} else {
				addDialog.show();
			}
		}

	}

	/**
	 * initAddDialog method
	 */
	public void initAddDialog() {
		// Returns early only when the dialog is showing; otherwise a fresh dialog is built on
		// every call.
		if (addDialog == null) {
		} else if (addDialog.isShowing()) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.edit_add_layout, null);
		addDialog = new Dialog(mContext);
		addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addDialog.setContentView(view);
		addDialog.setCanceledOnTouchOutside(false);

		Button add_btn_cancel = (Button) view.findViewById(R.id.btn_add_cancel);
		final ListView add_listView = (ListView) view.findViewById(R.id.add_item_list);

		// Blank text is pruned and every present object type is marked used, so each type can be
		// added only once.
		deleteBlankTextObject();
		checkTextButton();
		for (LBXObjectBase obj : mLbx.getObjectList()) {
			setItemUsedState(obj.getObjectType(), true);
		}
		add_listView.setAdapter(mAddItemGridAdapter);
		add_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addDialog.dismiss();
				addDialog = null;
			}
		});

		add_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				ArrayList<AddItem> list = mAddItemGridAdapter.getmAddList();
				// Used entries do nothing; the row position equals the ADD_ITEM constant.
				if (list.get(position).getUsedFlag()) {
				} else {
					switch (position) {
					case ADD_ITEM_TEXT:
						addTextObject();
						break;
					case ADD_ITEM_SYMBOL:
						SymbolActivity.startSymbolActivity(EditActivity.this, mSharedPreferences.getInt(
								"symbol_page", 0), new SymbolActivity.SymbolActivityListener() {

							@Override
							public void onSymbolFinished() {
							}

							@Override
							public void onSymbolFinished(int id, String location) {
								addSymbolObject(id, location);
								mSharedPreferences
										.edit()
										.putInt("symbol_page",
												SymbolFrameUtility.getSymbolInWhichCategory(
														SymbolActivity.CATEGORYS, id, location)).commit();

							}
						});
						overridePendingTransition(R.anim.in_down, 0);
						// The add dialog is dismissed after the picker starts.
						addDialog.dismiss();
						break;
					case ADD_ITEM_IMAGE:
						if (addDialog != null && addDialog.isShowing()) {
							addDialog.dismiss();
						}
						// The image picker's result arrives as request code 2 and goes to
						// addImageObject.
						startActivityForResult(new Intent(EditActivity.this, PhotoDialog.class), 2);
						break;
					case ADD_ITEM_BARCODE:
						// Pan mode keeps the barcode input visible; the barcode callbacks switch
						// back to resize 200 ms after input ends.
						getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
						initBarcodeDialog();
						break;
					case ADD_ITEM_FRAME:
						FrameActivity.startFrameActivity(EditActivity.this, mSharedPreferences.getInt(
								"frame_page", 0), new FrameActivity.FrameActivityListener() {
							@Override
							public void onFrameFinished() {

							}

							@Override
							public void onFrameFinished(int id, String category) {
								addFrameObject(id, category);
								int page = SymbolFrameUtility.getFrameInWhichCategory(id, category);
								mSharedPreferences.edit().putInt("frame_page", page).commit();
							}
						});
						overridePendingTransition(R.anim.in_down, 0);
						addDialog.dismiss();
						break;

					}
				}
			}
		});
	}

	private void initBarcodeDialog() {
		// The add dialog is closed before the protocol list opens.
		if (addDialog != null && addDialog.isShowing()) {
			addDialog.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.edit_add_barcode_layout, null);
		addBarcodeDialog = new Dialog(mContext);
		addBarcodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addBarcodeDialog.setContentView(view);
		addBarcodeDialog.setCanceledOnTouchOutside(false);

		ListView mListView = (ListView) view.findViewById(R.id.add_barcode_list);
		Button mButton = (Button) view.findViewById(R.id.btn_add_barcode_cancel);
		mListView.setAdapter(mAddBarcodeItemAdapter);
		mAddBarcodeItemAdapter.notifyDataSetChanged();
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addBarcodeDialog != null && addBarcodeDialog.isShowing()) {
					addBarcodeDialog.dismiss();
				}
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (addBarcodeDialog != null && addBarcodeDialog.isShowing()) {
					addBarcodeDialog.dismiss();
				}
				// The local sType shadows the field; position maps to the protocol string, unknown
				// positions to QRCODE.
				String sType = "";
				switch (position) {
				case 0:
					sType = "CODE39";
					break;
				case 1:
					sType = "CODE128";
					break;
				case 2:
					sType = "EAN13";
					break;
				case 3:
					sType = "EAN128";
					break;
				case 4:
					sType = "QRCODE";
					break;
				default:
					sType = "QRCODE";
					break;
				}
				addBarcodeObject(sType);

			}
		});
		addBarcodeDialog.show();
	}

	/**
	 * add a new text to label
	 */
	private void addTextObject() {
		// Shared flow of the add methods: prune blank text, add through ObjectManager and lay out;
		// a new object outside the label is removed again with an alert; otherwise set the state,
		// select the last object, start the action mode, redraw and mark the entry used.
		if (addDialog != null) {
			if (addDialog.isShowing()) {
				addDialog.dismiss();
			}
		}
		boolean isPortrait = mSharedPreferences.getBoolean("portrait", false);
		ObjectManager objectManager = new ObjectManager(mLbx);
		deleteBlankTextObject();
		NewTextInfo textInfo = new NewTextInfo();
		// Defaults are font "brussels_b", empty text and 24pt; setTextStatus then overwrites them
		// with the stored style.
		textInfo.setFontName("brussels_b");
		textInfo.setData("");
		textInfo.setSizePt(DEFAULT_TEXT_SIZE + "pt");
		objectManager.addRequest(textInfo);
		objectManager.updateLabelLayout();
		if (Common.isObjectOutOfLabel(mLbx, LBXObjectBase.LBXObjectType.Text, isPortrait)) {
			objectManager.deleteRequest(mLbx.getObjectList()[mLbx.getObjectList().length - 1]);
			Common.alertDialog(this, R.string.ERROR_OBJECT_OUT_LABEL_SIMPLE);
			mLbx.updateLabel();
			mLabelView.update(true);
		} else {
			if (mActionMode == null) {
				mState = State.NORMAL;
			} else {
				mState = State.CHANGE;
			}
			if (isOnSizeMenu) {
				isOnSizeMenu = false;
			}
			LabelView.setSelectedObject(mLbx.getObjectList()[mLbx.getObjectList().length - 1]);
			setTextStatus(mLbx.getObjectList()[mLbx.getObjectList().length - 1]);
			// Same object as old and new makes startActionMode enter EDITING, and postEdit opens
			// text input.
			startActionMode(mLabelView.getSelectedObject(), mLabelView.getSelectedObject());
			mLabelView.update(true);
			mLabelView.postEdit();
			mAddItemGridAdapter.changeUsedState(ADD_ITEM_TEXT, true);
			checkAddButton();
		}
	}

	private void addSymbolObject(int id, String location) {
		// The out-of-label check uses the raw "portrait" preference, not getPortrait.
		boolean isPortrait = mSharedPreferences.getBoolean("portrait", false);
		ObjectManager objectManager = new ObjectManager(mLbx);
		deleteBlankTextObject();
		NewSymbolInfo symbolInfo = new NewSymbolInfo();
		symbolInfo.setFontName(location);// font name
		symbolInfo.setSymbolCode(id);
		objectManager.addRequest(symbolInfo);
		objectManager.updateLabelLayout();
		if (Common.isObjectOutOfLabel(mLbx, LBXObjectBase.LBXObjectType.Symbol, isPortrait)) {
			objectManager.deleteRequest(mLbx.getObjectList()[mLbx.getObjectList().length - 1]);
			Common.alertDialog(this, R.string.ERROR_OBJECT_OUT_LABEL_SIMPLE);
			mLbx.updateLabel();
			mLabelView.update(true);
		} else {
			if (mActionMode == null) {
				mState = State.NORMAL;
			} else {
				mState = State.CHANGE;
			}
			if (isOnSizeMenu) {
				isOnSizeMenu = false;
			}
			LabelView.setSelectedObject(mLbx.getObjectList()[mLbx.getObjectList().length - 1]);
			// Started with no old object so the state is not EDITING; the view then scrolls to the
			// new symbol.
			startActionMode(null, mLabelView.getSelectedObject());
			// Disable the symbol entry of the add list

			mAddItemGridAdapter.changeUsedState(ADD_ITEM_SYMBOL, true);
			checkAddButton();
			mLbx.updateLabel();
			mLabelView.update(true);
			mLabelView.focusTo(mLbx.getObjectList()[mLbx.getObjectList().length - 1].getRect());

			if (Common.isObjectOutOfPrintRect(mLbx)) {
				Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
			}
		}
	}

	private void addImageObject(String filePath) {
		boolean isPortrait = mSharedPreferences.getBoolean("portrait", false);
		ObjectManager objectManager = new ObjectManager(mLbx);
		deleteBlankTextObject();
		// Adds from the picked file path, then applies the crop state and lays out again before
		// checking fit.
		objectManager.addImage(filePath);
		objectManager.updateLabelLayout();
		if (Common.isObjectOutOfLabel(mLbx, LBXObjectBase.LBXObjectType.Image, isPortrait)) {
			objectManager.deleteRequest(mLbx.getObjectList()[mLbx.getObjectList().length - 1]);
			Common.alertDialog(this, R.string.ERROR_OBJECT_OUT_LABEL_SIMPLE);
			mLbx.updateLabel();
			mLabelView.update(true);
		} else {
			if (mActionMode == null) {
				mState = State.NORMAL;
			} else {
				mState = State.CHANGE;
			}
			if (isOnSizeMenu) {
				isOnSizeMenu = false;
			}
			LabelView.setSelectedObject(mLbx.getObjectList()[mLbx.getObjectList().length - 1]);
			Actions.onCropCompleted(mLabelView, mLbx);
			objectManager.updateLabelLayout();
			mLbx.updateLabel();
			mLabelView.update(true);
			mLabelView.focusTo(mLbx.getObjectList()[mLbx.getObjectList().length - 1].getRect());

			if (Common.isObjectOutOfPrintRect(mLbx)) {
				Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
			}

			startActionMode(null, mLabelView.getSelectedObject());
			mAddItemGridAdapter.changeUsedState(ADD_ITEM_IMAGE, true);
			checkAddButton();

		}
	}

	private void addFrameObject(int id, String category) {
		// No out-of-label check here; the first object of the list, not the last, is selected
		// after layout.
		ObjectManager objectManager = new ObjectManager(mLbx);
		deleteBlankTextObject();
		NewFrameInfo frameInfo = new NewFrameInfo();
		frameInfo.setStretchCenter(true);
		frameInfo.setCategory(category);
		frameInfo.setFrameStyle(id);
		objectManager.addRequest(frameInfo);
		objectManager.updateLabelLayout();
		if (mActionMode == null) {
			mState = State.NORMAL;
		} else {
			mState = State.CHANGE;
		}
		if (isOnSizeMenu) {
			isOnSizeMenu = false;
		}
		LabelView.setSelectedObject(mLbx.getObjectList()[0]);
		startActionMode(null, mLabelView.getSelectedObject());
		mAddItemGridAdapter.changeUsedState(ADD_ITEM_FRAME, true);
		checkAddButton();
		mLabelView.update(true);
	}

	private void addBarcodeObject(String protocol) {
		// The protocol goes to the input dialog and comes back in the callback. EAN13 and EAN8 get
		// same-length bars, and the bar width is set to the barcode's minimum.
		addDialog.dismiss();
		isShowing = true;
		Actions.onAddBarcode(EditActivity.this, new BarcodeInputDialogListener() {
			@Override
			public void onBarcodeInputDialogFinished(String barcodeText, String protocol) {
				isShowing = false;
				if (barcodeText != null) {
					boolean isPortrait = mSharedPreferences.getBoolean("portrait", false);
					ObjectManager objectManager = new ObjectManager(mLbx);
					NewBarcodeInfo barcodeInfo = new NewBarcodeInfo();
					deleteBlankTextObject();
					barcodeInfo.setProtocol(protocol);
					barcodeInfo.setData(barcodeText);
					if (barcodeInfo.getProtocol().equals("EAN13") || barcodeInfo.getProtocol().equals("EAN8")) {
						barcodeInfo.setSameLengthBar(true);
					} else {
						barcodeInfo.setSameLengthBar(false);
					}
					objectManager.addRequest(barcodeInfo);
					objectManager.updateLabelLayout();
					if (Common.isObjectOutOfLabel(mLbx, LBXObjectBase.LBXObjectType.Barcode, isPortrait)) {
						objectManager.deleteRequest(mLbx.getObjectList()[mLbx.getObjectList().length - 1]);
						Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OUT_LABEL_SIMPLE);
						mLbx.updateLabel();
						mLabelView.update(true);
					} else {
						if (mActionMode == null) {
							mState = State.NORMAL;
						} else {
							mState = State.CHANGE;
						}
						if (isOnSizeMenu) {
							isOnSizeMenu = false;
						}
						LBXObjectBase barcode = mLbx.getObjectList()[mLbx.getObjectList().length - 1];
						LabelView.setSelectedObject(barcode);
						LBXObjectExtendMethod.setBarWidthPt(barcode,
								LBXObjectExtendMethod.getBarcodeMinBarWidthPt(barcode));
						if (Common.isObjectOutOfPrintRect(mLbx)) {
							Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
						}
						mLbx.updateLabel();
						mLabelView.focusTo(barcode.getRect());
						mLabelView.update(true);
						startActionMode(null, mLabelView.getSelectedObject());
						mAddItemGridAdapter.changeUsedState(ADD_ITEM_BARCODE, true);
						checkAddButton();
					}
					isShowing = false;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						}
					}, 200);
				}
			}
		}, protocol);
	}

	/**
	 * Remove empty text object method
	 */
	private void deleteBlankTextObject() {
		// Iterates the array fetched once before the loop; each deleted blank text saves its style
		// first for the next text.
		LBXObjectBase[] obs = mLbx.getObjectList();
		for (int i = 0; i < obs.length; i++) {
			if (obs[i].getObjectType() == LBXObjectBase.LBXObjectType.Text
					&& "".equals(LBXObjectExtendMethod.getTextString(obs[i]))) {
				mLbx.deleteObject(obs[i]);
				saveTextStatus(obs[i]);
			}
		}
	}

	// Text styles are saved before everything is deleted, then every add entry is freed and the
	// add button re-enabled.
	public void deleteAllObject() {
		LBXObjectBase[] obs = mLbx.getObjectList();
		for (int i = 0; i < obs.length; i++) {
			if (obs[i].getObjectType() == LBXObjectBase.LBXObjectType.Text) {
				saveTextStatus(obs[i]);
			}
		}
		ObjectManager objectManager = new ObjectManager(mLbx);
		objectManager.deleteRequest();
		objectManager.updateLabelLayout();
		mLabelView.requestUpdate();
		mAddItemGridAdapter.changeUsedState(ADD_ITEM_TEXT, false);
		mAddItemGridAdapter.changeUsedState(ADD_ITEM_SYMBOL, false);
		mAddItemGridAdapter.changeUsedState(ADD_ITEM_IMAGE, false);
		mAddItemGridAdapter.changeUsedState(ADD_ITEM_FRAME, false);
		mAddItemGridAdapter.changeUsedState(ADD_ITEM_BARCODE, false);
		checkAddButton();
	}

	public void onClickedBack(View view) {
		// Calls onPause directly so the label is saved before finishing.
		this.onPause();
		finish();
	}

	/**
	 * Marks the add list entry of the given object type as used or unused
	 * 
	 * @param objType
	 * @param boo
	 */
	public void setItemUsedState(LBXObjectBase.LBXObjectType objType, boolean boo) {
		// Types without an add entry, such as Photo or Group, change nothing, but the add button
		// is still refreshed.
		if (objType == LBXObjectBase.LBXObjectType.Text) {
			mAddItemGridAdapter.changeUsedState(ADD_ITEM_TEXT, boo);
		} else if (objType == LBXObjectBase.LBXObjectType.Symbol) {
			mAddItemGridAdapter.changeUsedState(ADD_ITEM_SYMBOL, boo);
		} else if (objType == LBXObjectBase.LBXObjectType.Frame) {
			mAddItemGridAdapter.changeUsedState(ADD_ITEM_FRAME, boo);
		} else if (objType == LBXObjectBase.LBXObjectType.Barcode) {
			mAddItemGridAdapter.changeUsedState(ADD_ITEM_BARCODE, boo);
		} else if (objType == LBXObjectBase.LBXObjectType.Image) {
			mAddItemGridAdapter.changeUsedState(ADD_ITEM_IMAGE, boo);
		}
		checkAddButton();
	}

	/**
	 * Disables the add button once a simple label holds five objects
	 */
	public void checkAddButton() {
		// Only simple labels are limited; five or more objects disable the add button.
		if (sType == Util.Type.SimpleLabel) {
			if (mLbx.getObjectList().length >= 5) {
				findViewById(R.id.bt_edit_add).setEnabled(false);
			} else {
				findViewById(R.id.bt_edit_add).setEnabled(true);
			}
		}
	}

	/**
	 * Shows the overflow menu
	 * 
	 * @param view
	 */

	public void onClickedOverMenu(View view) {

		// Save is always offered; simple labels add delete-all (item 1, disabled when the label is
		// empty) and help. Clicks are matched by title text.
		mPopMenu = new PopupMenu(EditActivity.this, view);
		mPopMenu.getMenu().addSubMenu(R.string.save);

		if (sType == Util.Type.SimpleLabel) {
			mPopMenu.getMenu().addSubMenu(R.string.memu_delete_all);
			mPopMenu.getMenu().addSubMenu(R.string.memu_help);
			if (mLbx.getObjectList().length == 0) {
				mPopMenu.getMenu().getItem(1).setEnabled(false);
			} else {
				mPopMenu.getMenu().getItem(1).setEnabled(true);
			}
		}

		mPopMenu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (getResources().getString(R.string.save).equals(item.getTitle())) {
					onClickedSave();
				} else if (getResources().getString(R.string.memu_delete_all).equals(item.getTitle())) {
					showDeleteAllDialog();
				} else if (getResources().getString(R.string.memu_help).equals(item.getTitle())) {
					startActivity(new Intent(EditActivity.this, TipsActivity.class));
				}
				return false;
			}
		});
		mPopMenu.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				if (mPopMenu != null) {
					mPopMenu.dismiss();
					mPopMenu = null;
				}
			}
		});
		mPopMenu.show();
	}

	public void showDeleteAllDialog() {
		// One reusable dialog; OK deletes every object and redraws, cancel just dismisses.
		if (!isFinishing()) {
			if (deleteDialog == null) {
				deleteDialog = new AlertDialog.Builder(EditActivity.this).create();
			}
			deleteDialog.setMessage(getResources().getString(R.string.dialog_delete_all));
			deleteDialog.setCancelable(false);

			deleteDialog.setButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deleteDialog.dismiss();
				}
			});

			deleteDialog.setButton2(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deleteAllObject();
					mLabelView.update(true);
				}
			});

			if (!deleteDialog.isShowing()) {
				deleteDialog.show();
			}
		}
	}

	/**
	 * save lbx file method
	 */
	public void onClickedSave() {

		// Folder by model: "save/ptLabel/<type>" when the model name contains "PT", else
		// "save/qlLabel/<type>"; for example a template becomes "save/qlLabel/template".
		String filePath = "save" + File.separator + "ptLabel" + File.separator + mType;
		if (mLbx.getPrinterModelName().contains("PT")) {
			filePath = "save" + File.separator + "ptLabel" + File.separator + mType;
		} else {
			filePath = "save" + File.separator + "qlLabel" + File.separator + mType;
		}

		if (Common.save(mLbx, filePath, mContentName, mContentId, mVersion)) {
			Toast toast = Toast.makeText(this, R.string.SaveCompletionMsg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Common.alertDialog(this, R.string.save_failure);
		}
	}

	/**
	 * to set the font
	 * 
	 * @param view
	 */
	public void onClickedFont(View view) {
		// Guards against repeated taps; the chosen font goes to the selected object through the
		// view.
		if (BrPrintLabelApp.isMultipleClicked()) {
			return;
		}

		Actions.onClickedFont(this, mLabelView, mLbx, sType, new FontDialogListener() {
			@Override
			public void onFontDialogFinished(FontParams fontParams) {
				mLabelView.onFontSelected(fontParams);
			}
		});
	}

	/**
	 * to set the crop
	 * 
	 * @param view
	 */
	public void onClickedCrop(View view) {
		if (BrPrintLabelApp.isMultipleClicked()) {
			return;
		}
		Actions.onClickedCrop(EditActivity.this, mLabelView, mLbx);
	}

	/**
	 * to set the align
	 * 
	 * @param view
	 */
	public void onClickedAlignment(View view) {
		// Portrait is inverted for special labels before the alignment dialog opens; the choice
		// returns as request 10 with key "ALIGN".
		if (BrPrintLabelApp.isMultipleClicked()) {
			return;
		}
		Intent intent = new Intent(this, PlaceDialog.class);
		intent.putExtra("type", mType);
		boolean isPortrait = mSharedPreferences.getBoolean("portrait", false);

		if (mLbx.isSpecialLabel()) {
			isPortrait = !isPortrait ? true : false;
		}
		intent.putExtra("isPortrait", isPortrait);
		startActivityForResult(intent, 10);
	}

	/**
	 * Picks a contact to fill in the label
	 */
	public void onClickedContacts(View view) {
		if (BrPrintLabelApp.isMultipleClicked()) {
			return;
		}
		// Returns unless the contacts permission check passes; the picked contact returns as
		// request 12.
		final boolean hasReadContactsPermission = Common.checkAndShowPermissionMessage(this,
				Manifest.permission.READ_CONTACTS, R.string.no_contacts_permission, -1);
		if (!hasReadContactsPermission) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 12);
	}

	/**
	 * Shows the label at its real size
	 * 
	 * @param view
	 */
	public void onClickedRealSize(View view) {
		mLabelView.setRealSize();
	}

	/**
	 * fit for size
	 * 
	 * @param view
	 */
	public void onClickedFit(View view) {
		mLabelView.fit();
	}

	/**
	 * Prints the label, asking first when an object lies outside the print area
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	public void onClickedPrint(View view) {
		// Ignores repeat taps and a print already running; editing, selection and action mode end
		// before the print-area check, which asks before printing.
		if (BrPrintLabelApp.isMultipleClicked()) {
			return;
		}
		if (mIsPrintting) {
			return;
		}

		mLabelView.finishEditText();
		LabelView.resetSelectedObject();
		finishActionMode();

		if (Common.isObjectOutOfPrintRect(mLbx)) {
			new AlertDialog.Builder(this).setCancelable(true).setMessage(R.string.ERROR_OBJECT_OVER_LABEL_PRINT)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doPrint();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setCancelable(false).create().show();
			return;
		}
		doPrint();
	}

	private void doPrint() {
		// NFC is turned off for the whole print and turned back on on failure or in the print
		// callback.
		inValidNFC();

		mIsPrintting = true;
		AsyncTask<String, Integer, Long> asyncTask = new AsyncTask<String, Integer, Long>() {
			private static final int PROGRESS_ERROR = 6;
			private ConnectionStatus mIsSuccess;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Common.progressDialogClose();
				Common.progressDialog(EditActivity.this, R.string.connecting);
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				switch (progress[0]) {
				case PROGRESS_ERROR:
					Common.progressDialogClose();
					Common.alertDialog((Activity) mContext, R.string.ERROR_COMMUNICATION_ERROR);
					break;
				}
			}

			@Override
			protected Long doInBackground(String... params) {
				// In the background thread, when the access point must change, a connect is sent
				// and the flag polled every 500 ms until the callback clears it and records the
				// status.
				if (Build.VERSION.SDK_INT >= 14) {
					mIsSuccess = ConnectionStatus.Completed;
					if (mWidi.isChangeAccessPointForConnect()) {
						mIsSuccess = ConnectionStatus.Connecting;
						mIsConnecting = true;

						mWidi.sendConnect(new notifyConnectionListCallback() {
							@Override
							public void wifiListcallback(ConnectionStatus isSuccess) {
								mIsConnecting = false;
								mIsSuccess = isSuccess;
							}
						});

						while (mIsConnecting) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

				} else {
					mIsConnecting = false;
					mIsSuccess = ConnectionStatus.Completed;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Long result) {
				Common.progressDialogClose();

				// Printing starts only on a Completed connection; otherwise NFC and the printing
				// flag are restored.
				if (mIsSuccess != ConnectionStatus.Completed) {
					validNFC();
					mIsPrintting = false;
				} else {
					print();
				}
			}
		};
		// On API 11 and later the thread pool executor is used.
		if (Build.VERSION.SDK_INT >= 11) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncTask.execute();
		}
	}

	private void print() {
		mPrinterCom.print(this, mLbx, mType.equals("simplelabel"), new PrinterCom.OnPrintResultListener() {
			@Override
			public void onCompleted(boolean success, int printCount) {
				if (success) {
					// Copies come from "numberOfCopies", default "1", and are reported with each
					// statistic.
					String numberOfCopies = mSharedPreferences.getString("numberOfCopies", "1");
					Long copies = Long.parseLong(numberOfCopies);
					Common.saveAsPrintLog(EditActivity.this, mLbx, mType, mContentName, mContentId, mVersion,
							printCount);
					EsPrinterConnectInfo info = ConnectionManagerInterface.getDecodeData(EditActivity.this);

					setPaperOrientedInfoToGA(mLbx.getLabelName(), mLbx.getOrientation(), copies);
					if (info != null) {

						mIsPrintting = false;
						setPrinterInfoToGA(info.getModelName(), copies);
						setIFInfoToGA(info.getPort(), copies);
						// Photos report no label type; templates, collections and others map to
						// TEMPLATE, LABELCOLLECTION or SIMPLE.
						if (!mType.equals("photo")) {
							String type = "";
							if (mType.equals("template")) {
								type = "TEMPLATE";
							} else if (mType.equals("labelcollection")) {
								type = "LABELCOLLECTION";
							} else {
								type = "SIMPLE";
							}
							setLabelTypeInfoToGA(type, copies);
							setLabelTypeByModelInfoToGA(info.getModelName(), type, copies);
						}
						if (!"".equals(mCategoryName) && mCategoryName != null) {
							setLabelCategoryInfoToGA(mCategoryName, copies);
							setTemplateCategoryByModelInfoToGA(info.getModelName(), mCategoryName, copies);
							setTemplateByModelInfoToGA(info.getModelName(), mContentName, copies);
						}
						// Object types are joined with commas, each followed by one, for example
						// "Text,Barcode,".
						StringBuffer objectName = new StringBuffer();
						for (LBXObjectBase objectBase : mLbx.getObjectList()) {
							objectName.append(objectBase.getObjectType() + ",");
						}
						setObjectByModelInfoToGA(info.getModelName(), objectName.toString(), copies);

					}
					if (EditActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						setOrientedDisplayInfoToGA("PORTRAIT");
					} else {
						setOrientedDisplayInfoToGA("LANDSCAPE");
					}
					setLabelSourceInfoToGA(mSource, copies);
					// The counter starts at 1 and grows by one per successful print until above 9;
					// from then on each success calls showReviewDialog. After nine successes it
					// holds 10, so the tenth shows the dialog.
					int count = mSharedPreferences.getInt("reviewDialogShowCount", 1);
					if (count > 9) {
						showReviewDialog();
					} else {
						count++;
						mSharedPreferences.edit().putInt("reviewDialogShowCount", count).commit();
					}
				}
				mLabelView.requestUpdate();
				mIsPrintting = false;
				// If the activity was hidden during printing, onStop skipped stop, so it runs now.
				if (mIsDisplaying == false) {
					stop();
				}
				Common.progressDialogClose();
				validNFC();
			}
		});

	}

	/**
	 * display rate Dialog method
	 */
	private void showReviewDialog() {
		// Never shown again after the user reviews or declines; shown when no date is stored, or
		// when the stored year or month field differs from today's.
		boolean isNoHintp = mSharedPreferences.getBoolean(REVIEWDIALOG_SHOWAGAIN_KEY, false);
		if (isNoHintp == false) {
			String lastedTime = mSharedPreferences.getString(REVIEWDIALOG_LASTEDSHOWTIME_KEY, "");
			if ("".equals(lastedTime)) {
				if (reviewDialog == null) {
					initReviewDialog();
				}
				reviewDialog.show();
			} else {
				String currentTime = new SimpleDateFormat("yy-MM-dd").format(new Date());
				if (lastedTime.split("-")[0].equals(currentTime.split("-")[0])
						&& lastedTime.split("-")[1].equals(currentTime.split("-")[1])) {
					// this month no show
				} else {
					if (reviewDialog == null) {
						initReviewDialog();
					}
					reviewDialog.show();
				}
			}
		}
	}

	/**
	 * rate dialogue box initialization method
	 */
	private void initReviewDialog() {
		// Back key, remind-later and decline all dismiss; back and remind store today's date,
		// while review and decline turn the prompt off for good.
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.review_dialog_layout, null);
		reviewDialog = new Dialog(mContext);
		reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		reviewDialog.setContentView(view);
		reviewDialog.setCanceledOnTouchOutside(false);
		reviewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					mSharedPreferences
							.edit()
							.putString(REVIEWDIALOG_LASTEDSHOWTIME_KEY,
									new SimpleDateFormat("yy-MM-dd").format(new Date())).commit();
					reviewDialog.dismiss();
				}
				return false;
			}
		});
		Button bu_evaluation = (Button) view.findViewById(R.id.bu_evaluation);
		Button bu_after = (Button) view.findViewById(R.id.bu_after);
		Button bu_not_displayed = (Button) view.findViewById(R.id.bu_not_displayed);

		bu_evaluation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the app's store page through ACTION_VIEW.
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.obvovan.ptouch.iprintandlabel");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);

				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean(REVIEWDIALOG_SHOWAGAIN_KEY, true);
				editor.commit();
				setReviewsPromotionInfoToGA("Review");
				reviewDialog.dismiss();
			}
		});

		bu_after.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSharedPreferences
						.edit()
						.putString(REVIEWDIALOG_LASTEDSHOWTIME_KEY,
								new SimpleDateFormat("yy-MM-dd").format(new Date())).commit();
				setReviewsPromotionInfoToGA("Remind");
				reviewDialog.dismiss();
			}
		});

		bu_not_displayed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean(REVIEWDIALOG_SHOWAGAIN_KEY, true);
				editor.commit();
				setReviewsPromotionInfoToGA("Cancel");
				reviewDialog.dismiss();
			}
		});

	}

	/**
	 * check Media
	 */
	public void onClickedCheckMedia(View view) {
		checkMedia();
	}

	private boolean isCheckingMedia = false;

	// Ignored while a check runs. On success the size is marked user-changed, old settings stored,
	// the printer's media id applied, and models containing "PT" checked for unsupported labels,
	// whose result is returned; then the label is updated and redrawn.
	private void checkMedia() {
		if (!isCheckingMedia) {
			finishActionMode();
			isCheckingMedia = true;
			inValidNFC();
			mWidi.getMediaInfoAndNotDisconnect(new notifyMediaCheckCallback() {
				@Override
				public boolean mediaCheckCallback(ConnectionStatus isSuccess, int id) {
					boolean ret = true;
					EsPrinterConnectInfo info = ConnectionManagerInterface.getDecodeData(mContext);
					if (isSuccess == ConnectionStatus.Completed) {

						SharedPreferences.Editor editor = mSharedPreferences.edit();

						editor.putBoolean("sizeChangedByUser", true);

						editor.putBoolean("prefsChangedByUser", true);
						editor.commit();

						saveOldPrinterSetting();

						if (info != null) {
							ConnectionManagerInterface.updateUserSetting(id, mContext,
									info.getModel(info.getPrinterName()));

							if (info.getModelName().contains("PT")) {
								ret = ConnectionManagerInterface.checkUnsupportLabel(EditActivity.this,
										getApplicationContext());
							}
						}

						onPrinterSettingsChanged();

						// refresh the simple label layout for the checked media
						if (mType.equals("simplelabel")) {
							EditActivity.this.updateLayoutAfterPrinterSetting();
						}
						mLbx.updateLabel();
						mLabelView.update(false);
						if (Common.isObjectOutOfPrintRect(mLbx)) {
							Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
						}
					} else {
						// On failure settings are reapplied only when a printer is stored; the
						// flag and NFC are restored either way.
						if (info != null) {
							onPrinterSettingsChanged();
						}
					}
					isCheckingMedia = false;

					validNFC();
					return ret;
				}
			}, true);
		}
	}

	private void onPrinterSettingsChanged() {
		// prefsChangedByUser is passed for both flags. Printer info is refreshed before and after
		// applying preferences.
		PrinterCom printerCom = new PrinterCom(this);
		boolean islabelSizeChangedByUser = PreferenceManager.getDefaultSharedPreferences(EditActivity.this)
				.getBoolean("prefsChangedByUser", false);
		updatePrinterInfo();
		printerCom.setLabelByPreferences(mLbx, islabelSizeChangedByUser, islabelSizeChangedByUser);

		// Auto-length templates and collections without a barcode get their length reset.
		if (sType == Util.Type.Template || sType == Util.Type.LabelCollection) {
			boolean isAutoLength = mSharedPreferences.getBoolean("autoLength", false);
			if (isAutoLength) {
				boolean hasBarcode = false;
				for (LBXObjectBase obj : mLbx.getObjectList()) {
					if (LBXObjectBase.LBXObjectType.Barcode == obj.getObjectType()) {
						hasBarcode = true;
					}
				}
				if (!hasBarcode) {
					printerCom.resetLbxForAutoLength(
							mLbx, islabelSizeChangedByUser);
				}
			}
		}
		// Collections and photos refit their image; non-simple labels reload bitmaps before the
		// selection clears and the view redraws.
		if (sType == Util.Type.LabelCollection || sType == Util.Type.Photo) {
			fitImageWithLabel(getAlignment());
		}
		if (mType.equals("simplelabel") == false) {
			mLbx.updateImageBitmap();
		}
		updatePrinterInfo();
		updatePlaceButtonImage();
		updateToolBarButtonEnabled();
		LabelView.resetSelectedObject();
		mLabelView.requestUpdate();
		updateToolBarButtonEnabled();
	}

	/**
	 * set up the contact to label (name, address)method
	 * 
	 * @param map
	 */
	private void setObjectTextByContactMap(HashMap<String, String> map) {
		// First finds whether an object with attribute ID "10" exists; then each text object whose
		// attribute ID is a map key gets that value, or "" when it is null.
		LBXObjectBase[] objects = mLbx.getObjectList();
		if (objects.length > 0) {
			boolean isExistZip = false;
			int i;
			for (i = 0; i < objects.length; i++) {
				String attributeId = objects[i].getObjectAttributeID();
				if ("10".equals(attributeId)) {
					isExistZip = true;
					break;
				}
			}
			for (i = 0; i < objects.length; i++) {
				if (objects[i].getObjectType() == LBXObjectBase.LBXObjectType.Text) {
					String attributeID = objects[i].getObjectAttributeID();
					if (map.containsKey(attributeID)) {
						LBXObjectBase ctext = objects[i];
						if (map.get(attributeID) == null) {
							LBXObjectExtendMethod.setTextString(ctext, "");
						} else {
							// without a postcode object the postal address takes the combined entry
							if (!isExistZip && "11".equals(attributeID)) {
								attributeID = "10" + "+" + "11";
							}
							String setData = map.get(attributeID);
							LBXObjectExtendMethod.setTextString(ctext, setData);
						}
					}
				}
			}
		} else {
			return;
		}
	}

	// With an empty path the image file of every Photo object is deleted; otherwise each Photo
	// gets the new path, and the first failure returns false, which the caller treats as out of
	// memory.
	private boolean setObjectImageByContact(String filePath) {
		LBXObjectBase cimage;
		String imagepath;
		LBXObjectBase[] objects = mLbx.getObjectList();
		if (objects != null) {
			for (int i = 0; i < objects.length; i++) {
				if (objects[i].getObjectType().equals(LBXObjectBase.LBXObjectType.Photo)) {
					cimage = objects[i];
					if (filePath == null || filePath.equals("")) {
						imagepath = LBXObjectExtendMethod.getImagePath(cimage);
						File file = new File(imagepath);
						if (file.exists()) {
							file.delete();
						}
					} else {
						if (!LBXObjectExtendMethod.setImagePath(cimage, filePath)) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * fit the image to the label with the given alignment, for label collections and photos
	 * 
	 * @param align
	 */
	private void fitImageWithLabel(String align) {

		// Uses the only object, or else the selected one; only Image objects are fitted, and only
		// their bounds are decoded.
		if (mLbx != null) {
			LBXObjectBase image = null;
			LBXObjectBase[] objList = mLbx.getObjectList();
			if (objList.length == 1) {
				image = objList[0];
			} else if (mLabelView.getSelectedObject() != null) {
				image = mLabelView.getSelectedObject();
			} else {
				return;
			}
			if (image.getObjectType() == LBXObjectType.Image) {
				final String imagePath = Common.getTempPath(this) + LBXObjectExtendMethod.getImageFileName(image);

				int imageWidth;
				int imageHeight;

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);

				// A cropped image uses the crop rectangle's size instead of the file's pixel size.
				if (LBXObjectExtendMethod.getImageCropFlag(image)) {
					Rect cropRect = LBXObjectExtendMethod.getImageCropRectPt(image);
					imageWidth = cropRect.width();
					imageHeight = cropRect.height();
				} else {
					imageWidth = options.outWidth;
					imageHeight = options.outHeight;
				}

				// Auto-length widens the print area to the image's aspect: height 100 with a 300 x
				// 150 image gives width 200, and the image fills it.
				boolean isAutolength = mLbx.getAutoLength();
				if (isAutolength) {
					RectF rect = mLbx.getPrintRect();
					rect.right = rect.left + rect.height() * imageWidth / imageHeight;
					image.setRect(rect);
					mLbx.setPrintRect(rect);
				} else {

					RectF printRect = mLbx.getPrintRect();

					float mag;
					boolean isFitWidth;
					// The smaller scale wins. Print 400 x 100 and image 200 x 200 give scales 2
					// and 0.5, so mag 0.5, fit by height, image 100 x 100 and widthGap 300.
					if ((printRect.width() / imageWidth) >= (printRect.height() / imageHeight)) {
						mag = printRect.height() / imageHeight;
						isFitWidth = false;
					} else {
						mag = printRect.width() / imageWidth;
						isFitWidth = true;
					}

					RectF imageRect = new RectF();

					imageRect.left = printRect.left;
					imageRect.top = printRect.top;
					imageRect.right = imageRect.left + imageWidth * mag;
					imageRect.bottom = imageRect.top + imageHeight * mag;

					float heightGap = printRect.height() - imageRect.height();
					float widthGap = printRect.width() - imageRect.width();
					float gap = 0.0f;

					// Fit by width leaves a vertical gap, fit by height a horizontal one; each
					// alignment shifts the image into that gap. With the example above
					// CENTER_HORIZONTAL moves it right by 150, RIGHT by 300.
					if (align.equalsIgnoreCase("LEFT")) {
						if (isFitWidth) {
							gap = heightGap / 2.0f;
							imageRect.top += gap;
							imageRect.bottom += gap;
						}
					} else if (align.equalsIgnoreCase("CENTER_HORIZONTAL")) {
						if (isFitWidth) {
							gap = heightGap / 2.0f;
							imageRect.top += gap;
							imageRect.bottom += gap;
						} else {
							gap = widthGap / 2.0f;
							imageRect.left += gap;
							imageRect.right += gap;
						}
					} else if (align.equalsIgnoreCase("RIGHT")) {
						if (isFitWidth) {
							gap = heightGap / 2.0f;
							imageRect.top += gap;
							imageRect.bottom += gap;
						} else {
							gap = widthGap;
							imageRect.left += gap;
							imageRect.right += gap;
						}
					} else if (align.equalsIgnoreCase("TOP")) {
						if (isFitWidth) {
						} else {
							gap = widthGap / 2.0f;
							imageRect.left += gap;
							imageRect.right += gap;
						}
					} else if (align.equalsIgnoreCase("BOTTOM")) {
						if (isFitWidth) {
							gap = heightGap;
							imageRect.top += gap;
							imageRect.bottom += gap;
						} else {
							gap = widthGap / 2.0f;
							imageRect.left += gap;
							imageRect.right += gap;
						}
					} else if (align.equalsIgnoreCase("CENTER_VERTICAL")) {
						if (isFitWidth) {
							gap = heightGap / 2.0f;
							imageRect.top += gap;
							imageRect.bottom += gap;
						} else {
							gap = widthGap / 2.0f;
							imageRect.left += gap;
							imageRect.right += gap;
						}
					} else {
						// An unknown alignment becomes TOP for vertical layouts or LEFT otherwise,
						// and that value is stored as the anchor.
						if (mLbx.isVerticalLayout()) {
							align = "TOP";
							if (isFitWidth) {
							} else {
								gap = widthGap / 2.0f;
								imageRect.left += gap;
								imageRect.right += gap;
							}
						} else {
							align = "LEFT";

							if (isFitWidth) {
								gap = heightGap / 2.0f;
								imageRect.top += gap;
								imageRect.bottom += gap;
							}
						}
					}
					image.setRect(imageRect);
				}

				image.setAnchor(align);
			}
		}
		return;
	}

	// applies the chosen alignment to the label
	private void setObjectHorizonalAlignment(String align) {

		// Simple labels map the name to ids LEFT 0, CENTER_HORIZONTAL 1, RIGHT 2, TOP 3,
		// CENTER_VERTICAL 4, BOTTOM 5, unknown 3; templates ignore it; collections and photos
		// refit the image.
		switch (sType) {
		case SimpleLabel:
			ObjectManager objectManager = new ObjectManager(mLbx);
			int alignId = 3;
			if (align.equals("LEFT")) {
				alignId = 0;
			} else if (align.equals("CENTER_HORIZONTAL")) {
				alignId = 1;
			} else if (align.equals("RIGHT")) {
				alignId = 2;
			} else if (align.equals("CENTER_VERTICAL")) {
				alignId = 4;
			} else if (align.equals("TOP")) {
				alignId = 3;
			} else if (align.equals("BOTTOM")) {
				alignId = 5;
			}
			objectManager.changeLabelAlign(alignId);
			break;
		case Template:
			break;
		case LabelCollection:
		case Photo:
			fitImageWithLabel(align);
			updatePlaceButtonImage();
			break;
		}

	}

	private boolean canChangeAlignment() {
		// Alignment can change on fixed-length labels, or on labels whose name contains 'H' but no
		// 'S'.
		if (!mLbx.getAutoLength()
				|| (mLbx.getLabelName().indexOf('H') >= 0 && mLbx.getLabelName().indexOf('S') < 0)) {

			return true;
		} else {
			return false;
		}
	}

	private void saveOldPrinterSetting() {

		// Latest length is the width in points, or the height when portrait.
		PointF point = mLbx.getLabelSizePt();

		SharedPreferences.Editor editor = mSharedPreferences.edit();

		if (!mSharedPreferences.getBoolean("portrait", false)) {
			editor.putFloat("LatestPaperLengthPt", point.x);
		} else {
			editor.putFloat("LatestPaperLengthPt", point.y);
		}

		// Saved or logged labels store under old_savelabel_ keys, others under old_. Inches are
		// points / 72 and millimetres points / 72 * 25.4: 144 pt gives 2 or 50.8. Fixed-length
		// labels copy "paperHeight" (defaults 0.94 or 24).
		if (Common.Source.SAVE.name().equals(mSource) || Common.Source.LOG.name().equals(mSource)) {
			if (mSharedPreferences.getBoolean("isUSA", false)) {
				if (mLbx.getAutoLength()) {
					if (!mSharedPreferences.getBoolean("portrait", false)) {
						editor.putString("old_savelabel_paperHeight", String.valueOf(point.x / 72));
					} else {
						editor.putString("old_savelabel_paperHeight", String.valueOf(point.y / 72));
					}
				} else {
					editor.putString("old_savelabel_paperHeight",
							mSharedPreferences.getString("paperHeight", String.valueOf(0.94d)));
				}
			} else {
				if (mLbx.getAutoLength()) {
					if (!mSharedPreferences.getBoolean("portrait", false)) {
						editor.putString("old_savelabel_paperHeight", String.valueOf(point.x / 72 * 25.4f));
					} else {
						editor.putString("old_savelabel_paperHeight", String.valueOf(point.y / 72 * 25.4f));
					}
				} else {
					editor.putString("old_savelabel_paperHeight",
							mSharedPreferences.getString("paperHeight", String.valueOf(24)));
				}
			}
		} else {
			if (mSharedPreferences.getBoolean("isUSA", false)) {
				if (mLbx.getAutoLength()) {
					if (!mSharedPreferences.getBoolean("portrait", false)) {
						editor.putString("old_paperHeight", String.valueOf(point.x / 72));
					} else {
						editor.putString("old_paperHeight", String.valueOf(point.y / 72));
					}
				} else {
					editor.putString("old_paperHeight",
							mSharedPreferences.getString("paperHeight", String.valueOf(0.94d)));
				}

			} else {
				if (mLbx.getAutoLength()) {
					if (!mSharedPreferences.getBoolean("portrait", false)) {
						editor.putString("old_paperHeight", String.valueOf((point.x / 72) * 25.4f));
					} else {
						editor.putString("old_paperHeight", String.valueOf((point.y / 72) * 25.4f));
					}
				} else {
					editor.putString("old_paperHeight",
							mSharedPreferences.getString("paperHeight", String.valueOf(24)));
				}
			}
		}

		// Simple labels also record orientation, auto length, paper size and model.
		if (sType == Util.Type.SimpleLabel) {
			if (Common.Source.SAVE.name().equals(mSource) || Common.Source.LOG.name().equals(mSource)) {
				editor.putBoolean("old_savelabel_portrait", mLbx.isPortrait());
				editor.putBoolean("old_savelabel_autoLength", mLbx.getAutoLength());
				editor.putString("old_savelabel_paperSize", mSharedPreferences.getString(
						"paperSize", "0"));
				editor.putString("old_savelabel_saveModelName", mSharedPreferences.getString(
						"SAVE_KEY_MODELNAME", ""));
			} else {
				editor.putBoolean("old_portrait", mLbx.isPortrait());
				editor.putBoolean("old_autoLength", mLbx.getAutoLength());
				editor.putString("old_paperSize", mSharedPreferences.getString(
						"paperSize", "0"));
				editor.putString("old_saveModelName",
						mSharedPreferences.getString("SAVE_KEY_MODELNAME", ""));
			}
		}

		editor.commit();
	}

	private void updateLayoutAfterPrinterSetting() {
		// Reads the current settings, relayouts a simple label for them, warns on print-area
		// overflow, then records them as the old values. The "paperSize" fallback here is "", not
		// "0".
		String newLabelLength;
		if (mSharedPreferences.getBoolean("isUSA", false)) {
			newLabelLength = mSharedPreferences.getString("paperHeight",
					String.valueOf(0.94d));
		} else {
			newLabelLength = mSharedPreferences.getString("paperHeight", String.valueOf(24));
		}
		boolean newAutoLength = mSharedPreferences.getBoolean("autoLength", true);
		boolean newDirection = mSharedPreferences.getBoolean("portrait", false);
		String newLabelWidthIndex = mSharedPreferences.getString("paperSize", "");
		String newModelName = mSharedPreferences.getString("SAVE_KEY_MODELNAME", "");

		if (mType.equals("simplelabel")) {
			ObjectManager objectManager = new ObjectManager(mLbx);
			objectManager.updateFrameDirection();
			objectManager.updateLabelLayout();
			mLbx.updateImageBitmap();

			// update layout
			mLabelView.requestUpdate();
		}
		updatePlaceButtonImage();

		if (Common.isObjectOutOfPrintRect(mLbx)) {
			Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
		}

		SharedPreferences.Editor editor = mSharedPreferences.edit();

		if (!Common.Source.SAVE.name().equals(mSource) && !Common.Source.LOG.name().equals(mSource)) {
			editor.putString("old_paperHeight", newLabelLength);
			editor.putString("old_paperSize", newLabelWidthIndex);
			editor.putBoolean("old_autoLength", newAutoLength);
			editor.putBoolean("old_portrait", newDirection);
			editor.putString("old_saveModelName", newModelName);
		} else {
			editor.putString("old_savelabel_paperHeight", newLabelLength);
			editor.putString("old_savelabel_paperSize", newLabelWidthIndex);
			editor.putBoolean("old_savelabel_autoLength", newAutoLength);
			editor.putBoolean("old_savelabel_portrait", newDirection);
			editor.putString("old_savelabel_saveModelName", newModelName);
		}

		editor.commit();
	}

	private String getAlignment() {
		// LEFT by default; collections center on their layout axis. When alignment can change,
		// simple labels use the user pattern and photos the image anchor mapped onto the layout
		// axis, for example RIGHT becomes BOTTOM on a vertical layout.
		String str = "LEFT";
		if (sType == Util.Type.LabelCollection) {
			if (mLbx.isVerticalLayout()) {
				str = "CENTER_VERTICAL";
			} else {
				str = "CENTER_HORIZONTAL";
			}
		}
		if (canChangeAlignment()) {
			switch (sType) {
			case SimpleLabel:
				str = mLbx.getUserPattern();
				break;
			case Template:
				break;
			case LabelCollection:
				break;
			case Photo:
				LBXObjectBase obj = mLbx.getObjectList()[0];
				str = obj.getAnchor();
				if (mLbx.isVerticalLayout()) {
					if (str.equals("LEFT")) {
						str = "TOP";
					} else if (str.equals("CENTER_HORIZONTAL")) {
						str = "CENTER_VERTICAL";
					} else if (str.equals("RIGHT")) {
						str = "BOTTOM";
					} else if (str.equals("TOP") || str.equals("CENTER_VERTICAL") || str.equals("BOTTOM")) {

					} else {
						str = "TOP";
					}
				} else {
					if (str.equals("TOP")) {
						str = "LEFT";
					} else if (str.equals("CENTER_VERTICAL")) {
						str = "CENTER_HORIZONTAL";
					} else if (str.equals("BOTTOM")) {
						str = "RIGHT";
					} else if (str.equals("LEFT") || str.equals("CENTER_HORIZONTAL") || str.equals("RIGHT")) {

					} else {
						str = "LEFT";
					}
				}

				break;
			}
		}
		return str;
	}

	private void updatePlaceButtonImage() {

		// Unrecognised values keep the left icon.
		String str = getAlignment();

		ImageView imgValign = (ImageView) findViewById(R.id.bt_edit_alignment);
		int resouceId = R.drawable.bt_edit_layout_left;
		if (str.equals("CENTER_HORIZONTAL")) {
			resouceId = R.drawable.bt_edit_layout_center;
		} else if (str.equals("LEFT")) {
			resouceId = R.drawable.bt_edit_layout_left;
		} else if (str.equals("RIGHT")) {
			resouceId = R.drawable.bt_edit_layout_right;
		} else if (str.equals("CENTER_VERTICAL")) {
			resouceId = R.drawable.bt_edit_layout_center_vertical;
		} else if (str.equals("TOP")) {
			resouceId = R.drawable.bt_edit_layout_top;
		} else if (str.equals("BOTTOM")) {
			resouceId = R.drawable.bt_edit_layout_bottom;
		}
		imgValign.setImageResource(resouceId);

	}

	/**
	 * handles the results of the activities started from the edit screen
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes: 12 contacts, 10 alignment, 2 add image, 16 crop, 15 printer settings, 13
		// photo selection, 1001 printer pick.
		super.onActivityResult(requestCode, resultCode, data);
		if (!noPermission) {
			switch (requestCode) {

			case 12:
				if (resultCode == Activity.RESULT_OK) {
					Uri contactUri = data.getData();
					// An empty contact result returns at once; failing to read it finishes with
					// out of memory.
					Cursor dataCursor = managedQuery(contactUri, null, null, null, null);
					if (dataCursor != null) {
						if (dataCursor.getCount() < 1) {
							return;
						}
						ContactItem contact = null;
						try {
							contact = new ContactItem(this, dataCursor);
						} catch (IOException e) {
							Common.alertAndFinish(this, R.string.out_of_memory);
							break;
						}

						HashMap<String, String> setData = contact.getContactMap();
						setObjectTextByContactMap(setData);
						String photoPath = contact.getImagePath();
						// After a successful set the temporary photo file is deleted; without a
						// photo the Photo objects' images are cleared.
						if (photoPath != null && !photoPath.equals("")) {
							if (!setObjectImageByContact(photoPath)) {
								Common.alertAndFinish(this, R.string.out_of_memory);
								break;
							}
							File file = new File(photoPath);
							if (file.exists()) {
								file.delete();
							}
						} else {
							setObjectImageByContact("");
						}
						mLabelView.requestUpdate();
					}
				}
				break;
			case 10:
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String select = bundle.getString("ALIGN");
						setObjectHorizonalAlignment(select);
						updatePlaceButtonImage();
						mLabelView.requestUpdate();
					}
				}
				break;

			case 2:
				// Ignores resultCode; only a non-null data intent adds the image.
				if (data != null) {
					String filePath;
					filePath = data.getStringExtra("IMAGE_URI");
					addImageObject(filePath);
				}
				break;

			case 16:
				if (resultCode == Activity.RESULT_OK) {
					Actions.onCropCompleted(mLabelView, mLbx);
					if (sType == Util.Type.SimpleLabel) {
						updateLabelLayout();
						if (Common.isObjectOutOfPrintRect(mLbx)) {
							Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
						}
					} else {
						fitImageWithLabel(getAlignment());
					}
					updatePlaceButtonImage();
					mLabelView.requestUpdate();
				}
				break;
			case 15:

				// The action mode ends and blank text is pruned before the new settings are
				// applied.
				if (mActionMode != null) {
					mActionMode.finish();
					mActionMode = null;
				}
				if (sType == Util.Type.SimpleLabel) {
					deleteBlankTextObject();
				}
				mLbxPrinter = SETTING_PRINTER;
				onPrinterSettingsChanged();
				if (sType == Util.Type.SimpleLabel) {
					updateLayoutAfterPrinterSetting();
				} else if (sType == Util.Type.Template) {
					if (Common.isObjectOutOfPrintRect(mLbx)) {
						Common.alertDialog(this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
					}
				}

				break;

			case 13:
				mIsPhotoSelecting = false;
				if (Actions.onPhotoSelection(this, resultCode, data, mLabelView)) {

					if (mLabelView.getSelectedObject() != null
							&& mLabelView.getSelectedObject().getObjectType() == LBXObjectType.Image) {
						updateLabelLayout();
						if (Common.isObjectOutOfPrintRect(mLbx)) {
							Common.alertDialog(EditActivity.this, R.string.ERROR_OBJECT_OVER_LABEL_SIMPLE);
						}
					}
					mLabelView.update(true);
				}
				break;
			case 1001:
				if (resultCode == Activity.RESULT_OK) {
					// A failed update only restores NFC; otherwise the printer becomes the
					// settings printer, a Wi-Fi Direct port shows a toast, and a media check
					// starts.
					if (!ConnectionManagerInterface.updatePrinterInfo(data, this)) {
						validNFC();
						break;
					}

					mLbxPrinter = SETTING_PRINTER;
					EsPrinterConnectInfo info = ConnectionManagerInterface.getDecodeData(this);
					Common.updateEsCloudConnectionSettings(this);
					if (info != null) {
						if ("WIFI-DIRECT".equals(info.getPort())) {
							Toast.makeText(this, R.string.network_setting_succeeded, Toast.LENGTH_SHORT).show();
						}
					}

					isLostFocus = true;
					checkMedia();
				} else {
					validNFC();
				}
				break;
			}
		}

	}

	// Applies the saved text style to a new simple label text object
	private void setTextStatus(LBXObjectBase text) {

		// Applies the stored style; defaults are plain, font "", anchor LEFT and 24pt. The cast
		// truncates, so a stored 10.5 becomes "10pt".
		if (sType == Util.Type.SimpleLabel) {
			LBXObjectExtendMethod.setTextBold(text, mSharedPreferences.getBoolean("bold", false));
			LBXObjectExtendMethod.setTextItalic(text,
					mSharedPreferences.getBoolean("italic", false));
			LBXObjectExtendMethod.setTextFontName(text,
					mSharedPreferences.getString("fontName", ""));
			LBXObjectExtendMethod.setTextHorizontalAlignment(text,
					mSharedPreferences.getString("anchor", "LEFT"));
			LBXObjectExtendMethod.setTextSizePT(
					text,
					(int) (mSharedPreferences.getFloat("size", DEFAULT_TEXT_SIZE)) + "pt");
		}
	}

	private void saveTextStatus(LBXObjectBase text) {
		// Counterpart of setTextStatus; it runs when a text object is deleted, so the next new
		// text reuses that style.
		if (sType == Util.Type.SimpleLabel) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			FontParams fp = LBXObjectExtendMethod.getTextFontParams(text);
			editor.putBoolean("bold", fp.isBold());
			editor.putBoolean("italic", fp.isItalic());
			editor.putString("fontName", LBXObjectExtendMethod.getTextFontName(text));
			editor.putString("anchor",
					LBXObjectExtendMethod.getTextHorizontalAlignment(text));
			editor.putFloat("size", fp.getFontSize());
			editor.commit();
		}
	}

	/**
	 * Updates the layout of the label objects
	 */
	protected void updateLabelLayout() {
		// Only lays the objects out; callers redraw afterwards.
		ObjectManager objectManager = new ObjectManager(mLbx);
		objectManager.updateLabelLayout();
	}

	// for save,print data categoryName
	public static String getCategoryName_Eng() {
		// Static so save and print code can read it without an instance; null after onDestroy.
		return mCategoryName;
	}

	// Model name stored at creation, compared by onKeyDown with the printer shown in the header.
	private String mBeforePrinter = "";
	// Category names compared with mCategoryName in onKeyDown to warn on a printer mismatch.
	private final String CD_DVD = "CDDVDLabel";
	private final String CF_FLE = "CF_FLe";

}
