/*
 * Binds the ticket details screen: a ScrollView holding two arrow images, a pager, a location
 * list, name and start text views with their headers, a ribbon image and an embedded event block.
 * bind walks twelve IDs in a fixed order, keeping each found view in a local and leaving the
 * labeled block at the first missing one, so the error message names exactly that ID. The event
 * block is wrapped through IncludeEventBinding.bind, whose own checks for the two logos and the
 * title run in the middle of this sequence. Only after every lookup succeeds is the root cast to
 * ScrollView and passed with the children to the private constructor.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import de.galdabex.f95.R;

/** A view binding for {@link ScrollView} and its descendants. */
public final class FragmentTicketDetailsBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageView arrowNext;

    @NonNull
    public final ImageView arrowPrev;

    /**
     * Typed as a plain View, so any widget under R.id.background_bottom satisfies bind. Callers
     * get no widget-specific methods through this field.
     */
    @NonNull
    public final View backgroundBottom;

    /**
     * Nested binding for the event block. Its root and its eventContainer field are both the view
     * bind finds here under R.id.event_container.
     */
    @NonNull
    public final IncludeEventBinding eventContainer;

    @NonNull
    public final TextView eventHeader;

    @NonNull
    public final RecyclerView locationRecycler;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView nameHeader;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final ImageView ribbon;

    @NonNull
    public final TextView start;

    @NonNull
    public final TextView startHeader;

    /**
     * Private and called only from bind after all twelve lookups have succeeded, so every field is
     * non-null once an instance exists.
     */
    private FragmentTicketDetailsBinding(@NonNull ScrollView rootView,
            @NonNull ImageView arrowNext, @NonNull ImageView arrowPrev,
            @NonNull View backgroundBottom, @NonNull IncludeEventBinding eventContainer,
            @NonNull TextView eventHeader, @NonNull RecyclerView locationRecycler,
            @NonNull TextView name, @NonNull TextView nameHeader, @NonNull ViewPager2 pager,
            @NonNull ImageView ribbon, @NonNull TextView start, @NonNull TextView startHeader) {
        this.rootView = rootView;
        this.arrowNext = arrowNext;
        this.arrowPrev = arrowPrev;
        this.backgroundBottom = backgroundBottom;
        this.eventContainer = eventContainer;
        this.eventHeader = eventHeader;
        this.locationRecycler = locationRecycler;
        this.name = name;
        this.nameHeader = nameHeader;
        this.pager = pager;
        this.ribbon = ribbon;
        this.start = start;
        this.startHeader = startHeader;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTicketDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the inflated ScrollView itself
        // rather than the parent, and bind needs exactly that. When requested, attaching is done
        // afterwards by addView.
        View root = inflater.inflate(R.layout.fragment_ticket_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTicketDetailsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.arrow_next;
            ImageView arrowNext = ViewBindings.findChildViewById(rootView, id);
            if (arrowNext == null) {
                break missingId;
            }

            id = R.id.arrow_prev;
            ImageView arrowPrev = ViewBindings.findChildViewById(rootView, id);
            if (arrowPrev == null) {
                break missingId;
            }

            id = R.id.background_bottom;
            View backgroundBottom = ViewBindings.findChildViewById(rootView, id);
            if (backgroundBottom == null) {
                break missingId;
            }

            id = R.id.event_container;
            // IncludeEventBinding.bind casts this view to ConstraintLayout before its own lookups.
            // A view of another type here throws ClassCastException. A missing logo or title
            // throws that class's NullPointerException before the remaining checks below are
            // reached.
            View eventContainer = ViewBindings.findChildViewById(rootView, id);
            if (eventContainer == null) {
                break missingId;
            }
            IncludeEventBinding binding_eventContainer = IncludeEventBinding.bind(eventContainer);

            id = R.id.event_header;
            TextView eventHeader = ViewBindings.findChildViewById(rootView, id);
            if (eventHeader == null) {
                break missingId;
            }

            id = R.id.location_recycler;
            RecyclerView locationRecycler = ViewBindings.findChildViewById(rootView, id);
            if (locationRecycler == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.name_header;
            TextView nameHeader = ViewBindings.findChildViewById(rootView, id);
            if (nameHeader == null) {
                break missingId;
            }

            id = R.id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.ribbon;
            ImageView ribbon = ViewBindings.findChildViewById(rootView, id);
            if (ribbon == null) {
                break missingId;
            }

            id = R.id.start;
            TextView start = ViewBindings.findChildViewById(rootView, id);
            if (start == null) {
                break missingId;
            }

            id = R.id.start_header;
            TextView startHeader = ViewBindings.findChildViewById(rootView, id);
            if (startHeader == null) {
                break missingId;
            }

            // The root cast happens last, so a root that is not a ScrollView is reported only when
            // all children exist.
            return new FragmentTicketDetailsBinding((ScrollView) rootView, arrowNext, arrowPrev,
                    backgroundBottom, binding_eventContainer, eventHeader, locationRecycler, name,
                    nameHeader, pager, ribbon, start, startHeader);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
