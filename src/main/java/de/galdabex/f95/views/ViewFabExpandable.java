/*
 * Builds the button in code instead of from a layout. It is a horizontal bar with the rounded
 * background, holding an image view first and the label after it, both centred vertically. The
 * label takes android:text from XML when the view is constructed. The icon stays empty until
 * setIconActionButton is called with a drawable resource.
 */
package de.galdabex.f95.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.galdabex.f95.R;

/**
 * The floating Pay button of the main screen: an icon and, beside it, the label (id content,
 * from android:text) on a round-cornered bar.
 */
public class ViewFabExpandable extends LinearLayout {

    private final ImageView icon;

    public ViewFabExpandable(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bg_fab_expandable);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_text_icon_default);
        // The right padding is twice the others. For example, 8 px on the top, left and bottom
        // gives 16 px after the label.
        setPadding(padding, padding, padding * 2, padding);
        setClickable(true);

        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView content = new TextView(context);
        // The fixed id lets the label be found with findViewById(R.id.content).
        content.setId(R.id.content);
        content.setTextColor(ContextCompat.getColor(context, R.color.white));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        content.setText(a.getText(0));
        a.recycle();
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIconActionButton(@DrawableRes int drawable) {
        icon.setImageResource(drawable);
    }
}
