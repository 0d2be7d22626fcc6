/*
 * Exercises the content loader's jobs. First, a magazine fetched from the stub server downloads
 * page by page while its progress broadcasts are collected. Second, a resource already in the
 * cache is answered without a request. Third, deleting a magazine and cleaning up folders leave
 * the right files. fetchMagazine turns the server's JSON into the app's magazine model, and
 * writeFile creates small files; LoaderRulesTest uses both. The server is reset before each test.
 */
package com.jaltetix.contentLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltetix.AppTestSupport;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.datastorage.StorageUtils;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.utils.MagazineStateEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import jcsipstub.JcsipServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The loader's three jobs against the stub server: download a magazine, serve a cached resource,
 * remove and clean up.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentLoaderJobsTest {

    private Context context;

    @Before
    public void setUp() {
        JcsipServer.ensureStarted().reset();
        context = JaltetixApplication.getContext();
    }

    @Test
    public void downloadsMagazineForOfflineReading() throws Exception {
        MagazineMobileFull magazine = fetchMagazine("101");
        // The page count is read before the download so it can be compared with the files on disk,
        // one file per page.
        int pageCount = magazine.getPages().size();
        List<Float> percents = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each broadcast carries a float percent, collected in arrival order to check that
                // the values never go down and end at 100.
                percents.add(intent.getExtras().getFloat("PERCENT"));
            }
        }, new IntentFilter(context.getPackageName() + ".UPDATE_MAGAZINE_STATE_ACTION"));

        // As MyLibraryFragment.startDownloading does: on a worker thread without a Looper.
        Executors.newSingleThreadExecutor().execute(() -> {
            ContentLoader.startMagazineRead(magazine);
            LibraryManager.getInstance().storeMagazineInDownloadingList(magazine);
        });

        // The limit is 20 s because every page is fetched over HTTP before the state turns to
        // DOWNLOADED.
        assertTrue(AppTestSupport.idleUntil(() -> LibraryManager.getInstance().getMagazineState("101")
                == MagazineStateEnum.DOWNLOADED, 20000));
        assertEquals(pageCount, StorageUtils.resourcesDir(context, "101").listFiles().length);
        // The last percent must be exactly 100 (delta 0), and the loop below checks that no step
        // is smaller than the one before it.
        assertEquals(100f, percents.get(percents.size() - 1), 0f);
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.get(i) >= percents.get(i - 1));
        }
        // The stored percent map holds Integer values, so 100 is boxed for the comparison.
        assertEquals(Integer.valueOf(100), LibraryManager.getInstance().loadMagazineDownloadPercent().get("101"));
    }

    @Test
    public void servesCachedResourceWithoutRequest() throws Exception {
        // Nothing listens on this port: only the cache can answer.
        String url = "http://localhost:9/images/cached.png";
        // The path is built from the magazine id and the URL's hash, the same key the loader looks
        // up, so the file written here is the one it finds.
        File cached = ContentLoader.getInstance().mCacheManager.getResourceFile("102", KeyGenerator.getHashForDownloader(url));
        writeFile(cached);

        String[] answer = new String[1];
        // setCacheAttr ties the request to magazine 102's cache. getPath answers through the
        // callback, which stores the path on success or a failure text that shows up in the
        // assertion.
        ContentLoader.getInstance().getRequestBuilder().setCacheAttr("102").setUrl(url).getPath(new PathCallBack() {
            @Override
            public void onResult(String path, Object transferObject) {
                answer[0] = path;
            }

            @Override
            public void onFailure(Exception e) {
                answer[0] = "failed " + e.getMessage();
            }
        });
        assertTrue(AppTestSupport.idleUntil(() -> answer[0] != null, 5000));
        assertEquals(cached.getAbsolutePath(), answer[0]);
    }

    @Test
    public void removalAndCleanupEmptyFolders() throws Exception {
        // Folders 103, 104 and general each get one file, and only 104 is marked downloaded.
        writeFile(new File(StorageUtils.resourcesDir(context, "103"), "page"));
        writeFile(new File(StorageUtils.resourcesDir(context, "104"), "page"));
        writeFile(new File(StorageUtils.resourcesDir(context, "general"), "cover"));
        LibraryManager.getInstance().markMagazineDownloaded("104");

        // Deleting empties 103's folder and returns its state to NOT_DOWNLOADED.
        LibraryManager.getInstance().deleteMagazine("103");
        assertEquals(0, StorageUtils.resourcesDir(context, "103").listFiles().length);
        assertEquals(MagazineStateEnum.NOT_DOWNLOADED, LibraryManager.getInstance().getMagazineState("103"));

        writeFile(new File(StorageUtils.resourcesDir(context, "105"), "page"));
        // Cleanup empties 105, which was never marked downloaded, but keeps the downloaded 104 and
        // the general folder.
        MagazineResourceManager.getInstance().cleanupUnusableResources();
        assertEquals(0, StorageUtils.resourcesDir(context, "105").listFiles().length);
        assertEquals(1, StorageUtils.resourcesDir(context, "104").listFiles().length);
        assertEquals(1, StorageUtils.resourcesDir(context, "general").listFiles().length);
    }

    static MagazineMobileFull fetchMagazine(String id) throws IOException {
        // The base address is read from a string resource, so this request reaches the same server
        // that setUp reset.
        String url = JaltetixApplication.getContext().getString(R.string.jcsip_base_url) + "api/magazines/" + id;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The magazine sits under the reply's data field. The server model is wrapped into the
            // app's Magazine, and its pages are set separately just below.
            JsonObject data = new Gson().fromJson(response.body().string(), JsonObject.class).getAsJsonObject("data");
            com.jaltetix.models.jcsip.Magazine server = new Gson().fromJson(data, com.jaltetix.models.jcsip.Magazine.class);
            MagazineMobileFull magazine = new MagazineMobileFull(new Magazine(server));
            magazine.setPages(server.pages);
            assertNotNull(magazine.getMagazine().getId());
            return magazine;
        }
    }

    static void writeFile(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            // Any content works here: the tests only count files or compare paths.
            os.write(new byte[]{1, 2, 3});
        }
    }
}
