/*
 * Wraps the inflated lineup layout so callers reach its text view and image view through typed
 * fields instead of repeated ID lookups. Both inflate methods create the root view and hand it to
 * bind, which checks each required child in order and stores it. A missing child aborts with a
 * NullPointerException naming its resource ID. The root must be a SwipeRefreshLayout, which bind
 * casts and stores twice: as the private root and as tickerSwiptetorefresh.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

/** A view binding for {@link SwipeRefreshLayout} and its descendants. */
public final class FragmentTickerLineupBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final ImageView tickerLineupImage;

    /**
     * Same object as rootView, because bind passes the cast root for both, so listeners set here
     * act on the view getRoot returns.
     */
    @NonNull
    public final SwipeRefreshLayout tickerSwiptetorefresh;

    private FragmentTickerLineupBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull TextView emptyView, @NonNull ImageView tickerLineupImage,
            @NonNull SwipeRefreshLayout tickerSwiptetorefresh) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.tickerLineupImage = tickerLineupImage;
        this.tickerSwiptetorefresh = tickerSwiptetorefresh;
    }

    @NonNull
    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTickerLineupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout params, then adds the
     * view itself when asked. A true attachToParent with a null parent fails at addView.
     */
    @NonNull
    public static FragmentTickerLineupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ticker_lineup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTickerLineupBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it still holds the ID that was not found.
        // The error message below then reports that ID.
        missingId: {
            id = R.id.emptyView;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.ticker_lineup_image;
            ImageView tickerLineupImage = ViewBindings.findChildViewById(rootView, id);
            if (tickerLineupImage == null) {
                break missingId;
            }

            SwipeRefreshLayout tickerSwiptetorefresh = (SwipeRefreshLayout) rootView;

            return new FragmentTickerLineupBinding((SwipeRefreshLayout) rootView, emptyView,
                    tickerLineupImage, tickerSwiptetorefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
