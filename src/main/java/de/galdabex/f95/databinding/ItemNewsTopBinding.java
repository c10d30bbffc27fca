/*
 * Binds the item_news_top layout, a RelativeLayout root with an image and a title, to typed
 * fields. inflate creates the layout, optionally adds it to a parent, and passes its root to bind.
 * bind casts the root, finds news_image and news_title by id, and returns an instance, or throws a
 * NullPointerException naming the first id it could not find.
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

public final class ItemNewsTopBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same object as the root: bind fills it from the cast rootView rather than from a lookup.
     */
    @NonNull
    public final RelativeLayout content;

    @NonNull
    public final ImageView newsImage;

    @NonNull
    public final TextView newsTitle;

    private ItemNewsTopBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout content,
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
    public static ItemNewsTopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewsTopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that bind gets the layout root and not the parent. parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_news_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewsTopBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // A root that is not a RelativeLayout fails here with ClassCastException, before
            // either child is looked up.
            RelativeLayout relativeLayout = (RelativeLayout) rootView;

            id = R.id.news_image;
            ImageView newsImage = ViewBindings.findChildViewById(rootView, id);
            if (newsImage == null) {
                break missingId;
            }

            id = R.id.news_title;
            TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
            if (newsTitle == null) {
                break missingId;
            }

            return new ItemNewsTopBinding((RelativeLayout) rootView, relativeLayout, newsImage,
                    newsTitle);
        }
        // Only one id is ever reported: the first failed lookup ends the block, and later lookups
        // never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
