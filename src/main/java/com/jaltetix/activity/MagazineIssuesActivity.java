package com.jaltetix.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.issue.IssuesFragment;
import com.jaltetix.fragment.settings.DialogManagerFragment;
import com.jaltetix.fragment.settings.MagazinesPasswordFragment;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.PurchaseManager;
import com.jaltetix.utils.FragmentUtils;

/**
 * The issues of a magazine's set, opened from search with the "MAGAZINE" extra. Hosts
 * IssuesFragment (and the SelectedIssueFragment it opens) in content_frame and the dialog
 * screens in dialog_frame.
 */
public class MagazineIssuesActivity extends AppCompatActivity implements DialogFragmentListener,
        OnToolbarTitleListener, IMagazinePrivacyCheckListener {

    public static final String EXTRA_MAGAZINE = "MAGAZINE";
    public static final String EXTRA_MAGAZINE_TITLE = "MAGAZINE_TITLE";
    private static final String CONTENT_TAG = "content";
    private static final String DIALOG_TAG = "dialog";

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_issues);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        onToolbarTitleChanged(getIntent().getStringExtra(EXTRA_MAGAZINE_TITLE));

        // On a restart the fragment manager brings the screens back itself.
        if (savedInstanceState == null) {
            Magazine magazine = getIntent().getParcelableExtra(EXTRA_MAGAZINE);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, IssuesFragment.newFragment(magazine), CONTENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onToolbarTitleChanged(String title) {
        // A cleared title (a screen closing) falls back to the set title this screen opened with.
        mToolbar.setTitle(title == null ? getIntent().getStringExtra(EXTRA_MAGAZINE_TITLE) : title);
    }

    @Override
    public void addDialogFragment(Fragment fragment, int requestCode, boolean b) {
        DialogManagerFragment dialogManagerFragment = new DialogManagerFragment();
        dialogManagerFragment.addDialogContent(fragment);
        dialogManagerFragment.setDirection(requestCode);
        FragmentUtils.replace(this, R.id.dialog_frame, dialogManagerFragment, false, DIALOG_TAG);
    }

    @Override
    public void removeDialogFragment() {
        FragmentUtils.removeByTag(this, DIALOG_TAG, false);
    }

    @Override
    public void checkMagazinePrivacy(IPrivateMagazineResultListener listener, String magazineId) {
        addDialogFragment(MagazinesPasswordFragment.newFragment(listener, magazineId), 0, false);
    }

    /**
     * The screen on top (a dialog, else the content) is asked first: a fragment answering false
     * has taken care of the press.
     */
    @Override
    public void onBackPressed() {
        Fragment top = getTopFragment();
        if (top instanceof IActivityCallbacks && !((IActivityCallbacks) top).onBackPressed()) {
            return;
        }
        if (top instanceof DialogManagerFragment) {
            removeDialogFragment();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PurchaseManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        Fragment top = getTopFragment();
        if (top instanceof IActivityCallbacks) {
            ((IActivityCallbacks) top).onDelegateActivityResult(requestCode, resultCode, data);
        }
    }

    private Fragment getTopFragment() {
        Fragment dialog = getSupportFragmentManager().findFragmentById(R.id.dialog_frame);
        return dialog != null ? dialog : getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
