/*
 * Indents each paragraph it covers and draws a number label such as "3." in the margin. The label
 * is built once in the constructor. The layout asks for the margin width for every line, but the
 * label is drawn only on the line where the span begins.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class NumberedMarginSpan implements LeadingMarginSpan, ParcelableSpan {
    public final int margin;
    public final String label;

    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(this.margin);
    }

    public NumberedMarginSpan(int margin, int number) {
        this.margin = margin;
        // A number of 3 gives the label "3.".
        this.label = Integer.toString(number) + ".";
    }

    public int getSpanTypeId() {
        return 8;
    }

    // Hidden members of ParcelableSpan that the host's android.jar declares; the SDK's stubs lack them.
    public int getSpanTypeIdInternal() {
        return getSpanTypeId();
    }

    public void writeToParcelInternal(Parcel p, int flags) {
        writeToParcel(p, flags);
    }

    public int describeContents() {
        return 0;
    }

    public int getLeadingMargin(boolean first) {
        // The indent is the given margin plus 20 pixels of extra room; a margin of 40 gives 60.
        return this.margin + 20;
    }

    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // The layout calls this for every line the span covers, so matching the line start to the
        // span start limits drawing to the first line.
        if (((Spanned) text).getSpanStart(this) == start) {
            // The paint is shared with the text drawing that follows, so its style is saved here
            // and put back afterwards.
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            if (c.isHardwareAccelerated()) {
                c.save();
                // With hardware acceleration the label sits on the text baseline, starting one
                // pixel inside the margin edge in the text direction.
                c.drawText(this.label, x + dir, baseline, p);
                c.restore();
            } else {
                // Without it the label's baseline is the line's vertical midpoint; e.g. top 0 and
                // bottom 40 draw at y 20.
                c.drawText(this.label, x + dir, (top + bottom) / 2.0F, p);
            }
            p.setStyle(style);
        }
    }
}
