/*
 * When the referrer request fails, the invite icon replaces the spinner again and no message is
 * shown.
 */
package rewards.zamba.mobi.ui.adwall;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ReferrerErrorListener implements Response.ErrorListener {
    final MultilevelFragment fragment;

    ReferrerErrorListener(MultilevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.hideLoading();
    }
}
