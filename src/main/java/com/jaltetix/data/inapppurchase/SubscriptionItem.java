package com.jaltetix.data.inapppurchase;

import android.content.res.Resources;

import com.jaltetix.R;

/**
 * One row of the subscribe screen: a subscription package or the single issue, with its price.
 */
public class SubscriptionItem {
    private String productId;
    private String name;
    private String singleIssueName;
    private boolean singleIssue;
    private String priceWithSymbol;
    private String iapSubscriptionPackageId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * The row's name: the single-issue name for the issue, else the package's billing period.
     */
    public String getName() {
        return singleIssue ? singleIssueName : name;
    }

    /**
     * Names a package by its billing cycle in months: one month, one year, or a number of months.
     */
    public void setNameFromCycle(Resources resources, int cycle) {
        if (cycle == 12) {
            name = resources.getString(R.string.purchase_cycle_year);
        } else if (cycle == 1) {
            name = resources.getString(R.string.purchase_cycle_month);
        } else {
            name = resources.getString(R.string.purchase_cycle_months, cycle);
        }
    }

    public void setSingleIssueName(String singleIssueName) {
        this.singleIssueName = singleIssueName;
    }

    public boolean isSingleIssue() {
        return singleIssue;
    }

    public void setSingleIssue(boolean singleIssue) {
        this.singleIssue = singleIssue;
    }

    public String getPriceWithSymbol() {
        return priceWithSymbol;
    }

    public void setPriceWithSymbol(String priceWithSymbol) {
        this.priceWithSymbol = priceWithSymbol;
    }

    public void setIapSubscriptionPackageId(String iapSubscriptionPackageId) {
        this.iapSubscriptionPackageId = iapSubscriptionPackageId;
    }
}
