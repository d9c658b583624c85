/*
 * Lists already restored files of one type, taken from the "id" and "dir" extras, in a four-column
 * grid with select-all, copy and delete actions. onCreate wires the views but sets no adapter; it
 * queues LoadRestoredFilesTask, and mHandler builds the FileAdapter over the shared `files` list
 * when message 1 arrives, so `adapter` stays unset until then. Selection counts come back through
 * onSelectionChanged, which gates the copy and delete buttons and drives the contextual action
 * bar. Tapping an item opens it according to fileType for VIP users.
 */
package com.evmetec.wxhfds.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.afollestad.materialcab.MaterialCab;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.adapter.FileAdapter;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.ui.fragment.Activity_Video;
import com.umeng.analytics.MobclickAgent;
import com.zhaisoft.lib.wechat.VOModel.VOSDcardFile;
import com.zhaisoft.lib.wechat.helper.DataUtil;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.file.task.CopyImagesTask;
import app.file.task.DeleteFilesWithProgressTask;
import app.file.task.LoadRestoredFilesTask;
import app.media.util.FileCache;
import app.media.util.FileIntents;
import app.media.util.VoicePlayDialog;

/**
 * 已恢复文件列表
 */
public class Activity_FileRestore extends BaseActivity implements FileAdapter.FileSelectListener, MaterialCab.Callback, View.OnClickListener{


