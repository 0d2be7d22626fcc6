/*
 * Static helper that loads a GlideImage into an ImageView through Glide, which routes the model to
 * the loader registered for GlideImage.
 */
package com.jaltetix.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaltetix.R;
import com.jaltetix.glide.models.GlideImage;

/**
 * Image display helpers.
 */
public class GlideHelper {

    private GlideHelper() {
    }

    /**
     * Shows the image, keeping it in Glide's memory and disk caches.
     */
    public static void displayImageUseCash(GlideImage glideImage, ImageView imageView) {
        // DiskCacheStrategy.ALL keeps both the source and the resized result on disk. The
        // placeholder shows until the image arrives, and dontAnimate skips the fade-in.
        Glide.with(imageView.getContext())
                .load(glideImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .placeholder(R.drawable.placeholder)
                .dontAnimate()
                .into(imageView);
    }
}
