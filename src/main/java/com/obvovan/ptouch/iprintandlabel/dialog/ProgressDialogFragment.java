/*
 * Shows a progress dialog inside a DialogFragment whose whole visible state lives in a Bundle, so
 * the dialog can be rebuilt from that Bundle. Builder, itself a MyProgressDialog, records each
 * setter call in its args Bundle. createDialog hands that Bundle to a new fragment as its
 * arguments, and onCreateDialog builds a fresh MyProgressDialog that replays it through
 * commitArguments. onSaveInstanceState copies the live dialog's Bundle out, and
 * changeHorizontalStyle removes the fragment and shows it again with style, progress and max
 * written into the arguments. Progress updates and that re-show are posted as Runnables through
 * the DialogFragmentManager's PauseHandler, while cancel and dismiss are forwarded to the activity
 * and any of its fragments that implement the nested listener interfaces.
 */
package com.obvovan.ptouch.iprintandlabel.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvovan.pns.labeleditorview.dialog.FragmentUtil;
import com.obvovan.ptouch.iprintandlabel.view.CustomProgressDialog;
import com.cardinalsolutions.android.arch.autowire.SaveInstance;

import java.text.NumberFormat;

public class ProgressDialogFragment extends DialogFragmentBase {
    public static final int INVALID = -1;
    public static final int VALID = 1;
    /**
     * The dialog built by the last onCreateDialog call; it is null before the first call and again
     * after onDestroy, which readers such as the progress Runnable must allow for.
     */
    private CustomProgressDialog dialog;

    @Override
    public CustomProgressDialog getDialog() {
        return dialog;
    }

    protected void setDialog(CustomProgressDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Set under this fragment's lock by dismiss; once it is true, a queued horizontal-style
     * Runnable returns without removing or re-showing the fragment.
     */
    @SaveInstance
    private boolean trueIfDissmissed = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Fragment arguments win over saved state, which wins over an empty Bundle; with neither
        // present, the theme read below is 0 from getInt's default and commitArguments applies
        // nothing.
        Bundle arguments = firstNonNull(getArguments(), firstNonNull(savedInstanceState, new Bundle()));
        CustomProgressDialog dialog = createDialog(activity,
                arguments.getInt(MyProgressDialog.PROGRESS_DIALOG_THEME), arguments);
        // Registering the fragment as both listeners routes the dialog's cancel and dismiss events
        // into onCancel and onDismiss below.
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        dialog.setCanceledOnTouchOutside(false);
        // Only an explicitly stored value changes the fragment's cancelable flag; without the key
        // the fragment keeps its current setting.
        if (arguments.containsKey(MyProgressDialog.ARGS_INHERIT_CANCELABLE)) {
            setCancelable(arguments.getBoolean(MyProgressDialog.ARGS_INHERIT_CANCELABLE));
        }
        setDialog(dialog);
        // Wakes any thread waiting on this fragment's monitor, after the new dialog is stored so
        // that getDialog already returns it.
        synchronized (this) {
            this.notifyAll();
        }
        return dialog;
    }

