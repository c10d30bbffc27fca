/*
 * Stand-in for the loading-button library's CircularProgressButton (not served): a plain button
 * whose "animation" shows a busy label and disables it until reverted. Only the members the app
 * calls.
 */
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {

    private CharSequence idleText;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the busy state: the label becomes an ellipsis and the button takes no clicks. */
    public void startAnimation() {
        if (idleText != null) return;
        idleText = getText();
        setText("…");
        setClickable(false);
    }

    /** Back to the idle label. */
    public void revertAnimation() {
        if (idleText == null) return;
        setText(idleText);
        idleText = null;
        setClickable(true);
    }
}
