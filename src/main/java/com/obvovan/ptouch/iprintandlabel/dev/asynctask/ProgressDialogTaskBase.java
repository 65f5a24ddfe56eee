/*
 * Ties a ProgressDialogFragment to a background task whose progress values are Integers. The
 * dialog, the FragmentManager and the tag are stored on the task and must be set before
 * onPreExecute runs. That is the only place the dialog is shown, and only when both dialog and
 * manager are present. Progress values are forwarded to the dialog. On completion the stored
 * dialog is dismissed, or failing that one found through the manager; on cancellation only the
 * stored dialog is dismissed.
 */
package com.obvovan.ptouch.iprintandlabel.dev.asynctask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;

import java.util.List;

public abstract class ProgressDialogTaskBase<Params, Result> extends AsyncTaskWithTPE<Params, Integer, Result> {
    
    private ProgressDialogFragment progressDialogFragment;
    
    protected FragmentManager fragmentManager;
    
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    
    public FragmentManager getFragmentManager() {
        return this.fragmentManager;
    }
    
    public void setProgressDialogFragment(ProgressDialogFragment progressDialogFragment) {
        this.progressDialogFragment = progressDialogFragment;
    }

    public ProgressDialogFragment getProgressDialogFragment() {
        return this.progressDialogFragment;
    }
    
    public ProgressDialogTaskBase() {
        super();
    }

    public ProgressDialogTaskBase(ProgressDialogFragment progressDialogFragment) {
        super();
        setProgressDialogFragment(progressDialogFragment);
    }

    public ProgressDialogTaskBase(ProgressDialogFragment progressDialogFragment, FragmentManager fragmentManager) {
        super();
        setProgressDialogFragment(progressDialogFragment);
        setFragmentManager(fragmentManager);
}

    /**
     * Tag passed to show and used for the lookup in getProgressDialogFragmentByTag; setDialogTag
     * rejects null, so this field is never null.
     */
    private String dialogTag = "";

    public String getDialogTag() {
        return dialogTag;
    }

    public void setDialogTag(String dialogTag) {
        if (dialogTag == null) throw new NullPointerException("dialogTag is marked non-null but is null");
        this.dialogTag = dialogTag;
    }

    protected abstract ProgressDialogFragment showHorizontalProgressDialog(ProgressDialogFragment fragment, FragmentManager fragmentManager);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ProgressDialogFragment fragment = getProgressDialogFragment();
        FragmentManager fragmentManager = getFragmentManager();
        if (fragment != null && fragmentManager != null) {
            fragment.show(fragmentManager, getDialogTag());
        }
    }

    /**
     * Passes each progress value to the dialog.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values.length >= 1) {
            // Values are applied in the order given, so for values 10 and 40 the dialog ends at
            // 40.
            for (Integer value : values) {
                this.doOnProgressUpdate(value);
            }
        }
    }

    private void doOnProgressUpdate(Integer value) {
        ProgressDialogFragment fragment = getProgressDialogFragment();
        FragmentManager fragmentManager = getFragmentManager();
        // Updates are skipped unless both the dialog and the manager are set, the same condition
        // onPreExecute uses to show the dialog.
        if (fragment != null && fragmentManager != null) {
            fragment.setProgress(value);
        }
    }

    /**
     * A fragment found by the tag is returned only if it is a ProgressDialogFragment; a tag hit of
     * another type yields null without scanning. If nothing has the tag, the first
     * ProgressDialogFragment among all fragments is returned. With no manager the result is null.
     */
    public ProgressDialogFragment getProgressDialogFragmentByTag() {
        List<Fragment> fragments = null;
        if (getFragmentManager() != null)
            fragments = getFragmentManager().getFragments();
        Fragment dialog = null;
        if (getFragmentManager() != null)
            dialog = getFragmentManager().findFragmentByTag(getDialogTag());
        if ((dialog == null) && fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ProgressDialogFragment) {
                    return (ProgressDialogFragment)fragment;
                }
            }
        }
        if (dialog instanceof ProgressDialogFragment) {
            return (ProgressDialogFragment)dialog;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Prefers the stored dialog and falls back to the manager lookup; both arguments are
        // evaluated before or runs, so the lookup happens even when the stored dialog is set.
        ProgressDialogFragment fragment = or(getProgressDialogFragment(), getProgressDialogFragmentByTag());
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Unlike onPostExecute, no lookup is made, so a dialog reachable only through the manager
        // stays open.
        ProgressDialogFragment fragment = ProgressDialogTaskBase.this.getProgressDialogFragment();
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    private <T> T or(T value1, T value2) {
        return value1 != null ? value1 : value2;
    }
}
