package com.obvovan.pns.labeleditorview.dialog;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs code on each fragment an activity or a fragment holds.
 */
public class FragmentUtil {

    /**
     * The code to run on a fragment.
     */
    public interface FragmentRunnable {
        void run(@NonNull Fragment fragment);
    }

    /**
     * Runs the code on each fragment of the activity's fragment manager.
     */
    public static void foreach(FragmentActivity activity, FragmentRunnable runnable) {
        if (activity == null) {
            return;
        }
        foreach(activity.getSupportFragmentManager(), runnable);
    }

    /**
     * Runs the code on each child fragment of the fragment.
     */
    public static void foreach(Fragment parent, FragmentRunnable runnable) {
        if (parent == null || !parent.isAdded()) {
            return;
        }
        foreach(parent.getChildFragmentManager(), runnable);
    }

    private static void foreach(FragmentManager fragmentManager, FragmentRunnable runnable) {
        // a copy: the code may add or remove fragments
        List<Fragment> fragments = new ArrayList<>(fragmentManager.getFragments());
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                runnable.run(fragment);
            }
        }
    }
}
