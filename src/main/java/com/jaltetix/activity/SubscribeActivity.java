/*
 * Started for a result with a magazine in its extras, it adds the purchase fragment, inside a
 * dialog-manager fragment, only on first creation and lets the fragment manager restore it after
 * recreation. Both listener callbacks end in finishWithResult, so the caller's onActivityResult
 * gets the request code with RESULT_OK and the product type. navigateFromSubscription also opens
 * the viewer first.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineViewerActivityDto;
import com.jaltetix.fragment.BuyMagazineFragment;
import com.jaltetix.fragment.settings.DialogManagerFragment;
import com.jaltetix.interfaces.OnSubscriptionListener;

/**
 * The subscribe screen: a DialogManagerFragment showing BuyMagazineFragment for one magazine.
 * After a purchase it finishes with RESULT_OK and the bought product type in "product_type".
 */
public class SubscribeActivity extends AppCompatActivity implements OnSubscriptionListener {

    /**
     * Key shared by start and onCreate: the magazine goes in as a Parcelable and is read back with
     * getParcelableExtra.
     */
    public static final String EXTRA_MAGAZINE = "MAGAZINE";
    /** BuyMagazineFragment direction: a purchase opens the issue (navigateFromSubscription). */
    private static final int DIRECTION_FROM_SUBSCRIPTION = 2;
    /** The dialog's direction: its login page is opened from a purchase and goes on with it. */
    private static final int DIALOG_DIRECTION_PURCHASE = 3;
    private static final String DIALOG_TAG = "dialog";

    public static void start(FragmentActivity activity, Magazine magazine, int requestCode) {
        Intent intent = new Intent(activity, SubscribeActivity.class);
        intent.putExtra(EXTRA_MAGAZINE, magazine);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        // Null only on first creation. After a rotation the tagged fragment is restored, and
        // replacing it again would throw away the restored one's state.
        if (savedInstanceState == null) {
            // The extra is required, because the price and the packages are read from it straight
            // away.
            Magazine magazine = getIntent().getParcelableExtra(EXTRA_MAGAZINE);
            DialogManagerFragment dialogManagerFragment = new DialogManagerFragment();
            dialogManagerFragment.addDialogContent(BuyMagazineFragment.newFragment(magazine, magazine.getInAppPrice(),
                    DIRECTION_FROM_SUBSCRIPTION, magazine.getIapSubscriptionPackages()));
            dialogManagerFragment.setDirection(DIALOG_DIRECTION_PURCHASE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.subscribe_frame, dialogManagerFragment, DIALOG_TAG)
                    .commit();
        }
    }

    @Override
    public void navigateFromSubscription(MagazineViewerActivityDto magazineViewerActivityDto) {
        MagazineViewerActivity.launch(this, magazineViewerActivityDto);
        // The product type comes from the same DTO the viewer was just launched with.
        finishWithResult(magazineViewerActivityDto.getPaidProductType());
    }

    @Override
    public void navigateFromReader(String paidProductType) {
        finishWithResult(paidProductType);
    }

    private void finishWithResult(String paidProductType) {
        Intent data = new Intent();
        data.putExtra(BuyMagazineFragment.PAID_PRODUCT_TYPE, paidProductType);
        setResult(RESULT_OK, data);
        finish();
    }
}
