/*
 * Robolectric tests of MainActivity against the local stub server. Each test builds the activity
 * and drives the main looper until the network load has either filled in the post or logged a
 * failure. The expected download list is read from the same posts.json the server hands out, so
 * the checks follow the data rather than fixed values. Navigation tests act on the loaded activity
 * and inspect the next started intent. The last test calls the static response parser directly.
 */
package my.first.app.onepostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import app.ui.listing.DownloadItem;
import app.ui.listing.ViewIds;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before every test so each activity finds an age already saved when it is created;
     * commit writes synchronously, so the value is in place before buildActivity runs.
     */
    @Before
    public void ageStored() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("USER_AGE", 30).commit();
    }

    /**
     * setup drives create, start and resume, but the post arrives later from a network callback,
     * so the helper idles the looper until main.post is set.
     */
    private static MainActivity loaded() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor(() -> main.post != null);
        return main;
    }

    @Test
    public void postLoadsFromServer() throws Exception {
        MainActivity main = loaded();
        // Takes meta_box.download_files of the first post and compares it item by item, in order,
        // with what the activity parsed.
        JSONArray files = new JSONArray(new String(Files.readAllBytes(StubServer.DATA.resolve("posts.json")), StandardCharsets.UTF_8))
                .getJSONObject(0).getJSONObject("meta_box").getJSONArray("download_files");
        List<DownloadItem> loaded = main.post.metaBox.downloadFiles;
        assertEquals(files.length(), loaded.size());
        for (int i = 0; i < files.length(); i++) {
            assertEquals(files.getJSONObject(i).getString("name"), loaded.get(i).name);
            assertEquals(files.getJSONObject(i).getString("url"), loaded.get(i).url);
        }
    }

    @Test
    public void downloadButtonOpensHowToWithPost() throws Exception {
        MainActivity main = loaded();
        main.findViewById(ViewIds.post_download).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HowToInstallActivity.class.getName(), intent.getComponent().getClassName());
        // assertSame requires the intent to carry the activity's own post object, not merely an
        // equal one.
        assertSame(main.post, intent.getSerializableExtra("post"));
    }

    @Test
    public void openInstallScreenPassesPost() throws Exception {
        MainActivity main = loaded();
        main.openInstallScreen();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), intent.getComponent().getClassName());
        assertSame(main.post, intent.getSerializableExtra("post"));
    }

    @Test
    public void failedLoadIsLogged() throws Exception {
        // With the server down the request fails; the finally block brings the server back even if
        // an assertion throws.
        StubServer.stop();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The failure is detected by a log under the ErrorListener tag; after it, the post
            // must still be null and the activity still open.
            TestApp.waitFor(() -> !ShadowLog.getLogsForTag("ErrorListener").isEmpty());
            assertNull(main.post);
            assertFalse(main.isFinishing());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void parseResponseCachesADayAndRejectsBadJson() {
        Response<JSONArray> bad = MainActivity.parseResponse(null, new NetworkResponse("{not json".getBytes(StandardCharsets.UTF_8)));
        assertFalse(bad.isSuccess());
        assertTrue(bad.error instanceof ParseError);

        long before = System.currentTimeMillis();
        Response<JSONArray> good = MainActivity.parseResponse(null, new NetworkResponse(200,
                "[{\"a\":1}]".getBytes(StandardCharsets.UTF_8), Map.of("Date", "Thu, 01 Jan 2026 00:00:00 GMT"), false));
        assertTrue(good.isSuccess());
        assertEquals(1, good.result.length());
        long day = 86400000L;
        // ttl must lie between the clock before the call plus one day and the clock after it plus
        // one day, so it counts from local time, not the Date header: with before at 1,000 ms, ttl
        // is at least 86,401,000.
        assertTrue(good.cacheEntry.ttl >= before + day && good.cacheEntry.ttl <= System.currentTimeMillis() + day);
        assertEquals(good.cacheEntry.ttl, good.cacheEntry.softTtl);
        // serverDate is the Date header turned into epoch milliseconds.
        assertEquals(1767225600000L, good.cacheEntry.serverDate);
    }
}
