package com.jaltetix.rx;

import android.graphics.Bitmap;

/**
 * The events sent over {@link RxBus}.
 */
public class RxEventsBox {

    /**
     * Gives a screenshot of the screen behind a dialog.
     */
    public interface ScreenShotGetter {
        Bitmap getScreenShot();
    }

    /**
     * Receives a screenshot.
     */
    public interface ScreenShotReceiver {
        void onScreenShot(Bitmap screenShot);
    }

    /**
     * Posted when the screen behind a dialog has changed: a new screenshot can be taken.
     */
    public static class PostUpdateEvent {
        public final ScreenShotGetter mGetter;

        public PostUpdateEvent(ScreenShotGetter getter) {
            mGetter = getter;
        }
    }

    /**
     * Posted by a dialog that wants a screenshot of the screen behind it; whoever shows that
     * screen answers through the receiver.
     */
    public static class ReceiverEvent {
        public final ScreenShotReceiver mReceiver;

        public ReceiverEvent(ScreenShotReceiver receiver) {
            mReceiver = receiver;
        }
    }

    /**
     * While an app update is required, account changes are not allowed.
     */
    public static class AppUpdateAvailableEvent {
        private static volatile boolean sAllowed = true;

        public final boolean allowed;

        public AppUpdateAvailableEvent(boolean allowed) {
            this.allowed = allowed;
            sAllowed = allowed;
        }

        public static boolean isAllowed() {
            return sAllowed;
        }
    }
}
