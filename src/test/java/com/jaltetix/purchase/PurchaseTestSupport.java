package com.jaltetix.purchase;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltetix.AppTestSupport;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.BuyMagazineFragment;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSetMagazines;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.auth.AuthCallback;
import com.jaltetix.manager.auth.AuthManager;
import com.jaltetix.models.jcsip.SetMagazine;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Purchase tests' shared steps: log in, fetch an issue, find the subscribe screen's page. */
public final class PurchaseTestSupport {

    public static final String EMAIL = "reader@example.com";

    private PurchaseTestSupport() {
    }

    public static void logIn() {
        AtomicReference<Boolean> done = new AtomicReference<>();
        AuthManager.getInstance().login(EMAIL, "secret123", new AuthCallback() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                done.set(false);
            }
        });
        assertTrue(AppTestSupport.idleUntil(() -> Boolean.TRUE.equals(done.get()), 5000));
    }

    /** The issue as the set's issue list gives it. */
    public static Magazine magazine(String setId, String id) {
        AtomicReference<Magazine> found = new AtomicReference<>();
        JCSIPApi.getJcsipEndpoints().fetchMagazinesForSet(setId, 0, 20).enqueue(new Callback<ResponseSetMagazines>() {
            @Override
            public void onResponse(Call<ResponseSetMagazines> call, Response<ResponseSetMagazines> response) {
                for (SetMagazine magazine : response.body().data) {
                    if (id.equals(magazine.id)) {
                        found.set(new Magazine(magazine));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseSetMagazines> call, Throwable t) {
            }
        });
        assertTrue(AppTestSupport.idleUntil(() -> found.get() != null, 5000));
        return found.get();
    }

    public static Intent subscribeIntent(Magazine magazine) {
        return new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class)
                .putExtra(SubscribeActivity.EXTRA_MAGAZINE, magazine);
    }

    public static BuyMagazineFragment buyPage(SubscribeActivity activity) {
        AppTestSupport.idle();
        return (BuyMagazineFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")
                .getChildFragmentManager().findFragmentByTag("dialog_content");
    }
}
