package com.evmetec.wxhfds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.github.rubensousa.viewpagercards.CardFragmentPagerAdapter;
import com.github.rubensousa.viewpagercards.CardPagerAdapter;
import com.github.rubensousa.viewpagercards.ShadowTransformer;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.zhaisoft.lib.wechat.VOModel.Brand;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import app.common.util.StringUtils;
import app.guide.card.model.StepCard;
import app.file.task.PathConstants;

public class Activity_RestoreStep1_Mobile extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public CardPagerAdapter pagerAdapter;

    public ShadowTransformer shadowTransformer;

    public CardFragmentPagerAdapter fragmentPagerAdapter;

    public ShadowTransformer fragmentShadowTransformer;

    public ViewPager viewPager;

    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        this.shadowTransformer.a(paramBoolean);
        this.fragmentShadowTransformer.a(paramBoolean);
    }

    @Override
    public void onClick(View paramView) {
    }

    @Override
    public void onCreate(@Nullable Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_restore_step1);
        ((TextView) findViewById(R.id.title)).setText("恢复数据说明");
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                Activity_RestoreStep1_Mobile.this.finish();
            }
        });
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                Activity_RestoreStep1_Mobile.startHuaweiBackup(Activity_RestoreStep1_Mobile.this);
            }
        });
        this.viewPager = findViewById(R.id.viewPager);
        this.pagerAdapter = new CardPagerAdapter();
        if (Brand.getBrandByValue().ordinal() == 2) {
            for (int step = 1; step <= 8; step++) {
                String str = StringUtils.builder("file:///android_asset/MOBILE/").append(Brand.getBrandByValue().toString()).append("/").append("MOBILE").append("/").append(step).append(".jpg").toString();
                System.out.println(str);
                StepCard card = new StepCard(StringUtils.join("第", step, "步"), getString(R.string.nextstep), str);
                this.pagerAdapter.a.add(null);
                this.pagerAdapter.b.add(card);
            }
        }
        this.fragmentPagerAdapter = new CardFragmentPagerAdapter(getSupportFragmentManager(), getResources().getDisplayMetrics().density * 2.0F);
        this.shadowTransformer = new ShadowTransformer(this.viewPager, this.pagerAdapter);
        this.fragmentShadowTransformer = new ShadowTransformer(this.viewPager, this.fragmentPagerAdapter);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setPageTransformer(false, this.fragmentShadowTransformer);
        this.viewPager.setOffscreenPageLimit(3);
    }

    public static void startHuaweiBackup(Activity_RestoreStep1_Mobile activity_RestoreStep1_Mobile) {
        if (Brand.getBrandByValue().ordinal() == 2) {
            int disPlayVerCode = PathConstants.getVersionCode("com.huawei.KoBackup");
            if (disPlayVerCode > 80002301) {
                activity_RestoreStep1_Mobile.startActivity(new Intent(activity_RestoreStep1_Mobile, Activity_RestoreStep2.class));
                activity_RestoreStep1_Mobile.finish();
            } else {
                if (disPlayVerCode < 80002301) {
                    WechatToolSdk.getInstance().installApkFromWeb("https://app.vendor.example/app_update/wechat-tool/huaweibackup.apk", activity_RestoreStep1_Mobile);
                    disPlayVerCode = PathConstants.getVersionCode("com.huawei.KoBackup");
                }
                if (disPlayVerCode == 80002301)
                    try {
                        PathConstants.startComponent("com.huawei.KoBackup", "com.huawei.KoBackup.InitializeActivity");
                        activity_RestoreStep1_Mobile.finish();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        activity_RestoreStep1_Mobile.showToast("启动备份应用失败");
                    }
            }
        }
    }
}
