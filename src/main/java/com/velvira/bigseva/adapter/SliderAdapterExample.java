/*
 * Supplies the top banner images to an auto image slider, one page per BannerTop. Each bind loads
 * the banner's image with Picasso from the server's product image base plus the file name.
 * renewItems swaps in a new list. deleteItem and addItem change the held list in place, and that
 * list is the same object the caller passed. Each change calls notifyDataSetChanged so the slider
 * redraws.
 */
package com.velvira.bigseva.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvira.bigseva.R;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.model.homepage.BannerTop;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterExample extends
        SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    /**
     * The empty list is replaced by the constructor's argument.
     */
    private List<BannerTop> mSliderItems = new ArrayList<>();

    private Context context;

    public SliderAdapterExample(Context context,List<BannerTop> sliderItems) {
        this.context = context;
        mSliderItems = sliderItems;
    }

    public void renewItems(List<BannerTop> sliderItems) {
        mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * An out-of-range position throws from remove; the removal also shows in the caller's list,
     * since it is not copied.
     */
    public void deleteItem(int position) {
        mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(BannerTop sliderItem) {
        mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflated with no parent, so the root's layout_* attributes in image_slider_layout_item
        // are not applied.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        BannerTop sliderItem = mSliderItems.get(position);
        String image = ServerConnection.getProductImageUrl() + sliderItem.getImage();
        Picasso.get().load(image).into(viewHolder.imageViewBackground);

    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    /**
     * Holds the slider views; only imageViewBackground is filled in onBindViewHolder.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView textViewDescription;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }

}
