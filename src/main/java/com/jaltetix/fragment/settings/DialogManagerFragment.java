/*
 * Hosts a stack of dialog pages in its child FragmentManager. Each page replaces the content of
 * dialog_holder under the tag "dialog_content" and is pushed onto the back stack, so both back
 * presses and flipBack pop one page. The direction value that child pages read is saved in the
 * instance state and restored from it. On tablets the holder is sized as a popup over a blurred
 * screenshot of the screen behind it; on phones it fills the screen. addDialogContent and
 * setDirection take effect only when they are called before the view is first created.
 */
package com.jaltetix.fragment.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.blurry.Blurry;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

/***
 * Class that provides {@link Fragment} in order to create dialog.
 * </p>
 * All sub fragments will be attached here.
 */
public class DialogManagerFragment extends Fragment implements IActivityCallbacks {

    private FrameLayout mDialogHolder;
    /**
     * This is the first page when addDialogContent is not called before the view is created.
     */
    private Fragment mCurrentFragment = new LoginFragment();

    private ImageView mBlurImageView;
    /**
     * Directions that determine which action group should be used
     */
    private int mDirectionFrom;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialogs_container_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mDialogHolder = view.findViewById(R.id.dialog_holder);
        mBlurImageView = view.findViewById(R.id.blur_imageView);
        displayDialogHolder(savedInstanceState);
        // Only tablets register for screenshots, so the blur is never set up on phones.
        if (DeviceMetricsUtils.isTablet()) {
            setupTabletDialog();
            initDrawViewEvent();
        } else {
            setUpMobileDialog();
        }
    }

    private void initDrawViewEvent() {
        // Each PostUpdateEvent refreshes the blur from its screenshot; the ReceiverEvent hands
        // over setBlurBackground as a callback.
        RxBus.getDefault().register(RxEventsBox.PostUpdateEvent.class, event ->
                setBlurBackground(event.mGetter.getScreenShot()));
        RxBus.getDefault().post(new RxEventsBox.ReceiverEvent(this::setBlurBackground));
    }

    public void setBlurBackground(Bitmap screenshot) {
        // The holder is made visible before the context check, so the dialog still appears when
        // the fragment is detached and the blur is skipped.
        mDialogHolder.setVisibility(View.VISIBLE);
        if (getContext() == null) {
            return;
        }

        // The blur uses radius 25 and full-resolution sampling, is tinted with the blur colour,
        // and is rendered off the main thread into the background image view.
        Blurry.with(getContext())
                .radius(25)
                .sampling(1)
                .color(getResources().getColor(R.color.blur_transparent))
                .async()
                .capture(screenshot)
                .bmpInto(mBlurImageView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the screenshot subscriptions registered in initDrawViewEvent with the view.
        RxBus.getDefault().unRegisterAll(this);
    }

    /**
     * The current page is asked first (false keeps the press), then the dialog steps back a page.
     * True on the first page: the host may close the dialog.
     */
    @Override
    public boolean onBackPressed() {
        final Fragment fragment = getChildFragmentManager().findFragmentByTag("dialog_content");
        if (fragment instanceof IActivityCallbacks && !((IActivityCallbacks) fragment).onBackPressed()) {
            return false;
        }
        // The first page is itself on the back stack (displayDialogHolder adds it), so popping is
        // allowed only above one entry; otherwise the holder would be left empty.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            flipBack();
            return false;
        }
        return true;
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        final Fragment fragment = getChildFragmentManager().findFragmentByTag("dialog_content");
        // Returns false when no page is attached or the page does not take activity results.
        return fragment != null && fragment instanceof IActivityCallbacks &&
                ((IActivityCallbacks) fragment).onDelegateActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that displayDialogHolder can restore the direction when the fragment is
        // recreated.
        outState.putInt(JaltetixConsts.DIRECTION_FROM, mDirectionFrom);
    }

    public void addDialogContent(Fragment fragment) {
        mCurrentFragment = fragment;
    }

    public int getDirection() {
        return mDirectionFrom;
    }

    public void setDirection(int direction) {
        mDirectionFrom = direction;
    }

    private void displayDialogHolder(@Nullable Bundle savedInstanceState) {
        // The transaction runs only on a fresh start; after recreation the child FragmentManager
        // restores the pages itself, and only the direction is read back.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.dialog_holder, mCurrentFragment, "dialog_content");
            ft.addToBackStack(null);
            ft.commit();
        } else {
            mDirectionFrom = savedInstanceState.getInt(JaltetixConsts.DIRECTION_FROM);
        }
    }

    public void flipPage(Fragment fragment, String tag) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Every page uses the same tag, which is how onBackPressed and onDelegateActivityResult
        // find the page currently shown.
        ft.replace(R.id.dialog_holder, fragment, "dialog_content");
        ft.addToBackStack(null);
        ft.commit();
    }

    public void flipBack() {
        // The pop is skipped once the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getChildFragmentManager().popBackStack();
        }
    }

    private void setUpMobileDialog() {
        if (mDialogHolder != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDialogHolder.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
    }

    private void setupTabletDialog() {
        if (mDialogHolder != null) {
            // The top margin depends on orientation, and a matching bottom margin is added only
            // inside SubscribeActivity; the width comes from a fixed dimension.
            int padding = (int) (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT ?
                    getResources().getDimension(R.dimen.dialog_top_padding) :
                    getResources().getDimension(R.dimen.dialog_top_padding_landscape));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDialogHolder.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.popup_dialog_width);
            params.topMargin = padding;
            if (getActivity() instanceof SubscribeActivity) {
                params.bottomMargin = padding;
            }
            int paddingSmall = getResources().getDimensionPixelOffset(R.dimen.screen_padding);
            mDialogHolder.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        }
    }
}
