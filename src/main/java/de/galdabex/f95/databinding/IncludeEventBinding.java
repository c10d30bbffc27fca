/*
 * Binds the event block layout: two ShapeableImageView logos and a title text view inside a
 * ConstraintLayout root. Besides its own inflate overloads, FragmentTicketDetailsBinding calls
 * bind directly on the view it finds under R.id.event_container, so that view becomes the root
 * here. bind casts the root first, then looks up the logos and the title, throwing a
 * NullPointerException with the resource name of the first one missing.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import de.galdabex.f95.R;

/** A view binding for {@link ConstraintLayout} and its descendants. */
public final class IncludeEventBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not a child: bind stores the root itself both in this field and in rootView, so getRoot
     * returns the same view.
     */
    @NonNull
    public final ConstraintLayout eventContainer;

    @NonNull
    public final ShapeableImageView logoAway;

    @NonNull
    public final ShapeableImageView logoHome;

    @NonNull
    public final TextView title;

    private IncludeEventBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout eventContainer, @NonNull ShapeableImageView logoAway,
            @NonNull ShapeableImageView logoHome, @NonNull TextView title) {
        this.rootView = rootView;
        this.eventContainer = eventContainer;
        this.logoAway = logoAway;
        this.logoHome = logoHome;
        this.title = title;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeEventBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeEventBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.include_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeEventBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup and outside the labeled block, so a root of the wrong
        // type throws ClassCastException even when all children exist.
        ConstraintLayout eventContainer = (ConstraintLayout) rootView;

        int id;
        // Logos are checked before the title. The labeled block lets every missing-child case
        // share the single throw below.
        missingId: {
            id = R.id.logo_away;
            ShapeableImageView logoAway = ViewBindings.findChildViewById(rootView, id);
            if (logoAway == null) {
                break missingId;
            }

            id = R.id.logo_home;
            ShapeableImageView logoHome = ViewBindings.findChildViewById(rootView, id);
            if (logoHome == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new IncludeEventBinding(eventContainer, eventContainer, logoAway, logoHome,
                    title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
