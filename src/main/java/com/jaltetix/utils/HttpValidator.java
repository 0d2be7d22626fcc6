package com.jaltetix.utils;

import com.jaltetix.data.accountSettings.Status;

import retrofit2.Response;

/** Checks of Retrofit responses. */
public class HttpValidator {

    /** A 2xx answer with a body, so body() is safe to use. */
    public static boolean validateResponse(Response<?> response) {
        return response != null && response.isSuccessful() && response.body() != null;
    }

    /** A 2xx answer, with or without a body (e.g. 204). */
    public static boolean validateNoContentResponse(Response<?> response) {
        return response != null && response.isSuccessful();
    }

    /** A 2xx answer whose Status says success. */
    public static boolean validateResponseAndStatus(Response<Status> response) {
        return validateResponse(response) && response.body().isSuccess();
    }

    public static boolean hasResponseBody(Response<Status> response) {
        return response != null && response.body() != null;
    }
}
