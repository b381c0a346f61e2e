/*
 * Shows the registration success screen, where tapping the image finishes registration through the
 * hosting activity acting as RegistrationNavigator.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.registration.listener.RegistrationNavigator;

public class SuccessFragment extends Fragment {

    RegistrationNavigator navigator;
    private ImageView successImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_registration_flashcall_success, container, false);
        successImage = view.findViewById(R.id.registration_success_img);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The hosting activity must implement RegistrationNavigator, or this cast throws. The
        // navigator is set before the listener is attached, so a tap finds it already set.
        navigator = (RegistrationNavigator) getActivity();
        successImage.setOnClickListener(createClickListener());
    }

    private View.OnClickListener createClickListener() {
        return new SuccessClickListener(this);
    }
}
