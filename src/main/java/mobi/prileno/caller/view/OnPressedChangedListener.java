/*
 * Called by DialPadImageButton only when its pressed state actually flips.
 */
package mobi.prileno.caller.view;

import android.view.View;

/**
 * Reports a view whose pressed state changed; pressed holds the new state.
 */
public interface OnPressedChangedListener {
    void onPressedChanged(View view, boolean pressed);
}
