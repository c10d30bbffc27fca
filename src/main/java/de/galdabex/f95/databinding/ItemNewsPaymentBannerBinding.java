/*
 * Binds the item_news_payment_banner layout to typed fields for its background, three text views,
 * logo and payment button container. inflate creates the layout under an optional parent and
 * passes the root to bind. bind looks up the six children in a fixed order and constructs the
 * instance only when all are found. No field other than getRoot exposes the root itself, and the
 * root is cast to ConstraintLayout only at construction.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

public final class ItemNewsPaymentBannerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as plain View, so only View methods are available without a cast. bind accepts a view
     * of any type under the background id.
     */
    @NonNull
    public final View background;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView headline;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView paymentButton;

    @NonNull
    public final ConstraintLayout paymentButtonContainer;

    /**
     * Private, so every instance comes from bind after all six children were found.
     */
    private ItemNewsPaymentBannerBinding(@NonNull ConstraintLayout rootView,
            @NonNull View background, @NonNull TextView contentText, @NonNull TextView headline,
            @NonNull ImageView logo, @NonNull TextView paymentButton,
            @NonNull ConstraintLayout paymentButtonContainer) {
        this.rootView = rootView;
        this.background = background;
        this.contentText = contentText;
        this.headline = headline;
        this.logo = logo;
        this.paymentButton = paymentButton;
        this.paymentButtonContainer = paymentButtonContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewsPaymentBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewsPaymentBannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that bind receives the layout root and not the parent. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.item_news_payment_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewsPaymentBannerBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // No cast comes before the lookups, so a root of the wrong type is only detected at
            // the constructor call, after all six children are found.
            id = R.id.background;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.contentText;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.headline;
            TextView headline = ViewBindings.findChildViewById(rootView, id);
            if (headline == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.paymentButton;
            TextView paymentButton = ViewBindings.findChildViewById(rootView, id);
            if (paymentButton == null) {
                break missingId;
            }

            // The ids in this layout are camelCase entries such as paymentButtonContainer, and the
            // error message names them in that form.
            id = R.id.paymentButtonContainer;
            ConstraintLayout paymentButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (paymentButtonContainer == null) {
                break missingId;
            }

            // The ConstraintLayout cast here throws ClassCastException if the root has another
            // type, even though every child was already found.
            return new ItemNewsPaymentBannerBinding((ConstraintLayout) rootView, background,
                    contentText, headline, logo, paymentButton, paymentButtonContainer);
        }
        // Resolves the numeric id to its resource name; for example, a missing logo yields a
        // message ending in id/logo.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
