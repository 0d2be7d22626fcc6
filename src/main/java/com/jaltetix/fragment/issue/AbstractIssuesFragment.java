/*
 * Sets up the read and subscribe buttons, starts payment for a magazine, and handles taps on the
 * banner. The button and payment work is passed to MagazineUtils. A banner tap opens a
 * subscription dialog, or opens a configured link in a browser. Subclasses call these protected
 * helpers from their own click and lifecycle code.
 */
package com.jaltetix.fragment.issue;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.utils.MagazineUtils;

public abstract class AbstractIssuesFragment extends Fragment implements OnReTryConnectionListener, IActivityCallbacks,
        IPrivateMagazineResultListener {

    protected void setButtonVisibility(Magazine magazine, Button read, Button subscribe) {
        MagazineUtils.setButtonVisibility(magazine, read, subscribe);
    }

    protected void navigateToPayment(Magazine magazine) {
        MagazineUtils.navigateToPayment(getActivity(), magazine);
    }

    // Event Handling Section
    protected void onBannerClicked(Magazine magazine) {
        String bannerUrl = getString(R.string.banner_link);
        // An empty banner_link string resource means no external link is configured, so the tap
        // falls back to the subscription dialog for the given magazine.
        if (TextUtils.isEmpty(bannerUrl)) {
            MagazineUtils.navigateToSubscriptionDialog(getActivity(), magazine);
        } else {
            openExternalUri(bannerUrl);
        }
    }

    private void openExternalUri(String uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // preferring chrome but fallback to another browser in case it is not available
        intent.setPackage("com.android.chrome");
        // With no attached context nothing is started and the tap is ignored.
        if (getContext() != null) {
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                // Clearing the package lets the system pick any app that handles ACTION_VIEW for
                // the link. An exception from this second attempt is not caught here.
                intent.setPackage(null);
                getContext().startActivity(intent);
            }
        }
    }
}
