/*
 * Shows one order's line items in a bottom sheet, together with the order number and a computed
 * total. Data enters through the two-argument constructor, is stored as Gson JSON in the fragment
 * arguments, and is read back in onCreateDialog, which overwrites the fields the constructor set.
 * The sheet is set to collapsed in onStart. Its state callback sets the toolbar and the profile
 * header to a height of zero or the theme's action-bar height as the sheet expands and collapses.
 */
package com.velvira.bigseva.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.R;
import com.velvira.bigseva.adapter.OrderItemAdapter;
import com.velvira.bigseva.model.order.OrderDetails;
import com.velvira.bigseva.utils.Common;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class ViewOrderDetailsFragment extends BottomSheetDialogFragment {
    /**
     * Assigned in onCreateDialog and used in onStart, which the dialog lifecycle calls later.
     */
    private BottomSheetBehavior mBehavior;
    private LinearLayout lyt_profile;
    private String order_no;
    private ArrayList<OrderDetails> orderDetailsArrayList;

    /**
     * Kept at zero height while the sheet is collapsed and given action-bar height when it
     * expands.
     */
    private AppBarLayout app_bar_layout;

    public ViewOrderDetailsFragment() {
    }

    /**
     * The lines and the number are kept as arguments too, so that a sheet the system recreates with
     * the no-argument constructor shows them again.
     */
    public ViewOrderDetailsFragment(ArrayList<OrderDetails> orderDetailsArrayList, String order_no) {
        this.orderDetailsArrayList = orderDetailsArrayList;
        this.order_no = order_no;
        Bundle args = new Bundle();
        args.putString("json", new Gson().toJson(orderDetailsArrayList));
        args.putString("order_no", order_no);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass creates a BottomSheetDialog, which makes the cast hold.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The TypeToken keeps the generic element type, so the JSON is read back into OrderDetails
        // objects rather than plain maps.
        orderDetailsArrayList = new Gson().fromJson(getArguments().getString("json"), new TypeToken<ArrayList<OrderDetails>>() {}.getType());
        order_no = getArguments().getString("order_no");
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.fragment_view_order_details, null);
        dialog.setContentView(view);
        // The behavior is taken from the content view's parent, the container the dialog places
        // the content in.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        // Lets the behavior choose the collapsed height itself instead of using a fixed peek
        // value.
        mBehavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);

        app_bar_layout = view.findViewById(R.id.app_bar_layout);
        lyt_profile = view.findViewById(R.id.lyt_profile);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // The adapter gets the list restored from the arguments.
        OrderItemAdapter adapter = new OrderItemAdapter(orderDetailsArrayList, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        ((TextView) view.findViewById(R.id.name_toolbar)).setText(order_no);
        ((TextView) view.findViewById(R.id.tv_order)).setText(order_no);
        // Gives the spacer a minimum height of half the screen height, as reported by
        // Common.getScreenHeight().
        view.findViewById(R.id.lyt_spacer).setMinimumHeight(Common.getScreenHeight() / 2);
        // The total is the sum of price × quantity, with both parsed from strings. A price of
        // "12.5" with a quantity of "2" adds 25.0. An empty or non-numeric value leaves the total
        // empty, and the total shows in Double form, so 25 appears as "25.0".
        double total_price = 0;
        try {
            for (int i = 0; i < orderDetailsArrayList.size();i++){
                total_price = total_price+(Double.parseDouble(orderDetailsArrayList.get(i).getOrder_price())*Double.parseDouble(orderDetailsArrayList.get(i).getOrder_qty()));
            }
            ((TextView) view.findViewById(R.id.tv_total)).setText(total_price+"");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // hide view rely to state
        hideView(app_bar_layout);
        // Expanded shows the toolbar and hides the profile header, collapsed does the reverse, and
        // hidden dismisses the sheet.
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // The toolbar gets the theme's action-bar height, and the profile header then
                    // takes no space.
                    showView(app_bar_layout, getActionBarSize());
                    hideView(lyt_profile);
                }
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    hideView(app_bar_layout);
                    showView(lyt_profile, getActionBarSize());
                }
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Swiping the sheet fully away closes the fragment as well as the sheet.
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // The close button dismisses the sheet directly, whatever state it is in.
        view.findViewById(R.id.bt_close).setOnClickListener(v -> {
            dismiss();
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the collapsed state each time the dialog starts, which matches the toolbar having
        // been given zero height in onCreateDialog.
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Zero height keeps the view in the layout but takes no space; its visibility flag is left
     * unchanged.
     */
    private void hideView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 0;
        view.setLayoutParams(params);
    }

    /**
     * Only the height changes; the other layout parameters are reused as they are.
     */
    private void showView(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = size;
        view.setLayoutParams(params);
    }

    /**
     * Reads the theme's actionBarSize attribute as a pixel dimension truncated to an int, or 0 if
     * the theme does not define it. The TypedArray is recycled because these arrays must be given
     * back once read.
     */
    private int getActionBarSize() {
        final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        int size = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        return size;
    }

}
