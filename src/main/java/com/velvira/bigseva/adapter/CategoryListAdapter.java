/*
 * Lists categories with name and image, and on a tap opens ProductListActivity. The started screen
 * receives the category's id, its name and its subcategory list, serialized to JSON with Gson
 * under the "subcategory" extra. The type string given at construction decides whether a row gets
 * a background colour: only for "main" is the circle image filled with one of three colours picked
 * by the row position. Everything is read from the Category list passed in, which the adapter
 * neither copies nor changes.
 */
package com.velvira.bigseva.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.R;
import com.velvira.bigseva.activity.ProductListActivity;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.model.homepage.Category;
import com.velvira.bigseva.utils.Common;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryListHolder> {


    /**
     * Compared with equals in both the create and bind steps, so it must not be null. Any value
     * other than "main" leaves the circle image untouched by this adapter.
     */
    private String type;
    private ArrayList<Category> categoryArrayList;
    private Context context;

    public CategoryListAdapter(ArrayList<Category> categoryArrayList, Context context, String type) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;
        this.type = type;
    }

    @Override
    public CategoryListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (type.equals("main")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_list_1, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_list_1, parent, false);
        }
        return new CategoryListHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final CategoryListHolder holder, final int position) {
        Category category = categoryArrayList.get(position);
        holder.tv_category.setText(category.getCatName());
        Common.displayImageOriginal(context, holder.iv_category, ServerConnection.getCategoryImageUrl() + category.getImage());
        // The listener captures the Category bound to this row at its last bind, so a tap sends
        // that object's data rather than looking up the position again.
        holder.itemView.setOnClickListener(v -> {
            Gson gson = new GsonBuilder().create();
            // Subcategories are sent as one JSON string so they fit in an Intent extra. An empty
            // list becomes "[]", and a null list becomes the string "null".
            String jsonSubCategories = gson.toJson(category.getSubCatList());
            Intent intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("cat_id", category.getCatId());
            intent.putExtra("cat_name", category.getCatName());
            intent.putExtra("subcategory", jsonSubCategories);
            context.startActivity(intent);
        });
        if (type.equals("main")) {
            // Even positions are tested first, so the pink branch only catches odd multiples of
            // three. Positions 0, 2 and 6 are cyan, 3 and 9 are pink, and 1, 5 and 7 are purple.
            if (position % 2 == 0) {
                holder.cv_image.setImageResource(R.color.cyan_50);
            } else if (position % 3 == 0) {
                holder.cv_image.setImageResource(R.color.pink_50);
            } else {
                holder.cv_image.setImageResource(R.color.purple_50);
            }
        }
    }

    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }


    public class CategoryListHolder extends RecyclerView.ViewHolder {
        private TextView tv_category;
        private ImageView iv_category;
        private CircleImageView cv_image;

        public CategoryListHolder(View itemView) {
            super(itemView);
            tv_category = itemView.findViewById(R.id.tv_category);
            iv_category = itemView.findViewById(R.id.iv_category);
            cv_image = itemView.findViewById(R.id.cv_image);
        }
    }
}
