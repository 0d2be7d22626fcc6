/*
 * Shows the user's magazines as swipeable cover cards in one of three modes, chosen by the
 * adapterTag string "my_library", "on_this_device" or "restore". The list comes from setFullData,
 * or from setData, which wraps plain magazines through MyLibraryAdapterHelper; getItem unwraps
 * each entry back to a Magazine. Each bind sizes the card from the cover's aspect ratio and
 * coverWidth, fits the title into the remaining height and loads the first page through the
 * helper; the mode then decides the cloud icon. The swipe library's item manager keeps the swipe
 * state, and taps go to a LibraryOnItemClickListener.
 */
package com.jaltetix.adapter.libraryadapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.customview.DownloadingProgress;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.manager.FirebaseEventLoggerManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter class for displaying user magazines on "Library" screen.
 */
public final class MyLibraryPhoneAdapter extends RecyclerSwipeAdapter<MyLibraryPhoneAdapter.LibraryItemViewHolder> implements MyLibrary {

    private List<MagazineMobileFull> magazines = new ArrayList<>();
    private LibraryOnItemClickListener onItemClickListener;
    private MyLibraryAdapterHelper myLibraryAdapterHelper;
    /**
     * Compared against fixed strings in renderCloudIcon and isSwipeEnabled; any other value gets
     * no cloud handling in bind and keeps swipe enabled.
     */
    private final String adapterTag;
    private Context mContext;
    /**
     * Stays 0 until setCoverWidth is called, and calculateCoverHeight multiplies by it, so cards
     * bound before that call get zero height.
     */
    private int coverWidth;

    /**
     * Pixel dimensions read once at construction; setTitleTextViewMaxLines uses them to work out
     * how much height is left for the title.
     */
    private float libraryCloudSize;
    private float redesignMediumSidePadding;
    private float textMediumSize;

    public MyLibraryPhoneAdapter(Context context, String adapterTag) {
        mContext = context;
        this.adapterTag = adapterTag;
        myLibraryAdapterHelper = new MyLibraryAdapterHelper();

        Resources resource = JaltetixApplication.getContext().getResources();
        libraryCloudSize = resource.getDimension(R.dimen.library_cloud);
        redesignMediumSidePadding = resource.getDimension(R.dimen.redesign_medium_side_padding);
        textMediumSize = resource.getDimension(R.dimen.text_medium_size);
    }

    /**
     * Measuring with 0 for both specs means unspecified size, so the throwaway TextView lays the
     * text out without a width limit and reports the height of one line at the given pixel size,
     * or more only if the text contains line breaks.
     */
    public static int getTextViewLineHeight(Context context, String text, int textSize) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        textView.measure(0, 0);

