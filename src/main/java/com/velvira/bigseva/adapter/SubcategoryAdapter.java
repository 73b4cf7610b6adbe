/*
 * Lists subcategory names and highlights the one last tapped. A tap stores its position, redraws
 * every row so only that row gets blue text and a blue indicator, and reports the subcategory id
 * to the host. The host is the context passed in, which must implement SubcategorySelection.
 */
package com.velvira.bigseva.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.R;
import com.velvira.bigseva.model.homepage.SubCatList;

import java.util.ArrayList;

public class SubcategoryAdapter extends  RecyclerView.Adapter<SubcategoryAdapter.SubcategoryHolder> {

    private ArrayList<SubCatList> subCatListArrayList;
    private Context context;
    /**
     * Position of the highlighted row; -1 means no row is highlighted, so every row starts grey on
     * white.
     */
    private int pos = -1;
    private SubcategorySelection subcategorySelection;


    public SubcategoryAdapter(ArrayList<SubCatList> subCatListArrayList, Context context) {
        this.subCatListArrayList = subCatListArrayList;
        this.context = context;
        // The context is cast to the callback type here, so a context that does not implement
        // SubcategorySelection throws ClassCastException at construction.
        this.subcategorySelection = (SubcategorySelection) context;
    }

    @Override
    public SubcategoryAdapter.SubcategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_subcategory, parent, false);
        return  new SubcategoryAdapter.SubcategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(SubcategoryAdapter.SubcategoryHolder holder, int position) {

            holder.tv_subcategory.setText(subCatListArrayList.get(position).getSubCatName());
            holder.itemView.setOnClickListener(v -> {
                // pos is set before notifyDataSetChanged so the rebind paints the new row blue and
                // resets the old one.
                pos = position;
                notifyDataSetChanged();
                SubcategoryAdapter.this.subcategorySelection.onSubcategorySelected(subCatListArrayList.get(position).getSubCatId());
            });

            if (pos == position) {
                // Both the indicator view and the text turn blue for the picked row; the other
                // rows get grey text and a white indicator.
                holder.view.setBackgroundColor(Color.parseColor("#2873f0"));
                holder.tv_subcategory.setTextColor(Color.parseColor("#2873f0"));
            }
            else {
                holder.tv_subcategory.setTextColor(Color.parseColor("#83898F"));
                holder.view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
    }

    @Override
    public int getItemCount() {
        return subCatListArrayList.size();
    }

    public class SubcategoryHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView tv_subcategory;

        public SubcategoryHolder(View view) {
            super(view);
            // The view field is the child with id view, the indicator, not the row's root view.
            this.view = view.findViewById(R.id.view);
            tv_subcategory = view.findViewById(R.id.tv_subcategory);
        }
    }

    /**
     * Implemented by the hosting screen to receive the id of each subcategory tapped.
     */
    public interface SubcategorySelection{
        public void onSubcategorySelected(String subCatId);
    }
}
