/*
 * Inflates view_button into itself and copies the android:text of the XML tag into the inner text
 * view. setText and getText then read and write that text view directly. The frame itself is made
 * clickable, so a click listener set on the button responds to taps anywhere on it.
 */
package de.galdabex.f95.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import de.galdabex.f95.databinding.ViewButtonBinding;

/**
 * The app's full-width button: the view_button layout with its label from android:text.
 */
public class ViewButton extends FrameLayout {

    private final ViewButtonBinding ui;

    public ViewButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ui = ViewButtonBinding.inflate(LayoutInflater.from(context), this, true);
        // Only android:text is requested, so index 0 of the array is that attribute. A tag without
        // it reads as null and gives an empty label.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ui.buttonTextview.setText(a.getText(0));
        a.recycle();
        setClickable(true);
    }

    public void setText(CharSequence text) {
        ui.buttonTextview.setText(text);
    }

    public CharSequence getText() {
        return ui.buttonTextview.getText();
    }
}
