/*
 * Walks the how-to pager with the next button and checks that each page shows its topic and
 * instruction from the resource arrays. It then checks that the last click opens the install
 * screen with the same Post. The Post is built from a minimal meta_box JSON with one download file
 * and passed as the intent's post extra.
 */
package my.first.app.onepostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.ui.listing.Post;
import app.ui.listing.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HowToInstallActivityTest {

    @Test
    public void nextWalksThePagesThenOpensInstall() throws Exception {
        Post post = new Post(new JSONObject("{\"meta_box\":{\"download_files\":[{\"name\":\"a.mcpack\",\"url\":\"http://127.0.0.1:48321/files/a\"}]}}"));
        Intent intent = new Intent().putExtra("post", post);
        HowToInstallActivity activity = Robolectric.buildActivity(HowToInstallActivity.class, intent).setup().get();
        String[] topics = activity.getResources().getStringArray(app.swords.supermod.R.array.topics);
        String[] instructions = activity.getResources().getStringArray(app.swords.supermod.R.array.instructions);
        assertEquals(instructions.length, activity.pager.getAdapter().getCount());

        for (int page = 0; page < instructions.length; page++) {
            assertEquals(page, activity.pager.getCurrentItem());
            // No screen may start before the last page.
            assertNull(shadowOf(activity).getNextStartedActivity());
            // The pager also holds the current page's neighbours, so the page is searched for
            // among its children rather than read directly.
            assertTrue(shownPages(activity).contains(topics[page] + "|" + instructions[page]));
            activity.nextButton.performClick();
            // Idling the main looper lets the pager settle on the new item before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final click, on the last page, is the one that opens the install screen.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
        // The same Post instance must be handed on.
        assertSame(post, install.getSerializableExtra("post"));
    }

    /** Topic and instruction of each page the pager holds. */
    private static List<String> shownPages(HowToInstallActivity activity) {
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < activity.pager.getChildCount(); i++) {
            View page = activity.pager.getChildAt(i);
            pages.add(((TextView) page.findViewById(ViewIds.pager_topics)).getText() + "|"
                    + ((TextView) page.findViewById(ViewIds.pager_instruction)).getText());
        }
        return pages;
    }
}
