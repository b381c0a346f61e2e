/*
 * Shows one slider page with a background image chosen by page number. newInstance stores the page
 * in the arguments bundle so it survives recreation, onCreate reads it back, and onCreateView
 * decodes the matching drawable from backgrounds.
 */
package mobi.prileno.caller.UI.dialpad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.prileno.caller.R;

public class ScreenSlidePageFragment extends Fragment {

    public static final int[] splashBackgrounds = {R.drawable.splash_background1, R.drawable.splash_background2, R.drawable.splash_background3};
    /**
     * Static and public, so replacing it changes the images of every page created afterwards; the
     * page must be a valid index, 0 to 2 with the default array.
     */
    public static int[] backgrounds = splashBackgrounds;
    private int page;

    public static ScreenSlidePageFragment newInstance(int page) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt("page");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page, container, false);
        ImageView sliderImageView = (ImageView) rootView.findViewById(R.id.slider_imageview);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), backgrounds[page]);
        sliderImageView.setImageBitmap(bitmap);
        return rootView;
    }
}
