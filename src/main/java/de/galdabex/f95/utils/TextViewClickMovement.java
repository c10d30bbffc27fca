/*
 * Replaces the TextView's own link handling with a GestureDetector. Each touch event first stores
 * the widget and its text in fields and then feeds the detector. The detector's callbacks read
 * those fields to find the URLSpan under the touch point. A single tap on a link passes its URL,
 * the linked text and a kind taken from the URL's prefix to the listener. A long press passes only
 * the URL.
 */
package de.galdabex.f95.utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands taps on links in a TextView to a listener, with the link, its text and its kind, instead
 * of opening them; a long press hands on the link too.
 */
public class TextViewClickMovement extends LinkMovementMethod {

    public interface OnTextViewClickMovementListener {
        void onLinkClicked(String link, String linkTitle, LinkType type);

        void onLongClick(String url);
    }

    public enum LinkType {
        PHONE, WEB_URL, EMAIL_ADDRESS, NONE
    }

    private final OnTextViewClickMovementListener listener;
    private final GestureDetector gestureDetector;
    private TextView widget;
    private Spannable buffer;

    public TextViewClickMovement(OnTextViewClickMovementListener listener, Context context) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                URLSpan span = spanAt(e);
                if (span != null) {
                    String url = span.getURL();
                    // The title is the text the span covers. For example, a span over "Tickets" in
                    // "Buy Tickets now" gives "Tickets".
                    String title = buffer.subSequence(buffer.getSpanStart(span), buffer.getSpanEnd(span)).toString();
                    listener.onLinkClicked(url, title, typeOf(url));
                }
                // Returning false when no link was hit reports the tap as not handled.
                return span != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                URLSpan span = spanAt(e);
                if (span != null) listener.onLongClick(span.getURL());
            }
        });
    }

    private static LinkType typeOf(String url) {
        if (url.startsWith("tel:")) return LinkType.PHONE;
        if (url.startsWith("mailto:")) return LinkType.EMAIL_ADDRESS;
        if (url.startsWith("http://") || url.startsWith("https://")) return LinkType.WEB_URL;
        return LinkType.NONE;
    }

    private URLSpan spanAt(MotionEvent event) {
        // Turns the touch point into layout coordinates by subtracting the padding and adding the
        // scroll offset. For example, a touch at x 120 with 16 px of left padding and no scroll
        // gives 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Before the text is laid out there is no Layout, so no link can be found.
        if (layout == null) return null;
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
        // When several spans cover the offset, the first one returned wins.
        return spans.length > 0 ? spans[0] : null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        this.widget = widget;
        this.buffer = buffer;
        gestureDetector.onTouchEvent(event);
        // Every event is reported as consumed and never passed to LinkMovementMethod. So links are
        // only acted on through the listener, and the view keeps getting the rest of each gesture.
        return true;
    }
}
