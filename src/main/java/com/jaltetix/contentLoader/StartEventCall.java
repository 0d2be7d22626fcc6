/*
 * Handles a built request: as an async or direct bitmap load, or as a path lookup for a plain or
 * media resource.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;

/**
 * What a RequestBuilder hands its request to.
 */
interface StartEventCall {

    /**
     * highPriority is passed on to the handler as it is.
     */
    void getBitmapAsync(ContentItemTask contentItemTask, boolean highPriority);

    Bitmap getBitmap(ContentItemTask contentItemTask);

    void startPathRequest(ContentItemTask contentItemTask, boolean highPriority);

    void startMediaElementPathRequest(ContentItemTask contentItemTask);
}
