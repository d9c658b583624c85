/*
 * Shows the PC backup guide as a card pager. For devices whose brand value is Brand.OTHER it loads
 * eight step images from local assets; for any other brand the pager stays empty. Both the bottom
 * button and the back icon just close the screen. When Activity_RestoreResult started it, closing
 * brings that screen back to onResume and refreshState.
 */
package com.evmetec.wxhfds.ui;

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

import app.common.util.StringUtils;
import app.guide.card.model.StepCard;

public class Activity_RestoreStep3_PC extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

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
        setContentView(R.layout.activity_restore_step3_pc);
        ((TextView) findViewById(R.id.title)).setText("电脑备份恢复");
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_RestoreStep3_PC.this.finish();
            }
        });
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_RestoreStep3_PC.this.finish();
            }
        });
        this.viewPager = findViewById(R.id.viewPager);
        this.pagerAdapter = new CardPagerAdapter();
        // Only Brand.OTHER gets cards. Activity_RestoreResult opens this guide for that same brand
        // when it finds no backup, and from its start-PC button for any brand, where the pager
        // would be empty.
        if (Brand.getBrandByValue() == Brand.OTHER)
            for (int step = 1; step <= 8; step++) {
                // Uses the same path pattern as the mobile guide but with PC as the inner folder,
                // so step 8 ends in /PC/8.jpg.
                String imageUrl = StringUtils.builder("file:///android_asset/MOBILE/").append(Brand.getBrandByValue().toString()).append("/").append("PC").append("/").append(step).append(".jpg").toString();
                System.out.println(imageUrl);
                StepCard card = new StepCard(StringUtils.join("第", step, "步"), getString(R.string.nextstep), imageUrl);
                // Adds one null to mViews for each card, so mViews and mData always have the same
                // length.
                this.pagerAdapter.mViews.add(null);
                this.pagerAdapter.mData.add(card);
            }
        // The second argument is the display density times 2, for example 4.0 at density 2.0.
        this.fragmentPagerAdapter = new CardFragmentPagerAdapter(getSupportFragmentManager(), getResources().getDisplayMetrics().density * 2.0F);
        this.shadowTransformer = new ShadowTransformer(this.viewPager, this.pagerAdapter);
        this.fragmentShadowTransformer = new ShadowTransformer(this.viewPager, this.fragmentPagerAdapter);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setPageTransformer(false, this.fragmentShadowTransformer);
        // Keeps up to three pages on each side of the current one alive while swiping.
        this.viewPager.setOffscreenPageLimit(3);
    }
}
