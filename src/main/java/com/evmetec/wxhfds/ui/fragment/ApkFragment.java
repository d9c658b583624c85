/*
 * Shows APK files from device storage in a three-column grid with pull-to-refresh. A
 * FileKindLoader runnable runs on a background thread and is given a callback that replaces the
 * files field. The handler runs on the main thread and, on message 1, builds a fresh adapter over
 * files and swaps the loading image for the list. The files field is shared across the two
 * threads: it is written on the loader side and read inside the handler. Page analytics start on
 * resume and end on pause.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.adapter.ApkAdapter;
import com.evmetec.wxhfds.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.taurus.PullToRefreshView;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import app.listener.FileKindLoader;
import app.media.util.FileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkFragment extends BaseFragment {
    public ApkAdapter adapter;
    public Gson gson;
    public PullToRefreshView refreshView;
    public RecyclerView recyclerView;
    public List<File> files;
    public ImageView loadingView;
    public TextView hintText;

    public FileCache fileCache;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage can touch views. Only what == 1 acts; any other code just falls through to
     * super.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A new adapter is built on every message 1 instead of updating the old one, so
                // each search result replaces the whole list with whatever files currently
                // references.
                recyclerView.setAdapter(adapter = new ApkAdapter(getContext(), files));
                // Until the first message 1 arrives, the loading image and hint keep their layout
                // visibility and the refresh view stays as inflated.
                loadingView.setVisibility(View.INVISIBLE);
                hintText.setVisibility(View.INVISIBLE);
                refreshView.setVisibility(View.VISIBLE);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                adapter.listener = new ApkAdapter.ApkActionListener() {
                };
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apk, container, false);
        //标题
        TextView title = rootView.findViewById(R.id.title);
        title.setText("安装包");
        ImageView back = rootView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        loadingView = rootView.findViewById(R.id.loading);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        hintText = rootView.findViewById(R.id.hint);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        Glide.with(getContext()).load(R.drawable.loading).into(loadingView);
        files = new ArrayList<>();
        gson = new Gson();
        fileCache = FileCache.getInstance(getContext());
        // Three columns laid out vertically; item heights may differ because the grid is
        // staggered.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
        // The lambda runs wherever the loader calls it, so files may be reassigned off the main
        // thread before the handler reads it.
        final Runnable fileLoader = new FileKindLoader(handler, fileCache, gson, "apk", found -> files = found, ".apk");
        // Pulling down searches the storage again; message 1 then rebuilds the list.
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadManager.runInBackground(fileLoader);
                // The pull indicator is closed right after the search is queued, not when it ends,
                // so the list can change a moment later when message 1 lands.
                refreshView.setRefreshing(false);
            }
        });
        // The storage is searched off the main thread; the loader sends message 1 when it finds files.
        ThreadManager.runInBackground(fileLoader);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The name must match the one passed to onPageStart so the analytics start and end pair
        // up.
        MobclickAgent.onPageEnd("APK_Fragment"); //统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("APK_Fragment"); //统计页面
    }
}
