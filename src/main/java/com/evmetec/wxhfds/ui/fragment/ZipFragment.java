/*
 * Lists archive files found on device storage as a single vertical list, with pull-to-refresh and
 * analytics page tracking. onCreateView sets up the views and starts a FileKindLoader with the
 * archive extensions and the "zip" argument on a background thread. The loader's callback replaces
 * files. Message 1 on handler wraps that list in a new ZipAdapter and shows it in place of the
 * loading image and hint. The same loader runs again on each pull-down.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.adapter.ZipAdapter;
import com.evmetec.wxhfds.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.taurus.PullToRefreshView;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.listener.FileKindLoader;
import app.media.util.FileCache;

public class ZipFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public List<File> files;
    public ZipAdapter adapter;
    public Gson gson;
    public FileCache fileCache;
    public PullToRefreshView refreshView;
    public ImageView loadingView;
    public TextView hintView;
    /**
     * Constructed without a Looper argument, so it uses the constructing thread's Looper, normally
     * the main thread, where these view updates must happen.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes other than 1 are ignored. A brand-new ZipAdapter wraps the current files on
            // every message 1, replacing the previous one.
            if (msg.what == 1) {
                recyclerView.setAdapter(adapter = new ZipAdapter(getContext(), files));
                loadingView.setVisibility(View.INVISIBLE);//隐藏loading
                hintView.setVisibility(View.INVISIBLE);//提示语
                refreshView.setVisibility(View.VISIBLE);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                adapter.itemClickListener = new ZipAdapter.ItemClickListener() {
                };
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zip, container, false);
        ((TextView) view.findViewById(R.id.title)).setText("压缩包");
        ((ImageView) view.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the hosting activity, not just this screen.
                getActivity().finish();
            }
        });
        loadingView = (ImageView) view.findViewById(R.id.loading);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        hintView = view.findViewById(R.id.hint);
        Glide.with(getContext()).load(R.drawable.loading).into(loadingView);
        files = new ArrayList<>();
        gson = new Gson();
        fileCache = FileCache.getInstance(getContext());
        // One archive per row, scrolling vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        // The callback swaps in the loader's list, so files holds the empty list above until a
        // search reports. Three archive extensions are matched.
        final Runnable fileLoader = new FileKindLoader(handler, fileCache, gson, "zip", found -> files = found, ".zip", ".rar", ".7z");
        // Pulling down searches the storage again; message 1 then rebuilds the list.
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadManager.runInBackground(fileLoader);
                // Hides the spinner right away; results arrive later through the handler.
                refreshView.setRefreshing(false);
            }
        });
        // The storage is searched off the main thread; the loader sends message 1 when it finds files.
        ThreadManager.runInBackground(fileLoader);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same page name as in onResume, so the analytics start and end calls match.
        MobclickAgent.onPageEnd("Zip_Fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Zip_Fragment");
    }
}
