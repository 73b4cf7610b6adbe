/*
 * Lists all products, or those of one category picked from a spinner, fetched from the server
 * through Retrofit, and filters them as the user types in a toolbar search field. onCreate fills
 * the spinner with "All List" followed by the category names passed in the intent, and each
 * selection sets catId and calls getAllProduct. A successful response replaces loadedProducts and
 * the adapter, and afterTextChanged feeds searchProduct, which narrows loadedProducts into that
 * adapter. onResume and onPrepareOptionsMenu keep the cart badge in step with the count held in
 * MainActivity.
 */
package com.velvira.bigseva.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.MainActivity;
import com.velvira.bigseva.R;
import com.velvira.bigseva.adapter.ProductListAdapter;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.homepage.Category;
import com.velvira.bigseva.model.homepage.Product;
import com.velvira.bigseva.model.homepage.Product_Unit;
import com.velvira.bigseva.notification.NotificationCountSetClass;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProductSearchActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ProductListAdapter adapter;
    private DBHelper database;
    /**
     * Full result of the latest successful fetch; searches always filter from this, never from the
     * adapter's current list.
     */
    private ArrayList<Product> loadedProducts;
    private SessionManager session;
    /**
     * Taken from the "type" intent extra and handed unchanged to ProductListAdapter.
     */
    private String type;
    private EditText et_search;
    private TextView tv_cancel_search;
    private AppCompatSpinner sp_product_list;
    /**
     * Spinner labels: position 0 is the "All List" entry and position p > 0 names
     * categoryArrayList.get(p - 1).
     */
    ArrayList<String> spinnerList=new ArrayList<>();
    ArrayList<Category> categoryArrayList=new ArrayList<>();
    /**
     * 0 stands for the "All List" choice; otherwise it holds the id of the selected category, sent
     * as text to the server.
     */
    long catId=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        sp_product_list = findViewById(R.id.sp_product_list);

        database = new DBHelper(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Products");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.colorPrimary);
        toolbar.setNavigationOnClickListener(v -> finish());
        session = new SessionManager(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        et_search = toolbar.findViewById(R.id.et_search);
        tv_cancel_search = toolbar.findViewById(R.id.tv_cancel_search);

        Intent intent=getIntent();
        type=intent.getStringExtra("type");
        // May be null when the extra is missing; then the spinner holds only the "All List" entry.
        categoryArrayList=intent.getParcelableArrayListExtra("CATEGORY_MODEL");
        spinnerList.add("All List");
        if(categoryArrayList!=null)
        {
            for (Category category : categoryArrayList) {
                spinnerList.add(category.getCatName());
            }
        }

        ArrayAdapter<String> spinnerAdapter=new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, spinnerList);
        sp_product_list.setAdapter(spinnerAdapter);
        // Android also reports the spinner's initial selection, position 0, so this listener is
        // what triggers the first load with catId 0; onCreate makes no separate fetch call.
        sp_product_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position==0)
                {
                    catId=0;
                }
                else
                {
                    try {
                        // The index is shifted by one to skip the "All List" label, so position 2
                        // maps to categoryArrayList.get(1), the second category. On an exception
                        // catId keeps its previous value and the fetch below still runs.
                        catId=categoryArrayList.get(position-1).getCatId();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // Each change of selection fetches afresh from the server rather than filtering
                // the loaded list, and text already in the search field is not reapplied to the
                // new result.
                if (Common.isNetwork(ProductSearchActivity.this)){
                    try {
                       getAllProduct();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Common.showMessage(ProductSearchActivity.this, "Please check your internet connection and try again later.");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text matches every product, so clearing the field shows the whole list
                // again. Matching is a case-insensitive substring test on the product name.
                searchProduct(s.toString());
            }
        });

    }

    void getAllProduct(){
        // Closed in both callbacks, so each enqueued request ends it.
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        // catId 0 is sent as "0" for all products; category 7 is sent as "7".
        Call<ArrayList<Product>> call = apiService.getAllProduct(String.valueOf(catId));
        call.enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                Common.closeProgressDialog();
                Log.d("onResponse: ",response.toString());
                ArrayList<Product> productArrayList = response.body();
                // A null body, as on a non-2xx reply, shows a message and returns, leaving the
                // previous list and adapter in place.
                if (productArrayList == null) {
                    Common.showMessage(ProductSearchActivity.this, "Something went wrong, please try after some time");
                    return;
                }
                // Unlike a null body, an empty list goes through and installs an empty adapter,
                // after which searchProduct does nothing.
                loadedProducts = new ArrayList<>();
                for (int i = 0; i < productArrayList.size(); i++) {
                    // Each product is copied fresh with added false and quantity "1", the initial
                    // cart state the adapter starts from.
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
                        // MRP minus selling price, formatted by String.valueOf(double): "250" and
                        // "199.5" give "50.5". Both strings must parse as numbers.
                        String discount = String.valueOf((Double.parseDouble(productArrayList.get(i).getProduct_Unit().get(j).getProduct_mrp()) - Double.parseDouble(productArrayList.get(i).getProduct_Unit().get(j).getProduct_sell_price())));
                        productUnit.setDiscount(discount);
                        productUnitArrayList.add(productUnit);
                    }
                    product.setProduct_Unit(productUnitArrayList);
                    loadedProducts.add(product);
                }

                // "search" and type are passed through as given; a new adapter per fetch means
                // later searches filter this fetch's products.
                adapter = new ProductListAdapter(ProductSearchActivity.this, loadedProducts, database, "search",type);
                recyclerView.setLayoutManager(new LinearLayoutManager(ProductSearchActivity.this));
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(ProductSearchActivity.this, "Please check your internet connection and try again later");
            }
        });
    }

    /**
     * Case-insensitive substring test on the name: key "OIL" matches both "Mustard Oil" and
     * "Boiled Peanuts". Works only once a non-empty list has loaded; the result replaces what the
     * adapter shows while loadedProducts stays complete, so deleting characters widens the match
     * again.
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
    protected void onResume() {
        super.onResume();
        // Triggers onPrepareOptionsMenu again so the cart badge is refreshed whenever this screen
        // comes back to the front.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_cart);
        // The count comes from the static field in MainActivity, not from the local database.
        NotificationCountSetClass.setAddToCart(this, item, MainActivity.notificationCountCart);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the menu is inflated here; searching on this screen goes through et_search rather
        // than a menu action view.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            // Opens the cart; returning true marks the cart item as handled, and other items fall
            // through to the default handling.
            startActivity(new Intent(this, CartListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
