/*
 * Lets callers describe an alert dialog through a builder that records each setting in a Bundle,
 * then rebuilds that dialog inside a DialogFragment so the settings are kept as fragment
 * arguments. Builder setters only write keys into the bundle. createDialog attaches the bundle as
 * the arguments of a new fragment, and onCreateDialog reads each key back into a real
 * AlertDialog.Builder, with the fragment itself registered as the click listener. Button, item and
 * multi-choice clicks are forwarded to the host activity when it implements the matching nested
 * interface. Dismissal is reported to the fragments reached by FragmentUtil.foreach and then to
 * the activity.
 */
package com.obvovan.ptouch.iprintandlabel.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.pns.labeleditorview.dialog.FragmentUtil;
import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment;

public class AlertDialogFragment extends BaseDialogFragment implements
        DialogInterface.OnClickListener,
        DialogInterface.OnMultiChoiceClickListener {
    /**
     * Sentinel meaning "key absent". Every int lookup in onCreateDialog uses it as the default, so
     * a setting is applied only when the builder stored a value other than -1.
     */
    private static final int INVALID = -1;

    /**
     * Checked state given to the multi-choice list and updated by each choice click. It stays null
     * when no multi-choice items were set or no array was given.
     */
    private boolean[] checkedItems = null;

    //
    // Override methods
    //

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart has shown the dialog. On tablets the window is shrunk to wrap
        // its content; other devices keep the window's default layout.
        if (Common.isTabletDevice(requireContext())) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        AlertDialog.Builder b;
        // A theme is stored only by the two-argument Builder constructor, so a fragment built with
        // Builder(Context) uses the default alert theme.
        final int theme = args.getInt(Builder.BUILDER_THEME, INVALID);
        if (theme != INVALID)
            b = new AlertDialog.Builder(activity, theme);
        else
            b = new AlertDialog.Builder(activity);

        // Defaults to not cancelable when setCancelable was never called.
        if (args.getBoolean(Builder.BUNDLE_SET_CANCELABLE, false))
            b.setCancelable(true);
        else
            b.setCancelable(false);

        int icon = args.getInt(Builder.BUNDLE_SET_ICON, INVALID);
        if (icon != INVALID)
            b.setIcon(icon);

        CharSequence[] items = args.getCharSequenceArray(Builder.BUNDLE_SET_ITEMS_ITEMS__CS);
        if (items != null)
            b.setItems(items, this);

        // When both forms were set, the resource list is applied after the array and replaces it.
        // For example, setItems(array) followed by setItems(resId) shows the resource items.
        int _items = args.getInt(Builder.BUNDLE_SET_ITEMS_ITEMS_ID, INVALID);
        if (_items != INVALID)
            b.setItems(_items, this);

        CharSequence message = args.getCharSequence(Builder.BUNDLE_SET_MESSAGE_CHAR_SEQUENCE, null);
        if (message != null)
            b.setMessage(message);
        // Message, title and both buttons follow the same order: the resource id is applied after
        // the text, so the id form wins when both were stored.
        int _message = args.getInt(Builder.BUNDLE_SET_MESSAGE_ID, INVALID);
        if (_message != INVALID)
            b.setMessage(_message);

        CharSequence title = args.getCharSequence(Builder.BUNDLE_SET_TITLE__CHAR_SEQUENCE, null);
        if (title != null)
            b.setTitle(title);
        int _title = args.getInt(Builder.BUNDLE_SET_TITLE__ID, INVALID);
        if (_title != INVALID)
            b.setTitle(_title);

        CharSequence negativeButton = args.getCharSequence(Builder.BUNDLE_SET_NEGATIVE_BUTTON_CHAR_SEQUENCE, null);
        // The builder keeps no listener of its own, so every button press reaches onClick(dialog,
        // which) on this fragment.
        if (negativeButton != null)
            b.setNegativeButton(negativeButton, this);
        int _negativeButton = args.getInt(Builder.BUNDLE_SET_NEGATIVE_BUTTON_ID, INVALID);
        if (_negativeButton != INVALID)
            b.setNegativeButton(_negativeButton, this);

        CharSequence positiveButton = args.getCharSequence(Builder.BUNDLE_SET_POSITIVE_BUTTON_CHAR_SEQUENCE, null);
        if (positiveButton != null)
            b.setPositiveButton(positiveButton, this);
        int _positiveButton = args.getInt(Builder.BUNDLE_SET_POSITIVE_BUTTON_ID, INVALID);
        if (_positiveButton != INVALID)
            b.setPositiveButton(_positiveButton, this);

        int customViewId = args.getInt(Builder.BUNDLE_SET_CUSTOM_VIEW_ID, INVALID);
        if (customViewId != INVALID) {
            // Inflated with a null parent because the dialog has no container yet. Layout params
            // on the layout's root are therefore not applied.
            @SuppressLint("InflateParams")
            View customView = LayoutInflater.from(super.getActivity()).inflate(customViewId, null);
            b.setView(customView);
        }

        int multiChoiceItemsId = args.getInt(Builder.BUNDLE_SET_MULTI_CHOICE_ITEMS_ITEMS_ID, INVALID);
        if (multiChoiceItemsId != INVALID) {
            // The arguments seed the checked state only on first creation. When recreated from
            // saved state, whatever checkedItems holds at that point is passed instead.
            if (savedInstanceState == null) {
                checkedItems = args.getBooleanArray(Builder.BUNDLE_SET_MULTI_CHOICE_ITEMS_CHECKED_ITEMS);
            }
            b.setMultiChoiceItems(multiChoiceItemsId, checkedItems, this);
        }

        // If both resource and array multi-choice items were set, this array version runs last and
        // replaces the resource list. Both forms share the single checked-items key.
        CharSequence[] multiChoiceItems = args.getCharSequenceArray(Builder.BUNDLE_SET_MULTI_CHOICE_ITEMS_ITEMS_CS);
        if (multiChoiceItems != null) {
            if (savedInstanceState == null) {
                checkedItems = args.getBooleanArray(Builder.BUNDLE_SET_MULTI_CHOICE_ITEMS_CHECKED_ITEMS);
            }
            b.setMultiChoiceItems(multiChoiceItems, checkedItems, this);
        }

        return b.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentActivity activity = getActivity();
        if (activity instanceof OnClickListener)
            ((OnClickListener)activity).onClickDialogFragment(this, which);
        if (activity instanceof WithValueOnClickListener)
            ((WithValueOnClickListener)activity).onClickDialogFragment(this, which, null);

        if (super.onClickListener != null)
            super.onClickListener.onClick(this, which);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        FragmentActivity activity = getActivity();
        // Returns before recording the change when the fragment is detached, so the checked array
        // is updated only while attached.
        if (activity == null) return;

        // The bounds check keeps a missing or shorter checked array from throwing, and the click
        // is still forwarded below. For example, with three items and a two-element array, tapping
        // index 2 skips the update.
        if (checkedItems != null && 0 <= which && which < checkedItems.length)
            checkedItems[which] = isChecked;

        if (activity instanceof OnMultiChoiceClickListener)
            ((OnMultiChoiceClickListener)activity).onChoiceClick(this, which, isChecked);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first. If there is no activity, no listener is notified.
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        if(activity == null) return;

        // Each fragment yielded by FragmentUtil.foreach is checked and notified, and the activity
        // is notified last.
        FragmentUtil.foreach(activity, new FragmentUtil.FragmentRunnable() {
            @Override
            public void run(Fragment fragment) {
                tryCallOnDismiss(fragment);
            }
        });
        tryCallOnDismiss(activity);
    }

    /**
     * Takes any object so fragments and the activity share one check. Objects that do not
     * implement OnDismissListener are ignored.
     */
    private void tryCallOnDismiss(Object obj) {
        if (obj instanceof OnDismissListener) {
            ((OnDismissListener)obj).onDismiss(AlertDialogFragment.this);
        }
    }

    /**
     * Commits its own transaction with commitAllowingStateLoss, so showing after the activity
     * saved its state does not throw IllegalStateException. In that case the dialog can be missing
     * once the state is restored.
     */
    public void show(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public interface OnClickListener {
        void onClickDialogFragment(DialogFragment dialog, int which);
    }

    /**
     * The implementer chooses T, but this class always passes null as the value.
     */
    public interface WithValueOnClickListener<T> {
        void onClickDialogFragment(DialogFragment dialog, int which, T value);
    }

    public interface OnMultiChoiceClickListener {
        void onChoiceClick(AlertDialogFragment dialog, int which, boolean isChecked);
    }

    public interface OnDismissListener {
        void onDismiss(AlertDialogFragment dialog);
    }

    /**
     * Records only. Each overridden setter writes one bundle key and returns this instead of
     * configuring the inherited builder, and createDialog yields the fragment.
     */
    public static class Builder extends AlertDialog.Builder {
        private static final String BUILDER_THEME = "theme";
        private static final String BUNDLE_SET_CANCELABLE = "setCancelable";
        private static final String BUNDLE_SET_ICON = "setIcon";
        private static final String BUNDLE_SET_ITEMS_ITEMS__CS = "setItems.CharSequence";
        private static final String BUNDLE_SET_ITEMS_ITEMS_ID = "setItems.id";
        private static final String BUNDLE_SET_MESSAGE_CHAR_SEQUENCE = "setMessage.CharSequence";
        private static final String BUNDLE_SET_MESSAGE_ID = "setMessage.id";
        private static final String BUNDLE_SET_TITLE__CHAR_SEQUENCE = "setTitle.CharSequence";
        private static final String BUNDLE_SET_TITLE__ID = "setTitle.id";
        private static final String BUNDLE_SET_NEGATIVE_BUTTON_CHAR_SEQUENCE = "setNegativeButton.CharSequence";
        private static final String BUNDLE_SET_NEGATIVE_BUTTON_ID = "setNegativeButton.id";
        private static final String BUNDLE_SET_POSITIVE_BUTTON_CHAR_SEQUENCE = "setPositiveButton.CharSequence";
        private static final String BUNDLE_SET_POSITIVE_BUTTON_ID = "setPositiveButton.id";
        private static final String BUNDLE_SET_CUSTOM_VIEW_ID = "setCustomViewId";
        private static final String BUNDLE_SET_MULTI_CHOICE_ITEMS_ITEMS_ID = "setMultiChoiceItems.id";
        private static final String BUNDLE_SET_MULTI_CHOICE_ITEMS_ITEMS_CS = "setMultiChoiceItems.cs";
        private static final String BUNDLE_SET_MULTI_CHOICE_ITEMS_CHECKED_ITEMS = "setMultiChoiceItems.checkedItems";
        /**
         * onCreateDialog reads these keys back through the same constants, so each key string must
         * match on both sides.
         */
        private final Bundle bundle = new Bundle();

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
            bundle.putInt(BUILDER_THEME, themeResId);
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            bundle.putBoolean(BUNDLE_SET_CANCELABLE, cancelable);
            return this;
        }

        @Override
        public Builder setIcon(int iconId) {
            bundle.putInt(BUNDLE_SET_ICON, iconId);
            return this;
        }

        public Builder setItems(CharSequence[] items) {
            bundle.putCharSequenceArray(BUNDLE_SET_ITEMS_ITEMS__CS, items);
            return this;
        }

        public Builder setItems(int id) {
            bundle.putInt(BUNDLE_SET_ITEMS_ITEMS_ID, id);
            return this;
        }

        /**
         * The item list and the checked array are stored under separate keys. The array should
         * cover every item, because clicks beyond its length are not recorded.
         */
        public Builder setMultiChoiceItems(int id, boolean[] checkedItems) {
            bundle.putInt(BUNDLE_SET_MULTI_CHOICE_ITEMS_ITEMS_ID, id);
            bundle.putBooleanArray(BUNDLE_SET_MULTI_CHOICE_ITEMS_CHECKED_ITEMS, checkedItems);
            return this;
        }
        public Builder setMultiChoiceItems(CharSequence[] id, boolean[] checkedItems) {
            bundle.putCharSequenceArray(BUNDLE_SET_MULTI_CHOICE_ITEMS_ITEMS_CS, id);
            bundle.putBooleanArray(BUNDLE_SET_MULTI_CHOICE_ITEMS_CHECKED_ITEMS, checkedItems);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            bundle.putCharSequence(BUNDLE_SET_MESSAGE_CHAR_SEQUENCE, message);
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            bundle.putInt(BUNDLE_SET_MESSAGE_ID, messageId);
            return this;
        }

        public Builder setNegativeButton(CharSequence text) {
            bundle.putCharSequence(BUNDLE_SET_NEGATIVE_BUTTON_CHAR_SEQUENCE, text);
            return this;
        }

        public Builder setNegativeButton(int buttonId) {
            bundle.putInt(BUNDLE_SET_NEGATIVE_BUTTON_ID, buttonId);
            return this;
        }

        @Override
        @Deprecated
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // Calling this throws, so positive buttons must be set through setPositiveButton(int)
            // or setPositiveButton(CharSequence), with clicks received through the fragment's
            // listener interfaces.
            throw new UnsupportedOperationException("method deprecated");
        }

        public Builder setPositiveButton(CharSequence text) {
            bundle.putCharSequence(BUNDLE_SET_POSITIVE_BUTTON_CHAR_SEQUENCE, text);
            return this;
        }

        public Builder setPositiveButton(int buttonId) {
            bundle.putInt(BUNDLE_SET_POSITIVE_BUTTON_ID, buttonId);
            return this;
        }

        @Override
        public Builder setTitle(CharSequence title) {
            bundle.putCharSequence(BUNDLE_SET_TITLE__CHAR_SEQUENCE, title);
            return this;
        }

        @Override
        public Builder setTitle(int titleId) {
            bundle.putInt(BUNDLE_SET_TITLE__ID, titleId);
            return this;
        }

        public Builder setCustomView(int layoutId) {
            bundle.putInt(BUNDLE_SET_CUSTOM_VIEW_ID, layoutId);
            return this;
        }

        /**
         * Each call creates a new fragment whose arguments are this builder's bundle. Show it with
         * show(FragmentManager, tag) so onCreateDialog can rebuild the dialog from those
         * arguments.
         */
        public AlertDialogFragment createDialog() {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
