package com.jaltetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaltetix.activity.FragmentChangeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric and waits for it: tests of every area use it.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Creates, starts and resumes the launcher activity (the application is JaltetixApplication,
     * from the manifest). Close the controller when done.
     */
    public static ActivityController<FragmentChangeActivity> launch() {
        ActivityController<FragmentChangeActivity> controller = Robolectric.buildActivity(FragmentChangeActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper (where network answers arrive) until the condition holds.
     *
     * @return whether it held before the timeout
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * The screen on top in content_frame.
     */
    public static Fragment contentFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The page of the dialog shown in dialog_frame (the DialogManagerFragment's "dialog_content"),
     * or null.
     */
    public static Fragment dialogPage(FragmentActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(FragmentChangeActivity.DIALOG_TAG);
        return dialog == null || !dialog.isAdded() ? null
                : dialog.getChildFragmentManager().findFragmentByTag("dialog_content");
    }

    /**
     * The texts of the shown TextViews (buttons included) under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
