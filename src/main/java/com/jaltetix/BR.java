/*
 * Assigns fixed integer ids to the binding variable names used by the app's layouts; the
 * InnerBrLookup table in DataBinderMapperImpl maps the same numbers back to these names.
 */
package com.jaltetix;

public class BR {
    /**
     * Id 0, _all, is the data binding library's catch-all id that stands for every variable at
     * once.
     */
    public static final int _all = 0;
    public static final int onItemContainerLayoutClickListener = 1;
    public static final int onIvCoverClickListener = 2;
    public static final int onIvShareEmailClickListener = 3;
    public static final int onIvShareFacebookClickListener = 4;
    public static final int onIvShareMoreClickListener = 5;
    public static final int onIvSharePinterestClickListener = 6;
    public static final int onIvShareTwitterClickListener = 7;
    public static final int onIvShareWhatsAppClickListener = 8;
    public static final int onLayoutRootClickListener = 9;
    public static final int onViewImageClickListener = 10;
}
