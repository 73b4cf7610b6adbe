/*
 * Shows the products of one category, loaded from the server through Retrofit, with a horizontal
 * strip of subcategories above the list and a search box in the toolbar. onCreate reads the
 * category id, name and a JSON list of subcategories from the launching intent, then calls
 * getProducts with subcategory "0". Tapping a subcategory comes back through
 * onSubcategorySelected, which fetches again for that subcategory. Each non-empty response
 * rebuilds loadedProducts and a fresh ProductListAdapter, and searchProduct filters loadedProducts
 * into that adapter. onResume forces the menu to be prepared again so the cart badge reflects the
 * shared count in MainActivity.
 */
package com.velvira.bigseva.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.MainActivity;
import com.velvira.bigseva.R;
import com.velvira.bigseva.adapter.ProductListAdapter;
import com.velvira.bigseva.adapter.SubcategoryAdapter;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.homepage.Product;
import com.velvira.bigseva.model.homepage.Product_Unit;
import com.velvira.bigseva.model.homepage.SubCatList;
import com.velvira.bigseva.notification.NotificationCountSetClass;
import com.velvira.bigseva.utils.Common;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProductListActivity extends AppCompatActivity implements SubcategoryAdapter.SubcategorySelection
{

    private String cat_name, subcategory;
    long cat_id;
    private RecyclerView recyclerView,recyclerViewSub;
    private ProductListAdapter adapter;
    /**
     * Full, unfiltered result of the latest non-empty response; searches filter from this list, so
     * narrowing and then widening a query brings items back.
     */
    private ArrayList<Product> loadedProducts;
    /**
     * Static, so one helper is shared by every instance of this activity; each onCreate replaces
     * it with a new one bound to the newest instance. It is handed to each adapter built in
     * getProducts.
     */
    private static DBHelper database;
    private String subcat_id;
    private TextView tv_no_data;
    /**
     * Parsed from the "subcategory" intent extra and backs the subcategory strip.
     */
    public ArrayList<SubCatList> subCatListArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewSub = findViewById(R.id.recyclerViewSub);
        tv_no_data = findViewById(R.id.tv_no_data);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorProducts));
        database = new DBHelper(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        cat_name = getIntent().getStringExtra("cat_name");
        // Defaults to 0 when the extra is absent; the id is sent as text, so 5 becomes "5" in
        // getProducts(cat_id+"", ...).
        cat_id = getIntent().getLongExtra("cat_id",0);
        subcategory = getIntent().getStringExtra("subcategory");
        actionBar.setTitle(cat_name);
        toolbar.setNavigationOnClickListener(v -> finish());
        Common.changeToolbarFont(toolbar,this);
        Common.setSystemBarColor(this,R.color.colorProducts);

        Gson gson = new Gson();
        // The extra carries a JSON array; the TypeToken keeps the generic element type so Gson
        // builds SubCatList objects rather than maps.
        subCatListArrayList = gson.fromJson(subcategory, new TypeToken<List<SubCatList>>(){}.getType());

        recyclerViewSub.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
        // Passing this activity as the SubcategorySelection listener is what routes a tap on a
        // subcategory to onSubcategorySelected.
        SubcategoryAdapter subcategoryAdapter = new SubcategoryAdapter(subCatListArrayList,ProductListActivity.this);
        recyclerViewSub.setAdapter(subcategoryAdapter);



        if (Common.isNetwork(this)){
            try {
                // "0" is sent as the subcategory id for the first load, before any subcategory is
                // picked.
                getProducts(cat_id+"", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Common.showMessage(this, "Please check your internet connection");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the framework call onPrepareOptionsMenu again, so coming back to this screen, for
        // example from the cart, refreshes the badge.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_cart);
        // Reads the static count kept in MainActivity rather than querying the cart here.
        NotificationCountSetClass.setAddToCart(this, item, MainActivity.notificationCountCart);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

        // Code to do the search
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text matches every product, so clearing the box shows the whole list again.
                searchProduct(newText);
                return false;
            }
        });
        return true;
    }

    /**
     * Case-insensitive substring match on the product name: with "Basmati Rice" and "Rice Flour",
     * key "rice" keeps both and "flour" keeps only the second. Does nothing until a non-empty list
     * has loaded, so typing before the response arrives is ignored. The filtered list goes to the
     * adapter only; loadedProducts stays whole.
     */
    void searchProduct(String key) {
        if (loadedProducts != null && !loadedProducts.isEmpty()) {
            List<Product> filteredList = new ArrayList<>();
            for (Product product : loadedProducts) {
                String productName = product.getProduct_name().toLowerCase();
                if (productName.contains(key.toLowerCase())) {
                    filteredList.add(product);
                }
            }
            adapter.updateList(filteredList);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(this, CartListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void getProducts(String category_id, String subcategory_id) {
        // The dialog is closed in both onResponse and onFailure, so every enqueued call ends it.
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService productAPI = retrofit.create(APIService.class);
        Call<ArrayList<Product>> call = productAPI.getProduct(category_id,subcategory_id);
        // enqueue runs the request off the main thread and delivers onResponse or onFailure back
        // on it, so the views can be touched directly in the callbacks.
        call.enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                Common.closeProgressDialog();
                ArrayList<Product> productArrayList = response.body();
                // A null body, as on a non-2xx reply, and an empty list are treated the same: the
                // list is hidden and the no-data text shown.
                if (productArrayList != null && productArrayList.size() > 0) {
                    tv_no_data.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    loadedProducts = new ArrayList<>();
                    for (int i = 0; i < productArrayList.size(); i++) {
                        // Each server product is copied into a new Product with added set to false
                        // and quantity "1", the starting state the adapter works from.
                        Product product = new Product();
                        product.setAdded(false);
                        product.setQty("1");
                        product.setProduct_desc(productArrayList.get(i).getProduct_desc());
                        product.setProduct_id(productArrayList.get(i).getProduct_id());
                        product.setProduct_main_image(productArrayList.get(i).getProduct_main_image());
                        product.setProduct_name(productArrayList.get(i).getProduct_name());
                        product.setProductStatus(productArrayList.get(i).getProductStatus());

                        ArrayList<Product_Unit> productUnitArrayList = new ArrayList<>();
                        for (int j = 0; j < productArrayList.get(i).getProduct_Unit().size(); j++) {
                            Product_Unit productUnit = new Product_Unit();
                            productUnit.setProduct_image(productArrayList.get(i).getProduct_Unit().get(j).getProduct_image());
                            productUnit.setProduct_mrp(productArrayList.get(i).getProduct_Unit().get(j).getProduct_mrp());
                            productUnit.setProduct_other_desc(productArrayList.get(i).getProduct_Unit().get(j).getProduct_other_desc());
                            productUnit.setProduct_sell_price(productArrayList.get(i).getProduct_Unit().get(j).getProduct_sell_price());
                            productUnit.setProduct_unit_id(productArrayList.get(i).getProduct_Unit().get(j).getProduct_unit_id());
                            productUnit.setProduct_unit_name(productArrayList.get(i).getProduct_Unit().get(j).getProduct_unit_name());
                            productUnit.setUnit_id(productArrayList.get(i).getProduct_Unit().get(j).getUnit_id());
                            // Discount is MRP minus selling price as a double turned back into
                            // text: MRP "120" and sell price "100" give "20.0". Both prices must
                            // parse as numbers.
                            String discount = String.valueOf((Double.parseDouble(productArrayList.get(i).getProduct_Unit().get(j).getProduct_mrp()) - Double.parseDouble(productArrayList.get(i).getProduct_Unit().get(j).getProduct_sell_price())));
                            productUnit.setDiscount(discount);
                            productUnitArrayList.add(productUnit);
                        }
                        product.setProduct_Unit(productUnitArrayList);
                        loadedProducts.add(product);
                    }

                    // A new adapter is built per response rather than updating the old one, so
                    // later searches filter this response's products.
                    adapter = new ProductListAdapter(ProductListActivity.this, loadedProducts, database, "product", "search");
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ProductListActivity.this);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(ProductListActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    @Override
    public void onSubcategorySelected(String subcat_id) {
        if (Common.isNetwork(this)){
            try {
                getProducts(cat_id+"", subcat_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Common.showMessage(this, "Please check your internet connection");
        }

    }
}
