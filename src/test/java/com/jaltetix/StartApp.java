/*
 * Starts the stub server first, because the home screen fills itself from the server's answers. It
 * then launches the main activity under Robolectric with native graphics. It waits up to 10 s for
 * a multiset screen with a created view, and then for the texts to stop changing. After that it
 * records the home screen, opens the navigation drawer and records the menu. All of this runs
 * inside one activity controller, which the try-with-resources closes at the end.
 */
package com.jaltetix;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.fragment.multiset.AbstractMultisetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jcsipstub.JcsipServer;

/**
 * The start command (README): starts the stub server, launches the launcher activity under
 * Robolectric, prints the texts on screen and writes screenshots under target/start/.
 * Not a test (its name matches none of Surefire's patterns): run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        JcsipServer.ensureStarted();
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            FragmentChangeActivity activity = controller.get();
            // Both conditions are needed: the fragment type alone can match before its view
            // exists, and then the printed texts would be empty.
            boolean home = AppTestSupport.idleUntil(() -> AppTestSupport.contentFragment(activity) instanceof AbstractMultisetFragment
                    && AppTestSupport.contentFragment(activity).getView() != null, 10000);
            assertTrue("the home screen did not show", home);
            // Without this wait, the print and the screenshot could capture the screen before the
            // server's answers fill it in.
            waitUntilSettled(activity);
            print("Home screen", AppTestSupport.texts(activity));
            screenshot(activity, "home.png");

            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            // Passing false skips the slide animation, so one idle leaves the drawer fully open
            // rather than part way.
            drawer.openDrawer(GravityCompat.START, false);
            AppTestSupport.idle();
            // Only the texts inside the navigation frame are listed, not those of the home screen
            // behind the drawer.
            print("Navigation menu", AppTestSupport.texts(activity.findViewById(R.id.navigation_frame)));
            screenshot(activity, "navigation_menu.png");
        }
    }

    /**
     * Idles until the texts on screen stop changing (answers from the server have arrived), at
     * most 10 s.
     */
    private static void waitUntilSettled(FragmentChangeActivity activity) {
        // The loop ends after one full second without a change, or at 10 s overall. For example,
        // if the texts change at 0.3 s and again at 0.7 s, it ends near 1.7 s; if they keep
        // changing, it ends at 10 s.
        long end = System.currentTimeMillis() + 10000;
        List<String> last = AppTestSupport.texts(activity);
        long stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1000) {
            // The condition never holds, so this call simply idles for the full 100 ms.
            AppTestSupport.idleUntil(() -> false, 100);
            List<String> now = AppTestSupport.texts(activity);
            // List equality compares both order and content, so a reordering also counts as a
            // change and restarts the one-second window.
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            }
        }
    }

    private static void print(String title, List<String> texts) {
        System.out.println("=== " + title + " ===");
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void screenshot(FragmentChangeActivity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; with the class's native graphics mode,
        // draw renders real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The app.outputDir system property overrides the base folder, and target is used when the
        // property is unset; mkdirs leaves an existing folder as it is.
        File dir = new File(System.getProperty("app.outputDir", "target"), "start");
        dir.mkdirs();
        File png = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
