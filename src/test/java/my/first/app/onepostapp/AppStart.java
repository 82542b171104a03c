/*
 * Launches whatever activity the manifest names as launcher and prints a text outline of its
 * screen and any showing dialog. It idles the main looper for one second so posted work has run.
 * It then walks the visible view tree, printing text views and a one-line summary of each number
 * picker.
 */
package my.first.app.onepostapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: `mvn -B test -Dtest=AppStart`. Robolectric creates the app from the manifest (TestApp
 * starts the stub server first), launches the manifest's launcher activity and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the package manager, so the test follows any change of
        // launcher in the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("app: " + app.getClass().getSuperclass().getName());
        System.out.println("on screen: " + activity.getClass().getName());
        show(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            show(dialog.getWindow().getDecorView());
        }
    }

    private static void show(View view) {
        // An invisible or gone view hides its whole subtree, so the subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // This is checked before the ViewGroup branch: a NumberPicker is a ViewGroup with an inner
        // text field, which would otherwise be printed instead of its values.
        if (view instanceof NumberPicker) {
            NumberPicker picker = (NumberPicker) view;
            String[] values = picker.getDisplayedValues();
            // Needs displayed values to be set. At value 0 of the age picker this prints "Choose
            // your age (then 100 down to 1)".
            System.out.println("  NumberPicker: " + values[picker.getValue()] + " (then " + values[1] + " down to "
                    + values[values.length - 1] + ")");
        } else if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
