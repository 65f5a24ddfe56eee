/*
 * Shows a platform AlertDialog from a DialogFragment whose whole setup lives in the fragment
 * arguments, so the fragment can build the same dialog again when it is recreated. The nested
 * Builder accepts only values that fit in a Bundle, rejects the base-class setters that take
 * listeners, views, cursors or drawables, and hands its Bundle to a new fragment. onCreateDialog
 * reads every key back, replays it onto a fresh AlertDialog.Builder and registers the fragment
 * itself as the click, multi-choice and cancel listener, and as the dismiss listener of the built
 * dialog. Each dialog event is then passed to the fragments that FragmentUtil.foreach yields for
 * the host activity, then to the activity, whichever of them implement the matching nested
 * interface. The current single and multiple choice selections are kept in fields that
 * AndroidAutowire writes to and reads from the saved state.
 */
package com.obvovan.ptouch.iprintandlabel.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.pns.labeleditorview.dialog.FragmentUtil;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.cardinalsolutions.android.arch.autowire.AndroidAutowire;
import com.cardinalsolutions.android.arch.autowire.SaveInstance;

/**
 * Acts as its own DialogInterface listener so that no listener object has to be stored in the
 * arguments; every event comes back through the overrides below and is forwarded to the host.
 */
public class BrAlertDialogFragment extends DialogFragmentBase
                                                  implements DialogInterface.OnClickListener,
                                                             DialogInterface.OnMultiChoiceClickListener {
    private static final String TAG = "BrAlertDialogFragment";

    /**
     * Sentinel default for int lookups in the arguments: a key read back as -1 is treated as never
     * set. A caller that really stores -1 (for example a theme or resource id of -1) gets the same
     * result as not calling the setter at all.
     */
    private static final int INVALID = -1;

    /**
     * Implemented by the host activity or one of its fragments to hear clicks; which is a list
     * index for item rows, or the platform's negative BUTTON_* constant for the dialog buttons,
     * since both arrive through the same onClick.
     */
    public interface OnClickListener {
        public void onClick(BrAlertDialogFragment dialog, int which);
    }

    /**
     * Receives a toggle of one row in a multi-choice list; which is the row index and isChecked
     * its new state.
     */
    public interface OnMultiChoiceClickListener {
        public void onClick(BrAlertDialogFragment dialog, int which, boolean isChecked);
    }

    /**
     * Receives the dialog's cancel event, for example the back key when the dialog was built
     * cancelable.
     */
    public interface OnCancelListener {
        public void onCancel(BrAlertDialogFragment dialog);
    }

    /**
     * Receives the dismiss event, which follows both cancelling and button clicks.
     */
    public interface OnDismissListener {
        public void onDismiss(BrAlertDialogFragment dialog);
    }

    /**
     * Collects the dialog settings into the fragment arguments so the dialog can be rebuilt
     * by the fragment; listener-based setters are not supported.
     */
    public static class Builder extends AlertDialog.Builder {
        /**
         * Argument keys shared by Builder, which writes them, and onCreateDialog, which reads
         * them; each setter and overload has its own key so that a text form and a resource-id
         * form never overwrite each other in the Bundle.
         */
        private static final String BUNDLE_THEME = "theme";
        private static final String BUNDLE_SET_ATTACH_LISTENER = "setAttachListener";
        private static final String BUNDLE_SET_CANCELABLE = "setCancelable";
        private static final String BUNDLE_SET_ICON = "setIcon";
        private static final String BUNDLE_SET_ICON_ATTRIBUTE = "setIconAttribute";
        private static final String BUNDLE_SET_ITEMS__ITEMS__CS = "setItems.CharSequence";
        private static final String BUNDLE_SET_ITEMS__ITEMSID__INT = "setItems.int";
        private static final String BUNDLE_SET_MESSAGE__CHAR_SEQUENCE = "setMessage.CharSequence";
        private static final String BUNDLE_SET_MESSAGE__INT = "setMessage.int";
        private static final String BUNDLE_SET_TITLE__CHAR_SEQUENCE = "setTitle.CharSequence";
        private static final String BUNDLE_SET_TITLE__INT = "setTitle.int";
        private static final String BUNDLE_SET_NEGATIVE_BUTTON__CHAR_SEQUENCE = "setNegativeButton.CharSequence";
        private static final String BUNDLE_SET_NEGATIVE_BUTTON__INT = "setNegativeButton.int";
        private static final String BUNDLE_SET_NEUTRAL_BUTTON__CHAR_SEQUENCE = "setNeutralButton.CharSequence";
        private static final String BUNDLE_SET_NEUTRAL_BUTTON__INT = "setNeutralButton.int";
        private static final String BUNDLE_SET_POSITIVE_BUTTON__CHAR_SEQUENCE = "setPositiveButton.CharSequence";
        private static final String BUNDLE_SET_POSITIVE_BUTTON__INT = "setPositiveButton.int";
        /**
         * The two multi-choice forms store under separate keys but, once read back, share the
         * single checkedItems field of the fragment.
         */
        private static final String BUNDLE_SET_MULTI_CHOICE_ITEMS_1__ITEMS_CS = "setMultiChoiceItems@1s";
        private static final String BUNDLE_SET_MULTI_CHOICE_ITEMS_1__CHECKEDITEMS_BOOLEANA = "setMultiChoiceItems.1.checkedItems.boolean";
        private static final String BUNDLE_SET_MULTI_CHOICE_ITEMS_2__ITEMSID_INT = "setMultiChoiceItems.2.itemsId.int";
        private static final String BUNDLE_SET_MULTI_CHOICE_ITEMS_2__CHECKEDITEMS_BOOLEANA = "setMultiChoiceItems.2.checkedItems.boolean";
        private static final String BUNDLE_SET_SINGLE_CHOICE_ITEMS_1__ITEMS_CS = "setSingleChoiceItems.1.items.CharSequence";
        private static final String BUNDLE_SET_SINGLE_CHOICE_ITEMS_1__CHECKEDITEM_INT = "setSingleChoiceItems.1.checkedItem.int";
        private static final String BUNDLE_SET_SINGLE_CHOICE_ITEMS_2__ITEMSID_INT = "setSingleChoiceItems.2.itemsId.int";
        private static final String BUNDLE_SET_SINGLE_CHOICE_ITEMS_2__CHECKEDITEM_INT = "setSingleChoiceItems.2.checkedItem.int";
        private static final String BUNDLE_SET_INVERSE_BACKGROUND_FORCED = "setInverseBackgroundForced";

        private static final String BUNDLE_SET_CUSTOM_VIEW_ID__INT = "setCustomViewId";

        /**
         * Everything the builder records; createDialog passes this same instance to the fragment,
         * so setters called after createDialog also reach that fragment's arguments.
         */
        private final Bundle bundle = new Bundle();

        /**
         * Stores no theme key, so onCreateDialog later falls back to the plain AlertDialog.Builder
         * constructor. The super call only satisfies the base class; this builder never creates a
         * dialog itself.
         */
        public Builder(Context context) {
            super(context);
        }

        /**
         * The theme is recorded both for the base builder and in the Bundle; only the Bundle copy
         * is used when the fragment builds its dialog.
         */
        public Builder(Context context, int theme) {
            super(context, theme);
            bundle.putInt(BUNDLE_THEME, theme);
        }

        /**
         * When true, onCreateDialog offers the platform builder to a host activity implementing
         * BrAlertDialogFragmentListener before creation, and onAttachAlertDialog is sent after
         * creation and again on later attaches.
         */
        public Builder setAttachListener(boolean isAttach) {
            bundle.putBoolean(BUNDLE_SET_ATTACH_LISTENER, isAttach);
            return this;
        }

        /**
         * Each override that takes a listener, view, cursor, adapter or drawable throws, because
         * such objects cannot be put into the Bundle that is replayed on recreation; use the
         * listener-free overload and the nested interfaces instead.
         */
        @Override
        public Builder setAdapter(final ListAdapter adapter, final DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            bundle.putBoolean(BUNDLE_SET_CANCELABLE, cancelable);
            return this;
        }

        @Override
        public Builder setCursor(Cursor cursor,
                                 DialogInterface.OnClickListener listener,
                                 String labelColumn) {
            throw new UnsupportedOperationException("method deprecated");
        }

        @Override
        public Builder setCustomTitle(View customTitleView) {
            throw new UnsupportedOperationException("method deprecated");
        }

        @Override
        public Builder setIcon(Drawable icon) {
            throw new UnsupportedOperationException("method deprecated");
        }

        @Override
        public Builder setIcon(int iconId) {
            bundle.putInt(BUNDLE_SET_ICON, iconId);
            return this;
        }

        @Override
        public Builder setIconAttribute(int attrId) {
            bundle.putInt(BUNDLE_SET_ICON_ATTRIBUTE, attrId);
            return this;
        }

        @Override
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        /**
         * Item clicks come back through the fragment's onClick with the row index as which.
         */
        public Builder setItems(CharSequence[] items) {
            bundle.putCharSequenceArray(BUNDLE_SET_ITEMS__ITEMS__CS, items);
            return this;
        }

        @Override
        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        public Builder setItems(int itemsId) {
            bundle.putInt(BUNDLE_SET_ITEMS__ITEMSID__INT, itemsId);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            bundle.putCharSequence(BUNDLE_SET_MESSAGE__CHAR_SEQUENCE, message);
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            bundle.putInt(BUNDLE_SET_MESSAGE__INT, messageId);
            return this;
        }

        @Override
        public Builder setMultiChoiceItems(CharSequence[] items,
                                           boolean[] checkedItems,
                                           final DialogInterface.OnMultiChoiceClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        /**
         * The checkedItems array is only the starting state; the fragment's own copy is updated as
         * the user toggles rows.
         */
        public Builder setMultiChoiceItems(CharSequence[] items,
                                           boolean[] checkedItems) {
            bundle.putCharSequenceArray(BUNDLE_SET_MULTI_CHOICE_ITEMS_1__ITEMS_CS, items);
            bundle.putBooleanArray(BUNDLE_SET_MULTI_CHOICE_ITEMS_1__CHECKEDITEMS_BOOLEANA, checkedItems);
            return this;
        }

        @Override
        public Builder setMultiChoiceItems(Cursor cursor,
                                           String isCheckedColumn,
                                           String labelColumn,
                                           final DialogInterface.OnMultiChoiceClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        @Override
        public Builder setMultiChoiceItems(int itemsId,
                                           boolean[] checkedItems,
                                           final DialogInterface.OnMultiChoiceClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        public Builder setMultiChoiceItems(int itemsId,
                                           boolean[] checkedItems) {
            bundle.putInt(BUNDLE_SET_MULTI_CHOICE_ITEMS_2__ITEMSID_INT, itemsId);
            bundle.putBooleanArray(BUNDLE_SET_MULTI_CHOICE_ITEMS_2__CHECKEDITEMS_BOOLEANA, checkedItems);
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text,
                                         final DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        public Builder setNegativeButton(CharSequence text) {
            bundle.putCharSequence(BUNDLE_SET_NEGATIVE_BUTTON__CHAR_SEQUENCE, text);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        public Builder setNegativeButton(int textId) {
            bundle.putInt(BUNDLE_SET_NEGATIVE_BUTTON__INT, textId);
            return this;
        }

        @Override
        public Builder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        public Builder setNeutralButton(CharSequence text) {
            bundle.putCharSequence(BUNDLE_SET_NEUTRAL_BUTTON__CHAR_SEQUENCE, text);
            return this;
        }

        @Override
        public Builder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        public Builder setNeutralButton(int textId) {
            bundle.putInt(BUNDLE_SET_NEUTRAL_BUTTON__INT, textId);
            return this;
        }

        @Override
        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        @Override
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        @Override
        public Builder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        @Override
        public Builder setOnKeyListener(final DialogInterface.OnKeyListener onKeyListener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        @Override
        public Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        public Builder setPositiveButton(CharSequence text) {
            bundle.putCharSequence(BUNDLE_SET_POSITIVE_BUTTON__CHAR_SEQUENCE, text);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        public Builder setPositiveButton(int textId) {
            bundle.putInt(BUNDLE_SET_POSITIVE_BUTTON__INT, textId);
            return this;
        }

        @Override
        public Builder setSingleChoiceItems(CharSequence[] items,
                                            int checkedItem,
                                            final DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        /**
         * checkedItem is the initially selected row; onCreateDialog uses it only when the fragment
         * is created for the first time.
         */
        public Builder setSingleChoiceItems(CharSequence[] items,
                                            int checkedItem) {
            bundle.putCharSequenceArray(BUNDLE_SET_SINGLE_CHOICE_ITEMS_1__ITEMS_CS, items);
            bundle.putInt(BUNDLE_SET_SINGLE_CHOICE_ITEMS_1__CHECKEDITEM_INT, checkedItem);
            return this;
        }

        @Override
        public Builder setSingleChoiceItems(Cursor cursor,
                                            int checkedItem,
                                            String labelColumn,
                                            final DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        @Override
        public Builder setSingleChoiceItems(int itemsId,
                                            int checkedItem,
                                            final DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        public Builder setSingleChoiceItems(int itemsId,
                                            int checkedItem) {
            bundle.putInt(BUNDLE_SET_SINGLE_CHOICE_ITEMS_2__ITEMSID_INT, itemsId);
            bundle.putInt(BUNDLE_SET_SINGLE_CHOICE_ITEMS_2__CHECKEDITEM_INT, checkedItem);
            return this;
        }

        @Override
        public Builder setSingleChoiceItems(ListAdapter adapter,
                                            int checkedItem,
                                            final DialogInterface.OnClickListener listener) {
            throw new UnsupportedOperationException("method deprecated");
        }

        @Override
        public Builder setTitle(CharSequence title) {
            bundle.putCharSequence(BUNDLE_SET_TITLE__CHAR_SEQUENCE, title);
            return this;
        }

        @Override
        public Builder setTitle(int titleId) {
            bundle.putInt(BUNDLE_SET_TITLE__INT, titleId);
            return this;
        }

        @Override
        public Builder setView(final View view) {
            throw new UnsupportedOperationException("method deprecated");
        }

        /**
         * Takes a layout resource id rather than a View; the layout is inflated again each time
         * the dialog is built.
         */
        public Builder setCustomView(int viewId) {
            bundle.putInt(BUNDLE_SET_CUSTOM_VIEW_ID__INT, viewId);
            return this;
        }

        @Override
        public AlertDialog create() {
            throw new UnsupportedOperationException("method deprecated");
        }

        /**
         * Returns the fragment without showing it; onCreateDialog and onAttach read getArguments()
         * without a null check, so fragments of this class should come from here.
         */
        public BrAlertDialogFragment createDialog() {
            BrAlertDialogFragment fragment = new BrAlertDialogFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public AlertDialog show() {
            throw new UnsupportedOperationException("method deprecated");
        }

        /**
         * The show call is posted to the main looper, so this returns before the fragment is
         * actually shown and may be called from a thread other than the main one. If the
         * FragmentManager refuses the transaction with IllegalStateException, such as a commit
         * after the host saved its state, the error is only logged and the returned fragment is
         * never shown.
         */
        public BrAlertDialogFragment show(FragmentManager manager, String tag) {
            final BrAlertDialogFragment dlg = createDialog();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        dlg.show(manager, tag);
                    } catch (IllegalStateException e) {
                        Log.w(TAG, "BrAlertDialogFragment#show error", e);
                    }
                }
            });
            return dlg;
        }
    }

    /**
     * Optional host hooks used only when setAttachListener(true) was recorded. onCreateAlertDialog
     * lets the activity alter the platform builder before the dialog exists; onAttachAlertDialog
     * receives the built dialog.
     */
    public interface BrAlertDialogFragmentListener {
        public void onCreateAlertDialog(AlertDialog.Builder builder, Bundle args);

        public void onAttachAlertDialog(AlertDialog dialog, Bundle args);
    }

    /**
     * Set in onCreateDialog and returned by getDialog; onAttach skips its callback while this is
     * still null, which is the case on the very first attach.
     */
    private AlertDialog dialog = null;

    /**
     * Selected row of a single-choice list; saved and restored through AndroidAutowire, and also
     * written by every onClick, including button clicks.
     */
    @SaveInstance
    private int checkedItem;

    /**
     * Current checked states of a multi-choice list, kept in step with the user's toggles so a
     * recreated dialog restores them rather than the Builder's starting array.
     */
    @SaveInstance
    private boolean[] checkedItems = null;

    @Override
    public AlertDialog getDialog() {
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores checkedItem and checkedItems saved by onSaveInstanceState before the choice
        // lists below are built from them.
        AndroidAutowire.loadFieldsFromBundle(savedInstanceState, this, BrAlertDialogFragment.class);

        final FragmentActivity activity = super.getActivity();
        final Bundle arguments = super.getArguments();

        // Example: Builder(context, theme) stores the theme and the themed constructor is used;
        // Builder(context) stores nothing, getInt returns -1 and the default constructor is used.
        final int theme = arguments.getInt(Builder.BUNDLE_THEME, INVALID);
        AlertDialog.Builder builder = (theme != INVALID) ?
                                      new AlertDialog.Builder(activity, theme) :
                                      new AlertDialog.Builder(activity);

        // An absent key reads as false, so cancelable must be requested explicitly.
        if (arguments.getBoolean(Builder.BUNDLE_SET_CANCELABLE, false)) {
            builder = builder.setCancelable(true);
        }
        else {
            builder.setCancelable(false);
        }

        final int setItem = arguments.getInt(Builder.BUNDLE_SET_ICON, INVALID);
        if (setItem != INVALID) {
            builder = builder.setIcon(setItem);
        }

        final int setIconAttribute = arguments.getInt(Builder.BUNDLE_SET_ICON_ATTRIBUTE, INVALID);
        if (setIconAttribute != INVALID) {
            builder = builder.setIconAttribute(setIconAttribute);
        }

        // The text and resource-id forms are checked separately and both are applied, text form
        // first, when a caller recorded both.
        final CharSequence[] setItemsCS = arguments.getCharSequenceArray(Builder.BUNDLE_SET_ITEMS__ITEMS__CS);
        if (setItemsCS != null) {
            builder = builder.setItems(setItemsCS, this);
        }

        final int setItemsInt = arguments.getInt(Builder.BUNDLE_SET_ITEMS__ITEMSID__INT, INVALID);
        if (setItemsInt != INVALID) {
            builder = builder.setItems(setItemsInt, this);
        }

        final CharSequence setMessageCS = arguments.getCharSequence(Builder.BUNDLE_SET_MESSAGE__CHAR_SEQUENCE, null);
        if (setMessageCS != null) {
            builder = builder.setMessage(setMessageCS);
        }
        final int setMessageInt = arguments.getInt(Builder.BUNDLE_SET_MESSAGE__INT, INVALID);
        if (setMessageInt != INVALID) {
            builder = builder.setMessage(setMessageInt);
        }

        final CharSequence setTitleCS = arguments.getCharSequence(Builder.BUNDLE_SET_TITLE__CHAR_SEQUENCE, null);
        if (setTitleCS != null) {
            builder = builder.setTitle(setTitleCS);
        }

        final int setTitleInt = arguments.getInt(Builder.BUNDLE_SET_TITLE__INT, INVALID);
        if (setTitleInt != INVALID) {
            builder = builder.setTitle(setTitleInt);
        }

        // Every button and list form passes this fragment as the listener, so all of them end in
        // onClick(DialogInterface, int).
        final CharSequence setNegativeButtonCS = arguments.getCharSequence(Builder.BUNDLE_SET_NEGATIVE_BUTTON__CHAR_SEQUENCE, null);
        if (setNegativeButtonCS != null) {
            builder = builder.setNegativeButton(setNegativeButtonCS, this);
        }

        final int setNegativeButtonInt = arguments.getInt(Builder.BUNDLE_SET_NEGATIVE_BUTTON__INT, INVALID);
        if (setNegativeButtonInt != INVALID) {
            builder = builder.setNegativeButton(setNegativeButtonInt, this);
        }

        final CharSequence setNeutralButtonCS = arguments.getCharSequence(Builder.BUNDLE_SET_NEUTRAL_BUTTON__CHAR_SEQUENCE, null);
        if (setNeutralButtonCS != null) {
            builder = builder.setNeutralButton(setNeutralButtonCS, this);
        }

        final int setNeutralButtonInt = arguments.getInt(Builder.BUNDLE_SET_NEUTRAL_BUTTON__INT, INVALID);
        if (setNeutralButtonInt != INVALID) {
            builder = builder.setNeutralButton(setNeutralButtonInt, this);
        }

        final CharSequence setPositiveButtonCS = arguments.getCharSequence(Builder.BUNDLE_SET_POSITIVE_BUTTON__CHAR_SEQUENCE, null);
        if (setPositiveButtonCS != null) {
            builder = builder.setPositiveButton(setPositiveButtonCS, this);
        }

        final int setPositiveButtonInt = arguments.getInt(Builder.BUNDLE_SET_POSITIVE_BUTTON__INT, INVALID);
        if (setPositiveButtonInt != INVALID) {
            builder = builder.setPositiveButton(setPositiveButtonInt, this);
        }

        final CharSequence[] setMultiChoiceItemsCS1 = arguments.getCharSequenceArray(Builder.BUNDLE_SET_MULTI_CHOICE_ITEMS_1__ITEMS_CS);
        if (setMultiChoiceItemsCS1 != null) {
            // On first creation the starting checked states come from the arguments; after
            // recreation the restored field is kept so the user's toggles survive.
            if (savedInstanceState == null) {
                checkedItems = arguments.getBooleanArray(Builder.BUNDLE_SET_MULTI_CHOICE_ITEMS_1__CHECKEDITEMS_BOOLEANA);
            }
            // Both multi-choice forms fill the same checkedItems field, and toggles come back
            // through onClick(DialogInterface, int, boolean).
            builder = builder.setMultiChoiceItems(setMultiChoiceItemsCS1, checkedItems, BrAlertDialogFragment.this);
        }

        final int setMultiChoiceItemsInt2 = arguments.getInt(Builder.BUNDLE_SET_MULTI_CHOICE_ITEMS_2__ITEMSID_INT, INVALID);
        if (setMultiChoiceItemsInt2 != INVALID) {
            if (savedInstanceState == null) {
                checkedItems = arguments.getBooleanArray(Builder.BUNDLE_SET_MULTI_CHOICE_ITEMS_2__CHECKEDITEMS_BOOLEANA);
            }
            builder = builder.setMultiChoiceItems(setMultiChoiceItemsInt2, checkedItems, BrAlertDialogFragment.this);
        }

        // The selected row for either single-choice form is resolved in two steps: first from the
        // text-array key, defaulting to -1, then from the resource-id key using the first value as
        // default. Example: only setSingleChoiceItems(items, 2) was called, so the first read
        // gives 2 and the second, finding no key, keeps 2.
        if (savedInstanceState == null) {
            checkedItem = arguments.getInt(Builder.BUNDLE_SET_SINGLE_CHOICE_ITEMS_1__CHECKEDITEM_INT, INVALID);
        }
        final CharSequence[] setSingleChoiceItemsCS1 = arguments.getCharSequenceArray(Builder.BUNDLE_SET_SINGLE_CHOICE_ITEMS_1__ITEMS_CS);
        if (setSingleChoiceItemsCS1 != null) {
            builder = builder.setSingleChoiceItems(setSingleChoiceItemsCS1, checkedItem, BrAlertDialogFragment.this);
        }

        // Skipped after recreation so that the restored checkedItem, which tracks the user's last
        // click, is used.
        if (savedInstanceState == null) {
            checkedItem = arguments.getInt(Builder.BUNDLE_SET_SINGLE_CHOICE_ITEMS_2__CHECKEDITEM_INT, checkedItem);
        }
        final int setSingleChoiceItemsInt = arguments.getInt(Builder.BUNDLE_SET_SINGLE_CHOICE_ITEMS_2__ITEMSID_INT, INVALID);
        if (setSingleChoiceItemsInt != INVALID) {
            builder = builder.setSingleChoiceItems(setSingleChoiceItemsInt, checkedItem, BrAlertDialogFragment.this);
        }

        // Inflated from the activity's inflater on every creation; the view's contents are not
        // saved by this class.
        final int customViewId = arguments.getInt(Builder.BUNDLE_SET_CUSTOM_VIEW_ID__INT, INVALID);
        if (customViewId != INVALID) {
            final LayoutInflater inflater = LayoutInflater.from(super.getActivity());
            builder = builder.setView(inflater.inflate(customViewId, null));
        }

        // Reads the plain key "neutralButton", which none of Builder's setters write, so it only
        // applies when the arguments were given that key by their creator; it is applied after the
        // earlier neutral-button keys.
        final int neutralButton = arguments.getInt("neutralButton", INVALID);
        if (neutralButton != INVALID) {
            builder = builder.setNeutralButton(neutralButton, BrAlertDialogFragment.this);
        }

        // Routing cancel through the builder sends it to this fragment's onCancel override, which
        // forwards it to the host.
        builder = builder.setOnCancelListener(BrAlertDialogFragment.this);

        // The create hook is offered only to the activity, not to its fragments, and it runs
        // before create() so changes made to the builder still take effect.
        final boolean attachListener = arguments.getBoolean(Builder.BUNDLE_SET_ATTACH_LISTENER, false);
        if (attachListener &&
            activity instanceof BrAlertDialogFragmentListener) {
            ((BrAlertDialogFragmentListener) activity).onCreateAlertDialog(builder, arguments);
        }

        dialog = Preconditions.checkNotNull(builder.create());

        // Dismiss is set on the built dialog; touching outside never cancels, so a cancelable
        // dialog is cancelled only by other means such as the back key.
        dialog.setOnDismissListener(this);
        dialog.setCanceledOnTouchOutside(false);

        // Called after creation so listeners receive a real dialog; onAttach sends the same
        // callback again when the fragment is attached while a dialog already exists.
        if (attachListener) {
            callOnAttachAlertDialog(activity, dialog, arguments);
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On tablets the dialog window is widened to the tablet_dialog_min_width dimension with
        // wrap-content height; on other devices the platform size is kept. Runs after
        // onCreateDialog, so getDialog returns the built dialog here.
        if (Common.isTabletDevice(getContext())) {
            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.tablet_dialog_min_width), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        AndroidAutowire.saveFieldsToBundle(outState, this, BrAlertDialogFragment.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        final FragmentActivity activity = super.getActivity();
        final Bundle arguments = super.getArguments();

        final boolean attachListener = arguments.getBoolean(Builder.BUNDLE_SET_ATTACH_LISTENER, false);
        if (!attachListener) {
            return;
        }

        final AlertDialog dialog_ = dialog;
        if (dialog_ == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        callOnAttachAlertDialog(activity, dialog_, arguments);
    }

    /**
     * Offers the dialog first to each fragment that FragmentUtil.foreach yields for the activity
     * and then to the activity itself; every recipient gets the same dialog and arguments.
     */
    private void callOnAttachAlertDialog(FragmentActivity activity, final AlertDialog dialog, final Bundle arguments) {
        FragmentUtil.foreach(activity, new FragmentUtil.FragmentRunnable() {
            @Override
            public void run(Fragment fragment) {
                tryCallOnAttachAlertDialog(fragment, dialog, arguments);
            }
        });
        tryCallOnAttachAlertDialog(activity, dialog, arguments);
    }

    /**
     * Objects that do not implement the interface, including null, fail the instanceof test and
     * are skipped.
     */
    private void tryCallOnAttachAlertDialog(Object listener, AlertDialog dialog, Bundle args) {
        if (listener instanceof BrAlertDialogFragmentListener) {
            ((BrAlertDialogFragmentListener) listener).onAttachAlertDialog(dialog, args);
        }
    }

    @Override
    public void onClick(DialogInterface di, final int which) {
        checkedItem = which;

        final FragmentActivity activity = super.getActivity();
        if (activity == null) {
            return;
        }

        // Listeners are notified in order: fragments yielded by FragmentUtil.foreach first, then
        // the activity; nothing is notified when the fragment is detached.
        FragmentUtil.foreach(activity, new FragmentUtil.FragmentRunnable() {
            @Override
            public void run(Fragment fragment) {
                tryCallOnClick(fragment, which);
            }
        });
        tryCallOnClick(activity, which);
    }

    private void tryCallOnClick(Object listener, int which) {
        if (listener instanceof BrAlertDialogFragment.OnClickListener) {
            ((BrAlertDialogFragment.OnClickListener) listener).onClick(BrAlertDialogFragment.this, which);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, final int which, final boolean isChecked) {
        final FragmentActivity activity = super.getActivity();

        // Skips the update when no multi-choice array exists, for example when the Builder stored
        // none, or when which falls outside it; listeners are still notified.
        if (checkedItems != null &&
            0 <= which && which < checkedItems.length) {
            checkedItems[which] = isChecked;
        }

        if (activity == null) {
            return;
        }

        FragmentUtil.foreach(activity, new FragmentUtil.FragmentRunnable() {
            @Override
            public void run(Fragment fragment) {
                tryCallOnClick(fragment, which, isChecked);
            }
        });
        tryCallOnClick(activity, which, isChecked);
    }

    private void tryCallOnClick(Object listener, int which, boolean isChecked) {
        if (listener instanceof BrAlertDialogFragment.OnMultiChoiceClickListener) {
            ((BrAlertDialogFragment.OnMultiChoiceClickListener) listener).onClick(BrAlertDialogFragment.this, which, isChecked);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);

        final FragmentActivity activity = super.getActivity();
        if (activity == null) {
            return;
        }

        FragmentUtil.foreach(activity, new FragmentUtil.FragmentRunnable() {
            @Override
            public void run(Fragment fragment) {
                tryCallOnCancel(fragment);
            }
        });
        tryCallOnCancel(activity);
    }

    private void tryCallOnCancel(Object listener) {
        if (listener instanceof BrAlertDialogFragment.OnCancelListener) {
            ((BrAlertDialogFragment.OnCancelListener) listener).onCancel(BrAlertDialogFragment.this);
        }
    }

    @Override
    public void onDismiss(DialogInterface di) {
        super.onDismiss(di);

        final FragmentActivity activity = super.getActivity();
        if (activity == null) {
            return;
        }

        FragmentUtil.foreach(activity, new FragmentUtil.FragmentRunnable() {
            @Override
            public void run(Fragment fragment) {
                tryCallOnDismiss(fragment);
            }
        });
        tryCallOnDismiss(activity);
    }

    private void tryCallOnDismiss(Object listener) {
        if (listener instanceof BrAlertDialogFragment.OnDismissListener) {
            ((BrAlertDialogFragment.OnDismissListener) listener).onDismiss(BrAlertDialogFragment.this);
        }
    }
}
