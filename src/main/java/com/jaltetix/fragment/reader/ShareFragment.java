/*
 * Shares one page of a magazine as text, with a page picker above and one icon per share target
 * below. The selected page starts from ShareData, or from the saved state after recreation. It
 * changes when the picker calls onBackPressed, which rebuilds the label and picker and passes the
 * position on to the activity when that activity is a BackPressedListener. Every share builds its
 * text from the title, the page number counted from one and that page's link. The text goes to a
 * named app when it is installed, and otherwise through the system chooser.
 */
package com.jaltetix.fragment.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaltetix.R;
import com.jaltetix.data.ShareData;
import com.jaltetix.databinding.FragmentShareBinding;
import com.jaltetix.interfaces.BackPressedListener;

import java.util.ArrayList;

/**
 * Shares a page's link: the page picker (ThumbnailShareFragment) above, one icon per share
 * target below. Picking a page makes it the shared one and moves the reader (the host, when it is
 * a BackPressedListener) to it.
 */
public class ShareFragment extends Fragment implements BackPressedListener {
    private static final String KEY_SHARE_DATA = "key_share_data";
    private static final String KEY_PAGE_URLS = "key_page_urls";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_SELECTED_POSITION = "key_selected_position";
    /**
     * These packages are tried as direct targets; when one is not installed, the share falls back
     * to the chooser.
     */
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_PINTEREST = "com.pinterest";
    private static final String PACKAGE_TWITTER = "com.twitter.android";
    private static final String PACKAGE_WHATSAPP = "com.whatsapp";

    private FragmentShareBinding mBinding;
    private ShareData mShareData;
    private ArrayList<String> mPageUrls;
    private String mTitle;
    /**
     * A zero-based page position; it is shown to the user plus one.
     */
    private int mSelectedPosition;

    /**
     * @param pageUrls every page's link, by page position
     */
    public static ShareFragment newFragment(ShareData data, ArrayList<String> pageUrls, String title) {
        ShareFragment fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SHARE_DATA, data);
        bundle.putStringArrayList(KEY_PAGE_URLS, pageUrls);
        bundle.putString(KEY_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires the arguments that newFragment sets; without them, getArguments() is null
        // and this line throws.
        mShareData = getArguments().getParcelable(KEY_SHARE_DATA);
        mPageUrls = getArguments().getStringArrayList(KEY_PAGE_URLS);
        mTitle = getArguments().getString(KEY_TITLE);
        // Saved state wins over ShareData, so a page picked before a configuration change stays
        // picked.
        mSelectedPosition = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_SELECTED_POSITION) : mShareData.getSelectedPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentShareBinding.inflate(inflater, container, false);
        mBinding.setOnIvShareEmailClickListener(v -> share(createEmailIntent()));
        mBinding.setOnIvShareFacebookClickListener(v -> share(createTextIntent(PACKAGE_FACEBOOK)));
        // A null target sets no package, so share() always goes through the chooser for this icon.
        mBinding.setOnIvShareMoreClickListener(v -> share(createTextIntent(null)));
        mBinding.setOnIvSharePinterestClickListener(v -> share(createTextIntent(PACKAGE_PINTEREST)));
        mBinding.setOnIvShareTwitterClickListener(v -> share(createTextIntent(PACKAGE_TWITTER)));
        mBinding.setOnIvShareWhatsAppClickListener(v -> share(createTextIntent(PACKAGE_WHATSAPP)));
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showSelectedPage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_POSITION, mSelectedPosition);
    }

    @Override
    public void onDestroyView() {
        // Cleared so that onBackPressed, which can arrive with no view, checks for null instead of
        // touching an old binding.
        mBinding = null;
        super.onDestroyView();
    }

    /**
     * A page was picked: share it from now on, and show it in the reader.
     */
    @Override
    public void onBackPressed(int position) {
        // Stored even without a view, so the next showSelectedPage and any later share use it.
        mSelectedPosition = position;
        if (mBinding != null) {
            showSelectedPage();
        }
        if (getActivity() instanceof BackPressedListener) {
            ((BackPressedListener) getActivity()).onBackPressed(position);
        }
    }

    private void showSelectedPage() {
        // The label counts from one: position 0 shows as page 1.
        mBinding.tvSharePage.setText(getString(R.string.reader_share_page, mSelectedPosition + 1));
        ShareData data = new ShareData(1, mShareData.getLayoutType(), mSelectedPosition,
                mShareData.getMagazineId(), mShareData.getLastModified());
        // Replacing the picker rebuilds it around the new position, with this fragment as its
        // listener; showSelectedPage must only run while the binding exists.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.share_pages_container, ThumbnailShareFragment.newFragment(data, this))
                .commit();
    }

    private String getPageLink() {
        // A missing link list or an out-of-range position gives an empty link instead of throwing.
        // For example, 10 links and position 10 give an empty link.
        if (mPageUrls == null || mSelectedPosition < 0 || mSelectedPosition >= mPageUrls.size()) {
            return "";
        }
        return mPageUrls.get(mSelectedPosition);
    }

    private String getShareText() {
        return getString(R.string.reader_share_text, mTitle, mSelectedPosition + 1, getPageLink());
    }

    private Intent createEmailIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to mail apps; no package is set, so this
        // intent always goes through the chooser.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        return intent;
    }

    /**
     * A plain text share, sent to the given app when it is installed, else through the chooser.
     */
    private Intent createTextIntent(String targetPackage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        if (targetPackage != null) {
            intent.setPackage(targetPackage);
            // If no activity in the target package can take the intent, the package is dropped so
            // that share() uses the chooser.
            if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
                intent.setPackage(null);
            }
        }
        return intent;
    }

    private void share(Intent intent) {
        // A package is still set only when it resolved, so that app is started directly; otherwise
        // the intent is wrapped in a chooser.
        if (intent.getPackage() != null) {
            startActivity(intent);
        } else {
            startActivity(Intent.createChooser(intent, getString(R.string.reader_share_with)));
        }
    }
}
