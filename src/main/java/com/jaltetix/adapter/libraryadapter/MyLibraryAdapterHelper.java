package com.jaltetix.adapter.libraryadapter;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.customview.GlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row helpers of the library adapters.
 */
public class MyLibraryAdapterHelper {

    public static final float DOWNLOADED_PERCENT = 100f;

    /**
     * @return a new mutable list with one item per magazine
     */
    public List<MagazineMobileFull> wrapMagazineList(List<Magazine> magazines) {
        List<MagazineMobileFull> magazineMobileFulls = new ArrayList<>();
        if (magazines != null) {
            for (Magazine magazine : magazines) {
                magazineMobileFulls.add(new MagazineMobileFull(magazine));
            }
        }
        return magazineMobileFulls;
    }

    /**
     * Loads the cover into the view. The view is tagged with its magazine id before the call; an
     * image that arrives after the view was bound to another magazine is dropped.
     */
    public void displayImage(GlideImage glideImage, final GlideView glideView) {
        final Object magazineTag = glideView.getTag();
        glideView.recycle();
        Glide.with(glideView.getContext())
                .load(glideImage)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .dontAnimate()
                .into(new BitmapImageViewTarget(glideView.getIvCover()) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (resource == null) {
                            super.setResource(null);
                        } else if (magazineTag == null || magazineTag.equals(glideView.getTag())) {
                            glideView.setBitmap(resource);
                        }
                    }
                });
    }

    /**
     * Shows the row's download state from the magazine's percent: 100 or more is downloaded (no
     * cloud, no progress), above 0 is downloading (progress), 0 or less (-1 after a reset) offers
     * the download (cloud).
     */
    public void checkAndDownloadsPercent(LibraryViewHolder holder, Magazine magazine) {
        float percent = magazine.getDownloadsPercent();
        if (percent >= DOWNLOADED_PERCENT) {
            holder.hideCloudIcon();
            holder.hideDownloadProgress();
        } else if (percent > 0) {
            holder.hideCloudIcon();
            holder.showDownloadProgress();
            holder.setProgress(percent);
        } else {
            holder.hideDownloadProgress();
            holder.showCloudIcon();
        }
    }
}
