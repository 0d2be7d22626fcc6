/*
 * Wraps the form-encoded account endpoints behind plain methods. The constructor creates the
 * Retrofit proxy once from the shared JcsipRetrofit instance, and each public method passes its
 * arguments unchanged to the matching AccountService method. Callers execute or enqueue the
 * returned Call themselves; with enqueue, the callbacks run on the main thread through
 * JcsipRetrofit's callback executor.
 */
package com.jaltetix.manager.apiconnectionmanager;

import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JcsipRetrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The account calls of the JCSIP backend. Each method returns a new, not yet executed Call.
 */
public class RemoteApiManager {

    /**
     * Built once per RemoteApiManager; all instances share the one Retrofit and its interceptors.
     */
    private final AccountService accountService;

    public RemoteApiManager() {
        accountService = JcsipRetrofit.get().create(AccountService.class);
    }

    /** hashedPassword = sha512(sha512(password) + secureString of the session). */
    public Call<AccountSettings> login(String email, String hashedPassword, String notificationToken) {
        // Posted as the "password" form field, with the notification token as "token".
        return accountService.login(email, hashedPassword, notificationToken);
    }

    /**
     * Only the social user id and full name are sent; the answer is AccountSettings, as for email
     * login.
     */
    public Call<AccountSettings> socialFBJLogin(String userId, String fullName) {
        return accountService.facebookLogin(userId, fullName);
    }

    public Call<AccountSettings> socialTwitterJLogin(String userId, String fullName) {
        return accountService.twitterLogin(userId, fullName);
    }

    /**
     * The server's Status answer reports whether the account was created.
     */
    public Call<Status> createAccount(String fullName, String email, String password) {
        return accountService.createAccount(fullName, email, password);
    }

    /**
     * Posted as the oldPassword, newPassword and retypePassword form fields; this method makes no
     * comparison between them.
     */
    public Call<Status> changePassword(String oldPassword, String newPassword, String retypePassword) {
        return accountService.changePassword(oldPassword, newPassword, retypePassword);
    }

    interface AccountService {
        @FormUrlEncoded
        @POST("api/account/login")
        Call<AccountSettings> login(@Field("email") String email, @Field("password") String password,
                                    @Field("token") String token);

        @FormUrlEncoded
        @POST("api/account/social/facebook")
        Call<AccountSettings> facebookLogin(@Field("userId") String userId, @Field("fullName") String fullName);

        @FormUrlEncoded
        @POST("api/account/social/twitter")
        Call<AccountSettings> twitterLogin(@Field("userId") String userId, @Field("fullName") String fullName);

        @FormUrlEncoded
        @POST("api/account/create")
        Call<Status> createAccount(@Field("fullName") String fullName, @Field("email") String email,
                                   @Field("password") String password);

        @FormUrlEncoded
        @POST("api/account/password")
        Call<Status> changePassword(@Field("oldPassword") String oldPassword,
                                    @Field("newPassword") String newPassword,
                                    @Field("retypePassword") String retypePassword);
    }
}
