/*
 * Shows a four-column grid of files of one kind, chosen by the "id" extra, and lets the user
 * select them and restore or delete them with background tasks. onCreate wires the views and a
 * FileAdapter over the shared `files` list, then asks for storage write permission; once it is
 * granted, ScanFilesTask is queued. loadFiles refills that same list in place from WechatToolSdk
 * according to fileType and posts a hint task to the UI thread. The adapter reports selection
 * counts through onSelectionChanged, which keeps selectedCount for the two buttons and shows or
 * closes the contextual action bar. Long-pressing an item opens it by type, and coming back with
 * result RESULT_OK or 1 asks for permission and scans again.
 */
package com.evmetec.wxhfds.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

import androidx.annotation.NonNull;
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
import com.evmetec.wxhfds.widget.RuntimeRationale;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhaisoft.lib.wechat.VOModel.VOSDcardFile;
import com.zhaisoft.lib.wechat.helper.DataUtil;
import com.zhaisoft.lib.wechat.helper.ThreadManager;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.file.task.DeleteSelectedTask;
import app.file.core.task.RestoreSelectedTask;
import app.file.core.task.ScanFilesTask;
import app.file.task.ShowDocHintTask;
import app.file.task.ShowImageHintTask;
import app.file.task.ShowImageHintTaskAlt;
import app.file.task.ShowImageHintTaskSecond;
import app.file.core.task.ShowQQImageHintTask;
import app.file.task.ShowVideoHintTask;
import app.file.task.ShowVoiceHintTask;
import app.media.util.FileCache;
import app.media.util.FileIntents;
import app.media.util.VoicePlayDialog;

/**
 * 文件内容详情Activity
 */

public class Activity_File extends BaseActivity implements FileAdapter.FileSelectListener, MaterialCab.Callback, View.OnClickListener {


