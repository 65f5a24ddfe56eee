/*
 * Base dialog fragment that holds three optional callback listeners for subclasses. When the
 * dialog is cancelled, it forwards the cancel to each fragment that FragmentUtil.foreach visits in
 * the host activity, then to the activity itself. Only those that implement OnCancelListener are
 * called. Its DialogInterface click handler does nothing.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvovan.pns.labeleditorview.dialog.FragmentUtil;
import com.obvovan.ptouch.iprintandlabel.common.Constant;

import java.util.List;
import java.util.function.Consumer;

/**
 * based dialog
 */
public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Only stored here: none of the three listeners is called in this class, so code that reads
     * these protected fields must allow for null.
     */
    protected OnCallbackListener onCallbackListener;
    protected OnClickListener onClickListener;
    protected OnMultiChoiceCallback onMultiChoiceCallback;

    public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
        this.onCallbackListener = onCallbackListener;
    }

    /**
     * Set the button click callback listener
     * @param onClickListener onClickListener
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Set the OnMultiChoiceCallback callback interface
     * @param onMultiChoiceCallback onMultiChoiceCallback
     */
    public void setOnMultiChoiceCallback(OnMultiChoiceCallback onMultiChoiceCallback) {
        this.onMultiChoiceCallback = onMultiChoiceCallback;
    }

    public interface OnCallbackListener {
        void onCallback(DialogFragment dialogFragment, int resultCode, String value);
    }

    // interface when press button
    public interface OnClickListener {
        void onClick(DialogFragment dialogFragment, int buttonId);
    }

    /**
     * multi selection callback interface
     */
    public interface OnMultiChoiceCallback {
        void onMultiChoiceResult(DialogFragment dialogFragment, int buttonId, List<Constant.ContactType> selectedRowIds);
    }

    public interface OnCancelListener {
        void onCancel(DialogFragment dialogFragment);
    }

    /**
     * Notifies the fragments of the activity and the activity itself that implement OnCancelListener.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        final FragmentActivity activity = getActivity();
        // With no host activity, the cancel reaches no listener at all.
        if (activity == null) {
            return;
        }
        // The instanceof test turns the call into a no-op for objects that do not implement
        // OnCancelListener; this dialog is passed as the argument.
        Consumer<Object> tryCallOnCancel = (obj) -> {
            if (obj instanceof OnCancelListener) {
                ((OnCancelListener) obj).onCancel(this);
            }
        };

        FragmentUtil.foreach(activity, new FragmentUtil.FragmentRunnable() {
            @Override
            public void run(@NonNull Fragment fragment) {
                tryCallOnCancel.accept(fragment);
            }
        });
        // Runs after the fragment walk, so fragments are notified before the activity.
        tryCallOnCancel.accept(activity);
    }

    /**
     * Empty implementation required by DialogInterface.OnClickListener; a subclass must override
     * it for button presses to have any effect here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do
    }
}
