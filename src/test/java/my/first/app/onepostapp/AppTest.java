/*
 * Robolectric tests of app-wide pieces: the AppOpenManager that tracks the current activity and
 * logs onStart, its lifecycle adapter's call-once rule, ClickableLinkMovement's touch handling and
 * NumberedMarginSpan's drawing. Log counts are read from ShadowLog under the AppOpenManager tag.
 * Views are measured and laid out by hand so touch coordinates hit known characters.
 */
package my.first.app.onepostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.text.ClickableLinkMovement;
import app.text.NumberedMarginSpan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static AppOpenManager manager() throws Exception {
        // Reads Application's private list of activity lifecycle callbacks to find the registered
        // AppOpenManager, and fails if none is there.
        Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        field.setAccessible(true);
        for (Object callbacks : (List<?>) field.get(RuntimeEnvironment.getApplication())) {
            if (callbacks instanceof AppOpenManager) {
                return (AppOpenManager) callbacks;
            }
        }
        throw new AssertionError("no AppOpenManager registered");
    }

    private static long onStartLogs() {
        return ShadowLog.getLogsForTag("AppOpenManager").stream().filter(log -> log.msg.startsWith("onStart")).count();
    }

    @Test
    public void foregroundIsTrackedAndLogged() throws Exception {
        AppOpenManager manager = manager();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The manager follows the resumed splash, the process lifecycle reaches RESUMED, and
        // onStart logs exactly once.
        assertSame(controller.get(), manager.currentActivity);
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        assertEquals(1, onStartLogs());
        controller.pause().stop().destroy();
        // Destroying the only activity must clear the reference.
        assertNull(manager.currentActivity);
    }

    @Test
    public void adapterWithLoggerCallsOnStartOnce() throws Exception {
        AppOpenManager manager = manager();
        // Sets a current activity without starting it, so only the adapter's calls can reach
        // onStart.
        manager.currentActivity = Robolectric.buildActivity(SplashActivity.class).get();
        AppOpenManager_LifecycleAdapter adapter = new AppOpenManager_LifecycleAdapter(manager);
        MethodCallsLogger logger = new MethodCallsLogger();
        // A MethodCallsLogger approves each method once, so the second ON_START with the same
        // logger is skipped.
        adapter.callMethods(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START, false, logger);
        adapter.callMethods(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START, false, logger);
        // The onAny pass and the ON_STOP event must not reach onStart either, which leaves one log
        // line.
        adapter.callMethods(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START, true, null);
        adapter.callMethods(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_STOP, false, null);
        assertEquals(1, onStartLogs());
    }

    @Test
    public void linkTouchesSelectClickAndClear() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        boolean[] clicked = {false};
        SpannableString text = new SpannableString("link and then a long tail of plain words");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clicked[0] = true;
            }
        }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text, TextView.BufferType.SPANNABLE);
        view.setMovementMethod(new ClickableLinkMovement());
        // An exact 2000 by 200 layout keeps the text on one line, so x 1, y 5 lands on "link" at
        // offsets 0 to 4.
        view.setLayoutParams(new ViewGroup.LayoutParams(2000, 200));
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 2000, 200);
        SpannableString buffer = (SpannableString) view.getText();

        // A down on the link selects its span and consumes the touch, but does not click yet.
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 1));
        assertEquals(0, Selection.getSelectionStart(buffer));
        assertEquals(4, Selection.getSelectionEnd(buffer));
        assertFalse(clicked[0]);
        // An up on the same link fires the span's onClick.
        assertTrue(touch(view, MotionEvent.ACTION_UP, 1));
        assertTrue(clicked[0]);

        // One pixel inside the line's right end lies in the plain tail, outside the span.
        float offLink = view.getLayout().getLineRight(0) - 1;
        // A down off any link is not consumed and clears the selection to -1.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, offLink));
        assertEquals(-1, Selection.getSelectionStart(buffer));
    }

    private static boolean touch(TextView view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The event is built with equal down and event times and fed straight to the movement
        // method, bypassing the view's own touch dispatch.
        return view.getMovementMethod().onTouchEvent(view, (SpannableString) view.getText(), MotionEvent.obtain(now, now, action, x, 5, 0));
    }

    @Test
    public void numberedMarginDrawsLabelOnFirstLineOnly() {
        // Both the first and later lines of the paragraph take a 30-pixel margin.
        NumberedMarginSpan span = new NumberedMarginSpan(10, 3);
        assertEquals(30, span.getLeadingMargin(true));
        assertEquals(30, span.getLeadingMargin(false));
        List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        SpannableString text = new SpannableString("first line\nsecond line");
        text.setSpan(span, 0, text.length(), Spanned.SPAN_PARAGRAPH);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // Arguments follow drawLeadingMargin's order: x 0, direction 1, then top, baseline,
        // bottom, the line's text range and whether it starts the paragraph. Only the first call
        // may draw "3.".
        span.drawLeadingMargin(canvas, paint, 0, 1, 0, 10, 20, text, 0, 11, true, null);
        span.drawLeadingMargin(canvas, paint, 0, 1, 20, 30, 40, text, 11, text.length(), false, null);
        assertEquals(List.of("3."), drawn);
        // The span must restore the paint's style after drawing its label.
        assertEquals(Paint.Style.STROKE, paint.getStyle());
    }
}
