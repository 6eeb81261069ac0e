/*
 * Stand-in for the FancyButton view of the fancybuttons library, which no reachable registry
 * serves. Only what the app calls: the constructors, setBackgroundColor and
 * setFocusBackgroundColor. The button's word is the android:text of the layout.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button in a flat colour that shows its focus colour while it is pressed or focused.
 */
public class FancyButton extends Button {

    private int defaultBackgroundColor = Color.DKGRAY;
    private int focusBackgroundColor = Color.GRAY;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        defaultBackgroundColor = color;
        updateBackground();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(focusBackgroundColor));
        states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(focusBackgroundColor));
        states.addState(new int[]{}, new ColorDrawable(defaultBackgroundColor));
        setBackground(states);
    }
}
