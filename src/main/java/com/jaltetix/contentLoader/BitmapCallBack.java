package com.jaltetix.contentLoader;

import android.graphics.Bitmap;

/**
 * Answer of RequestBuilder.getBitmapAsync: the image, with the builder's transfer object.
 */
public interface BitmapCallBack {

    void onResult(Bitmap bitmap, Object transferObject);
}
