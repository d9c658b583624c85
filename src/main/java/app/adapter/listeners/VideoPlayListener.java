/*
 * Plays a video row's file when it is tapped: the tap goes to adapter.listener, then FileIntents
 * builds an intent from the file's path and the adapter's context starts it.
 */
package app.adapter.listeners;

import android.content.Intent;
import android.view.View;

import com.evmetec.wxhfds.adapter.VideoAdapter;

import app.media.util.FileIntents;

/**
 * 文件播放点击事件
 */
public class VideoPlayListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final VideoAdapter.VideoViewHolder holder;

    public VideoPlayListener(VideoAdapter adapter, VideoAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The layout position is used both for the callback and as the index into adapter.files.
        int position = holder.getLayoutPosition();
        adapter.listener.onPlayClick(holder.itemLayout, position);

        // 创建隐式意图对象
        Intent intent = FileIntents.createIntent(adapter.files.get(position).getPath());
        adapter.context.startActivity(intent);
    }

}
