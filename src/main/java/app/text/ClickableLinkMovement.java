/*
 * Routes touches on a text view so that taps on clickable spans act as links. On a press or
 * release it turns the touch point into a character offset. If a clickable span covers that
 * offset, a press selects the span's text and a release runs its click. Otherwise the selection is
 * cleared and scrolling handles the event. All other actions go straight to scroll handling.
 */
package app.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovement extends LinkMovementMethod {

    public static ClickableLinkMovement instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // The raw touch point is moved into layout coordinates by removing padding and adding
            // scroll, so a scrolled view still hits the right character; e.g. getX 50, left
            // padding 10, scrollX 30 gives x 70.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // The empty range off..off returns the spans covering that offset; only the first one
            // found is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Returning true consumes the event, so the press and the release both stay with
                // the link.
                return true;
            } else {
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                // The result from Touch is dropped, so a tap outside a link is reported as not
                // handled here.
                return false;
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