    public DragSelectRecyclerView recyclerView;
    public FileAdapter adapter;
    public MaterialCab cab;
    public int fileType = 3;    //文件类型
    public ImageView loadingImage;
    public List<VOSDcardFile> files;
    public TextView titleView;
    public TextView emptyView;
    public Button restoreButton;
    public TextView tipsView;
    public CheckBox selectAllBox;
    public int selectedCount = 0;
    public Button deleteButton;
    public String dirName = "图片";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filestore);

        Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
            // getInt returns 0 when "id" is absent, and that value matches no case in onItemClick.
            fileType=bundle.getInt("id");
            String title = bundle.getString("title");
            dirName=bundle.getString("dir");
        }
        deleteButton = findViewById(R.id.btn_delete);
        restoreButton= findViewById(R.id.btn_copy);
        deleteButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        tipsView = findViewById(R.id.tips_top);
        selectAllBox = findViewById(R.id.checkbox);
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
               // Marks every index of the shared list with the checkbox state, one call per item.
               for(int i=0; i<files.size(); i++){
                   adapter.setSelected(i, isChecked);
               }
            }
        });
        LinearLayout contentLayout = findViewById(R.id.llayContent);
        titleView= findViewById(R.id.title);
        // With dirName "视频", for example, the title reads "已恢复视频" and the tip reads
        // "视频储存在/手机存储/Wechathelper/视频".
        titleView.setText("已恢复"+dirName);
        tipsView.setText(dirName + "储存在/手机存储/Wechathelper/"+dirName);
        ImageView backImg = findViewById(R.id.img_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadingImage = findViewById(R.id.loading_image);
        recyclerView= findViewById(R.id.image_list);
        cab = MaterialCab.restoreState(savedInstanceState, this, this);
        emptyView= findViewById(R.id.empty_tips_text);
        Glide.with(this).load(R.drawable.loading).into(loadingImage);
        files=new ArrayList<>();
        Gson gson=new Gson();
        FileCache.getInstance(Activity_FileRestore.this);
        // Only the layout manager is set here; the adapter and item animator are attached by
        // mHandler.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        // The restored files are listed off the main thread; the task then sends message 1.
        ThreadManager.runInBackground(new LoadRestoredFilesTask(Activity_FileRestore.this));
    }

    @Override
    public void onClick(View view) {
        // Both buttons are gated by the VIP flag before the switch; a value of "0" redirects to
        // Activity_GoodLoading.
        if (DataUtil.getKey("user.is_vip").equals("0")) {
            startActivityByName(Activity_GoodLoading.class.getName());
        }else {
            switch (view.getId()) {
                case R.id.btn_copy:

                    if (selectedCount < 1) {
                        showToast("请先选择图片后进行操作！");
                    } else {
                        // The dialog is opened before the copy task is queued, so it is visible
                        // while CopyImagesTask runs.
                        showProgressDialog("正在恢复中",0);
                        ThreadManager.runInBackground(new CopyImagesTask(Activity_FileRestore.this));
                    }

                    break;
                case R.id.btn_delete:

                    if (selectedCount < 1) {
                        showToast("请先选择图片后进行操作！");
                    } else {
                        showProgressDialog("正在删除中",0);
                        ThreadManager.runInBackground(new DeleteFilesWithProgressTask(Activity_FileRestore.this));
                    }

                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Image_Fragment");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Image_Fragment");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cab != null) {
            cab.saveState(outState);
        }
    }
    @Override
    public boolean onCabCreated(MaterialCab materialCab, Menu menu) {
        return true;
    }

    @Override
    public boolean onCabFinished(MaterialCab materialCab) {
        return false;
    }

    @Override
    public boolean onCabItemClicked(MenuItem item) {
        if(item.getItemId() == R.id.done){
            StringBuilder builder = new StringBuilder();

            Iterator<Integer> indices = adapter.selected.iterator();
            int i = 0;
            while (indices.hasNext()) {
                if (i > 0) builder.append(", ");
                builder.append(FileAdapter.LETTERS[indices.next()]);
                i++;
            }

            Toast.makeText(this, String.format("Selected letters (%d): %s", adapter.selected.size(),
                    builder.toString()), Toast.LENGTH_LONG).show();
            adapter.clearSelection();
        }
        return true;
    }

    @Override
    public void onSelectionChanged(int count) {

        // Tracks the adapter's count for the button checks and creates the action bar on the first
        // positive count, then finishes and drops it at zero so the next selection starts a new
        // one.
        selectedCount = count;
        selectAllBox.setText("全选"+"\n"+"已选择"+selectedCount+"张");
        if (count > 0) {
            if (cab == null) {
                cab = new MaterialCab(this, R.id.cab_stub)
                        .setMenu(R.menu.cab)
                        .setCloseDrawableRes(R.drawable.ic_close)
                        .start(this);
                cab.getToolbar().setTitleTextColor(Color.BLACK);
            }
            cab.setTitleRes(R.string.cab_title_x, count);
        } else if (cab != null && cab.isActive()) {
            cab.reset().finish();
            cab = null;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Unlike the scan screen, a plain tap opens the file, and every type, images included, is
        // behind the VIP check.
        if(DataUtil.getKey("user.is_vip").equals("0")){
            startActivityByName(Activity_GoodLoading.class.getName());
        }else {
            VOSDcardFile file = files.get(position);

            final String pathIndex = files.get(position).path;
            Intent intent = null;
            Bundle bundle = new Bundle();
            // The bundle takes dirName before the switch reassigns it, so the viewer receives the
            // incoming "dir" value and the reassignment only affects later taps.
            bundle.putString("pathIndex", pathIndex);
            bundle.putString("dir", dirName);
            bundle.putInt("id", fileType);
            // 5, 7, 8 and 9 open the image viewer and 3 opens the video screen; 4 and 6 handle the
            // file directly and leave intent null, as does any other value, so nothing is launched
            // below.
            switch (fileType) {
                case 5:
                case 7:
                case 8:
                case 9:
                    dirName = "图片";
                    bundle.putString("title", "恢复图片详情");
                    intent = new Intent(Activity_FileRestore.this, Activity_ImageView.class);
                    break;
                case 3:
                    dirName = "视频";
                    bundle.putString("title", "视频详情");
                    intent = new Intent(Activity_FileRestore.this, Activity_Video.class);
                    break;

                case 4://语音
                    dirName = "语音";
                    VoicePlayDialog.showVoicePlayer(Activity_FileRestore.this, pathIndex);

                    break;
                case 6:
                    dirName = "文档";
                    startActivity(FileIntents.openDocument(file.path));//用系统程序打开文件

                    break;
            }
            if (intent != null) {
                intent.putExtras(bundle);
                startActivityForResult(intent, 1000);
            }
        }
    }

    /**
     * A no-argument Handler attaches to the looper of the thread that creates it; this field is
     * created with the activity, so handleMessage runs on the main thread and can touch views.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (1 == msg.what) {

                // The adapter is built here, over the list the load task filled, with true as the
                // final argument, and the loading image and empty text are then hidden.
                recyclerView.setAdapter(adapter = new FileAdapter(Activity_FileRestore.this, files, Activity_FileRestore.this, true));
                loadingImage.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
                recyclerView.setItemAnimator(new DefaultItemAnimator());

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Long-press is intentionally inert here; opening a file is done by a plain tap in
     * onItemClick.
     */
    @Override
    public void onItemLongClick(int i) {

    }
}
