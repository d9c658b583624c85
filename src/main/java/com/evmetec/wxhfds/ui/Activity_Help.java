/*
 * Shows the help screen: two contact rows whose QQ number and phone number come from stored user
 * keys, plus a fixed list of four expandable FAQ entries in a RecyclerView. onCreate binds the
 * views and makes this activity the click listener for both rows and both buttons. It then fills
 * every label according to whether the stored "user.is_vip" value equals "1". onClick repeats that
 * check at tap time: a VIP copies the QQ number or opens the dialer, and anyone else gets a toast
 * and is sent to Activity_GoodLoading.
 */
package com.evmetec.wxhfds.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.ui.expand.FaqAdapter;
import com.zhaisoft.lib.wechat.helper.DataUtil;

import java.util.ArrayList;

import app.expand.FaqItem;
import com.github.aakira.expandablelayout.Utils;

public class Activity_Help extends BaseActivity implements View.OnClickListener {


    /**
     * Contact rows; onCreate hides each one when its stored contact value is "0".
     */
    public LinearLayout menuQq, menuPhone;
    /**
     * Labels and buttons filled once in onCreate; their text switches between the real contact
     * details and masked placeholders depending on VIP state.
     */
    public TextView qqText, phoneText, serviceHoursText, vipTipText, dialButton, copyButton;


    @Override
    public void onClick(View v) {
        // Each row shares a branch with its matching button, so tapping the QQ row or the copy
        // button does the same thing, and likewise for the phone row and the dial button.
        switch (v.getId()) {
            case R.id.buy1:
            case R.id.menu1: {

                // VIP state is read again here rather than taken from onCreate, so a value stored
                // after the screen opened takes effect on the next tap.
                if (DataUtil.getKey("user.is_vip").equals("1")) {
                    // The clipboard service comes from the application context, and the copied
                    // text is the raw stored QQ value, without the "QQ:" prefix shown on screen.
                    ClipboardManager cmb = (ClipboardManager) BaseApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", DataUtil.getKey("user.qq"));
                    //将ClipData内容放到系统剪贴板里。
                    cmb.setPrimaryClip(mClipData);
                    showToast("客服QQ已复制到剪贴版");
                } else {
                    showToast("请先购买会员!");
                    // Non-members are started on Activity_GoodLoading by class name, with no id
                    // extra.
                    startActivityByName(Activity_GoodLoading.class.getName());
                }
            }

            break;
            case R.id.buy2:
            case R.id.menu2:
                if (DataUtil.getKey("user.is_vip").equals("1")) {
                    // ACTION_DIAL only pre-fills the dialer with the number, so the user still
                    // places the call and no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + DataUtil.getKey("user.phone"));
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    showToast("请先购买会员!");
                    startActivityByName(Activity_GoodLoading.class.getName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);


        TextView textTitle = findViewById(R.id.title);
        textTitle.setText("帮助中心");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.getInt("id");
        }

        menuQq = findViewById(R.id.menu1);
        menuPhone = findViewById(R.id.menu2);
        menuQq.setOnClickListener(this);
        menuPhone.setOnClickListener(this);

        qqText = findViewById(R.id.text1);
        phoneText = findViewById(R.id.text2);
        serviceHoursText = findViewById(R.id.text3);
        vipTipText = findViewById(R.id.text4);

        copyButton = findViewById(R.id.buy1);
        dialButton = findViewById(R.id.buy2);
        copyButton.setOnClickListener(this);
        dialButton.setOnClickListener(this);

        // A stored value of "0" marks a channel as absent: with user.qq = "0" and user.phone =
        // "12345", the QQ row is gone and the phone row stays visible.
        menuQq.setVisibility(DataUtil.getKey("user.qq").equals("0") ? View.GONE : View.VISIBLE);
        menuPhone.setVisibility(DataUtil.getKey("user.phone").equals("0") ? View.GONE : View.VISIBLE);

        // Non-VIP users see eight asterisks in place of the number, and the same is_vip test
        // decides every label below, so all six texts change together.
        qqText.setText(DataUtil.getKey("user.is_vip").equals("1") ? "QQ:" + DataUtil.getKey("user.qq") : "QQ:********");
        phoneText.setText(DataUtil.getKey("user.is_vip").equals("1") ? "电话:" + DataUtil.getKey("user.phone") : "电话:********");
        serviceHoursText.setText(DataUtil.getKey("user.is_vip").equals("1") ? "VIP专线,工作日:09:00-23:00" : "VIP专线,成为会员显示号码");
        vipTipText.setText(DataUtil.getKey("user.is_vip").equals("1") ? "VIP专线,工作日:09:00-23:00" : "VIP专线,成为会员显示号码");
        copyButton.setText(DataUtil.getKey("user.is_vip").equals("1") ? "点击复制" : "成为vip");
        dialButton.setText(DataUtil.getKey("user.is_vip").equals("1") ? "点击拨打" : "成为vip");

        // The back view only closes this screen.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<FaqItem> list = new ArrayList<>();
        // Four fixed FAQ entries, each with the same two grey colour resources and an interpolator
        // from the expandable-layout Utils picked by a different index (0, 1, 4, 5); FaqAdapter
        // receives the finished list.
        FaqItem faq1 = new FaqItem("1、恢复成功率？恢复效果？", "因为数据恢复是有一定概率的，取决的因素也有很多方面，无法保证100%恢复哦。但是通过专业人员以及专业的数据恢复软件能够大大提升数据恢复的概率。\n"
                , R.color.material_grey_50, R.color.material_grey_100, Utils.createInterpolator(0));
        FaqItem faq2 = new FaqItem("2、之前没备份手机，还能恢复聊天记录吗？", "有没有备份没有关系，主要看您手机数据的完整性，有没有被覆盖过，有没有清理过。\n"
                , R.color.material_grey_50, R.color.material_grey_100, Utils.createInterpolator(1));
        FaqItem faq3 = new FaqItem("3、聊天记录删除能恢复多久时间的", "我们的数据恢复产品可针对数据存储设备的残留数据进行恢复，用以找回已丢失、删除但尚未彻底清除的数据。能恢复多少以及多久之前的数据完全基于设备残留数据的情况，您可以先使用，您所看到的回信记录条数就是能恢复的最多条数。"
                , R.color.material_grey_50, R.color.material_grey_100, Utils.createInterpolator(4));
        FaqItem faq4 = new FaqItem("4、如何使用软件恢复数据？", "选择你需要恢复的图片或视频， 点击“立即恢复”按钮，文件就会保存到手机根目录下文件夹和相册中。"
                , R.color.material_grey_50, R.color.material_grey_100, Utils.createInterpolator(5));
        list.add(faq1);
        list.add(faq2);
        list.add(faq3);
        list.add(faq4);
        FaqAdapter adapter = new FaqAdapter(list);
        recyclerView.setAdapter(adapter);
    }
}
