/*
 * Retrofit endpoint for the category list.
 */
package com.jaltetix.data.category;

import com.jaltetix.manager.apiconnectionmanager.retrofit.JcsipRetrofit;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The backend's category endpoint.
 */
public interface CategoryApi {

    static CategoryApi getEndpoints() {
        // Builds a new proxy from the shared Retrofit each time it is called.
        return JcsipRetrofit.get().create(CategoryApi.class);
    }

    /**
     * A relative path, resolved against the Retrofit base URL.
     */
    @GET("api/categories")
    Call<ResponseCategories> fetchCategories();
}
