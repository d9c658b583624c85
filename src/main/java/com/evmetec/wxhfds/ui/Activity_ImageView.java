/*
 * Shows one image full-size with its modification time, and offers two action buttons that restore
 * or delete it. The path, id, directory and title arrive as intent extras, and the exact title
 * text decides which controls are visible. Both buttons send non-VIP users to
 * Activity_GoodLoading. Otherwise they show a dialog and pass this activity to RestoreImageTask or
 * DeleteImageTask on a background thread. The timestamp is read off the main thread and posted
 * back to the UI, together with the visibility of the overlay views textImage and llText.
 */
package com.evmetec.wxhfds.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.base.BaseApplication;
import com.zhaisoft.lib.wechat.helper.DataUtil;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.file.task.DeleteImageTask;
import app.file.task.RestoreImageTask;

public class Activity_ImageView extends BaseActivity implements View.OnClickListener {

    //内部图片id
    public int imageId = 1;

    //图片路径
    public String imagePath;
    //是某目录 默认为图片
    public String dirPath = "图片";

    /**
     * The left button starts a restore and the right button starts a delete; see onClick.
     */
    public Button btnLeft, btnRight;

    public ImageView textImage, imageView;
    public TextView textTime;
    public LinearLayout llText;
    /**
     * The empty default keeps the title comparisons in onCreate working when the activity starts
     * with no extras.
     */
    public String title = "";

    public View delete;

    public LinearLayout ll_bottom;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                // Only an exact stored "0" blocks the action here; any other value goes on to run
                // the task.
                if (DataUtil.getKey("user.is_vip").equals("0")) {
                    startActivityByName(Activity_GoodLoading.class.getName());
                } else {
                    // The dialog is shown before the task is queued, so it is already up while the
                    // background work runs.
                    showDialog("");
                    ThreadManager.runInBackground(new RestoreImageTask(this));
                }
                break;
            case R.id.bt_right:
                if (DataUtil.getKey("user.is_vip").equals("0")) {
                    startActivityByName(Activity_GoodLoading.class.getName());
                } else {
                    showDialog("");
                    ThreadManager.runInBackground(new DeleteImageTask(this));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);

        TextView textTitle = findViewById(R.id.title);
        ll_bottom = findViewById(R.id.ll_bottom);
        textTitle.setText("图片详情");

        btnLeft = findViewById(R.id.bt_left);
        btnRight = findViewById(R.id.bt_right);
        delete = findViewById(R.id.delete);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageId = bundle.getInt("id");
            imagePath = bundle.getString("pathIndex");
            dirPath = bundle.getString("dir");
            title = bundle.getString("title");
        }

        // In the permanent-delete view the separate delete view stands in for the right button;
        // INVISIBLE keeps that button's space, so the layout does not shift.
        if (title.equals("彻底删除图片")) {
            delete.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.INVISIBLE);
        }

        // The restored-image detail view hides the whole bottom bar, so neither action can be
        // reached there.
        if (title.equals("恢复图片详情")) {
            ll_bottom.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
        }


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llText = findViewById(R.id.ll_text2);
        textImage = findViewById(R.id.text_water);
        imageView = findViewById(R.id.image);
        textTime = findViewById(R.id.time);
        // Glide loads the image from the path through the application context rather than this
        // activity.
        Glide.with(BaseApplication.instance.getApplicationContext()).load(imagePath).into(imageView);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);


        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                // File access runs on a background thread. lastModified returns 0 for a missing
                // file, which would display the start of the epoch in local time.
                File file = new File(imagePath);
                long time = file.lastModified();// 返回文件最后修改时间，是以个long型毫秒数
                Calendar cd = Calendar.getInstance();
                cd.setTimeInMillis(time);
                Date d1 = cd.getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                System.out.println(formatter.format(d1)); //通时间转换成字符串
                // Views may only be touched on the main thread, so the formatted time and the
                // overlay visibility are posted back; when is_vip is "1" both overlays are hidden.
                ThreadManager.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        textTime.setText(formatter.format(d1));
                        if (DataUtil.getKey("user.is_vip").equals("1")) {
                            textImage.setVisibility(View.GONE);
                            llText.setVisibility(View.GONE);
                        } else {
                            textImage.setVisibility(View.VISIBLE);
                            llText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

    }


}
