/*
 * Binds the item_news_all layout, a RelativeLayout root holding an image and a title, to typed
 * fields. The inflate overloads create the layout and pass its root to bind. bind casts the root,
 * finds both children by id, and either returns a filled instance or throws a NullPointerException
 * naming the first missing id.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

public final class ItemNewsAllBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same object as the root: bind fills it from the cast rootView, not from a lookup.
     */
    @NonNull
    public final RelativeLayout content;

    @NonNull
    public final ImageView newsImage;

    @NonNull
    public final TextView newsTitle;

    private ItemNewsAllBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout content,
            @NonNull ImageView newsImage, @NonNull TextView newsTitle) {
        this.rootView = rootView;
        this.content = content;
        this.newsImage = newsImage;
        this.newsTitle = newsTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewsAllBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewsAllBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that the returned view is the layout root bind expects.
        // parent must be non-null when attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.item_news_all, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewsAllBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Fails with ClassCastException before any lookup if the root is not a RelativeLayout.
            RelativeLayout relativeLayout = (RelativeLayout) rootView;

            id = R.id.news_image;
            ImageView newsImage = ViewBindings.findChildViewById(rootView, id);
            if (newsImage == null) {
                break missingId;
            }

            // If news_image was missing, this lookup never runs and the message names news_image.
            id = R.id.news_title;
            TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
            if (newsTitle == null) {
                break missingId;
            }

            // Both children were found, so every field of the new instance is non-null.
            return new ItemNewsAllBinding((RelativeLayout) rootView, relativeLayout, newsImage,
                    newsTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
