package com.jaltetix.manager;

import android.content.Context;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.utils.AppUtils;

import java.util.List;
import java.util.Set;

/**
 * App-wide settings, one instance per application (provided by AppModule).
 */
public class JAppSettings {

    private final Context mContext;

    public JAppSettings(Context context) {
        mContext = context;
    }

    /**
     * Whether purchases can be restored (subscriptions are bought as restorable "subs" items).
     */
    public boolean isRestoreAvailable() {
        // Only custom apps keep their purchases in the store (nothing is consumed there).
        return AppUtils.isCustomApp(mContext.getString(R.string.app_id));
    }

    /**
     * Called with each page of fetched issues before it is shown: protected issues whose password
     * was accepted before open without asking again.
     */
    public void inspectMagazinesStatus(List<Magazine> magazines) {
        Set<String> unlockedIds = SharedPreferenceUtils.loadStringSet(SharedPreferenceUtils.PROTECTED_MAGAZINE_ACCESS);
        for (Magazine magazine : magazines) {
            if (magazine.isPasswordProtected() && unlockedIds.contains(magazine.getId())) {
                magazine.setPasswordProtected(false);
            }
        }
    }
}
