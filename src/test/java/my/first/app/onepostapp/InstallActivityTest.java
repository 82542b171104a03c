/*
 * Robolectric tests of the install screen against the stub server. They cover the rows built from
 * a post's download files, inert buttons without storage permission, a real download through the
 * progress dialog, a failing download, opening a file with another app, and the more-apps list.
 * Each test opens the screen through open, which optionally grants both storage permissions. open
 * passes a Post built either from the stub's first post or from a given download_files array.
 * Background work is awaited with TestApp.waitFor.
 */
package my.first.app.onepostapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listing.AppsAdapter;
import app.ui.listing.DownloadAdapter;
import app.ui.listing.Post;
import app.ui.listing.ResponseListener;
import app.ui.listing.ViewIds;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {

    /** Opens the install screen as the earlier screens do, with the stub's post or the given files. */
    private static InstallActivity open(boolean granted, String files) throws Exception {
        if (granted) {
            // Granting up front lets Dexter report all permissions granted, so the screen turns
            // active.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // With no files given, the first post of the stub's posts.json is used; otherwise a
        // minimal post is built around the given JSON array.
        JSONObject post = files == null
                ? new JSONArray(new String(Files.readAllBytes(StubServer.DATA.resolve("posts.json")))).getJSONObject(0)
                : new JSONObject("{\"meta_box\":{\"download_files\":" + files + "}}");
        Intent intent = new Intent().putExtra("post", new Post(post));
        InstallActivity activity = Robolectric.buildActivity(InstallActivity.class, intent).setup().get();
        // Runs the main-thread work posted during setup before the test inspects rows.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static DownloadAdapter.DownloadViewHolder row(InstallActivity activity, int position) {
        // This is null when that row is not laid out.
        return (DownloadAdapter.DownloadViewHolder) activity.recycler.findViewHolderForAdapterPosition(position);
    }

    private static File downloaded(String name) {
        // This is where UrlDialogFragment saves a file under its name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    @Test
    public void rowsOfThePostsFiles() throws Exception {
        InstallActivity activity = open(true, null);
        // The stub's first post has two download files, shown in this order.
        assertEquals(2, activity.recycler.getAdapter().getItemCount());
        String[] names = {"supermod.mcpack", "supermod-skins.mcpack"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], row(activity, i).itemFileName.getText().toString());
            assertEquals(View.VISIBLE, row(activity, i).installButton.getVisibility());
            assertEquals(View.GONE, row(activity, i).openButton.getVisibility());
        }
    }

    @Test
    public void refusedPermissionLeavesButtonsInert() throws Exception {
        InstallActivity activity = open(false, null);
        // Without permission the screen is not active, and its buttons do nothing.
        assertFalse(activity.isActive());
        row(activity, 0).installButton.performClick();
        row(activity, 0).openButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The only started activity is Dexter's own permission request screen; the install and
        // open clicks start nothing.
        assertEquals("com.karumi.dexter.DexterActivity", started.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installDownloadsTheRowsFile() throws Exception {
        InstallActivity activity = open(true, null);
        // Waits for the permission result to turn the screen active before clicking.
        TestApp.waitFor(activity::isActive);
        DownloadAdapter.DownloadViewHolder first = row(activity, 0);
        first.installButton.performClick();
        // The open button appearing marks the download as finished.
        TestApp.waitFor(() -> first.openButton.getVisibility() == View.VISIBLE);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertEquals("supermod.mcpack", shadowOf(progress).getTitle());
        // The downloaded file must match the stub's bytes exactly.
        assertArrayEquals(Files.readAllBytes(StubServer.DATA.resolve("files/supermod.mcpack")),
                Files.readAllBytes(downloaded("supermod.mcpack").toPath()));
        // A finished row reads Installed and cannot be pressed again, while the second row is
        // untouched.
        assertEquals("Installed", first.installButton.getText().toString());
        assertFalse(first.installButton.isEnabled());
        assertEquals(View.GONE, row(activity, 1).openButton.getVisibility());
        assertTrue(row(activity, 1).installButton.isEnabled());
        // Nothing may be left under fragment tag "2" before the test ends.
        TestApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("2") == null);
    }

    @Test
    public void failedDownloadIsReportedAndChangesNothing() throws Exception {
        // The stub has no such file, so the download fails.
        InstallActivity activity = open(true, "[{\"name\":\"gone.mcpack\",\"url\":\"http://127.0.0.1:48321/files/gone.mcpack\"}]");
        TestApp.waitFor(activity::isActive);
        row(activity, 0).installButton.performClick();
        // The failure shows a toast naming the file.
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.mcpack"));
        TestApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("2") == null);
        assertEquals(View.GONE, row(activity, 0).openButton.getVisibility());
        assertTrue(row(activity, 0).installButton.isEnabled());
        // The row stays installable and no file is written.
        assertFalse(downloaded("gone.mcpack").exists());
    }

    @Test
    public void openOffersTheFileToTheGame() throws Exception {
        InstallActivity activity = open(true, null);
        TestApp.waitFor(activity::isActive);
        File file = downloaded("supermod.mcpack");
        // A one-byte file is written where a finished download would be, so open finds it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        row(activity, 0).openButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Open wraps a view intent in a chooser titled Open with.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Open with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file goes out as a content URI under the checked provider authority. The intent
        // grants read permission, is typed text/plain and is aimed at one fixed package.
        assertEquals("content", view.getData().getScheme());
        assertEquals("app.swords.supermod.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/supermod.mcpack"));
        assertEquals("text/plain", view.getType());
        assertEquals("com.mojang.minecraftpe", view.getPackage());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void moreAppsListAndStorePage() throws Exception {
        InstallActivity activity = open(true, null);
        RecyclerView list = activity.findViewById(ViewIds.recycler_more_apps);
        // Waits for the apps request to load and show both rows.
        TestApp.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        JSONArray apps = new JSONObject(new String(Files.readAllBytes(StubServer.DATA.resolve("apps.json")))).getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            AppsAdapter.AppViewHolder row = (AppsAdapter.AppViewHolder) list.findViewHolderForAdapterPosition(i);
            assertEquals(apps.getJSONObject(i).getString("name"), row.itemName.getText().toString());
            assertEquals(apps.getJSONObject(i).getString("rating"), row.itemRating.getText().toString());
            // Each row's image loads separately, so it is awaited per row.
            TestApp.waitFor(() -> row.appImage.getDrawable() != null);
        }
        // Drains the intents started so far, so the next one read is the store page.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        // Tapping the second app must open the store page for that app's id.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + apps.getJSONObject(1).getString("id")), store.getData());
    }

    @Test
    public void failedOrIncompleteAppsLeaveTheListHidden() throws Exception {
        // With the stub stopped, the apps request fails and ErrorListener logs.
        StubServer.stop();
        try {
            InstallActivity activity = open(true, null);
            TestApp.waitFor(() -> !ShadowLog.getLogsForTag("ErrorListener").isEmpty());
            // An app entry with only name, rating and id makes parseApps throw, which
            // ResponseListener catches and logs.
            new ResponseListener(activity).onResponse(new JSONObject("{\"apps\":[{\"name\":\"no image\",\"rating\":\"1\",\"id\":\"x\"}]}"));
            // Neither the failed request nor the incomplete body may show the list.
            assertEquals(View.GONE, activity.findViewById(ViewIds.recycler_more_apps).getVisibility());
            assertFalse(ShadowLog.getLogsForTag("ResponseListener").isEmpty());
        } finally {
            // The stub is restarted in finally so later tests still have the server.
            StubServer.start();
        }
    }
}
