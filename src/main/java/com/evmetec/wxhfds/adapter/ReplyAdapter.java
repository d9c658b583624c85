/*
 * Shows user questions, each with an optional staff reply, one row per entry in the list given to
 * the constructor. The context comes from the parent when a holder is created, so it stays null
 * until the first row is built.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOReplyResponse;

import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter {

    public final List<VOReplyResponse.VOReply> replies;
    public Context context;

    public ReplyAdapter(List<VOReplyResponse.VOReply> replies) {
        this.replies = replies;
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        VOReplyResponse.VOReply vo = replies.get(position);
        // Joining with a string turns the value into text; for example, uid 42 shows as ID:42, and
        // a null field shows as null.
        viewHolder.name.setText("ID:" + vo.uid);
        // Appending an empty string turns the value into a String, so setText shows it as text
        // whatever the field's type. An int passed directly would be read as a resource id.
        viewHolder.date.setText(vo.create_time + "");
        viewHolder.question.setText(vo.user_content + "");
        // The reply block appears only when status is 1. The reply name and text are set either
        // way.
        viewHolder.replyLayout.setVisibility(vo.status == 1 ? View.VISIBLE : View.GONE);
        viewHolder.replyName.setText(vo.admin_id + "");
        viewHolder.replyText.setText(vo.reply_content);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // 创建一个View，设置item的UI界面
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reply, parent, false));
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, date, question, replyName, replyText;
        public LinearLayout replyLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            date = itemView.findViewById(R.id.tv_date);
            question = itemView.findViewById(R.id.tv_question);
            replyName = itemView.findViewById(R.id.tv_reply_name);
            replyText = itemView.findViewById(R.id.tv_reply);
            replyLayout = itemView.findViewById(R.id.ll_reply);
        }
    }
}