    /**
     * Subclasses may return another dialog, but onSaveInstanceState casts the result to
     * MyProgressDialog, so an override must still return one or saving throws ClassCastException.
     */
    protected CustomProgressDialog createDialog(Context activity, int theme, Bundle args) {
        return new MyProgressDialog(activity, theme, args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes queued progress Runnables skip their update instead of
        // touching a destroyed dialog.
        setDialog(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MyProgressDialog dialog = (MyProgressDialog) getDialog();
        if (dialog == null) {
            return;
        }
        // Saves the dialog's current recorded settings, including progress set since creation, so
        // onCreateDialog can rebuild from savedInstanceState when the fragment has no arguments.
        outState.putAll(dialog.getArgs());
    }

    public void changeHorizontalStyle(FragmentManager fragmentManager, final int firstProgress,
                                      final int progressMax) {
        Bundle args = getArguments();
        final String tag = getTag();
        // Does nothing when the fragment has no arguments or was built with the
        // disable-horizontal-style option set to true.
        if ((args == null)
                || (args
                .getBoolean(MyProgressDialog.ARGS_OPT_DISABLE_HORIZONTAL_STYLE, false))) {
            return;
        }

        // The caller must pass a DialogFragmentManager; any other FragmentManager makes this cast
        // throw ClassCastException.
        DialogFragmentManager _fragmentManager =
                (DialogFragmentManager) fragmentManager;
        dismiss2(_fragmentManager, firstProgress, progressMax, tag);
    }

    /**
     * Posts the swap instead of running it at once; the tag is captured so that the fragment is
     * shown again under the same tag it had.
     */
    private void dismiss2(final DialogFragmentManager _fragmentManager,
                          final int firstProgress, final int progressMax, final String tag) {
        PauseHandler pauseHandler = _fragmentManager.getPauseHandler();

        Message msg = new Message();
        // Message code 1 with the Runnable in obj is the same form that setProgress uses for its
        // updates on this handler.
        msg.what = 1;
        msg.obj = new Runnable() {

            @Override
            public void run() {
                synchronized (this) {
                    // A dismiss before this Runnable runs stops the swap, so a dismissed dialog is
                    // not shown again.
                    if (ProgressDialogFragment.this.trueIfDissmissed == true) {
                        return;
                    }
                    Bundle localArgs = ProgressDialogFragment.this.getArguments();
                    // Any failure to remove is swallowed so that the re-show below still runs.
                    try {
                        _fragmentManager.beginTransaction()
                                .remove(ProgressDialogFragment.this).commit();
                    } catch (Throwable t) {
                    }

                    // Writes into the same arguments Bundle that onCreateDialog reads first, so
                    // the re-created dialog replays horizontal style with these values; for
                    // example, firstProgress 0 and progressMax 10 give a horizontal bar at 0 out
                    // of 10.
                    if (localArgs != null) {
                        localArgs.putInt(MyProgressDialog.ARGS_SET_PROGRESS_STYLE,
                                ProgressDialog.STYLE_HORIZONTAL);

                        localArgs.putInt(
                                MyProgressDialog.ARGS_SET_PROGRESS, firstProgress);
                        localArgs.putInt(MyProgressDialog.ARGS_SET_MAX,
                                progressMax);
                    }
                    // Showing again makes the fragment build a new dialog through onCreateDialog
                    // from the updated arguments.
                    ProgressDialogFragment.this.show(_fragmentManager, tag);
                }
            }
        };
        pauseHandler.sendMessage(msg);
    }

    @Override
    public void dismiss() {
        // The flag is set before the base dismiss runs, so a horizontal-style Runnable that checks
        // it afterwards sees true and returns.
        synchronized (this) {
            trueIfDissmissed = true;
            super.dismiss();
        }
    }

    /**
     * 進捗の更新はPauseHandler経由で行う
     *
     * @param progress 進捗
     */
    public void setProgress(final int progress) {
        // If the fragment is detached, or the activity's manager is not a DialogFragmentManager,
        // the update is dropped without error.
        FragmentActivity activity = super.getActivity();
        FragmentManager fragmentManager = null;
        if (activity != null) {
            fragmentManager = activity.getSupportFragmentManager();
        }
        if (fragmentManager instanceof DialogFragmentManager) {
            DialogFragmentManager dfm =
                    ((DialogFragmentManager) fragmentManager);
            PauseHandler pauseHandler = dfm.getPauseHandler();
            Message msg = new Message();
            msg.what = 1;
            msg.obj = new Runnable() {

                @Override
                public void run() {
                    // The dialog is looked up when the Runnable runs, not when it is posted, so
                    // the update reaches a dialog re-created in between and is skipped if
                    // onDestroy has cleared it.
                    CustomProgressDialog dialog = ProgressDialogFragment.this.getDialog();
                    if (dialog != null) {
                        dialog.setProgress(progress);
                    }
                }
            };
            pauseHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);

        // Without an attached activity there is no one to notify, so forwarding stops after the
        // base handling.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Each fragment that FragmentUtil.foreach visits is offered the event first and the
        // activity last; listeners receive this fragment, not the DialogInterface.
        FragmentUtil.foreach(activity, new FragmentUtil.FragmentRunnable() {
            @Override
            public void run(Fragment f) {
                tryCallOnCancel(f);
            }
        });
        tryCallOnCancel(activity);
    }

    /**
     * Objects that do not implement OnCancelListener are skipped, so a fragment or activity opts
     * in just by implementing the interface.
     */
    private void tryCallOnCancel(Object f) {
        if (f instanceof OnCancelListener) {
            ((OnCancelListener) f)
                    .onCancel(ProgressDialogFragment.this);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        // Mirrors onCancel: fragments visited by FragmentUtil.foreach hear of the dismiss first,
        // then the activity, and nothing is sent while the fragment is detached.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentUtil.foreach(activity, new FragmentUtil.FragmentRunnable() {
            @Override
            public void run(Fragment f) {
                tryCallOnDismiss(f);
            }
        });
        tryCallOnDismiss(activity);

    }

    private void tryCallOnDismiss(Object f) {
        if (f instanceof OnDismissListener) {
            ((OnDismissListener) f)
                    .onDismiss(ProgressDialogFragment.this);
        }
    }

    /**
     * Implemented by an activity or fragment to hear of cancellation; onCancel passes it the
     * ProgressDialogFragment that was cancelled.
     */
    public static interface OnCancelListener {
        public void onCancel(ProgressDialogFragment fragment);
    }

    /**
     * Implemented by an activity or fragment to hear of dismissal; onDismiss passes it the
     * ProgressDialogFragment that was dismissed.
     */
    public static interface OnDismissListener {
        public void onDismiss(ProgressDialogFragment fragment);
    }

    /**
     * Returns t1 unless it is null, and otherwise t2 even if that is null as well; onCreateDialog
     * nests two calls to pick its Bundle.
     */
    protected static <T> T firstNonNull(T t1, T t2) {
        if (t1 != null) {
            return t1;
        }
        return t2;
    }

    /**
     * A progress dialog that writes each setting into args as it is applied, so args can rebuild
     * an equal dialog through commitArguments; the Bundle passed in is kept by reference, not
     * copied.
     */
    protected static class MyProgressDialog extends CustomProgressDialog {
        /**
         * Every key begins with "args." plus the class's string form, which keeps these keys apart
         * from unprefixed entries in the same Bundle.
         */
        private static final String ARGS_PREFIX =
                "args." + MyProgressDialog.class + ".";
        public static final String PROGRESS_DIALOG_THEME = ARGS_PREFIX + "theme";
        private static final String ARGS_SET_INDETERMINATE =
                ARGS_PREFIX + "setIndeterminate";
        private static final String ARGS_SET_MAX =
                ARGS_PREFIX + "setMax";
        private static final String ARGS_SET_MESSAGE = ARGS_PREFIX
                + "setMessage";
        /**
         * The message-id key extends the message key, so both can be present; commitArguments
         * applies the text first and the id after, letting the id win.
         */
        private static final String ARGS_SET_MESSAGE_ID = ARGS_SET_MESSAGE
                + ".id";
        private static final String ARGS_SET_PROGRESS =
                ARGS_PREFIX + "setProgress";
        private static final String ARGS_SET_PROGRESS_NUMBER_FORMAT_1 =
                ARGS_PREFIX + "setProgressNumberFormat" + ".1";
        private static final String ARGS_SET_PROGRESS_NUMBER_FORMAT_2 =
                ARGS_PREFIX + "setProgressNumberFormat" + ".2";
        private static final String ARGS_SET_PROGRESS_STYLE =
                ARGS_PREFIX + "setProgressStyle";
        private static final String ARGS_SET_SECONDARY_PROGRESS =
                ARGS_PREFIX + "setSecondaryProgress";
        private static final String ARGS_SET_NEGATIVE_TEXT = ARGS_PREFIX
                + "setNegativeText";
        private static final String ARGS_INHERIT_TITLE =
                ARGS_PREFIX + "title";
        private static final String ARGS_INHERIT_TITLE_ID = ARGS_INHERIT_TITLE
                + ".id";
        private static final String ARGS_INHERIT_SET_ICON =
                ARGS_PREFIX + "setIcon";
        private static final String ARGS_INHERIT_CANCELABLE =
                ARGS_PREFIX + "setCancelable";
        private static final String ARGS_OPT_DISABLE_HORIZONTAL_STYLE =
                ARGS_PREFIX + "disableHorizontalStyle";

        /**
         * In onCreateDialog this is the fragment's own arguments Bundle, so each setter called on
         * the live dialog also changes what a re-created dialog replays.
         */
        private final Bundle args;

        public Bundle getArgs() {
            return args;
        }

        public MyProgressDialog(Context context, int theme, Bundle args) {
            super(context, theme);
            this.args = args;
            // Replay runs after the superclass constructor, and each replayed setter writes its
            // value back into the same Bundle.
            commitArguments(context, this.args);
        }

        public MyProgressDialog(Context context, Bundle args) {
            super(context);
            this.args = args;
            commitArguments(context, this.args);
        }

        public MyProgressDialog(Context context) {
            this(context, new Bundle());
        }

        /**
         * Unlike the other constructors, this one records only the theme and replays nothing, so
         * Builder(context, theme) gets no default negative button.
         */
        public MyProgressDialog(Context context, int theme) {
            super(context, theme);
            args = new Bundle();
            args.putInt(PROGRESS_DIALOG_THEME, theme);
        }

        /**
         * Applies each key that is present through this class's own setters, in a fixed order:
         * title text then title id, message then message id, so the id of each pair is applied
         * last. The negative button is labelled with the platform cancel string whatever id is
         * stored, and clicking it cancels the dialog, which reaches the fragment's onCancel once
         * the fragment has registered itself.
         */
        public void commitArguments(Context context, Bundle args) {
            if (args.containsKey(ARGS_INHERIT_TITLE)) {
                this.setTitle(args.getCharSequence(ARGS_INHERIT_TITLE));
            }
            if (args.containsKey(ARGS_INHERIT_TITLE_ID)) {
                this.setTitle(args.getInt(ARGS_INHERIT_TITLE_ID));
            }
            if (args.containsKey(ARGS_SET_MESSAGE)) {
                this.setMessage(args.getString(ARGS_SET_MESSAGE));
            }
            if (args.containsKey(ARGS_SET_MESSAGE_ID)) {
                // Message ids are resolved here because setMessage(int) only records the id
                // without showing anything.
                this.setMessage(getContext().getResources().getString(args.getInt(ARGS_SET_MESSAGE_ID)));
            }
            if (args.containsKey(ARGS_INHERIT_CANCELABLE)) {
                this.setCancelable(args.getBoolean(ARGS_INHERIT_CANCELABLE));
            }
            if (args.containsKey(ARGS_SET_PROGRESS_NUMBER_FORMAT_1)) {
                this.setProgressNumberFormat(args
                        .getString(ARGS_SET_PROGRESS_NUMBER_FORMAT_1));
            }
            if (args.containsKey(ARGS_SET_PROGRESS_NUMBER_FORMAT_2)) {
                this.setProgressPercentFormat((NumberFormat) args
                        .getSerializable(ARGS_SET_PROGRESS_NUMBER_FORMAT_2));
            }
            if (args.containsKey(ARGS_SET_PROGRESS_STYLE)) {
                this.setProgressStyle(args.getInt(ARGS_SET_PROGRESS_STYLE));
            }
            if (args.containsKey(ARGS_SET_INDETERMINATE)) {
                this.setIndeterminate(args.getBoolean(ARGS_SET_INDETERMINATE));
            }
            if (args.containsKey(ARGS_SET_MAX)) {
                this.setMax(args.getInt(ARGS_SET_MAX));
            }
            if (args.containsKey(ARGS_SET_PROGRESS)) {
                this.setProgress(args.getInt(ARGS_SET_PROGRESS));
            }
            if (args.containsKey(ARGS_SET_SECONDARY_PROGRESS)) {
                this.setSecondaryProgress(args
                        .getInt(ARGS_SET_SECONDARY_PROGRESS));
            }
            if (args.containsKey(ARGS_INHERIT_SET_ICON)) {
                this.setIcon(args.getInt(ARGS_INHERIT_SET_ICON));
            }
            if (args.containsKey(ARGS_SET_NEGATIVE_TEXT)) {
                DialogInterface.OnClickListener negativeButtonListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyProgressDialog.this.cancel();
                            }
                        };
                this.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                        negativeButtonListener);
            }
        }

        @Override
        public void setIndeterminate(boolean indeterminate) {
            super.setIndeterminate(indeterminate);
            args.putBoolean(ARGS_SET_INDETERMINATE, indeterminate);
        }

        /**
         * Drawables are passed on but not recorded, so they are lost when the dialog is rebuilt
         * from args.
         */
        @Override
        public void setIndeterminateDrawable(Drawable d) {
            super.setIndeterminateDrawable(d);
        }

        @Override
        public void setMax(int max) {
            super.setMax(max);
            args.putInt(ARGS_SET_MAX, max);
        }

        @Override
        public void setMessage(CharSequence message) {
            super.setMessage(message);
            args.putCharSequence(ARGS_SET_MESSAGE, message);
        }

        /**
         * Stores the id only; the text appears when commitArguments runs on a new dialog built
         * from these args, as onCreateDialog does.
         */
        public void setMessage(int messageId) {
            args.putInt(ARGS_SET_MESSAGE_ID, messageId);
        }

        @Override
        public void setProgress(int value) {
            super.setProgress(value);
            args.putInt(ARGS_SET_PROGRESS, value);
        }

        @Override
        public void setProgressDrawable(Drawable d) {
            super.setProgressDrawable(d);
        }

        @Override
        public void setProgressNumberFormat(String format) {
            super.setProgressNumberFormat(format);
            args.putString(ARGS_SET_PROGRESS_NUMBER_FORMAT_1, format);
        }

        @Override
        public void setProgressPercentFormat(NumberFormat format) {
            super.setProgressPercentFormat(format);
            // Storing as Serializable works because java.text.NumberFormat is Serializable through
            // Format.
            args.putSerializable(ARGS_SET_PROGRESS_NUMBER_FORMAT_2, format);
        }

        @Override
        public void setProgressStyle(int style) {
            super.setProgressStyle(style);
            args.putInt(ARGS_SET_PROGRESS_STYLE, style);
        }

        @Override
        public void setSecondaryProgress(int secondaryProgress) {
            super.setSecondaryProgress(secondaryProgress);
            args.putInt(ARGS_SET_SECONDARY_PROGRESS, secondaryProgress);
        }

        @Override
        public void setIcon(int resId) {
            super.setIcon(resId);
            args.putInt(ARGS_INHERIT_SET_ICON, resId);
        }

        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
            args.putCharSequence(ARGS_INHERIT_TITLE, title);
        }

        @Override
        public void setTitle(int titleId) {
            super.setTitle(titleId);
            args.putInt(ARGS_INHERIT_TITLE_ID, titleId);
        }

        @Override
        public void setCancelable(boolean flag) {
            super.setCancelable(flag);
            args.putBoolean(ARGS_INHERIT_CANCELABLE, flag);
        }

        /**
         * A negative id removes the key, so commitArguments adds no negative button; for example,
         * setNegativeButton(-1) after the Builder default leaves the dialog without one, while any
         * value from 0 upward keeps it.
         */
        public void setNegativeButton(int negativeTextId) {
            if (negativeTextId < 0) {
                args.remove(ARGS_SET_NEGATIVE_TEXT);
            } else {
                args.putInt(ARGS_SET_NEGATIVE_TEXT, negativeTextId);
            }
        }
    }

    /**
     * Its args Bundle is what createDialog hands to the new fragment as arguments.
     */
    public static class Builder extends MyProgressDialog {

        public Builder(Context context) {
            super(context);
            // The one-argument Builder adds a negative button by default and then calls prepare so
            // that subclasses can apply further settings.
            this.setNegativeButton(android.R.string.cancel);

            prepare();
        }

        public Builder(Context context, int theme) {
            super(context, theme);
        }

        public ProgressDialogFragment createDialog() {
            ProgressDialogFragment createDialog = new ProgressDialogFragment();
            // The fragment receives this Builder's Bundle itself, so later setter calls on the
            // Builder still change that fragment's arguments.
            createDialog.setArguments(this.getArgs());
            return createDialog;
        }

        /**
         * Called only from the one-argument constructor, so an override runs before its own
         * subclass's field initialisers.
         */
        public void prepare() {
            // nop
        }
    }
}
