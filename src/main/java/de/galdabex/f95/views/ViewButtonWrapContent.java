/*
 * Inflates view_button_wrap_content into itself and puts the tag's android:text into the inner
 * text view, which setText can change later. The frame is clickable, so a click listener set on it
 * covers the whole button.
 */
package de.galdabex.f95.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import de.galdabex.f95.databinding.ViewButtonWrapContentBinding;

/**
 * The app's button sized to its label: the view_button_wrap_content layout with android:text.
 */
public class ViewButtonWrapContent extends FrameLayout {

    private final ViewButtonWrapContentBinding ui;

    public ViewButtonWrapContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ui = ViewButtonWrapContentBinding.inflate(LayoutInflater.from(context), this, true);
        // The array holds only android:text, at index 0. It is recycled as soon as it has been
        // read and must not be used afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ui.buttonTextview.setText(a.getText(0));
        a.recycle();
        setClickable(true);
    }

    public void setText(CharSequence text) {
        ui.buttonTextview.setText(text);
    }
}
