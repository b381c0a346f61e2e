/*
 * Overrides setPressed, which the framework calls on touch down and up, and notifies the listener
 * only when the state really changes.
 */
package mobi.prileno.caller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A dial pad key that reports each change of its pressed state: press starts the digit and its
 * tone, release stops the tone.
 */
public class DialPadImageButton extends ImageButton {

    private OnPressedChangedListener onPressedListener;

    public DialPadImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressedListener(OnPressedChangedListener listener) {
        onPressedListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Read before super changes the state, so repeated setPressed(true) calls while the key is
        // held give a single notification.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed && onPressedListener != null) {
            onPressedListener.onPressedChanged(this, pressed);
        }
    }
}
