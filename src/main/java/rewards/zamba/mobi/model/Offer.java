/*
 * Plain offer data with public fields, plus a logo loaded on demand. attachAdapter starts a Volley
 * image request on a queue shared by every Offer. When the bitmap arrives, it stores the bitmap
 * and tells the adapter to redraw.
 */
package rewards.zamba.mobi.model;

import android.graphics.Bitmap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import rewards.zamba.mobi.server.ServerUrlRewriter;

/**
 * One offer of the campaign, as the offers list gives it. The logo is fetched once the offer is
 * attached to the list adapter, which then redraws its rows.
 */
public class Offer {
    /**
     * Created once, from the application context, and its requests go through ServerUrlRewriter
     * like the other backend calls.
     */
    private static RequestQueue imageQueue;

    public String title;
    public String left;
    public String description;
    public String logo;
    public String pkgId;
    public String credits;
    public String adId;
    public int weight;
    public String url;
    private Bitmap image;

    public String getRemaining() {
        return left;
    }

    public String getClickUrl() {
        return url;
    }

    public Bitmap getImage() {
        return image;
    }

    public void attachAdapter(final ArrayAdapter adapter) {
        // Nothing is fetched once the logo is loaded, or when there is no logo URL.
        if (image != null || logo == null || logo.isEmpty()) {
            return;
        }
        if (imageQueue == null) {
            imageQueue = Volley.newRequestQueue(adapter.getContext().getApplicationContext(),
                    new HurlStack(new ServerUrlRewriter()));
        }
        // A maximum size of 0 by 0 leaves the bitmap at its decoded size.
        imageQueue.add(new ImageRequest(logo, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                image = bitmap;
                adapter.notifyDataSetChanged();
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            // A failed load leaves image null, so a later attachAdapter call tries again.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }
}
