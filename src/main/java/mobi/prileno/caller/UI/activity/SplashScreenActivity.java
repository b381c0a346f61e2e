/*
 * Onboarding screen built from a three-page ViewPager, a row of dot indicators and two title
 * lines. The activity listens to its own pager: selecting a page recolors the dots and calls
 * animateTitles, which fades the current titles out. SplashAnimationListener then sets the new
 * page's texts and fades them back in. Back steps to the previous page until the first one, and
 * the continue button hands off to registration.
 */
package mobi.prileno.caller.UI.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.view.RoundedCustomButton;

public class SplashScreenActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    /**
     * The title views are package-visible so SplashAnimationListener can set their text and start
     * the fade-in on them.
     */
    TextView textAbove;
    TextView textBelow;
    /**
     * Number of pages, read from the adapter in setupDots and used as the bound of both dot loops.
     */
    int pageCount;
    private LinearLayout dotsContainer;
    private TextView[] dots;
    private SplashPagerAdapter dotsAdapter;
    private RoundedCustomButton continueButton;

    /**
     * Shared fade from alpha 0 to 1, package-visible because SplashAnimationListener starts it on
     * both titles.
     */
    final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    private final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        pager = (ViewPager)findViewById(R.id.pager);
        textAbove = (TextView)findViewById(R.id.splashscreen_text_above);
        textBelow = (TextView)findViewById(R.id.splashscreen_text_below);
        pagerAdapter = new SplashPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The listener is registered after setCurrentItem(0), so the first page's dot is
        // highlighted by setupDots rather than by onPageSelected.
        pager.setCurrentItem(0);
        pager.setPageMargin(0);
        pager.setOnPageChangeListener(this);
        setupDots();

        continueButton = (RoundedCustomButton) findViewById(R.id.activity_splashcreen_continue_btn);
        continueButton.setOnClickListener(createContinueListener());
    }

    @Override
    public void onBackPressed() {
        // On the first page Back leaves as usual; otherwise it smooth-scrolls one page back, for
        // example from page 2 to page 1.
        if (pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        }
    }

    private void setupDots() {
        dots = new TextView[3];
        dotsContainer = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        dotsAdapter = new SplashPagerAdapter(this, getSupportFragmentManager());
        // The count comes from the adapter (3), so there is exactly one dot per page.
        pageCount = dotsAdapter.getCount();
        dots = new TextView[pageCount];

        for (int i = 0; i < pageCount; i++) {
            dots[i] = new TextView(this);
            // The HTML entity renders a bullet character as the dot.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(30);
            dots[i].setPadding(3,0,3,0);
            dots[i].setTextColor(ContextCompat.getColor(this, android.R.color.white));
            dotsContainer.addView(dots[i]);
        }

        // set active dot
        dots[0].setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    private View.OnClickListener createContinueListener() {
        return new SplashRegistrationClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // set all the dots white
        for (int i = 0; i < pageCount; i++) {
            dots[i].setTextColor(ContextCompat.getColor(this, android.R.color.white));
        }
        // set active the current page dot
        dots[position].setTextColor(ContextCompat.getColor(this, R.color.colorAccent));

        // Each page has its own pair of title strings; positions outside 0 to 2 would leave the
        // titles unchanged, but with a count of 3 they do not occur.
        switch (position) {
            case 0:
                // change titles
                animateTitles(getResources().getString(R.string.splashscreen_activity_title0_above),
                        getResources().getString(R.string.splashscreen_activity_title0_below));
                break;

            case 1:
                animateTitles(getResources().getString(R.string.splashscreen_activity_title1_above),
                        getResources().getString(R.string.splashscreen_activity_title1_below));
                break;

            case 2:
                animateTitles(getResources().getString(R.string.splashscreen_activity_title2_above),
                        getResources().getString(R.string.splashscreen_activity_title2_below));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void animateTitles(final String aboveText, final String belowText) {
        // Both fades last 300 ms, so a full title change takes about 600 ms.
        fadeIn.setDuration(300);
        fadeOut.setDuration(300);

        textAbove.startAnimation(fadeOut);
        textBelow.startAnimation(fadeOut);
        // setAnimationListener replaces any earlier listener on the shared fadeOut, so after quick
        // swipes only the latest page's titles are applied when the fade ends. The listener is
        // attached right after starting, before the animation can end, so it still receives the
        // end event.
        fadeOut.setAnimationListener(new SplashAnimationListener(this, aboveText, belowText));
    }
}
