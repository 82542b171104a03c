/*
 * Robolectric tests of the age dialog on the splash and main screens. The picker lists 101
 * entries: the prompt at value 0, then ages 100 down to 1, so value v shows age 101 - v. For
 * example, value 70 shows and stores 31, and value 1 stores 100. Each test checks what lands under
 * USER_AGE and whether the dialog closes and the screen moves on.
 */
package my.first.app.onepostapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.NumberPicker;

import app.swords.supermod.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgeCheckTest {

    /**
     * Default preferences of the test application, where both listeners store the age.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Turns the shown dialog's wheel to the value, as a user's scroll reports it, then presses the button. */
    private static Dialog pickAndConfirm(NumberPicker.OnValueChangeListener activity, int value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NumberPicker picker = dialog.findViewById(R.id.numberPicker1);
        // setValue does not notify the change listener, so the activity's onValueChange is called
        // by hand. It is skipped when the value is unchanged, since a scroll would report nothing.
        if (value != picker.getValue()) {
            int old = picker.getValue();
            picker.setValue(value);
            activity.onValueChange(picker, old, value);
        }
        dialog.findViewById(R.id.button1).performClick();
        return dialog;
    }

    @Test
    public void splashStoresPickedAgeAndOpensMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker1);
        String[] shown = picker.getDisplayedValues();
        assertEquals(101, shown.length);
        assertArrayEquals(new String[] {"Choose your age", "100", "99"}, Arrays.copyOf(shown, 3));
        assertEquals("1", shown[100]);

        Dialog dialog = pickAndConfirm(splash, 70);
        // Value 70 displays "31", so 31 is stored.
        assertEquals(31, prefs().getInt("USER_AGE", -1));
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningKeepsTheOpenDialogAndItsPick() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.numberPicker1);
        picker.setValue(70);
        controller.get().onValueChange(picker, 0, 70);
        // Stopping and restarting the splash must neither recreate the dialog nor forget the
        // activity's pick.
        controller.pause().stop().restart().start().resume();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The value is already 70, so no change is reported; 31 can only come from the pick kept
        // across the restart.
        pickAndConfirm(controller.get(), 70);
        assertEquals(31, prefs().getInt("USER_AGE", -1));
    }

    @Test
    public void promptIsNoAge() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Value 0 is the prompt, age 101, which storeAge rejects.
        Dialog dialog = pickAndConfirm(splash, 0);
        assertTrue(dialog.isShowing());
        assertFalse(prefs().contains("USER_AGE"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void storedAgeSkipsTheDialog() {
        // commit writes synchronously, so the age is in place before the splash starts.
        prefs().edit().putInt("USER_AGE", 20).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // With an age stored, the main screen must not ask either.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainScreenStoresPickedAge() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Value 1 displays "100".
        Dialog dialog = pickAndConfirm(main, 1);
        assertEquals(100, prefs().getInt("USER_AGE", -1));
        assertFalse(dialog.isShowing());
        // Unlike the splash, the main screen stays open after storing.
        assertFalse(main.isFinishing());
    }
}
