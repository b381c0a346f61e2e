/*
 * Keeps the title and credit text in fields, so showConfirmation or showFailure may be called
 * before or after the view exists. update copies them to the views once both are present, and
 * onCreateView replays any text set earlier.
 */
package mobi.prileno.caller.store.purchase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.prileno.caller.R;

/**
 * The store's last page: "processing" while the purchase is verified, then the confirmation with
 * the amount paid and the credits, or the failure.
 */
public class ConfirmationFragment extends Fragment {

    private TextView titleText, creditsText;
    private String title, credits;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_store_confirmation, container, false);
        titleText = (TextView) root.findViewById(R.id.fragment_store_confirmation_title);
        creditsText = (TextView) root.findViewById(R.id.fragment_store_confirmation_credits);
        update();
        return root;
    }

    public void showConfirmation(String amount, String credits) {
        // The amount fills the first argument of the format string resource; like getString, this
        // needs the fragment attached to a context.
        this.title = String.format(getString(R.string.fragment_store_confirmation), amount);
        this.credits = credits;
        update();
    }

    public void showFailure() {
        this.title = getString(R.string.fragment_store_failure);
        this.credits = "";
        update();
    }

    private void update() {
        // The views are null before onCreateView, and title is null before any show call; in
        // either case the text waits in the fields.
        if (titleText != null && title != null) {
            titleText.setText(title);
            creditsText.setText(credits);
        }
    }
}
