/*
 * Guides a mobile restore. For one specific brand value it fills a card pager with eight step
 * images from local assets; for any other brand the pager stays empty and the button does nothing.
 * The button calls startHuaweiBackup, which reads the installed version code of the backup
 * package. From that code it either opens Activity_RestoreStep2, downloads and installs an APK, or
 * launches the package's start activity directly.
 */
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.shadowTransformer.enableScaling(isChecked);
        this.fragmentShadowTransformer.enableScaling(isChecked);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_step1);
        ((TextView) findViewById(R.id.title)).setText("恢复数据说明");
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_RestoreStep1_Mobile.this.finish();
            }
        });
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_RestoreStep1_Mobile.startHuaweiBackup(Activity_RestoreStep1_Mobile.this);
            }
        });
        this.viewPager = findViewById(R.id.viewPager);
        this.pagerAdapter = new CardPagerAdapter();
        if (Brand.getBrandByValue() == Brand.HUAWEI) {
            for (int step = 1; step <= 8; step++) {
                // Builds one asset path per step, so step 3 ends in /MOBILE/3.jpg under the folder
                // named by the brand's toString.
                String imageUrl = StringUtils.builder("file:///android_asset/MOBILE/").append(Brand.getBrandByValue().toString()).append("/").append("MOBILE").append("/").append(step).append(".jpg").toString();
                System.out.println(imageUrl);
                StepCard card = new StepCard(StringUtils.join("第", step, "步"), getString(R.string.nextstep), imageUrl);
                // Adds one null to mViews for each card added to mData, so both lists always have
                // the same length.
                this.pagerAdapter.mViews.add(null);
                this.pagerAdapter.mData.add(card);
            }
        }
        // The second argument is the display density times 2, for example 6.0 on a density-3.0
        // screen.
        this.fragmentPagerAdapter = new CardFragmentPagerAdapter(getSupportFragmentManager(), getResources().getDisplayMetrics().density * 2.0F);
        this.shadowTransformer = new ShadowTransformer(this.viewPager, this.pagerAdapter);
        this.fragmentShadowTransformer = new ShadowTransformer(this.viewPager, this.fragmentPagerAdapter);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setPageTransformer(false, this.fragmentShadowTransformer);
        // Keeps up to three pages on each side of the current one alive while swiping.
        this.viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Chooses among three outcomes by the backup package's version code v. If v is above 80002301,
     * it opens Activity_RestoreStep2 and closes this screen. If v is below it, an APK is installed
     * from the web and v is read again. If v then equals 80002301, either at once or after that
     * re-read, the package's start activity launches and this screen closes. For any other brand
     * the method does nothing.
     */
    public static void startHuaweiBackup(Activity_RestoreStep1_Mobile activity) {
        if (Brand.getBrandByValue() == Brand.HUAWEI) {
            int koBackupVersionCode = PathConstants.getVersionCode("com.huawei.KoBackup");
            if (koBackupVersionCode > 80002301) {
                activity.startActivity(new Intent(activity, Activity_RestoreStep2.class));
                activity.finish();
            } else {
                if (koBackupVersionCode < 80002301) {
                    WechatToolSdk.getInstance().installApkFromWeb("https://app.vendor.example/app_update/wechat-tool/huaweibackup.apk", activity);
                    koBackupVersionCode = PathConstants.getVersionCode("com.huawei.KoBackup");
                }
                if (koBackupVersionCode == 80002301)
                    try {
                        PathConstants.startComponent("com.huawei.KoBackup", "com.huawei.KoBackup.InitializeActivity");
                        activity.finish();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        activity.showToast("启动备份应用失败");
                    }
            }
        }
    }
}
