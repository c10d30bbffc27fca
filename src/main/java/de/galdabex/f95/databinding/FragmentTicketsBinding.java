/*
 * Binds the tickets screen, whose only required child is the FragmentContainerView exposed as
 * container. bind finds it by R.id.container and checks it directly, without a labeled block,
 * since a single lookup needs no shared exit.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

/** A view binding for {@link ConstraintLayout} and its descendants. */
public final class FragmentTicketsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FragmentContainerView container;

    private FragmentTicketsBinding(@NonNull ConstraintLayout rootView,
            @NonNull FragmentContainerView container) {
        this.rootView = rootView;
        this.container = container;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTicketsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTicketsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A true attachToParent requires a non-null parent, since addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.fragment_tickets, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTicketsBinding bind(@NonNull View rootView) {
        int id = R.id.container;
        FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
        // getResourceName turns the numeric ID into its resource name, so the exception text shows
        // a readable name rather than a number.
        if (container == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast comes after the lookup, so a root that is not a ConstraintLayout throws
        // ClassCastException only once container was found.
        return new FragmentTicketsBinding((ConstraintLayout) rootView, container);
    }
}
