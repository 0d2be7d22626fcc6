/*
 * Connects Glide's stream loading to the app's ContentLoader for GlideImage models.
 * getResourceFetcher returns a fetcher whose loadData asks ContentLoader for a bitmap by URL and
 * cache sub-directory. It re-encodes that bitmap as PNG and hands Glide the bytes as a stream.
 * Factory builds a fresh, stateless loader for Glide's registry.
 */
package com.jaltetix.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.glide.models.GlideImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a GlideImage through the content loader: from the cache folder of its sub-directory
 * first, else downloaded (and cached there).
 */
public class GlideImageLoader implements StreamModelLoader<GlideImage> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideImage model, int width, int height) {
        // A null or empty URL gets no fetcher, so nothing is requested for that model.
        if (model.getImageUrl() == null || model.getImageUrl().isEmpty()) {
            return null;
        }
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                // Glide calls this on its own worker thread, where the blocking getBitmap belongs.
                Bitmap bitmap = ContentLoader.getInstance().getRequestBuilder()
                        .setCacheAttr(model.getSubDir()).setUrl(model.getImageUrl()).getBitmap();
                // A null bitmap becomes an IOException, so Glide records the load as failed.
                if (bitmap == null) {
                    throw new IOException("Can't load " + model.getImageUrl());
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect. The whole image sits in
                // memory both as a bitmap and as bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                return new ByteArrayInputStream(out.toByteArray());
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // Glide uses this id as the cache key. Models with the same URL but different
                // sub-directories therefore share one cached entry.
                return model.getImageUrl();
            }

            @Override
            public void cancel() {
            }
        };
    }

    public static class Factory implements ModelLoaderFactory<GlideImage, InputStream> {

        @Override
        public ModelLoader<GlideImage, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new GlideImageLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
