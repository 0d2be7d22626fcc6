package com.jaltetix.data.accountSettings;

/** The answer to create account and change password: status "ok", or "error" with a code. */
public class Status {

    private static final String STATUS_OK = "ok";

    private String status;
    private String code;
    private String message;

    public boolean isSuccess() {
        return STATUS_OK.equals(status);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