        return textView.getMeasuredHeight();
    }

    public void setOnItemClickListener(LibraryOnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setFullData(List<MagazineMobileFull> magazineFullDatas) {
        // Keeps the caller's list itself rather than a copy, so clearData and later changes act on
        // that same list.
        magazines = magazineFullDatas;
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<Magazine> magazineDatas) {
        magazines = myLibraryAdapterHelper.wrapMagazineList(magazineDatas);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        magazines.clear();
        notifyDataSetChanged();
    }

    @Override
    public LibraryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_item, parent, false);

        LibraryItemViewHolder viewHolder = new LibraryItemViewHolder(itemLayoutView);
        // "NONE" marks a fresh holder so that its first bind always fills in the title, the size
        // and the cover.
        viewHolder.magazineId = "NONE";

        Drawable drawable = DrawableUtils.getDrawable(mContext, R.drawable.library_cloud_circle);
        viewHolder.ivCloud.setImageDrawable(drawable);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LibraryItemViewHolder holder, int position) {
        Magazine magazineData = getItem(position);
        String magazineId = magazineData.getId();
        holder.swipeLayout.setSwipeEnabled(isSwipeEnabled());

        // The costly work runs only when the holder shows a different magazine than last time;
        // rebinding the same magazine keeps its title, height and cover, while the swipe and cloud
        // state below are refreshed on every bind.
        if (!holder.magazineId.equals(magazineId)) {
            holder.tvTitle.setText(magazineData.getTitle());
            int contentHeight = calculateCoverHeight(position);
            holder.setContentHeight(contentHeight);

            String magazineTitle = magazineData.getTitle();
            setTitleTextViewMaxLines(holder, magazineTitle, contentHeight);

            // The tag and the stored magazineId let a recycled holder recognise which magazine it
            // is already showing.
            holder.viewImage.setTag(magazineId);
            myLibraryAdapterHelper.displayImage(new GlideImage(magazineData.getFirstPage(), magazineId), holder.viewImage);
            holder.magazineId = magazineId;
        }

        renderCloudIcon(holder, magazineData);

        // Hands the row to the swipe library's item manager so its open or closed state follows
        // the position.
        mItemManger.bindView(holder.itemView, position);

    }

    private void renderCloudIcon(LibraryItemViewHolder holder, Magazine magazine) {
        // Each mode sets the icon differently: "my_library" lets the helper show download
        // progress, "on_this_device" hides the icon, and "restore" shows it with the restore
        // drawable, replacing the cloud drawable set in onCreateViewHolder.
        switch (adapterTag) {
            case "my_library":
                myLibraryAdapterHelper.checkAndDownloadsPercent(holder, magazine);
                break;
            case "on_this_device":
                holder.hideCloudIcon();
                break;
            case "restore":
                holder.showCloudIcon();
                Drawable drawable = DrawableUtils.getDrawable(mContext, R.drawable.library_restore_dark_circle);
                holder.ivCloud.setImageDrawable(drawable);
                break;
        }
    }

    private int calculateCoverHeight(int position) {
        Magazine data = getItem(position);
        // Example: a 900 by 1200 page gives a ratio of 1.333, and with coverWidth 300 the card is
        // 400 pixels tall; the cast truncates any fraction.
        float ratio = (float) data.getHeight() / (float) data.getWidth();
        return (int) (ratio * coverWidth);
    }

    // Calculation of cover text max lines depending on cover height and text size
    private void setTitleTextViewMaxLines(LibraryItemViewHolder holder, String magazineTitle, int contentHeight) {
        // Example: contentHeight 400, a cloud of 48 and padding of 16 reserve 48 + 32 = 80,
        // leaving 320; with a 50-pixel line that fits 6 lines, capped to 3. If less than one line
        // fits, the division gives 0 or less and maxLines stays 1.
        int cloudSizeAndVerticalPadding = (int) libraryCloudSize + (int) (redesignMediumSidePadding * 2);
        int imageTextHeight = contentHeight - cloudSizeAndVerticalPadding;

        int singleTitleTextViewLineHeight = getTextViewLineHeight(JaltetixApplication.getContext(), magazineTitle, (int) textMediumSize);
        int textViewsMaxLines = imageTextHeight / singleTitleTextViewLineHeight;
        int maxLines = 1;
        if (textViewsMaxLines >= maxLines) {
            maxLines = Math.min(textViewsMaxLines, 3);
        }
        holder.tvTitle.setMaxLines(maxLines);
    }

    private boolean isSwipeEnabled() {
        // Swipe, and with it the delete area behind the card, is turned off only in restore mode.
        return !"restore".equals(adapterTag);
    }

    @Override
    public int getItemCount() {
        return magazines.size();
    }

    @Override
    public Magazine getItem(int position) {
        return magazines.get(position).getMagazine();
    }

    @Override
    public MagazineMobileFull getMagazineMobileFullItem(int position) {
        return magazines.get(position);
    }

    @Override
    public MagazineMobileFull updateMagazineDownloadsPercent(String magazineId, float percent) {
        // Only the first magazine with a matching ID is updated and returned, and null means
        // nothing matched. The whole list is refreshed, so the visible rows are rebound and their
        // cloud icons pick up the new percent.
        for (MagazineMobileFull magazineMobileFull : magazines) {
            Magazine magazine = magazineMobileFull.getMagazine();
            if (magazine.getId().equals(magazineId)) {
                magazine.setDownloadsPercent(percent);
                notifyDataSetChanged();
                return magazineMobileFull;
            }
        }
        return null;
    }

    @Override
    public void setCoverWidth(int coverWidthInt) {
        this.coverWidth = coverWidthInt;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout ID, which the swipe library uses to find the layout
        // inside each item.
        return R.id.swipe;
    }

    final class LibraryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener,
            LibraryViewHolder {

        SwipeLayout swipeLayout;
        LinearLayout layoutFront;
        GlideView viewImage;
        RelativeLayout layoutCoverContainer;
        View bottomWrapper;
        TextView tvTitle;
        ImageView ivCloud;
        View layoutBackground;
        public LinearLayout layoutTextInfo;
        String magazineId;
        View downloadProgressLayout;

        LibraryItemViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            layoutFront = (LinearLayout) itemView.findViewById(R.id.layout_front);
            viewImage = (GlideView) itemView.findViewById(R.id.view_image);
            bottomWrapper = itemView.findViewById(R.id.bottom_wrapper);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivCloud = (ImageView) itemView.findViewById(R.id.iv_cloud);
            layoutBackground = itemView.findViewById(R.id.layout_background);
            layoutTextInfo = (LinearLayout) itemView.findViewById(R.id.layout_text_info);
            layoutCoverContainer = (RelativeLayout) itemView.findViewById(R.id.layout_cover_container);
            downloadProgressLayout = itemView.findViewById(R.id.download_progress_layout);

            // The cover gets a touch listener instead of a click listener; the front layout, the
            // delete area and the cloud icon report clicks.
            viewImage.setOnTouchListener(this);
            layoutFront.setOnClickListener(this);
            // The delete area behind the card is one third of the display width wide.
            bottomWrapper.setLayoutParams(new FrameLayout.LayoutParams(
                    DeviceMetricsUtils.getDisplayWidth() / 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            bottomWrapper.setOnClickListener(this);
            ivCloud.setOnClickListener(this);

        }

        @Override
        public void showCloudIcon() {
            ivCloud.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideCloudIcon() {
            ivCloud.setVisibility(View.GONE);
        }

        @Override
        public void showDownloadProgress() {
            downloadProgressLayout.setVisibility(View.VISIBLE);
            // Dims the cover to 35% opacity while the progress overlay is visible;
            // hideDownloadProgress restores full opacity.
            viewImage.setAlpha(0.35f);
        }

        @Override
        public void hideDownloadProgress() {
            downloadProgressLayout.setVisibility(View.GONE);
            viewImage.setAlpha(1f);
        }

        /**
         * The view with the progress layout ID must be a DownloadingProgress, or this cast fails.
         */
        @Override
        public void setProgress(float percentage) {
            ((DownloadingProgress) downloadProgressLayout).setAnglePercentage(percentage);
        }

        // Click listener for the item views
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // A negative position means the holder is no longer tied to an adapter row, as
                // during removal; the event is logged to Crashlytics and dropped instead of being
                // passed on.
                if (getAdapterPosition() < 0) {
                    FirebaseEventLoggerManager.logToFirebaseCrashlytics("LibraryItemViewHolder_onClick",
                            "IndexOutOfBoundsException_index_" + getAdapterPosition());
                    return;
                }

                switch (v.getId()) {
                    case R.id.bottom_wrapper:
                        int adapterPosition = getAdapterPosition();
                        // Closes the swiped row in the item manager before the listener handles
                        // the delete.
                        mItemManger.closeItem(adapterPosition);
                        onItemClickListener.onDeleteClick(adapterPosition);
                        break;
                    case R.id.view_image:
                        onItemClickListener.onCoverClick(getAdapterPosition());
                        break;
                    case R.id.iv_cloud:
                        onItemClickListener.onCloudClick(getAdapterPosition());
                        break;
                    // Taps on the front layout land here and count as a cover click.
                    default:
                        onItemClickListener.onCoverClick(getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false in every case, so the touch is never consumed and the view's normal
            // touch handling still runs.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (onItemClickListener != null) {
                    switch (v.getId()) {
                        case R.id.iv_cover:
                            onItemClickListener.onCoverClick(getAdapterPosition());
                            break;
                    }
                }
            }
            return false;
        }
        /**
         * Changes the existing layout params in place. They exist because the item was inflated
         * with its parent, and the new height applies on the next layout pass.
         */
        public void setContentHeight(int contentHeight) {
            itemView.getLayoutParams().height = contentHeight;
        }
    }
}
