/*
 * Fragment base that plays enter and exit transitions on a hardware layer and removes the layer
 * when the animation ends. It also offers a helper that formats a number in international form.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

public class AnimatedFragment extends Fragment implements Animation.AnimationListener {

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation a = super.onCreateAnimation(transit, enter, nextAnim);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Loads the transition resource itself when the default gives no animation but a
            // resource id was passed.
            if (a == null && nextAnim != 0) {
                a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
            if (a != null) {
                // Render on a hardware layer while the transition runs
                getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // Registers this fragment so onAnimationEnd can switch the layer off again.
                a.setAnimationListener(this);
            }
        }
		return a;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		getView().setLayerType(View.LAYER_TYPE_NONE, null);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

    /**
     * Parses number against the uppercased region and formats it internationally, e.g.
     * "6502530000" with "us" gives "+1 650-253-0000"; returns null when parsing fails, and country
     * must not be null.
     */
    protected String formatInternational(String number, String country){
        String formattedNumber = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber pNumber = phoneUtil.parse(number, country.toUpperCase(Locale.ENGLISH));
            formattedNumber = phoneUtil.format(pNumber, PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return formattedNumber;
    }

}
