/*
 * Shows orders as rows with an order number, a price, status text and two buttons. The order's
 * status decides whether the second button shows. When the listener field is set, binding wires a
 * row tap, a row long press, a copy action on the first button that carries the bound order, and a
 * handler on the delete text. Each row reads its order from the constructor's list at bind time.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOOrderResponse;

import java.util.List;

import app.adapter.listeners.OrderClickListener;
import app.adapter.listeners.OrderCopyListener;
import app.adapter.listeners.OrderLongClickListener;
import app.adapter.listeners.OrderNoOpClickListener;

public class OrderAdapter extends RecyclerView.Adapter {

    public List<VOOrderResponse.VOOrder> orders;
    public Context context;
    public OrderListener listener;


    public interface OrderListener {
        void onItemClick(View view, int position);
    }

    public OrderAdapter(Context context, List<VOOrderResponse.VOOrder> orders) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        VOOrderResponse.VOOrder vo = orders.get(position);
        // Fields are joined onto fixed prefixes; for example, order_sn A100 and money 9.90 show as
        // 订单号:A100 and ￥:9.90.
        viewHolder.orderName.setText("订单号:" + vo.order_sn);
        viewHolder.priceText.setText("￥:" + vo.money);
        // Status 0 shows the second button, and 1 or 2 hides it. Any other value leaves the
        // visibility this recycled holder had before.
        switch (vo.status) {
            case "0":
                viewHolder.secondButton.setVisibility(View.VISIBLE);
                break;
            case "1":
                viewHolder.secondButton.setVisibility(View.GONE);
                break;
            case "2":
                viewHolder.secondButton.setVisibility(View.GONE);
                break;
        }
        viewHolder.payStatus.setText(vo.status_txt);
        if (listener != null) {
            viewHolder.fileLayout.setOnClickListener(new OrderClickListener(this,viewHolder));
            viewHolder.fileLayout.setOnLongClickListener(new OrderLongClickListener(this));
            // The copy handler keeps the order object bound here rather than a position.
            viewHolder.firstButton.setOnClickListener(new OrderCopyListener(this,vo));
            viewHolder.fileDeleteText.setOnClickListener(new OrderNoOpClickListener(this));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // 创建一个View，设置item的UI界面
        return new OrderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_order, parent, false));
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        public TextView orderName, payStatus, priceText, fileDeleteText;
        public LinearLayout fileLayout;
        public Button firstButton, secondButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderName = itemView.findViewById(R.id.order_name);
            payStatus = itemView.findViewById(R.id.pay_status);
            priceText = itemView.findViewById(R.id.order_price);
            firstButton = itemView.findViewById(R.id.button1);
            secondButton = itemView.findViewById(R.id.button2);
            fileLayout = itemView.findViewById(R.id.file_linear);
            fileDeleteText = itemView.findViewById(R.id.file_file_delete);
        }
    }
}
