/*
 * Mirrors the JSON nesting. Walk getResponse, then getCheckMagazinePassword, then getAccess. Any
 * level may be null when its key was missing.
 */
package com.jaltetix.data.accountSettings;

/** {"response":{"checkMagazinePassword":{"access":"1"}}}: "1" opens the magazine, "0" doesn't. */
public class PrivateMagazineAccess {

    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private CheckMagazinePassword checkMagazinePassword;

        public CheckMagazinePassword getCheckMagazinePassword() {
            return checkMagazinePassword;
        }
    }

    public static class CheckMagazinePassword {
        /**
         * A string, so test it with "1".equals(access), not as a number.
         */
        private String access;

        public String getAccess() {
            return access;
        }
    }
}
