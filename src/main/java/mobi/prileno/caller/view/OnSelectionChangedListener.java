package mobi.prileno.caller.view;

import android.view.View;

/**
 * Reports a view whose selected state changed; selected holds the new state.
 */
public interface OnSelectionChangedListener {
    void onSelectionChanged(View view, boolean selected);
}
