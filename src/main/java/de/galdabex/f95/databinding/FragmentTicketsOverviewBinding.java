/*
 * Binds the tickets overview layout: a SwipeRefreshLayout root holding a button container, two
 * text views and a RecyclerView. Both inflate overloads produce the root and pass it to bind. bind
 * looks up the four children in order and stops at the first missing one with a
 * NullPointerException that names its ID. The root is then cast and stored both privately and as
 * swiperefresh, so both refer to one view.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

/** A view binding for {@link SwipeRefreshLayout} and its descendants. */
public final class FragmentTicketsOverviewBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    /**
     * The view under this ID must be a ConstraintLayout. The two text views are looked up from the
     * root, not from this container, so bind does not require them to sit inside it.
     */
    @NonNull
    public final ConstraintLayout buttonContainer;

    @NonNull
    public final TextView buttonTicketManagement;

    @NonNull
    public final TextView buttonTicketShop;

    @NonNull
    public final RecyclerView recycler;

    /**
     * Same instance as rootView, so refresh listeners and indicator state set through this field
     * affect the view getRoot returns.
     */
    @NonNull
    public final SwipeRefreshLayout swiperefresh;

    private FragmentTicketsOverviewBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull ConstraintLayout buttonContainer, @NonNull TextView buttonTicketManagement,
            @NonNull TextView buttonTicketShop, @NonNull RecyclerView recycler,
            @NonNull SwipeRefreshLayout swiperefresh) {
        this.rootView = rootView;
        this.buttonContainer = buttonContainer;
        this.buttonTicketManagement = buttonTicketManagement;
        this.buttonTicketShop = buttonTicketShop;
        this.recycler = recycler;
        this.swiperefresh = swiperefresh;
    }

    @NonNull
    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTicketsOverviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToRoot false the inflater returns the new root instead of parent, which bind
     * needs. Attaching is done separately by addView.
     */
    @NonNull
    public static FragmentTicketsOverviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_tickets_overview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTicketsOverviewBinding bind(@NonNull View rootView) {
        int id;
        // Each id assignment comes before its lookup, so after any break id identifies the missing
        // view. For example, if recycler is absent, the three earlier checks pass and the message
        // names the resource of R.id.recycler.
        missingId: {
            id = R.id.button_container;
            ConstraintLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonContainer == null) {
                break missingId;
            }

            id = R.id.button_ticket_management;
            TextView buttonTicketManagement = ViewBindings.findChildViewById(rootView, id);
            if (buttonTicketManagement == null) {
                break missingId;
            }

            id = R.id.button_ticket_shop;
            TextView buttonTicketShop = ViewBindings.findChildViewById(rootView, id);
            if (buttonTicketShop == null) {
                break missingId;
            }

            id = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            SwipeRefreshLayout swiperefresh = (SwipeRefreshLayout) rootView;

            return new FragmentTicketsOverviewBinding((SwipeRefreshLayout) rootView,
                    buttonContainer, buttonTicketManagement, buttonTicketShop, recycler,
                    swiperefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
