/*
 * Click handler for the invite area: it shows the fragment's spinner first, then asks for the
 * referrer token whose response later drives sharing.
 */
package rewards.zamba.mobi.ui.adwall;

import android.view.View;

class MultilevelClickListener implements View.OnClickListener {

    final MultilevelFragment fragment;

    MultilevelClickListener(MultilevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showLoading();
        fragment.fetchReferrer();
    }
}
