package com.jaltetix.utils;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.jaltetix.R;

import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineSubscriptionStatusEnum;
import com.jaltetix.manager.BuySingleIssueManager;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;

/**
 * Magazine helpers shared by the issue screens.
 */
public class MagazineUtils {

    /** Request code of the subscribe screen opened to pay for an issue. */
    public static final int REQUEST_CODE_PAYMENT = 1313;
    /** Request code of the subscribe screen opened from the banner. */
    public static final int REQUEST_CODE_SUBSCRIPTION = 1414;

    private MagazineUtils() {
    }

    /**
     * Read says "Read" when the user may read the whole issue (bought, its set subscribed, or
     * free) and "Preview" otherwise. Subscribe is hidden when the set is subscribed, and for
     * single-issue magazines (subscription disabled) when the issue is free or bought.
     */
    public static void setButtonVisibility(Magazine magazine, Button read, Button subscribe) {
        if (magazine == null) {
            read.setVisibility(View.GONE);
            subscribe.setVisibility(View.GONE);
            return;
        }
        MagazineResInfo resInfo = MagazineResInfo.getInstance();
        boolean bought = resInfo.getBoughtIds().contains(magazine.getId());
        boolean setSubscribed = resInfo.getSubscriptionIds().contains(magazine.getSetID());
        boolean singleIssuesOnly = magazine.getSubscriptionStatusEnum() == MagazineSubscriptionStatusEnum.SUBSCRIPTION_STATUS_DISABLED;
        boolean free = singleIssuesOnly && magazine.getInAppPrice() <= 0;

        read.setVisibility(View.VISIBLE);
        read.setText(isReadable(magazine) ? R.string.read : R.string.news_preview);
        boolean canPay = !setSubscribed && !(singleIssuesOnly && (bought || free));
        subscribe.setVisibility(canPay ? View.VISIBLE : View.GONE);
    }

    /**
     * The user may read the whole issue: bought, its set subscribed, or free (sold as single
     * issues only, at no price), as the Read button says.
     */
    public static boolean isReadable(Magazine magazine) {
        MagazineResInfo resInfo = MagazineResInfo.getInstance();
        return resInfo.getBoughtIds().contains(magazine.getId())
                || resInfo.getSubscriptionIds().contains(magazine.getSetID())
                || magazine.getSubscriptionStatusEnum() == MagazineSubscriptionStatusEnum.SUBSCRIPTION_STATUS_DISABLED
                && magazine.getInAppPrice() <= 0;
    }

    /**
     * Pays for the magazine: a magazine sold only as single issues is bought at once, otherwise
     * the subscribe screen offers its set's subscriptions and the issue.
     */
    public static void navigateToPayment(FragmentActivity activity, Magazine magazine) {
        if (activity == null || magazine == null) {
            return;
        }
        if (magazine.getSubscriptionStatusEnum() == MagazineSubscriptionStatusEnum.SUBSCRIPTION_STATUS_DISABLED) {
            BuySingleIssueManager.newInstance(magazine, activity).buy();
        } else {
            SubscribeActivity.start(activity, magazine, REQUEST_CODE_PAYMENT);
        }
    }

    /**
     * Opens the subscribe screen for the magazine's set.
     */
    public static void navigateToSubscriptionDialog(FragmentActivity activity, Magazine magazine) {
        if (activity == null || magazine == null) {
            return;
        }
        SubscribeActivity.start(activity, magazine, REQUEST_CODE_SUBSCRIPTION);
    }

    /**
     * An issue can be bought when it has a price and the user has not bought it yet.
     */
    public static boolean isIssuePayable(Magazine magazine) {
        return magazine != null && magazine.getInAppPrice() > 0
                && !MagazineResInfo.getInstance().getBoughtIds().contains(magazine.getId());
    }
}
