/*
 * Feeds a ViewPager with one page per Image, each inflated from item_slider_image and filled
 * through Common.displayImageOriginal. The pager calls instantiateItem to build a page and add it
 * to the container, and destroyItem to take it out again. The root view returned by
 * instantiateItem is the page key that isViewFromObject compares. setItems swaps the list, and
 * because getItemPosition answers POSITION_NONE, every page is then rebuilt. Taps on a page's card
 * go to the listener given to setOnItemClickListener, if any.
 */
package com.velvira.bigseva.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.velvira.bigseva.R;
import com.velvira.bigseva.model.Image;
import com.velvira.bigseva.utils.Common;

import java.util.List;

public class AdapterImageSlider extends PagerAdapter {

    private Activity act;
    /**
     * Null until setOnItemClickListener is called; while it is null, taps on a page do nothing.
     */
    private OnItemClickListener onItemClickListener;
    private List<Image> items;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AdapterImageSlider(Activity act, List<Image> items) {
        this.act = act;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public Image getItem(int pos) {
        return items.get(pos);
    }

    public void setItems(List<Image> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** Every page is built anew on notifyDataSetChanged, so that setItems shows the new images. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key is the root view returned by instantiateItem, so keys match by identity.
        return view == object;
    }

    private interface OnItemClickListener {
        void onItemClick(View view, Image obj);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The position comes from the pager and must be below getCount, or List.get throws
        // IndexOutOfBoundsException.
        final Image obj = items.get(position);
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_slider_image, container, false);

        ImageView image = view.findViewById(R.id.image);
        CardView lyt_parent = view.findViewById(R.id.lyt_parent);
        Common.displayImageOriginal(act, image, obj.image);
        // The listener field is read when the tap happens, not when the page is built, so a
        // listener set after pages exist still receives taps.
        lyt_parent.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, obj);
            }
        });

        // PagerAdapter leaves adding the page to the container to this method, so the page only
        // appears because of this call.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((CardView) object);
    }

}
