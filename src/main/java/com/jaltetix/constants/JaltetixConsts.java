package com.jaltetix.constants;

public class JaltetixConsts {

    /**
     * Bundle key of the direction a dialog was opened from (1 login, 2 create account, 3 from a
     * purchase).
     */
    public static final String DIRECTION_FROM = "DIRECTION_FROM";
}
