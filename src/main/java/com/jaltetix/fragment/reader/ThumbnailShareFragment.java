/*
 * Shows the magazine cover thumbnail together with the thumbnail of the selected page, or of the
 * two-page spread that holds it, and reports which thumbnail the user taps. The ShareData
 * parcelable taken from the arguments in onCreate drives the toolbar title, the single-page or
 * spread layout and every image URL. onViewCreated works out the left and right page positions,
 * and onImageClicked reads them back later. The host activity must implement
 * OnToolbarChangeListener. The back-press listener is stored in a field, not in the arguments, so
 * only instances built by newFragment carry it.
 */
package com.jaltetix.fragment.reader;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.ShareData;
import com.jaltetix.glide.GlideHelper;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.interfaces.BackPressedListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.utils.ExceptionUtils;
import com.jaltetix.utils.UrlParserUtils;

public class ThumbnailShareFragment extends Fragment {

    /**
     * Argument key for the ShareData parcelable; onCreate rejects arguments that lack it.
     */
    public static final String KEY_SHARE_DATA = "key_share_data";

    @BindView(R.id.header)
    ImageView headerImageView;

    @BindView(R.id.page_left)
    ImageView leftImageView;

    @BindView(R.id.page_right)
    ImageView rightImageView;

    @BindView(R.id.anchor)
    View anchorView;

    private RequestManager mGlide;
    private Unbinder mUnbinder;
    private ShareData shareData;
    private BackPressedListener mBackPressListener;

    private OnToolbarChangeListener mOnToolbarChangeListener;

    /**
     * Set in onViewCreated and read again by onImageClicked, so a tap reports the same page whose
     * thumbnail was loaded into that view.
     */
    private int mPositionLeft;
    private int mPositionRight;

    /**
     * The data travels in the arguments bundle, but the listener is set directly on the instance
     * and is not part of that bundle.
     */
    public static ThumbnailShareFragment newFragment(ShareData data, BackPressedListener listener) {
        ThumbnailShareFragment fragment = new ThumbnailShareFragment();

        Bundle bund = new Bundle();
        bund.putParcelable(KEY_SHARE_DATA, data);
        fragment.setArguments(bund);
        fragment.setBackPressListener(listener);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time because onViewCreated calls the toolbar listener without a null
        // check.
        if (!(context instanceof OnToolbarChangeListener)) {
            throw new IllegalArgumentException("Activity " + getActivity().getClass().getSimpleName() + "" +
                    " should implement " + OnToolbarChangeListener.class.getSimpleName());
        }
        mOnToolbarChangeListener = (OnToolbarChangeListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps shareData, the listener and the positions across configuration
        // changes; only the views are rebuilt.
        setRetainInstance(true);
        // Without the key, ExceptionUtils.throwWrongInput is called and shareData is never
        // assigned.
        if (getArguments() != null && getArguments().containsKey(KEY_SHARE_DATA)) {
            shareData = getArguments().getParcelable(KEY_SHARE_DATA);
        } else {
            ExceptionUtils.throwWrongInput(ShareFragment.class);
        }
        mGlide = Glide.with(JaltetixApplication.getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thumbnail_grid_viewer, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOnToolbarChangeListener.onPercentVisibilityChanged(false);
        // A direction of 0 selects the page-preview title; any other value selects the share-from
        // title.
        if (shareData.getDirectionFrom() == 0){
            mOnToolbarChangeListener.onTitleChanged(getResources().getString(R.string.title_page_preview));
        } else {
            mOnToolbarChangeListener.onTitleChanged(getResources().getString(R.string.title_share_from));
        }

        // Calling equals on the literal means a null layout type counts as a two-page layout
        // instead of throwing.
        final boolean singleSpread = "single_spread".equals(shareData.getLayoutType());

        // In a two-page layout an odd position starts a spread, and an even position is the right
        // page of the spread before it. Selected 5 gives pages 5 and 6; selected 4 gives pages 3
        // and 4; the cover (0) gives pages 0 and 1.
        if (singleSpread || shareData.getSelectedPosition() % 2 != 0) {
            mPositionLeft = shareData.getSelectedPosition();
        } else {
            // Math.max keeps the cover from resolving to -1 when the selected position is 0.
            mPositionLeft = Math.max(0, shareData.getSelectedPosition() - 1);
        }

        // Also computed for single pages, where the right view is hidden and no image is loaded
        // into it.
        mPositionRight = mPositionLeft + 1;

        // A single page is centred only when the left image sits in a FrameLayout; the anchor and
        // right page are removed from the layout with GONE.
        if (singleSpread) {
            final ViewGroup.LayoutParams params = leftImageView.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
                leftImageView.setLayoutParams(params);
            }
            anchorView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.GONE);
        }

        // The header always shows page 0, whatever position was selected.
        displayImage(UrlParserUtils.thumbnailUrlParser(shareData.getMagazineId(), 0, shareData.getLastModified()), headerImageView);
        displayImage(UrlParserUtils.thumbnailUrlParser(shareData.getMagazineId(), mPositionLeft, shareData.getLastModified()), leftImageView);

        if (!singleSpread) {
            displayImage(UrlParserUtils.thumbnailUrlParser(shareData.getMagazineId(), mPositionRight, shareData.getLastModified()), rightImageView);
        }
    }

    /**
     * Pairs the thumbnail URL with the magazine id in a GlideImage and loads it through
     * GlideHelper's cached display path.
     */
    private void displayImage(String imgUrlParse, ImageView imgThumbnail) {

        GlideImage glideImage = new GlideImage(imgUrlParse, shareData.getMagazineId());
        GlideHelper.displayImageUseCash(glideImage, imgThumbnail);
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.header_image_layout, R.id.page_left, R.id.page_right})
    public void onImageClicked(View view) {
        final int position;
        switch (view.getId()) {
            case R.id.header_image_layout:
                position = 0;
                break;
            case R.id.page_left:
                position = mPositionLeft;
                break;
            case R.id.page_right:
                position = mPositionRight;
                break;
            default:
                throw new RuntimeException("Unknown view.");
        }
        // pop backstack
        getFragmentManager().popBackStack();
        // The pop is only queued by the fragment manager, so the listener runs before this
        // fragment is actually removed; it is skipped when the fragment was not built by
        // newFragment.
        if (mBackPressListener != null) mBackPressListener.onBackPressed(position);
    }

    private void setBackPressListener(BackPressedListener mBackPressListener) {
        this.mBackPressListener = mBackPressListener;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields and click listeners, because a retained fragment outlives
        // its views.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference taken in onAttach.
        mOnToolbarChangeListener = null;
    }

}
