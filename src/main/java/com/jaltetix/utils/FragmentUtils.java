/*
 * Runs add, replace, pop, removal and dialog display on an activity's support fragment manager,
 * each behind isGone so nothing starts for a null or finishing activity. findByTag checks only for
 * null, so it still answers for a finishing activity. add and replace use plain commit(), while
 * removeByTag commits allowing state loss, so it can still run after the activity has saved its
 * state.
 */
package com.jaltetix.utils;

import androidx.annotation.IdRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment transactions on an activity's support fragment manager. A null or finishing activity
 * is ignored.
 */
public class FragmentUtils {

    public static void add(FragmentActivity activity, @IdRes int containerId, Fragment fragment,
                           boolean addToBackStack, String tag) {
        if (isGone(activity)) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag);
        if (addToBackStack) {
            // The same tag also names the back-stack entry, so one string finds both the fragment
            // and its entry.
            transaction.addToBackStack(tag);
        }
        // commit() only schedules the transaction; the fragment is not attached yet when this
        // method returns.
        transaction.commit();
    }

    public static void replace(FragmentActivity activity, @IdRes int containerId, Fragment fragment,
                               boolean addToBackStack, String tag) {
        if (isGone(activity)) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public static void pop(FragmentActivity activity) {
        if (isGone(activity)) {
            return;
        }
        // The pop is scheduled, not done at once; on an empty back stack it does nothing.
        activity.getSupportFragmentManager().popBackStack();
    }

    public static Fragment findByTag(FragmentActivity activity, String tag) {
        if (activity == null) {
            return null;
        }
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Removes the fragment with this tag, if any; with immediately set the removal is done before
     * this method returns.
     */
    public static void removeByTag(FragmentActivity activity, String tag, boolean immediately) {
        if (isGone(activity)) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction().remove(fragment);
        if (immediately) {
            // commitNow runs the removal before returning, so a findByTag right after no longer
            // finds the fragment.
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitAllowingStateLoss();
        }
    }

    public static void showDialog(FragmentActivity activity, DialogFragment dialog, String tag) {
        if (isGone(activity)) {
            return;
        }
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    private static boolean isGone(FragmentActivity activity) {
        // isFinishing covers an activity that is closing but not yet destroyed.
        return activity == null || activity.isFinishing();
    }
}
