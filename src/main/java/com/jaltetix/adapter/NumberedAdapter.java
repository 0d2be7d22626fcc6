package com.jaltetix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.R;
import com.jaltetix.glide.GlideHelper;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.utils.UrlParserUtils;

import java.util.List;

/**
 * Numbered page thumbnails. With the "single_spread" layout each item is one page; otherwise the
 * first item is the cover alone and each next item a spread of two pages (the last one alone when
 * the page count is even). Each page's view (the one clicked) is tagged with its Integer page
 * position.
 */
public class NumberedAdapter extends RecyclerView.Adapter<NumberedAdapter.ThumbnailHolder> {
    private static final String SINGLE_SPREAD = "single_spread";
    private static final int SELECTED_COLOR = Color.rgb(0x33, 0x99, 0xff);

    private final Context context;
    private final int itemCount;
    private final boolean isEven;

    private int selectedIndex;
    private int selectedPos;
    private boolean isFromLandscape;
    private OnItemClickListener itemClickListener;
    private int magazineWidth;
    private int magazineHeight;
    private List<Integer> previewPagePositions;
    private String layoutType;
    private String magazineId;
    private String lastModified;
    private int itemWidth;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public NumberedAdapter(Context context, int itemCount, boolean isEven) {
        this.context = context;
        this.itemCount = itemCount;
        this.isEven = isEven;
    }

    public void setSelectedPos(int selectedIndex, int selectedPos, boolean isFromLandscape) {
        this.selectedIndex = selectedIndex;
        this.selectedPos = selectedPos;
        this.isFromLandscape = isFromLandscape;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMagazineSize(int width, int height) {
        this.magazineWidth = width;
        this.magazineHeight = height;
    }

    /**
     * The pages an issue not paid for may show; null means every page.
     */
    public void setPreviewPagePositions(List<Integer> previewPagePositions) {
        this.previewPagePositions = previewPagePositions;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public void setMagazineInfo(String magazineId, String lastModified) {
        this.magazineId = magazineId;
        this.lastModified = lastModified;
    }

    /**
     * Items take the screen width shared by spanCount columns.
     */
    public void setItemSize(int spanCount) {
        itemWidth = context.getResources().getDisplayMetrics().widthPixels / spanCount;
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.numbered_thumbnail_item, parent, false);
        return new ThumbnailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailHolder holder, int index) {
        boolean singleSpread = SINGLE_SPREAD.equals(layoutType);
        int leftPage = leftPageIndex(index);
        int rightPage = rightPageIndex(index);
        int pagesInItem = singleSpread ? 1 : 2;
        int pageWidth = itemWidth / pagesInItem;
        int pageHeight = magazineWidth > 0 ? pageWidth * magazineHeight / magazineWidth : pageWidth;

        bindPage(holder.leftLayout, holder.leftImage, holder.leftNumber, leftPage, pageWidth, pageHeight);
        if (rightPage >= 0) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            bindPage(holder.rightLayout, holder.rightImage, holder.rightNumber, rightPage, pageWidth, pageHeight);
        } else {
            // A spread's lone page keeps its side; a single-page layout has no right side.
            holder.rightLayout.setVisibility(singleSpread ? View.GONE : View.INVISIBLE);
            holder.rightLayout.setOnClickListener(null);
        }

        boolean selected = index == selectedIndex;
        holder.itemView.setBackgroundColor(selected && (singleSpread || isFromLandscape) ? SELECTED_COLOR : Color.TRANSPARENT);
        if (selected && !singleSpread && !isFromLandscape) {
            // Portrait spreads mark the page itself.
            highlight(holder.leftLayout, pagePosition(leftPage) == selectedPos);
            highlight(holder.rightLayout, rightPage >= 0 && pagePosition(rightPage) == selectedPos);
        } else {
            highlight(holder.leftLayout, false);
            highlight(holder.rightLayout, false);
        }
    }

    private void bindPage(View layout, ImageView image, TextView number, int page, int width, int height) {
        int position = pagePosition(page);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = width;
        params.height = height;
        layout.setLayoutParams(params);
        layout.setTag(position);
        layout.setOnClickListener(v -> itemClickListener.onItemClick(position, v));
        number.setText(String.valueOf(position + 1));
        String url = UrlParserUtils.thumbnailUrlParser(magazineId, position, lastModified);
        GlideHelper.displayImageUseCash(new GlideImage(url, magazineId), image);
    }

    private static void highlight(View view, boolean selected) {
        view.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Number of pages the items hold.
     */
    int getPageCount() {
        if (SINGLE_SPREAD.equals(layoutType)) {
            return itemCount;
        }
        return isEven ? 2 * (itemCount - 1) : 2 * itemCount - 1;
    }

    /**
     * Index (among the shown pages) of the item's left page: the cover alone, then 1-2, 3-4, ...
     */
    int leftPageIndex(int index) {
        if (SINGLE_SPREAD.equals(layoutType) || index == 0) {
            return index;
        }
        return 2 * index - 1;
    }

    /**
     * Index of the item's right page, or -1 when the item holds one page.
     */
    int rightPageIndex(int index) {
        if (SINGLE_SPREAD.equals(layoutType) || index == 0) {
            return -1;
        }
        int right = 2 * index;
        return right < getPageCount() ? right : -1;
    }

    /**
     * The page position of a shown page: itself, or in preview its entry of the preview list.
     */
    private int pagePosition(int page) {
        return previewPagePositions != null ? previewPagePositions.get(page) : page;
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        final View leftLayout;
        final ImageView leftImage;
        final TextView leftNumber;
        final View rightLayout;
        final ImageView rightImage;
        final TextView rightNumber;

        ThumbnailHolder(View view) {
            super(view);
            leftLayout = view.findViewById(R.id.layout_page_left);
            leftImage = view.findViewById(R.id.iv_page_left);
            leftNumber = view.findViewById(R.id.tv_number_left);
            rightLayout = view.findViewById(R.id.layout_page_right);
            rightImage = view.findViewById(R.id.iv_page_right);
            rightNumber = view.findViewById(R.id.tv_number_right);
        }
    }
}
