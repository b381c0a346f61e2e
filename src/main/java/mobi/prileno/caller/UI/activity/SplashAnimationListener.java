/*
 * Animation listener for the splash titles. When the fade-out ends, it sets the stored title and
 * subtitle on the two text views and fades both back in with the activity's shared fadeIn
 * animation. Start and repeat events are ignored.
 */
package mobi.prileno.caller.UI.activity;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {

    final SplashScreenActivity activity;
    final String title;
    final String subtitle;

    SplashAnimationListener(final SplashScreenActivity activity, final String title, final String subtitle) {
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        activity.textAbove.setText(title);
        activity.textBelow.setText(subtitle);
        activity.textAbove.startAnimation(activity.fadeIn);
        activity.textBelow.startAnimation(activity.fadeIn);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }
}
