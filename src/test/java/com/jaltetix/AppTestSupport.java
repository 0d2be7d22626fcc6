/*
 * Drives the app under Robolectric for tests: launch builds and resumes FragmentChangeActivity,
 * and idleUntil keeps draining the main looper, where network answers arrive, until a condition
 * holds or a timeout passes. logIn, magazine and openFirstSet build on idleUntil with WAIT and
 * fail the test through assertTrue when their condition never holds. The remaining helpers find
 * the content fragment, the dialog page and the visible texts of a view tree, so tests can check
 * what is on screen.
 */
package com.jaltetix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.issue.IssuesFragment;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSetMagazines;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.auth.AuthCallback;
import com.jaltetix.manager.auth.AuthManager;
import com.jaltetix.models.jcsip.SetMagazine;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts the app under Robolectric and waits for it: tests of every area use it.
 */
public final class AppTestSupport {

    /**
     * Timeout in milliseconds used for every wait in this class.
     */
    public static final int WAIT = 8000;
    /** The stub server's test user. */
    public static final String EMAIL = "reader@example.com";
    public static final String PASSWORD = "secret123";

    private AppTestSupport() {
    }

    /**
     * Creates, starts and resumes the launcher activity (the application is JaltetixApplication,
     * from the manifest). Close the controller when done.
     */
    public static ActivityController<FragmentChangeActivity> launch() {
        // setup() runs the activity through create, start, post-create, resume and visible; the
        // idle() that follows runs work those steps posted.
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
        // Wall-clock deadline; the condition is checked once more after each idle, so a condition
        // met during the last drain still returns true.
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
                // Sleeping gives background threads time to post their answers to the looper
                // before the next drain.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see it, and reports the wait as
                // failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static void logIn() {
        // The callbacks do nothing; success is judged only by the logged-in flag the next line
        // waits for.
        AuthManager.getInstance().login(EMAIL, PASSWORD, new AuthCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        });
        assertTrue(idleUntil(SharedPreferenceUtils::isUserLoggedIn, WAIT));
    }

    /**
     * The issue as the set's issue list gives it.
     */
    public static Magazine magazine(String setId, String id) {
        AtomicReference<Magazine> found = new AtomicReference<>();
        // Requests only page 0 with 20 entries, so an issue beyond the first 20 of the set is
        // never found and the assert below fails.
        JCSIPApi.getJcsipEndpoints().fetchMagazinesForSet(setId, 0, 20).enqueue(new Callback<ResponseSetMagazines>() {
            @Override
            public void onResponse(Call<ResponseSetMagazines> call, Response<ResponseSetMagazines> response) {
                for (SetMagazine magazine : response.body().data) {
                    if (id.equals(magazine.id)) {
                        // On duplicate ids the last match wins.
                        found.set(new Magazine(magazine));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseSetMagazines> call, Throwable t) {
            }
        });
        assertTrue(idleUntil(() -> found.get() != null, WAIT));
        return found.get();
    }

    /**
     * Taps the home screen's first set and waits for its issues screen.
     */
    public static IssuesFragment openFirstSet(FragmentChangeActivity activity) {
        assertTrue(idleUntil(() -> firstSet(activity) != null, WAIT));
        // The view is looked up again because the lambda's result is not kept.
        firstSet(activity).performClick();
        // Waits for both the fragment type and its created view, since the fragment can be on top
        // before onCreateView has run.
        assertTrue(idleUntil(() -> contentFragment(activity) instanceof IssuesFragment
                && contentFragment(activity).getView() != null, WAIT));
        return (IssuesFragment) contentFragment(activity);
    }

    private static View firstSet(FragmentChangeActivity activity) {
        View pager = activity.findViewById(R.id.pager_magazine_sets);
        // findViewById returns the first layout_root in the pager's tree, which is taken as the
        // first set.
        return pager == null ? null : pager.findViewById(R.id.layout_root);
    }

    /**
     * Opens the navigation menu and taps the entry.
     */
    public static void openFromMenu(FragmentChangeActivity activity, int entryId) {
        activity.toggleNavigationMenu();
        idle();
        // performClick returns true only when a click listener ran, so the assert fails for an
        // entry with no listener.
        assertTrue(activity.findViewById(entryId).performClick());
        idle();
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
        // A dialog fragment that is found but not added is treated like no dialog.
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
        // A view that is not VISIBLE hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts that are blank after trimming are skipped; the others are stored trimmed.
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
