/*
 * Retrofit declaration of the content, purchase, library and notification endpoints;
 * getJcsipEndpoints turns it into a live proxy on the shared JcsipRetrofit instance. Every method
 * returns an unexecuted Call, and Gson converts the answers into the Response* models, whose data
 * field holds the payload. Parameters typed RequestBody are sent as the caller builds them, so the
 * caller sets their JSON and media type.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit;

import com.jaltetix.data.accountSettings.PrivateMagazineAccess;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.data.banner.Banners;
import com.jaltetix.data.inapppurchase.RestorePurchase;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseAccessToken;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseBoughtMagazines;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseMagazineFull;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseMagazineSets;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSearchMagazines;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSetMagazines;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSubscriptions;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseUserLibrary;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The JCSIP backend's endpoints. Every answer but the password check and banner is {"data": ...}.
 */
public interface JCSIPApi {

    /**
     * Each call creates a new proxy, but all of them share the one Retrofit, OkHttp client and
     * interceptors.
     */
    static JCSIPApi getJcsipEndpoints() {
        return JcsipRetrofit.get().create(JCSIPApi.class);
    }

    @GET("api/account/token")
    Call<ResponseAccessToken> fetchAccessToken();

    /** Body: JSON list of OrderData. */
    @POST("api/purchases/restore")
    Call<RestorePurchase> restorePurchase(@Body RequestBody orders);

    /** Body: JSON list of RegInAppPurchase. */
    @POST("api/purchases/register")
    Call<Object> registerInAppPurchases(@Body RequestBody purchases);

    /** Body: JSON list of subscription ids. */
    @POST("api/subscriptions/cancel")
    Call<Object> cancelSubscription(@Body RequestBody subscriptionIds);

    @GET("api/subscriptions")
    Call<ResponseSubscriptions> fetchSubscriptions();

    /**
     * Only ids come back; a full issue needs fetchMagazine with its id.
     */
    @GET("api/purchases/magazines")
    Call<ResponseBoughtMagazines> fetchBoughtMagazinesIDs();

    /**
     * The id goes into the path and the password is posted as a form field.
     */
    @FormUrlEncoded
    @POST("api/magazines/{magazineId}/password")
    Call<PrivateMagazineAccess> checkMagazinePassword(@Path("magazineId") String magazineId,
                                                      @Field("password") String password);

    /**
     * Paging by offset and limit, e.g. offset 20 with limit 20 asks for items 21 to 40.
     */
    @GET("api/library")
    Call<ResponseUserLibrary> fetchUserLibrary(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * The answer has no model, so Gson converts it to a plain Object.
     */
    @DELETE("api/library/{magazineId}")
    Call<Object> removeIssueFromLibrary(@Path("magazineId") String magazineId);

    /**
     * The answer's data is turned into the downloadable model by
     * MagazineMapper.fromMagazineJCSIPFull.
     */
    @GET("api/magazines/{magazineId}")
    Call<ResponseMagazineFull> fetchMagazine(@Path("magazineId") String magazineId);

    /**
     * A limit but no offset, so only the first page of matches can be fetched.
     */
    @GET("api/magazines/search")
    Call<ResponseSearchMagazines> fetchMagazinesByKeyword(@Query("keyword") String keyword, @Query("limit") int limit);

    /**
     * No paging: the whole list comes in one answer.
     */
    @GET("api/sets")
    Call<ResponseMagazineSets> fetchSetsOfMagazines();

    /**
     * All three values go as query strings, scale included.
     */
    @GET("api/banner")
    Call<Banners> getBanner(@Query("appId") String appId, @Query("deviceType") String deviceType,
                            @Query("scale") String scale);

    /** The set's issues, newest first; the id may also be the set's secret. */
    @GET("api/sets/{setId}/magazines")
    Call<ResponseSetMagazines> fetchMagazinesForSet(@Path("setId") String setIdOrSecret,
                                                    @Query("offset") int offset, @Query("limit") int limit);

    /**
     * One form field, "token"; the answer is a Status.
     */
    @FormUrlEncoded
    @POST("api/notifications/token")
    Call<Status> sendNotificationToken(@Field("token") String token);

    /** Body: JSON object, notification setting name to enabled. */
    @POST("api/notifications/settings")
    Call<Status> sendNotificationSettings(@Body Map<String, Boolean> settings);
}
