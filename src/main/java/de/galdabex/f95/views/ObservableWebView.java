/*
 * Passes each scroll change of the WebView to one optional callback, after the WebView's own
 * handling. Setting a new callback replaces the old one, and null stops the reports. The callback
 * gets both the new and the previous position, so the host can tell the direction from y minus
 * oldY.
 */
package de.galdabex.f95.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.Nullable;

/**
 * A WebView that reports its scrolling, so a host can collapse or expand its header with it.
 */
public class ObservableWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScroll(int x, int y, int oldX, int oldY);
    }

    @Nullable
    private OnScrollChangedCallback onScrollChangedCallback;

    public ObservableWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(@Nullable OnScrollChangedCallback callback) {
        onScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (onScrollChangedCallback != null) onScrollChangedCallback.onScroll(x, y, oldX, oldY);
    }
}
