/*
 * Shows one magazine issue, with cover, volume and description, plus read and subscribe buttons.
 * The magazine comes from a MagazineViewModel scoped to the host activity, observed from onCreate;
 * each delivery stores it and redraws the details and toolbar title. The host must implement
 * OnToolbarTitleListener. Reading a password-protected issue asks the host, through
 * IMagazinePrivacyCheckListener, to check the password; the result comes back through the
 * IPrivateMagazineResultListener methods. Payment and subscription results reach
 * onDelegateActivityResult and adjust the buttons.
 */
package com.jaltetix.fragment.newsstand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineViewerActivityDto;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.viewmodel.MagazineViewModel;

public class SelectedIssueFragment extends Fragment implements View.OnClickListener,
        IActivityCallbacks, IPrivateMagazineResultListener {
    public static final String TAG = SelectedIssueFragment.class.getCanonicalName();

    protected Magazine magazine;
    protected String title;
    protected String date;

    private Button btnSubscribe, btnRead;
    private View viewTextInfo;

    protected ImageView imageCover;

    private OnToolbarTitleListener onToolbarTitleListener;

    public static SelectedIssueFragment newFragment() {
        return new SelectedIssueFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            onToolbarTitleListener = (OnToolbarTitleListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        initMagazineViewModelProvider();
    }

    private void initMagazineViewModelProvider() {
        // The ViewModel belongs to the activity, so the magazine is shared with whatever set it
        // there; observing with the fragment as owner registers once, matching the retained
        // instance.
        new ViewModelProvider(requireActivity()).get(MagazineViewModel.class)
                .getMagazine()
                .observe(this, magazine -> {
                    // LiveData delivers only once the owner is started, after onViewCreated, so
                    // displayDetails finds its views in place.
                    this.magazine = magazine;

                    displayDetails();
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Button state is recomputed from the magazine on every resume, e.g. on return from a
        // payment screen.
        setButtonVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.selected_issue_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        imageCover = view.findViewById(R.id.view_image);

        View viewMagazineInfo = view.findViewById(R.id.layout_magazine_info);
        View viewMagazineBtns = view.findViewById(R.id.layout_button);

        viewMagazineInfo.setVisibility(View.VISIBLE);
        viewMagazineBtns.setVisibility(View.VISIBLE);

        viewTextInfo = view.findViewById(R.id.view_text_info);

        int paddingSide = (int) getResources().getDimension(R.dimen.redesign_side_padding);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.top_padding);
        // The side value pads left, top and right; the top_padding dimension pads the bottom.
        viewTextInfo.setPadding(paddingSide, paddingSide, paddingSide, paddingTop);

        btnRead = view.findViewById(R.id.btn_read);
        btnSubscribe = view.findViewById(R.id.btn_subscribe);

        btnRead.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);
        imageCover.setOnClickListener(this);

        if (getActivity() instanceof FragmentChangeActivity) {
            ((FragmentChangeActivity) getActivity()).setToolbarIcon(R.drawable.ic_back);
        }
        // A view rebuilt for the retained instance gets no new delivery, so it shows the magazine
        // already received.
        if (magazine != null) {
            displayDetails();
        }
    }

    private void displayCover() {
        String cover = magazine.getFirstPageMr();

        // The placeholder shows until the cover at the first-page URL loads; dontAnimate skips the
        // fade.
        Glide.with(getContext()).load(cover).
                placeholder(R.drawable.placeholder).dontAnimate().into(imageCover);
    }

    private void setToolbarTitle() {
        onToolbarTitleListener.onToolbarTitleChanged(title);
    }

    private void displayDetails() {
        // The title goes to the toolbar; the text block shows the volume instead.
        title = magazine.getTitle();
        date = magazine.getDate();

        setToolbarTitle();
        displayCover();
        setupMagazineTextInfo();
    }

    @Override
    public void onDetach() {
        onToolbarTitleListener = null;

        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_subscribe:
                navigateToPayment();
                break;
            case R.id.btn_read:
            // Tapping the cover reads the issue, just like the read button.
            case R.id.view_image:
                readMagazine();
                break;
            default:
        }
    }

    @Override
    public boolean onBackPressed() {
        // Passing null clears the toolbar title before the fragment is popped.
        if (getActivity() instanceof OnToolbarTitleListener) {
            ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(null);
        }

        FragmentUtils.pop(getActivity());

        return false;
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        // Either request code is handled: a "magazineSet" purchase hides subscribe, a "magazine"
        // purchase relabels read; returns true when data arrived, marking the result as consumed.
        if (requestCode == MagazineUtils.REQUEST_CODE_PAYMENT || requestCode == MagazineUtils.REQUEST_CODE_SUBSCRIPTION) {
            if (data != null) {
                String productType = data.getStringExtra("product_type");
                if (productType.equals("magazineSet")) {
                    btnSubscribe.setVisibility(View.GONE);
                } else if (productType.equals("magazine")) {
                    btnRead.setText(getResources().getString(R.string.read));
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public void onPrivateMagazinePasswordCheckSuccess() {
        // Also the direct path for unprotected issues, so both routes open the viewer with the
        // result flag set.
        MagazineViewerActivity.launch(getContext(), MagazineViewerActivityDto.of(magazine).withResult(true));
    }

    @Override
    public void onPrivateMagazinePasswordCheckFail() {
        Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
    }

    private void setButtonVisibility() {
        MagazineUtils.setButtonVisibility(magazine, btnRead, btnSubscribe);
    }

    private void setupMagazineTextInfo() {
        viewTextInfo.setVisibility(View.VISIBLE);

        //MAGAZINE INFO
        TextView tvTitle = viewTextInfo.findViewById(R.id.tv_title);
        TextView tvDate = viewTextInfo.findViewById(R.id.tv_date);
        // The date view stays hidden even though its gravity is set below.
        tvDate.setVisibility(View.GONE);
        TextView tvDescription = viewTextInfo.findViewById(R.id.tv_description);

        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        tvDate.setGravity(Gravity.CENTER_HORIZONTAL);
        tvDescription.setGravity(Gravity.START);

        if (magazine != null) {
            String magazineTitle = magazine.getVolume();
            String magazineDescription = magazine.getDesc();

            tvTitle.setText(magazineTitle);
            tvDescription.setText(magazineDescription);
        }
    }

    public void readMagazine() {
        // Protected issues wait for the host's check, which reports back to this fragment; if the
        // host lacks the listener, nothing happens.
        if (magazine.isPasswordProtected()) {
            if (getActivity() instanceof IMagazinePrivacyCheckListener) {
                ((IMagazinePrivacyCheckListener) getActivity()).checkMagazinePrivacy(this, magazine.getId());
            }
        } else {
            //MAGAZINE IS NOT PASSWORD PROTECTED
            onPrivateMagazinePasswordCheckSuccess();
        }
    }

    private void navigateToPayment() {
        // Purchase flow is handled by MagazineUtils; its outcome returns through
        // onDelegateActivityResult.
        MagazineUtils.navigateToPayment(getActivity(), magazine);
    }
}
