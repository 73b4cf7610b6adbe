/*
 * Fetches the category list from the server when the screen opens and shows it in a three-column
 * grid, or shows a no-data text when nothing comes back. onCreate sets up the toolbar and calls
 * getCategory only when a network is available. The request runs asynchronously, and each of its
 * callbacks closes the progress dialog that getCategory opened.
 */
package com.velvira.bigseva.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.R;
import com.velvira.bigseva.adapter.CategoryListAdapter;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.homepage.Category;
import com.velvira.bigseva.utils.Common;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CategoryActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ActionBar actionBar;
    private RecyclerView recyclerViewCategory;
    private TextView tv_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        toolbar = findViewById(R.id.toolbar);

        tv_no_data = findViewById(R.id.tv_no_data);
        recyclerViewCategory = findViewById(R.id.recyclerViewCategory);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Browse By Category");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.colorPrimary);
        toolbar.setNavigationOnClickListener(v -> finish());
        // With no network no request is made, and the list and no-data views keep their layout
        // state.
        try {
            if (Common.isNetwork(this)) {
                getCategory();
            } else {
                Common.showMessage(this, "Please check your internet connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new Retrofit client with the default Gson converter and enqueues the
     * request. Retrofit delivers callbacks on the main thread on Android, so they can touch views
     * directly.
     */
    void getCategory() {

        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ArrayList<Category>> call = apiService.getCategory();
        call.enqueue(new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                Common.closeProgressDialog();
                // body() is null for an unsuccessful response, so an error status is handled like
                // an empty list: the grid hides and the no-data text shows.
                ArrayList<Category> alCategory = response.body();
                if (alCategory != null && alCategory.size() > 0) {
                    tv_no_data.setVisibility(View.GONE);
                    recyclerViewCategory.setVisibility(View.VISIBLE);
                    CategoryListAdapter categoryListAdapter = new CategoryListAdapter(alCategory, CategoryActivity.this, "category");
                    // Three cells per row; seven categories, for example, fill two full rows and
                    // one cell of a third.
                    recyclerViewCategory.setLayoutManager(new GridLayoutManager(CategoryActivity.this, 3));
                    recyclerViewCategory.setAdapter(categoryListAdapter);
                } else {
                    recyclerViewCategory.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    Common.showMessage(CategoryActivity.this, "Category not found");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                // Network or parsing failures close the dialog and show a generic message, leaving
                // the grid and the no-data text unchanged.
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(CategoryActivity.this, "Something went wrong, please try after some time");
            }
        });

    }
}
