/*
 * Fetches the order list from the getOrderList endpoint and shows it in a RecyclerView, or an
 * empty view when no rows come back. onCreateView wires the close and buy buttons, builds the
 * adapter over the orders list and starts the first load. loadOrders sends the request and maps
 * the response on io threads, then replaces the contents of orders and switches between the list
 * and the empty view on the main thread. onResume registers a receiver for the
 * "com.demo.broadcast.login" action and onDestroy unregisters it. onRefresh and the static reload
 * both run loadOrders again.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOOrderResponse;
import com.evmetec.wxhfds.VOModel.VOPayResponse;
import com.evmetec.wxhfds.adapter.OrderAdapter;
import com.evmetec.wxhfds.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.zhaisoft.lib.updater.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.common.ErrorConsumer;
import app.listener.GoodLoadingListener;
import app.listener.OrderBroadcastReceiver;
import app.listener.OrderItemListener;
import app.listener.OrderListCloseListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FragmentOrderList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public OrderAdapter adapter;
    public Button buyButton;
    public LinearLayout emptyView;
    /**
     * Backs the adapter built in onCreateView. loadOrders changes only its contents, with clear
     * and addAll, and never reassigns the field, so the adapter and this fragment keep working on
     * the same list object.
     */
    public List<VOOrderResponse.VOOrder> orders = new ArrayList<>();

    /**
     * Null until the first onResume. onResume unregisters any earlier receiver before it creates a
     * new one, so this fragment keeps at most one registered at a time.
     */
    public BroadcastReceiver loginReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view kept from an earlier call is reused rather than inflated again. The lookups and
        // listener setup below then run again on the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_orderlist, container, false);
        }
        TextView mTitle = rootView.findViewById(R.id.title);
        mTitle.setText("我的订单");
        View mCloseIamgeView = rootView.findViewById(R.id.close_icon);
        mCloseIamgeView.setOnClickListener(new OrderListCloseListener(FragmentOrderList.this));

        buyButton = rootView.findViewById(R.id.button_buy);
        buyButton.setOnClickListener(new GoodLoadingListener(FragmentOrderList.this));
        emptyView = rootView.findViewById(R.id.emptyview);

        recyclerView = rootView.findViewById(R.id.post_list);
        refreshLayout = rootView.findViewById(R.id.filename_refresh);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        // The swipe gesture is turned off, so the user cannot start the spinner. loadOrders still
        // calls setRefreshing(false) when a load succeeds.
        refreshLayout.setEnabled(false);

        // The adapter receives the orders list itself. The list starts empty and is filled when
        // loadOrders succeeds.
        adapter = new OrderAdapter(getContext(),orders);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.listener = new OrderItemListener(FragmentOrderList.this);

        // Runs on every onCreateView, including the calls where rootView was reused.
        loadOrders();

        return rootView;
    }


    public final void loadOrders() {
        // The body is a VOPay with no fields set, serialized to JSON by Gson.
        VOPayResponse.VOPay request = new VOPayResponse.VOPay();
        String json = new Gson().toJson(request);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // The request and the map step run on io threads, and results are delivered on the main
        // thread. The chain passes through bindToLifecycle from BaseFragment before subscribe.
        ApiClient.getRetrofit().create(ApiService.class).getOrderList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<VOOrderResponse, VOOrderResponse>() {
                    @Override
                    public VOOrderResponse apply(VOOrderResponse response) throws Exception {

                        // A null data field throws here. The error goes to ErrorConsumer.INSTANCE
                        // and the current rows stay, because clear has not run yet.
                        LogUtil.w("response.size()",response.data.size());

                        return response;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(FragmentOrderList.this.<VOOrderResponse>bindToLifecycle())
                .subscribe(new Consumer<VOOrderResponse>() {
                    @Override
                    public void accept(VOOrderResponse response) throws Exception {
                        // Replaced here on the main thread, where the list reads it.
                        orders.clear();
                        orders.addAll(response.data);
                        // Example: an empty data list gives a size of 0, so the list is hidden and
                        // the empty view is shown. One or more rows reverse this.
                        if(orders.size()<1){
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        // Runs only on success. An error goes to ErrorConsumer.INSTANCE and never
                        // reaches this line.
                        refreshLayout.setRefreshing(false);
                        // A full refresh, because the entire content of the list was replaced.
                        adapter.notifyDataSetChanged();
                    }
                }, ErrorConsumer.INSTANCE);
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is null if onResume never ran, and then there is nothing to unregister.
        if(loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page that onResume opened under the same name.
        MobclickAgent.onPageEnd("Image_Fragment");
    }

    @Override
    public void onRefresh() {
        // Called by SwipeRefreshLayout. loadOrders clears the spinner when it succeeds.
        loadOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Image_Fragment");

        // Removes the receiver from an earlier resume before a new one is registered, so repeated
        // resumes do not stack registrations.
        if(loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
        }
        loginReceiver = new OrderBroadcastReceiver(FragmentOrderList.this);
        IntentFilter mFilter = new IntentFilter("com.demo.broadcast.login");
        getActivity().registerReceiver(loginReceiver, mFilter);
    }


    /**
     * Reloads the given instance. The fragment must already have its views, because the success
     * path uses recyclerView, emptyView and refreshLayout.
     */
    public static void reload(FragmentOrderList fragment){
        fragment.loadOrders();
    }
}
