/*
 * Hosts an ad wall as a child fragment and lets callers reload its offers. onCreateView inflates
 * the layout and adds a new ad wall to its container only when the child fragment manager holds
 * none there. refreshOfferWall passes the reload straight to that instance.
 */
package mobi.prileno.caller.UI.dialpad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.prileno.caller.R;
import rewards.zamba.mobi.ui.adwall.AdWallFragment;

public class OfferwallFragment extends Fragment {

    private AdWallFragment offerWall;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offerwall, container, false);
        // A view made again, after a restore or from the back stack, keeps the ad wall the child
        // fragment manager still holds.
        offerWall = (AdWallFragment) getChildFragmentManager().findFragmentById(R.id.adwall_container);
        if (offerWall == null) {
            offerWall = AdWallFragment.newInstance();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.adwall_container, offerWall);
            // commitAllowingStateLoss does not throw if state was already saved, but such a commit
            // can be lost when the state is restored.
            transaction.commitAllowingStateLoss();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Needs onCreateView to have run, because offerWall is assigned only there.
     */
    public void refreshOfferWall(){
        offerWall.loadOffers();
    }
}
