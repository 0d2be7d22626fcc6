package com.jaltetix.data.accountSettings;

/** The answer to a login: error 0 with the user's name, or an error with a code and message. */
public class AccountSettings {

    private int error;
    private String code;
    private String msg;
    private String userFullName;

    public int getError() {
        return error;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserFullName() {
        return userFullName;
    }
}
