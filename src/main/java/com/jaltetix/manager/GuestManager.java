package com.jaltetix.manager;

import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JcsipRetrofit;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The guest account: made on the server for a user who buys without logging in; a later login
 * binds the guest's purchases to the account.
 */
public class GuestManager {

    public interface OnGuestCreatedListener {
        void onGuestCreated(boolean result);
    }

    public interface OnGuestBoundListener {
        void onGuestBound();
    }

    private static GuestManager sInstance;

    private GuestService mService;

    public static synchronized GuestManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuestManager();
        }
        return sInstance;
    }

    private GuestService service() {
        if (mService == null) {
            mService = JcsipRetrofit.get().create(GuestService.class);
        }
        return mService;
    }

    /**
     * Makes a guest account on the server and keeps its id; the session then belongs to the guest.
     * The listener gets true on success.
     */
    public void createGuestAccount(OnGuestCreatedListener listener) {
        service().createGuest().enqueue(new Callback<GuestResponse>() {
            @Override
            public void onResponse(Call<GuestResponse> call, Response<GuestResponse> response) {
                boolean created = HttpValidator.validateResponse(response) && response.body().data != null
                        && response.body().data.guestId != null;
                if (created) {
                    SharedPreferenceUtils.storeStringInPreference(SharedPreferenceUtils.GUEST_USER_ID, response.body().data.guestId);
                    SharedPreferenceUtils.putExistsGuestUser(true);
                }
                if (listener != null) {
                    listener.onGuestCreated(created);
                }
            }

            @Override
            public void onFailure(Call<GuestResponse> call, Throwable t) {
                LogUtils.e("Guest account error: " + t.getMessage());
                if (listener != null) {
                    listener.onGuestCreated(false);
                }
            }
        });
    }

    /**
     * Binds the guest's purchases to the account just logged in, when guest data exists.
     *
     * @param listener told when the bind has answered (success or not); may be null
     * @return true when a bind request was sent (the listener will be told), false when there is
     * no guest to bind
     */
    public boolean bindGuestAccount(OnGuestBoundListener listener) {
        String guestId = SharedPreferenceUtils.loadStringFromPreference(SharedPreferenceUtils.GUEST_USER_ID);
        if (!SharedPreferenceUtils.isExistsGuestUserData()) {
            return false;
        }
        service().bindGuest(guestId).enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                if (HttpValidator.validateResponseAndStatus(response)) {
                    SharedPreferenceUtils.storeStringInPreference(SharedPreferenceUtils.GUEST_USER_ID, "");
                    SharedPreferenceUtils.putExistsGuestUser(false);
                } else {
                    LogUtils.e("Guest bind failed: " + response.code());
                }
                notifyBound(listener);
            }

            @Override
            public void onFailure(Call<Status> call, Throwable t) {
                LogUtils.e("Guest bind error: " + t.getMessage());
                notifyBound(listener);
            }
        });
        return true;
    }

    private void notifyBound(OnGuestBoundListener listener) {
        if (listener != null) {
            listener.onGuestBound();
        }
    }

    static class GuestResponse {
        Data data;

        static class Data {
            String guestId;
        }
    }

    interface GuestService {
        @POST("api/guest/create")
        Call<GuestResponse> createGuest();

        @FormUrlEncoded
        @POST("api/guest/bind")
        Call<Status> bindGuest(@Field("guestId") String guestId);
    }
}
