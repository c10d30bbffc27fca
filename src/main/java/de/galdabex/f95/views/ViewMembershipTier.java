/*
 * Inflates view_membership_tier into itself and fills it once from the tag's custom attributes.
 * The caption text view gets app:tierCaption, and the image view gets app:tierImage.
 */
package de.galdabex.f95.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import de.galdabex.f95.R;
import de.galdabex.f95.databinding.ViewMembershipTierBinding;

/**
 * One row of the member tier sheet: the tier's flag (app:tierImage) and its caption
 * (app:tierCaption).
 */
public class ViewMembershipTier extends FrameLayout {

    public ViewMembershipTier(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewMembershipTierBinding ui = ViewMembershipTierBinding.inflate(LayoutInflater.from(context), this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewMembershipTier);
        ui.caption.setText(a.getText(R.styleable.ViewMembershipTier_tierCaption));
        // A missing app:tierImage reads as resource id 0. That case is skipped, so the image view
        // keeps whatever the layout gave it.
        int image = a.getResourceId(R.styleable.ViewMembershipTier_tierImage, 0);
        if (image != 0) ui.image.setImageResource(image);
        a.recycle();
    }
}
