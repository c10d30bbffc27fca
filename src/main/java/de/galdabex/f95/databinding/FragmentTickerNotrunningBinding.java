/*
 * Binds the notrunning ticker layout, where one child is an included layout with its own binding
 * rather than a plain view. bind finds the view under R.id.ticker_notrunning_head and wraps it
 * with ItemNextmatchviewBinding.bind, then looks up the image. The outer binding keeps the nested
 * binding rather than the raw view. Both inflate overloads end in this bind, and a missing ID
 * stops it with a NullPointerException naming that ID.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

/** A view binding for {@link SwipeRefreshLayout} and its descendants. */
public final class FragmentTickerNotrunningBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    /**
     * Holds the nested binding, so callers reach the head's views through that binding's fields
     * rather than through a View.
     */
    @NonNull
    public final ItemNextmatchviewBinding tickerNotrunningHead;

    @NonNull
    public final ImageView tickerNotrunningImage;

    @NonNull
    public final SwipeRefreshLayout tickerSwiptetorefresh;

    private FragmentTickerNotrunningBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull ItemNextmatchviewBinding tickerNotrunningHead,
            @NonNull ImageView tickerNotrunningImage,
            @NonNull SwipeRefreshLayout tickerSwiptetorefresh) {
        this.rootView = rootView;
        this.tickerNotrunningHead = tickerNotrunningHead;
        this.tickerNotrunningImage = tickerNotrunningImage;
        this.tickerSwiptetorefresh = tickerSwiptetorefresh;
    }

    @NonNull
    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTickerNotrunningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTickerNotrunningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ticker_notrunning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTickerNotrunningBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ticker_notrunning_head;
            // Looked up as a plain View and wrapped at once, so the nested binding is built before
            // the image is checked. If the image then turns out to be missing, that binding is
            // discarded together with everything else.
            View tickerNotrunningHead = ViewBindings.findChildViewById(rootView, id);
            if (tickerNotrunningHead == null) {
                break missingId;
            }
            ItemNextmatchviewBinding binding_tickerNotrunningHead = ItemNextmatchviewBinding.bind(tickerNotrunningHead);

            id = R.id.ticker_notrunning_image;
            ImageView tickerNotrunningImage = ViewBindings.findChildViewById(rootView, id);
            if (tickerNotrunningImage == null) {
                break missingId;
            }

            // The root doubles as this field. A root of another type throws ClassCastException
            // here, after both children were found.
            SwipeRefreshLayout tickerSwiptetorefresh = (SwipeRefreshLayout) rootView;

            return new FragmentTickerNotrunningBinding((SwipeRefreshLayout) rootView,
                    binding_tickerNotrunningHead, tickerNotrunningImage, tickerSwiptetorefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
