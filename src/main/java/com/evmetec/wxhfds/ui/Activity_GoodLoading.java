/*
 * Routes a feature tap to either the feature screen or the payment screen. Types above 2 open the
 * feature screen without any network call. Types 1 and 2 first fetch goods using the stored token
 * and check is_permission. Without permission it starts Activity_Good with the type and the
 * fetched data. Every path, including a network error, finishes this activity.
 */
package com.evmetec.wxhfds.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.VOModel.VOUserResponse;
import com.evmetec.wxhfds.base.BaseActivity;
import com.zhaisoft.lib.updater.log.LogUtil;
import com.zhaisoft.lib.wechat.VOModel.Brand;
import com.zhaisoft.lib.wechat.helper.DataUtil;

import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

// 加载页：检查权限后打开目标页面或支付页面
public class Activity_GoodLoading extends BaseActivity {
    /**
     * Feature type from the intent "id". It defaults to 1 when no extras are present.
     */
    public int goodsType = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goodsType = bundle.getInt("id");
        }

        // The progress dialog is shown before the branch, and each path later calls
        // dismissDialogDelayed.
        this.showDialog("");
        if (goodsType > 2) {
            openTarget(goodsType);
            this.dismissDialogDelayed();
            finish();
        } else {
            VOUserResponse.VOUser user = new VOUserResponse.VOUser();
            user.token = DataUtil.getKey("user.token");
            user.id = goodsType;
            // The type is sent as both id and feature_id.
            user.feature_id = goodsType;
            Gson gson = new Gson();
            String json = gson.toJson(user);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
            ApiClient.getRetrofit().create(ApiService.class).getGoods(requestBody)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .map(Activity_GoodLoading::logGoodsResponse)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(bindToLifecycle())
                    .subscribe((result) -> {
                        this.dismissDialogDelayed();
                        // 如果是个人有权限，则直接打开目标页面
                        if (result.data.is_permission == 1) {
                            openTarget(goodsType);
                            finish();
                            return;
                        }
                        // 跳转支付页面
                        Intent intent = new Intent(this, Activity_Good.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("id", goodsType);
                        // The fetched data travels to Activity_Good as its "model" extra.
                        bundle2.putSerializable("model", result.data);
                        intent.putExtras(bundle2);
                        startActivity(intent);
                        finish();
                    }, (throwable) -> {
                        this.dismissDialogDelayed();
                        showToast("请连接网络");
                        finish();
                    });
        }
    }

    public static VOGoodsResponse logGoodsResponse(VOGoodsResponse result) throws Exception {
        LogUtil.w("result", result.toString());
        return result;
    }

    /**
     * restoreType becomes "PC" when the device brand value's string matches one of six listed
     * names, and "MOBILE" otherwise. Types below 3 open Activity_RestoreResult with the type and
     * restoreType. Every other type opens ActivityFile2 with a title chosen for types 3 to 10, or
     * an empty title for other values. restoreType is passed on only for types below 3.
     */
    public final void openTarget(int goodsType) {
        Intent intent;
        String restoreType = "MOBILE";
        if (Brand.getBrandByValue().toString().equals("SAMSUNG")
                || Brand.getBrandByValue().toString().equals("VIVO")
                || Brand.getBrandByValue().toString().equals("MEIZU")
                || Brand.getBrandByValue().toString().equals("XIAOMI")
                || Brand.getBrandByValue().toString().equals("ZTE")
                || Brand.getBrandByValue().toString().equals("OTHER")) {
            restoreType = "PC";
        } else {
            restoreType = "MOBILE";
        }
        if (goodsType < 3) {
            intent = new Intent(this, Activity_RestoreResult.class);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("id", goodsType);
            bundle2.putString("restore_type", restoreType);
            intent.putExtras(bundle2);
            startActivity(intent);
        } else {
            intent = new Intent(this, ActivityFile2.class);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("id", goodsType);
            String title = "";
            switch (goodsType) {
                case 3:
                    title = "微信视频";
                    break;
                case 4:
                    title = "微信语音";
                    break;
                case 5:
                    title = "微信图片";
                    break;
                case 6:
                    title = "微信文档";
                    break;
                case 7:
                    title = "彻底删除图片";
                    break;
                case 8:
                    title = "手机图片";
                    break;
                case 9:
                    title = "QQ图片";
                    break;
                case 10:
                    title = "相册图片";
                    break;
            }
            bundle2.putString("title", title);
            intent.putExtras(bundle2);
            startActivity(intent);
        }
    }

}
