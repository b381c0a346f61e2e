/*
 * Package-private fields with no behaviour; the offer list code fills and reads them.
 */
package rewards.zamba.mobi.offerwall;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one offer row. count is the remaining count last shown, -1 before any.
 */
class ViewHolder {
    ImageView image;
    TextView name;
    TextView description;
    TextView remains;
    TextView credits;
    ProgressBar progress;
    int count = -1;
}
