/*
 * Lists recommended apps in a dialog-style RecyclerView; tapping row N opens the Play Store for
 * entry N of a string array resource, and empty entries are ignored. ButterKnife binds the
 * toolbar, title and list in onCreateView and unbinds them in onDestroyView. On tablets the root
 * view's height is set to a fraction of the display height. The close button asks the host, which
 * must be a FragmentChangeActivity, to remove the dialog fragment.
 */
package com.jaltetix.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.adapter.YouWouldLikeAdapter;
import com.jaltetix.customview.DividerItemDecoration;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.IntentUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class YouWouldLikeFragment extends Fragment {

    @BindView(R.id.rv_recycler)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView tvTitle;

    private String[] mYouWouldLikeURLs;

    private Unbinder mUnbinder;

    public static YouWouldLikeFragment newFragment() {
        return new YouWouldLikeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array is read once; row positions index into it directly, so the adapter must not
        // show more rows than the array holds.
        mYouWouldLikeURLs = getResources().getStringArray(R.array.you_would_like_urls);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_recycler, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        YouWouldLikeAdapter adapter = new YouWouldLikeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL, R.drawable.shape_divider));
        recyclerView.setHasFixedSize(true);

        // Positions whose array entry is empty do nothing when tapped.
        adapter.setItemClickListener(position -> {
            String url = mYouWouldLikeURLs[position];
            if (!TextUtils.isEmpty(url)) {
                IntentUtils.launchInPlayStore(getContext(), url);
            }
        });

        setupToolbar();
        initDialogHeight(view);
    }

    private void initDialogHeight(View view) {
        // Phones keep the layout's own height; on a tablet with a 1200 px display height minus the
        // status bar, portrait gives 600 px and landscape gives 800 px.
        if (DeviceMetricsUtils.isTablet()) {
            if (DeviceUtils.isPortrait(JaltetixApplication.getContext())) {
                view.getLayoutParams().height = (int) (DeviceMetricsUtils.getDisplayHeightMinusStatus() / 2);
            }
            else {
                view.getLayoutParams().height = (int) ((DeviceMetricsUtils.getDisplayHeightMinusStatus() * 2) / 3);
            }
        }
    }

    private void setupToolbar() {
        Drawable backArrow = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close);
        toolbar.setNavigationIcon(backArrow);
        tvTitle.setText(getResources().getString(R.string.menu_you_would_like));
        // The cast makes FragmentChangeActivity a required host for this fragment.
        toolbar.setNavigationOnClickListener(view -> ((FragmentChangeActivity) getActivity()).removeDialogFragment());
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super clears the view fields, so the fragment holds no views after its
        // view is destroyed.
        mUnbinder.unbind();
        super.onDestroyView();
    }
}
