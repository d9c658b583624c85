/*
 * Inflates chat message rows from the item_wechat_msg_list layout. Each row is wrapped in a holder
 * that finds the sender and receiver avatar images, both message texts, a time stamp view, and the
 * sender and receiver layouts.
 */
package com.evmetec.wxhfds.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;

public class ChatAdapter extends RecyclerView.Adapter{

	@Override
	public int getItemCount() {
		throw null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ChatViewHolder viewHolder = (ChatViewHolder)holder;
		throw null;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(null).inflate(R.layout.item_wechat_msg_list, parent, false);
		return new ChatViewHolder(view);
	}


	/**
	 * The sender side is a RelativeLayout and the receiver side a LinearLayout; the casts must
	 * match the layout file, or building a holder throws ClassCastException.
	 */
	public class ChatViewHolder extends RecyclerView.ViewHolder {

		public ImageView senderProfile, receiverProfile;
		public TextView senderMsgView, receiverMsgView;
		public TextView timeStampView;
		public RelativeLayout senderLayout;
		public LinearLayout receiverLayout;

		/**
		 * Each lookup runs once per created holder, so binding can reuse these fields without
		 * searching the view tree again.
		 */
		public ChatViewHolder(View itemView) {
			super(itemView);
			receiverProfile = (ImageView) itemView.findViewById(R.id.item_wechat_msg_iv_receiver_profile);
			senderProfile = (ImageView) itemView.findViewById(R.id.item_wechat_msg_iv_sender_profile);
			timeStampView = (TextView)itemView.findViewById(R.id.item_wechat_msg_iv_time_stamp);
			receiverMsgView = (TextView) itemView.findViewById(R.id.item_wechat_msg_tv_receiver_msg);
			senderMsgView = (TextView) itemView.findViewById(R.id.item_wechat_msg_tv_sender_msg);
			senderLayout = (RelativeLayout)itemView.findViewById(R.id.item_wechat_msg_layout_sender);
			receiverLayout = (LinearLayout)itemView.findViewById(R.id.item_wechat_msg_layout_receiver);
		}
	}
}
