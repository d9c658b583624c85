/*
 * Shows a message list in a RecyclerView, one row per message, and each message's isSend value
 * picks the sender or receiver layout inside the same row view. Binding first cleans the message
 * content through PathConstants.sanitizeMessage and writes the result back into the list item. It
 * then sets the time stamp from the gap to the previous message and loads avatars and media with
 * Glide. The adapter reads the caller's list directly, so the list and row positions must stay in
 * step with the adapter's notify calls.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmetec.wxhfds.R;
import com.zhaisoft.lib.wechat.VOModel.VOWeChatMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.file.task.PathConstants;
import app.media.util.ChatTimeFormat;

public class ChatListAdapter extends RecyclerView.Adapter {

	public Context context;
	public List<VOWeChatMessage> messages;

	public ChatListAdapter(Context context, List<VOWeChatMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ChatListViewHolder viewHolder = (ChatListViewHolder) holder;

		// The previous message is needed for the time gap; the first row has none and passes null.
		VOWeChatMessage message = messages.get(position);
		VOWeChatMessage prevModel = null;
		if (position >= 1)
			prevModel = messages.get(position - 1);

		// The cleaned text replaces message.content in the shared list, so each later bind of the
		// same row cleans the already-cleaned text again.
		message.content = PathConstants.sanitizeMessage(message.content);

		// isSend 1 draws the sender side and 0 the receiver side; any other value matches neither
		// case, so a reused row keeps whatever it last showed.
		switch (message.isSend) {
			case 1:
				Log.i("===", "send: =type:"+message.type+"====url===" + message.url);

				bindTimeStamp(viewHolder, message, prevModel);

				viewHolder.senderLayout.setVisibility(View.VISIBLE);
				viewHolder.receiverLayout.setVisibility(View.GONE);
				viewHolder.senderMsgView.setText(message.content);
				// Avatars load with corners rounded by 10 pixels, and the request is tied to the
				// context given to the adapter.
				RequestBuilder<Drawable> builderDrawable = Glide.with(context).load(message.avatar);
				builderDrawable.apply(RequestOptions.bitmapTransform(new RoundedCorners(10)));
				builderDrawable.into(viewHolder.senderProfile);
				break;
			case 0:
				bindTimeStamp(viewHolder, message, prevModel);
				viewHolder.senderLayout.setVisibility(View.GONE);
				viewHolder.receiverLayout.setVisibility(View.VISIBLE);
				viewHolder.receiverMsgView.setText(message.content);

				int msgType = message.type;
				Log.i("===", "receive: =type:"+msgType+"====url==" + message.url);
				// Types 3 and 47 show the image at message.url, type 43 shows message.thumburl,
				// and every other type shows the text.
				if (msgType == 3 || msgType == 47) {
					viewHolder.receiverMsgView.setVisibility(View.GONE);
					viewHolder.receiverImage.setVisibility(View.VISIBLE);
					Glide.with(context).load(message.url).into(viewHolder.receiverImage);
				} else if (msgType == 43) {
					viewHolder.receiverMsgView.setVisibility(View.GONE);
					viewHolder.receiverImage.setVisibility(View.VISIBLE);
					Glide.with(context).load(message.thumburl).into(viewHolder.receiverImage);
				} else {
					// Both visibilities are set in every branch because rows are reused; a text
					// row bound after an image row would otherwise keep showing the image.
					viewHolder.receiverMsgView.setVisibility(View.VISIBLE);
					viewHolder.receiverImage.setVisibility(View.GONE);
				}
				RequestBuilder<Drawable> builder = Glide.with(context).load(message.avatar);
				builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(10)));
				builder.into(viewHolder.receiverProfile);
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_wechat_msg_list, parent, false);
		return new ChatListViewHolder(view);
	}

	/**
	 * Decides whether a row shows a time. The gap is measured from the previous message's
	 * createTime, or from the current time for the first row. When a stamp is shown, its text is
	 * the message's own full date and time, not the spacing string.
	 */
	public final void bindTimeStamp(ChatListViewHolder viewHolder, VOWeChatMessage model, VOWeChatMessage prevModel) {
		String spacing;
		if (prevModel == null)
			spacing = ChatTimeFormat.formatChatTime(System.currentTimeMillis(), model.createTime);
		else
			spacing = ChatTimeFormat.formatChatTime(model.createTime, prevModel.createTime);
		// createTime is read as milliseconds since the epoch, the unit Date expects.
		Date date = new Date(model.createTime);
		// A new formatter is built for every bind and uses the device's default time zone and
		// locale, giving text in the form year-month-day hours:minutes:seconds.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//格式
		String formatTime = format.format(date);
		// Messages close to the one before (no spacing text) show no time stamp.
		if (spacing != null) {
			viewHolder.timeStampView.setVisibility(View.VISIBLE);
			viewHolder.timeStampView.setText(formatTime);
		} else {
			viewHolder.timeStampView.setVisibility(View.GONE);
		}
	}

	/**
	 * Views are found once per created holder; receiverImage sits on the receiver side and is
	 * toggled against receiverMsgView by message type.
	 */
	public class ChatListViewHolder extends RecyclerView.ViewHolder {

		public ImageView receiverImage;
		public ImageView receiverProfile, senderProfile;
		public TextView senderMsgView, receiverMsgView;
		public TextView timeStampView;
		public RelativeLayout senderLayout;
		public LinearLayout receiverLayout;

		public ChatListViewHolder(View itemView) {
			super(itemView);
			receiverProfile = itemView.findViewById(R.id.item_wechat_msg_iv_receiver_profile);
			senderProfile = itemView.findViewById(R.id.item_wechat_msg_iv_sender_profile);
			timeStampView = itemView.findViewById(R.id.item_wechat_msg_iv_time_stamp);
			receiverMsgView = itemView.findViewById(R.id.item_wechat_msg_tv_receiver_msg);
			receiverImage = itemView.findViewById(R.id.item_wechat_msg_im_receiver_msg);
			senderMsgView = itemView.findViewById(R.id.item_wechat_msg_tv_sender_msg);
			senderLayout = itemView.findViewById(R.id.item_wechat_msg_layout_sender);
			receiverLayout = itemView.findViewById(R.id.item_wechat_msg_layout_receiver);
		}
	}
}
