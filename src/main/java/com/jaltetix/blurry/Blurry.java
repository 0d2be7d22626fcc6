/*
 * A Composer collects the settings, capture pairs them with a bitmap, and bmpInto runs blur either
 * inline on the caller's thread or on one shared worker, posting the result back through a
 * main-looper Handler. blur scales the source down and copies it to an ARGB int array. It runs
 * three horizontal-then-vertical box passes, tints the array and writes it into a new ARGB_8888
 * bitmap. An async blur reads the Composer's fields only when it runs, so changing the Composer
 * afterwards alters a pending result.
 */
package com.jaltetix.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blurs a bitmap (a box blur run three times, close to a Gaussian one), tints it with a colour and
 * puts it into an ImageView:
 * {@code Blurry.with(ctx).radius(25).sampling(1).color(c).async().capture(bitmap).bmpInto(view)}.
 */
public class Blurry {

    /**
     * A single worker runs async blurs one at a time in submission order, and as a daemon it does
     * not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "blurry");
        thread.setDaemon(true);
        return thread;
    });

    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static class Composer {
        private final Context mContext;
        private int mRadius = 25;
        private int mSampling = 1;
        private int mColor = Color.TRANSPARENT;
        private boolean mAsync;

        Composer(Context context) {
            mContext = context;
        }

        public Composer radius(int radius) {
            // A negative radius becomes 0, which blur treats as no blurring: only scaling and
            // tint.
            mRadius = Math.max(0, radius);
            return this;
        }

        /**
         * The bitmap is scaled down by this factor before blurring (1: full size).
         */
        public Composer sampling(int sampling) {
            mSampling = Math.max(1, sampling);
            return this;
        }

        public Composer color(int color) {
            mColor = color;
            return this;
        }

        /**
         * Blur on a background thread; the result is set on the main thread.
         */
        public Composer async() {
            mAsync = true;
            return this;
        }

        public BitmapComposer capture(Bitmap bitmap) {
            return new BitmapComposer(this, bitmap);
        }
    }

    public static class BitmapComposer {
        private final Composer mComposer;
        private final Bitmap mBitmap;

        BitmapComposer(Composer composer, Bitmap bitmap) {
            mComposer = composer;
            mBitmap = bitmap;
        }

        public void bmpInto(ImageView imageView) {
            if (mBitmap == null || imageView == null) {
                return;
            }
            if (!mComposer.mAsync) {
                imageView.setImageBitmap(blur(mBitmap, mComposer.mRadius, mComposer.mSampling, mComposer.mColor));
                return;
            }
            // The weak reference lets a view discarded before the blur ends be collected, and its
            // result is then dropped.
            WeakReference<ImageView> target = new WeakReference<>(imageView);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(() -> {
                Bitmap blurred = blur(mBitmap, mComposer.mRadius, mComposer.mSampling, mComposer.mColor);
                mainHandler.post(() -> {
                    ImageView view = target.get();
                    if (view != null) {
                        view.setImageBitmap(blurred);
                    }
                });
            });
        }
    }

    /**
     * A blurred, tinted copy of the bitmap (scaled down by sampling).
     */
    public static Bitmap blur(Bitmap source, int radius, int sampling, int color) {
        // Integer division with a floor of 1: a 250 x 3 bitmap at sampling 4 becomes 62 x 1.
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        // At sampling 1 the source itself is read, but only through getPixels, which copies, so it
        // stays unchanged.
        Bitmap scaled = sampling == 1 ? source : Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three passes approximate the requested radius, so each pass uses a third of it. Radius
        // 25 gives box radius 8 and a window of 17 pixels, and radii 1 and 2 still give box radius
        // 1.
        int boxRadius = Math.max(1, radius / 3);
        if (radius > 0) {
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, width, height, boxRadius, true);
                boxBlur(pixels, width, height, boxRadius, false);
            }
        }
        tint(pixels, color);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One pass of a running-sum box blur along the rows (horizontal) or the columns.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        int window = radius * 2 + 1;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                // The line is copied out first because the pass writes its results back into
                // pixels while the sliding window still needs the unblurred values.
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            int a = 0, r = 0, g = 0, b = 0;
            // The window starts centred on index 0, and clamp repeats the edge pixel. With radius
            // 2, the first sum holds line[0] three times plus line[1] and line[2].
            for (int i = -radius; i <= radius; i++) {
                int p = line[clamp(i, length)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel average is rounded down by integer division and stays within 0 to
                // 255, so the shifted channels never overlap.
                pixels[horizontal ? l * width + i : i * width + l] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Sliding one step drops the pixel leaving the window and adds the one entering
                // it, both clamped at the ends, so each step costs the same regardless of radius.
                int out = line[clamp(i - radius, length)];
                int in = line[clamp(i + radius + 1, length)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    /**
     * Lays the colour over each pixel by the colour's alpha.
     */
    private static void tint(int[] pixels, int color) {
        int alpha = Color.alpha(color);
        if (alpha == 0) {
            return;
        }
        int cr = Color.red(color), cg = Color.green(color), cb = Color.blue(color);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // This is a per-channel over-blend. With a tint alpha of 128, red 255 over a pixel red
            // of 0 gives (0*127 + 255*128)/255 = 128.
            int r = (((p >> 16) & 0xff) * (255 - alpha) + cr * alpha) / 255;
            int g = (((p >> 8) & 0xff) * (255 - alpha) + cg * alpha) / 255;
            int b = ((p & 0xff) * (255 - alpha) + cb * alpha) / 255;
            // The result is never more transparent than either the original pixel or the tint.
            int a = Math.max(p >>> 24, alpha);
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
