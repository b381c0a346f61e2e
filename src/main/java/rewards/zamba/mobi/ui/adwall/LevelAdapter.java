/*
 * Supplies a grid with a fixed number of identical person images, one cell per counted referral at
 * a level. The owning fragment creates it with a starting count and later replaces that count
 * through setCount, which makes the grid redraw. No per-item data sits behind the cells, so
 * getItem and getItemId return fixed placeholders.
 */
package rewards.zamba.mobi.ui.adwall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import rewards.zamba.mobi.Drawables;

public class LevelAdapter extends BaseAdapter {

    private Context context;
    /**
     * Every cell shows this same drawable, so a cell's position never changes what is drawn.
     */
    private int imageRes = Drawables.img_people_unit;
    private int count;
    final MultilevelFragment fragment;

    public LevelAdapter(MultilevelFragment fragment, Context context, int count) {
        this.fragment = fragment;
        this.context = context;
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;

        // A recycled convertView is reused as it is; only a new view gets layout params and crop
        // scaling, and both paths then receive the image below.
        if (convertView == null) {

            ImageView imageView = new ImageView(context);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            grid = imageView;
        }
        else {
            grid = convertView;
        }

        ImageView imageView = (ImageView) grid;
        imageView.setImageResource(imageRes);

        return grid;
    }

    /**
     * notifyDataSetChanged makes the grid read getCount again, so setCount(5) on a grid showing 2
     * cells redraws it with five.
     */
    public void setCount(int count) {
        this.count = count;
        this.notifyDataSetChanged();
    }
}
