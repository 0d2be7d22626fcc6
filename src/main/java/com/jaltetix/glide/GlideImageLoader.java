package com.jaltetix.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.jaltetix.glide.models.GlideImage;

import java.io.InputStream;

/**
 * Loads a GlideImage from its URL through Glide's own URL loader.
 */
public class GlideImageLoader implements StreamModelLoader<GlideImage> {

    private final ModelLoader<GlideUrl, InputStream> urlLoader;

    public GlideImageLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideImage model, int width, int height) {
        if (model.getImageUrl() == null || model.getImageUrl().isEmpty()) {
            return null;
        }
        return urlLoader.getResourceFetcher(new GlideUrl(model.getImageUrl()), width, height);
    }

    public static class Factory implements ModelLoaderFactory<GlideImage, InputStream> {

        @Override
        public ModelLoader<GlideImage, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new GlideImageLoader(factories.buildModelLoader(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
