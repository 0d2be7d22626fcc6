package com.jaltetix.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.jaltetix.glide.models.GlideImage;

import java.io.InputStream;

/**
 * Registers the GlideImage loader; named in the manifest's meta-data, where Glide finds it.
 */
public class JaltetixGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideImage.class, InputStream.class, new GlideImageLoader.Factory());
    }
}
