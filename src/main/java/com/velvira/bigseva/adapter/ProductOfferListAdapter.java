/*
 * Shows the middle banners as image cards with a title. Tapping a card opens ProductListActivity
 * for that banner's category, passing its id, name and subcategory list. Images are loaded with
 * Picasso from the server's product image base plus the banner's file name.
 */
package com.velvira.bigseva.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.R;
import com.velvira.bigseva.activity.ProductListActivity;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.model.homepage.BannerMiddle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductOfferListAdapter extends RecyclerView.Adapter<ProductOfferListAdapter.ProductListHolder> {

    private Context context;
    /**
     * Stored without copying, so the caller's list and the adapter share the same banners.
     */
    private ArrayList<BannerMiddle> bannerArrayList;


    public ProductOfferListAdapter(Context context, ArrayList<BannerMiddle> bannerArrayList) {
        this.context =  context;
        this.bannerArrayList = bannerArrayList;
    }

    @Override
    public ProductOfferListAdapter.ProductListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer_image, parent, false);
        return  new ProductOfferListAdapter.ProductListHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductOfferListAdapter.ProductListHolder holder, int position) {
        try {
            // URL is the product image base from ServerConnection followed by the banner's image
            // file name.
            String image = ServerConnection.getProductImageUrl() + bannerArrayList.get(holder.getAdapterPosition()).getImage();
            Picasso.get().load(image).into(holder.image);
            holder.lbl_title.setText(bannerArrayList.get(holder.getAdapterPosition()).getTitle());

            holder.ll_parent.setOnClickListener(view -> {
                Gson gson = new GsonBuilder().create();
                // The subcategory list is sent as a JSON string because the Intent extra carries
                // it as text; the receiving screen must parse it back.
                String jsonSubCategories = gson.toJson(bannerArrayList.get(position).getSubCatList());

                Intent intent = new Intent(context, ProductListActivity.class);
                // Extra keys "cat_id", "cat_name" and "subcategory" are what ProductListActivity
                // reads the category from.
                intent.putExtra("cat_id",bannerArrayList.get(position).getCatId());
                intent.putExtra("cat_name",bannerArrayList.get(position).getCatName());
                intent.putExtra("subcategory", jsonSubCategories);
                context.startActivity(intent);
            });
        }catch (Exception e){
            // A failure while binding, such as a missing view, is printed and leaves the card
            // partly filled.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return bannerArrayList.size();
    }

    public class ProductListHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        TextView lbl_title;
        private CardView ll_parent;

        public ProductListHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            lbl_title = view.findViewById(R.id.lbl_title);
            // The click target is the card found under id lyt_parent, held in a field named
            // ll_parent.
            ll_parent = view.findViewById(R.id.lyt_parent);
        }
    }
}
