/*
 * Builds the home screen. onCreate sets up the toolbar, the shared cart database and the session,
 * wires the links to other screens and a two-page Orders/Payments pager, then fetches the home
 * page once if a network is present. The Retrofit callback fills the banner pager and three lists,
 * and saves the delivery charges as JSON in the session under "tcharges". The cart badge count
 * lives in the static notificationCountCart: updateData recounts it from the database and asks the
 * open home screen to redraw its menu, and onPrepareOptionsMenu then draws the badge. The
 * categories from the answer are kept and handed to the search screen.
 */
package com.velvira.bigseva;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvira.bigseva.activity.CartListActivity;
import com.velvira.bigseva.activity.CategoryActivity;
import com.velvira.bigseva.activity.FeedbackActivity;
import com.velvira.bigseva.activity.OrderListActivity;
import com.velvira.bigseva.activity.ProductSearchActivity;
import com.velvira.bigseva.activity.SettingActivity;
import com.velvira.bigseva.adapter.CategoryListAdapter;
import com.velvira.bigseva.adapter.ProductListAdapter;
import com.velvira.bigseva.adapter.ProductOfferListAdapter;
import com.velvira.bigseva.adapter.SliderAdapterExample;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.fragments.OrderFragment;
import com.velvira.bigseva.fragments.PaymentFragment;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.homepage.Category;
import com.velvira.bigseva.model.homepage.HomepageResponse;
import com.velvira.bigseva.notification.NotificationCountSetClass;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Home screen: banners, categories and products from the home page, links to the other screens,
 * and the order and payment history pages.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Last cart row count read by updateData and drawn on the cart icon; stays 0 until the first
     * recount after a database exists.
     */
    public static int notificationCountCart = 0;
    /** The open home screen, whose cart badge updateData refreshes; null when none is open. */
    private static MainActivity current;
    /** Bound to the application context, so the cart can be recounted while no home screen is open. */
    private static DBHelper database;
    /**
     * Receives the delivery charges from each good home page answer.
     */
    private SessionManager session;
    /**
     * Starts empty and is replaced by the server's list on a good answer, so a search opened
     * before then gets an empty list.
     */
    private ArrayList<Category> categoryArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.colorPrimary);

        // Registered so the static updateData can reach this screen; onDestroy clears it.
        current = this;
        // Replaced on each onCreate and shared by every instance and by updateData.
        database = new DBHelper(getApplicationContext());
        session = new SessionManager(this);

        findViewById(R.id.tv_all_categories).setOnClickListener(v -> startActivity(new Intent(this, CategoryActivity.class)));
        // The current time goes along as "date" in Date.toString form, in the device's default
        // time zone.
        findViewById(R.id.tv_orders).setOnClickListener(v -> startActivity(new Intent(this, OrderListActivity.class)
                .putExtra("date", new Date().toString())));
        findViewById(R.id.tv_settings).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
        findViewById(R.id.tv_feedback).setOnClickListener(v -> startActivity(new Intent(this, FeedbackActivity.class)));

        // The fragments load their lists in setUserVisibleHint, so the adapter must pass it on.
        ViewPager pager_history = findViewById(R.id.pager_history);
        pager_history.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the orders page and position 1, the only other one, the payments
                // page. FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position yet.
                return position == 0 ? OrderFragment.newInstance() : PaymentFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // TabLayout reads these titles below, so tab 0 reads Orders and tab 1 Payments.
                return position == 0 ? "Orders" : "Payments";
            }
        });
        ((TabLayout) findViewById(R.id.tab_history)).setupWithViewPager(pager_history);

        // Only one attempt is made; without a network the home page stays empty until the screen
        // is created again.
        if (Common.isNetwork(this)) {
            getHomepage();
        } else {
            Common.showMessage(this, "Please check your internet connection");
        }
    }

    /**
     * Builds a new Retrofit client on each call and enqueues the request. Retrofit runs the
     * callback on the main thread on Android, so the callback can touch views directly.
     */
    void getHomepage() {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        apiService.getHomepage().enqueue(new Callback<HomepageResponse>() {
            @Override
            public void onResponse(Call<HomepageResponse> call, Response<HomepageResponse> response) {
                // The progress dialog is closed first on both paths, so it never stays up after an
                // answer or an error.
                Common.closeProgressDialog();
                HomepageResponse home = response.body();
                // A non-2xx status or an empty body shows a message and leaves the lists as they
                // were.
                if (!response.isSuccessful() || home == null) {
                    Common.showMessage(MainActivity.this, "Please try after some time!");
                    return;
                }
                // Stored before any view is filled; the list is kept as a JSON array string, to be
                // read back later.
                session.addString("tcharges", new Gson().toJson(home.getDelivery_charges()));
                // Kept in the field so the search action can hand it on.
                categoryArrayList = home.getCategories();

                ViewPager pager_banner = findViewById(R.id.pager_banner);
                pager_banner.setAdapter(new SliderAdapterExample(MainActivity.this, home.getBanner_top()));
                // Offer banners and categories scroll sideways; products scroll down.
                setList(R.id.recyclerViewOffer, RecyclerView.HORIZONTAL, new ProductOfferListAdapter(MainActivity.this, home.getBanner_middle()));
                setList(R.id.recyclerViewCategory, RecyclerView.HORIZONTAL, new CategoryListAdapter(categoryArrayList, MainActivity.this, "main"));
                // The products adapter gets the same cart database that updateData counts from.
                setList(R.id.recyclerView, RecyclerView.VERTICAL, new ProductListAdapter(MainActivity.this, home.getProducts(), database, "main", "main"));
            }

            @Override
            public void onFailure(Call<HomepageResponse> call, Throwable t) {
                Common.closeProgressDialog();
                // Network failures and errors while turning the answer into objects both end up
                // here.
                t.printStackTrace();
                Common.showMessage(MainActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Gives the list a linear layout in the given orientation, not reversed, then sets the
     * adapter.
     */
    private void setList(int id, int orientation, RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, orientation, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Recounts the cart rows and refreshes the open home screen's cart badge. Before any home
     * screen was created there is nothing to count with, and nothing happens.
     */
    public static void updateData() {
        // database is null only before the first onCreate; until then the last count stays.
        if (database != null) {
            notificationCountCart = database.getProductCount();
        }
        // Invalidating makes the system call onPrepareOptionsMenu again, which redraws the badge
        // from the new count.
        if (current != null) {
            current.invalidateOptionsMenu();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts on every return to this screen, so cart changes made on other screens show on
        // the badge.
        updateData();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if this is still the registered screen, so a newer home screen created
        // before this one is destroyed keeps its place.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu and draws the current count on the cart
        // item.
        NotificationCountSetClass.setAddToCart(this, menu.findItem(R.id.action_cart), notificationCountCart);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(this, CartListActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_search) {
            // Search gets the loaded categories as parcelables, each with its sub categories, plus
            // the type "main".
            startActivity(new Intent(this, ProductSearchActivity.class)
                    .putParcelableArrayListExtra("CATEGORY_MODEL", categoryArrayList)
                    .putExtra("type", "main"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
