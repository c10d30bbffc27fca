/*
 * Binds the live-ticker layout and exposes its empty-state text view and its RecyclerView as typed
 * fields. The inflate overloads create the view tree and then defer to bind, so every path ends in
 * the same lookup of both children by resource ID. If a child is absent, bind stops with a
 * NullPointerException carrying the resource name. A root that is not a SwipeRefreshLayout fails
 * at the cast.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

/** A view binding for {@link SwipeRefreshLayout} and its descendants. */
public final class FragmentTickerLiveBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final TextView emptyViewTicker;

    @NonNull
    public final RecyclerView tickerLiveRecyclerview;

    /**
     * Refers to the root itself, not a child; getRoot returns the same instance.
     */
    @NonNull
    public final SwipeRefreshLayout tickerSwiptetorefresh;

    private FragmentTickerLiveBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull TextView emptyViewTicker, @NonNull RecyclerView tickerLiveRecyclerview,
            @NonNull SwipeRefreshLayout tickerSwiptetorefresh) {
        this.rootView = rootView;
        this.emptyViewTicker = emptyViewTicker;
        this.tickerLiveRecyclerview = tickerLiveRecyclerview;
        this.tickerSwiptetorefresh = tickerSwiptetorefresh;
    }

    @NonNull
    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTickerLiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. It is passed to the inflater for
     * layout params, but the view is attached afterwards by addView rather than by the inflater.
     */
    @NonNull
    public static FragmentTickerLiveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ticker_live, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTickerLiveBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and emptyViewTicker is checked first, so if both children are
        // missing the error names only emptyViewTicker's ID.
        missingId: {
            id = R.id.emptyViewTicker;
            TextView emptyViewTicker = ViewBindings.findChildViewById(rootView, id);
            if (emptyViewTicker == null) {
                break missingId;
            }

            id = R.id.ticker_live_recyclerview;
            RecyclerView tickerLiveRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (tickerLiveRecyclerview == null) {
                break missingId;
            }

            SwipeRefreshLayout tickerSwiptetorefresh = (SwipeRefreshLayout) rootView;

            return new FragmentTickerLiveBinding((SwipeRefreshLayout) rootView, emptyViewTicker,
                    tickerLiveRecyclerview, tickerSwiptetorefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