    public DragSelectRecyclerView recyclerView;
    public FileAdapter adapter;
    public View emptyPlaceholder;
    public MaterialCab cab;
    /**
     * Defaults to 3, the video branch of loadFiles, but onCreate replaces it whenever extras
     * exist; a bundle without "id" yields 0, which loadFiles maps to an empty list.
     */
    public int fileType = 3;    //文件类型
    public ImageView loadingImage;
    public LinearLayout contentLayout;
    /**
     * The adapter is given this exact list instance, and loadFiles clears and refills it rather
     * than replacing it, so assigning a new list here would leave the adapter showing the old one.
     */
    public List<VOSDcardFile> files;
    public TextView titleView;
    public TextView emptyView;
    public Button restoreButton;
    public Button deleteButton;
    public String title = "";
    public TextView countView;
    public CheckBox selectAllBox;
    /**
     * Mirrors the adapter's selection count as reported to onSelectionChanged; both buttons refuse
     * to act while it is below 1.
     */
    public int selectedCount = 0;
    public SharedPreferences pre;
    /**
     * Set by loadFiles for each type and passed on as "dir" to the viewers and to the
     * restored-files screen.
     */
    public String dirName = "图片";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when "id" is absent, which falls into the default branch of
            // loadFiles.
            fileType = bundle.getInt("id");
            title = bundle.getString("title");

        }
        deleteButton = findViewById(R.id.btn_delete);
        restoreButton = findViewById(R.id.btn_copy);
        deleteButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        emptyPlaceholder = findViewById(R.id.empty);
        countView = findViewById(R.id.info_tv);
        TextView rightText = findViewById(R.id.right_tv);
        rightText.setVisibility(View.VISIBLE);
        // For this title the screen offers deletion only: the "已恢复" link and the restore button
        // are hidden and the empty placeholder is shown.
        if (title.equals("彻底删除图片")) {
            emptyPlaceholder.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.INVISIBLE);
            restoreButton.setVisibility(View.GONE);
        }
        rightText.setText("已恢复");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRestore(Activity_File.this);
            }
        });
        selectAllBox = findViewById(R.id.checkbox);
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Applies the checkbox state to every index of the shared list one at a time; with
                // an empty list nothing changes.
                for (int i = 0; i < files.size(); i++) {
                    adapter.setSelected(i, isChecked);
                }
            }
        });
        contentLayout = findViewById(R.id.llayContent);
        titleView = findViewById(R.id.title);
        titleView.setText(title);
        ImageView backImg = findViewById(R.id.img_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadingImage = findViewById(R.id.loading_image);
        recyclerView = findViewById(R.id.image_list);
        // Brings back an action bar saved in onSaveInstanceState; onSelectionChanged creates a new
        // one whenever this field is null.
        cab = MaterialCab.restoreState(savedInstanceState, this, this);
        emptyView = findViewById(R.id.empty_tips_text);
        Glide.with(this).load(R.drawable.loading).into(loadingImage);
        files = new ArrayList<>();

        Gson gson = new Gson();
        FileCache.getInstance(Activity_File.this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        // The adapter and this activity share `files`; the final false differs from the
        // restored-files screen, which passes true.
        adapter = new FileAdapter(this, this.files, this, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // No scan happens until permission is granted, because the grant callback is what queues
        // the scan.
        requestStoragePermission();   //读取和写入储存空间权限
    }


    @Override
    public void onClick(View view) {
        // The VIP check runs before the switch, so a user whose "user.is_vip" value is "0" is sent
        // to Activity_GoodLoading from either button.
        if (DataUtil.getKey("user.is_vip").equals("0")) {
            startActivityByName(Activity_GoodLoading.class.getName());
        } else {
            switch (view.getId()) {
                case R.id.btn_copy:

                    if (selectedCount < 1) {
                        showToast("请先选择图片后进行操作！");
                    } else {
                        // The progress text is shown before the task is queued so it is already up
                        // while RestoreSelectedTask runs.
                        showProgressMessage("正在恢复:1%", 1);
                        ThreadManager.runInBackground(new RestoreSelectedTask(Activity_File.this));
                    }

                    break;
                case R.id.btn_delete:

                    if (selectedCount < 1) {
                        showToast("请先选择图片后进行操作！");
                    } else {
                        showProgressMessage("正在删除中1%", 1);
                        ThreadManager.runInBackground(new DeleteSelectedTask(Activity_File.this));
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

    public static void openStoragePermissionSettings(Activity_File activity) { // 权限被永久拒绝时
        activity.openPermissionSettings();

    }

    /**
     * On grant the files are scanned in the background; on denial the user is told why, is sent to
     * the app settings if the denial is permanent, and the screen closes.
     */
    public final void requestStoragePermission() {
        AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                        scanFilesInBackground(Activity_File.this);

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // Separates a permanent denial, which only the settings screen can undo,
                        // from a single refusal.
                        if (AndPermission.hasAlwaysDeniedPermission(Activity_File.this, permissions)) {
                            openStoragePermissionSettings(Activity_File.this);
                            showToast("此功能需要申请存储权限，请手动打开应用程序权限！");

                        } else {
                            showToast("此功能需要申请存储权限");

                        }
                        dismissDialogDelayed();
                        // The screen cannot list anything without storage access, so it closes
                        // after either kind of denial.
                        finish();
                    }
                })
                .start();
    }

    public static void scanFilesInBackground(Activity_File activity) {  //根据不同的page来加载不同文件
        ThreadManager.runInBackground(new ScanFilesTask(activity));
    }

    /**
     * Refills activity.files for the current fileType; it touches no views itself, and the
     * per-type hint tasks are posted to the UI thread instead.
     */
    public static void loadFiles(Activity_File activity) {   //加载文件

        try {
            activity.pre = activity.getSharedPreferences("table", Context.MODE_PRIVATE);
        } catch (Exception ignore) {
        }

        boolean isfirst = activity.pre.getBoolean("firstImage", true);
        int times = activity.pre.getInt("numImage", 0);
        long one = activity.pre.getLong("ImageTime", 0);
        long two = System.currentTimeMillis();

        List<VOSDcardFile> items = activity.files;

        // Emptied in place so that the adapter, which holds this same list, sees the new contents.
        items.clear();

        List<VOSDcardFile> files;
        // 7 and 8 both load every image but post different hints, 9 loads QQ images, 3 WeChat
        // videos, 4 voice, 5 WeChat images and 6 documents; any other value, such as the 0 from a
        // missing "id", produces an empty list.
        switch (activity.fileType) {
            case 7:

                activity.dirName = "图片";
                // runOnUi queues the hint on the UI thread, and the file query below carries on
                // without waiting for it.
                ThreadManager.runOnUi(new ShowImageHintTaskAlt(activity));
                files = WechatToolSdk.getInstance().getAllImages();

                break;

            case 8:

                activity.dirName = "图片";
                ThreadManager.runOnUi(new ShowImageHintTaskSecond(activity));
                files = WechatToolSdk.getInstance().getAllImages();
                break;
            case 9: //QQ图片

                activity.dirName = "图片";
                ThreadManager.runOnUi(new ShowQQImageHintTask(activity));
                files = WechatToolSdk.getInstance().getQQImages();

                break;

            case 3: //视频 所有下面的类似
                activity.dirName = "视频";
                ThreadManager.runOnUi(new ShowVideoHintTask(activity));
                files = WechatToolSdk.getInstance().getWechatVideos();


                break;
            case 4: //语音

                activity.dirName = "语音";
                ThreadManager.runOnUi(new ShowVoiceHintTask(activity)); //文本提示
                files = WechatToolSdk.getInstance().getWechatVoice(); //获取微信语音


                break;
            case 5: //微信图片

                activity.dirName = "图片";
                ThreadManager.runOnUi(new ShowImageHintTask(activity));
                files = WechatToolSdk.getInstance().getWechatImages();


                break;
            case 6: //文档

                activity.dirName = "文档";
                ThreadManager.runOnUi(new ShowDocHintTask(activity));
                files = WechatToolSdk.getInstance().getWechatDoc();


                break;
            default:
                files = new ArrayList<>();
                break;
        }
        // Appended after the clear, so the list holds only this call's results.
        items.addAll(files);

        Log.i("=====", "judge: =======no===========" + activity.files.size());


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
    public void onSelectionChanged(int count) {

        // For example, selecting a third item gives count 3, the checkbox reads "全选\n已选择3张", and
        // the bar title is updated with 3.
        selectedCount = count;
        selectAllBox.setText("全选" + "\n" + "已选择" + selectedCount + "张");
        if (count > 0) {
            // The action bar is created lazily on the first positive count and then reused while
            // the count stays above zero.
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
            // Cleared after finishing so that the next selection builds a fresh bar instead of
            // reusing a finished one.
            cab = null;
        }
    }

    @Override
    public void onItemClick(int position) {
        adapter.toggleSelection(position);
    }


    @Override
    public void onItemLongClick(int position) {

        VOSDcardFile file = files.get(position);

        final String path = files.get(position).path;
        // The file extension decides the type; a type string other than the four cases leaves the
        // long-press without effect.
        String type = WechatToolSdk.getInstance().getTypesFromExt(file.ext);

        switch (type) {
            // Images open in the viewer without the VIP check that the other three types apply.
            case "IMAGE":

                Intent intent = new Intent(Activity_File.this, Activity_ImageView.class);
                Bundle bundle = new Bundle();
                bundle.putString("pathIndex", path);
                bundle.putString("dir", dirName);
                bundle.putString("title", title);
                bundle.putInt("id", fileType);
                intent.putExtras(bundle);
                // Request code 1000 is not examined on return; only the result code decides
                // whether a rescan happens.
                startActivityForResult(intent, 1000);
                break;
            case "VIDEO":
                if (DataUtil.getKey("user.is_vip").equals("0")) {
                    startActivityByName(Activity_GoodLoading.class.getName());
                } else {

                    Intent intent_video = new Intent(Activity_File.this, Activity_Video.class);
                    Bundle bundle_video = new Bundle();
                    bundle_video.putString("pathIndex", path);
                    bundle_video.putString("dir", dirName);
                    // Videos get a fixed title instead of this screen's title.
                    bundle_video.putString("title", "视频详情");
                    bundle_video.putInt("id", fileType);
                    intent_video.putExtras(bundle_video);
                    startActivityForResult(intent_video, 1000);
                }
                break;
            case "AUDIO":

                if (DataUtil.getKey("user.is_vip").equals("0")) {
                    startActivityByName(Activity_GoodLoading.class.getName());
                }else{
                    VoicePlayDialog.showVoicePlayer(Activity_File.this, path);
                }

                break;
            case "DOC":
                if (DataUtil.getKey("user.is_vip").equals("0")) {
                    startActivityByName(Activity_GoodLoading.class.getName());
                } else {

                    startActivity(FileIntents.openDocument(file.path));//用系统程序打开文件
                }

                break;

        }
    }

    // 返回后重新申请权限并扫描
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored, so any child returning RESULT_OK or 1 triggers a permission
        // check and, if granted, a fresh scan; RESULT_CANCELED does nothing.
        if (resultCode == Activity.RESULT_OK) {
            requestStoragePermission();
        }
        if (resultCode == 1) {
            requestStoragePermission();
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
        // Joins the FileAdapter.LETTERS entry for each selected index in the order of
        // adapter.selected's iterator; for example, indices 0 and 2 give "LETTERS[0], LETTERS[2]"
        // with a count of 2, and then the selection is cleared.
        if (item.getItemId() == R.id.done) {
            StringBuilder builder = new StringBuilder();

            Iterator<Integer> indices = adapter.selected.iterator();
            int i = 0;
            while (indices.hasNext()) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(FileAdapter.LETTERS[indices.next()]);
                i++;
            }

            Toast.makeText(this, String.format("Selected letters (%d): %s",
                    adapter.selected.size(),
                    builder.toString()), Toast.LENGTH_LONG).show();
            adapter.clearSelection();
        }
        return true;
    }

    /**
     * 已恢复列表
     */
    public static void startRestore(Activity_File activity) {
        // Only "id" and "dir" are passed; the restored-files screen builds its own title from
        // "dir".
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, Activity_FileRestore.class);
        bundle.putInt("id", activity.fileType);
        bundle.putString("dir", activity.dirName);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
