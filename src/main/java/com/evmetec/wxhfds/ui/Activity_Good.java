/*
 * Runs the payment screen for one feature type, which arrives as the intent "id" together with a
 * goods model. loadGoods fetches the goods and pay types for that type, fills both lists and
 * starts the on-screen countdown. If the goods list comes back empty, it opens the feature screen
 * instead and finishes. A pay click takes the pay type marked is_default and the good at
 * selectedGood, posts an order, and handlePayResponse routes the reply to Alipay, a QR-code dialog
 * or a delayed runnable. The get-code button and CodeCountdownTimer share countdownTimer, which
 * onDestroy cancels, and every request runs on the io scheduler and delivers on the main thread
 * through bindToLifecycle.
 */
package com.evmetec.wxhfds.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import app.adapter.listeners.GoodsAdapter;
import app.adapter.listeners.PayTypeAdapter;
import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.common.ErrorConsumer;
import app.file.task.AlipayCallback;
import app.file.task.FirstButtonClickListener;
import app.file.task.GoodItemClickListener;
import app.file.task.PaySuccessRunnable;
import app.file.task.PayTypeItemClickListener;
import app.file.task.SecondButtonClickListener;
import app.file.task.WechatPayCallback;

import cn.iwgang.countdownview.CountdownView;

import com.alipay.helper.AlipayHelper;
import com.alipay.helper.AlipayPayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOAdResponse;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.VOModel.VOPayResponse;
import com.evmetec.wxhfds.VOModel.VOUserResponse;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.ui.fragment.Activity_Document;
import com.evmetec.wxhfds.ui.fragment.Activity_Image;
import com.evmetec.wxhfds.widget.AutoHeightListView;
import com.evmetec.wxhfds.widget.UpScrollView;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhaisoft.lib.updater.log.LogUtil;
import com.zhaisoft.lib.wechat.helper.DataUtil;
import com.zhaisoft.lib.wechat.helper.ThreadManager;
import com.wxpay.helper.WxPayHelper;
import com.wxpay.helper.WxPayManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

// 支付页面
public class Activity_Good extends BaseActivity {
    public CheckBox agreeCheckBox;
    /**
     * Index into goods.goods_list used for both the button price and the order's goods_id; -1
     * means nothing is chosen. It starts at 0 because loadGoods marks the first good as default.
     */
    public int selectedGood = 0;
    /**
     * Feature type from the intent. It is sent as the user id when loading goods, picks the screen
     * to open when no goods exist, and is forwarded to Activity_GoodLoading.
     */
    public int type = 1;
    public int state = 0;
    public Button payButton;
    public CountdownView timeView;
    public AutoHeightListView payListView;
    public AutoHeightListView goodListView;
    public LinearLayout payLayout;
    public LinearLayout loadingLayout;
    public Button getCodeButton;
    public EditText mobileInput;
    public EditText passwordInput;
    public VOGoodsResponse.VOGoods goods = new VOGoodsResponse.VOGoods();
    /**
     * payTypes and goodsList are the lists handed to the adapters. loadGoods clears and refills
     * these same list objects rather than replacing them.
     */
    public List<VOGoodsResponse.VOPayType> payTypes = new ArrayList<>();
    public List<VOGoodsResponse.VOGood> goodsList = new ArrayList<>();
    public CardView notLoginCard;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good);

        TextView titleText = findViewById(R.id.title);
        titleText.setText("支付");

        // Activity_GoodLoading fills these extras, putting the feature type in "id" and the goods
        // response data in "model".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("id");
            goods = (VOGoodsResponse.VOGoods) bundle.getSerializable("model");
        }

        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        agreeCheckBox = findViewById(R.id.checkbox);

        getCodeButton = findViewById(R.id.button_getcode);

        mobileInput = findViewById(R.id.mobile);
        passwordInput = findViewById(R.id.password);

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode(Activity_Good.this);
            }
        });

        payButton = findViewById(R.id.button);

        payLayout = findViewById(R.id.ll_pay);
        loadingLayout = findViewById(R.id.ll_ing);
        timeView = findViewById(R.id.timeView);
        timeView.setVisibility(View.GONE);
        notLoginCard = findViewById(R.id.ll_notlogin);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeCheckBox.isChecked()) {
                    showToast("请同意'用户协议和隐私条款'");
                    return;
                }
                // The chosen pay type is the first entry whose is_default is "1", and its string
                // id is parsed as the type. For example, an entry with id "3" gives type 3, which
                // handlePayResponse sends to the QR dialog. A non-numeric id makes parseInt throw.
                if (payTypes.size() >= 0) {
                    int type=-1;
                    for (VOGoodsResponse.VOPayType  payType:payTypes){
                        if (payType.is_default.equals("1")){
                            type=Integer.parseInt(payType.id);
                            break;
                        }
                    }
                    if (type == -1) {
                        showToast("请选择支付方式！");
                        return;
                    }

                    if (selectedGood == -1) {
                        showToast("请选择好商品！");
                        return;
                    }
                    // The button stays disabled while the order is in flight so a second tap
                    // cannot create a second order. handlePayResponse and onPayError both turn it
                    // back on.
                    payButton.setEnabled(false);

                    final VOPayResponse.VOPay pay = new VOPayResponse.VOPay();
                    pay.mobile = mobileInput.getText().toString();
                    pay.ver_code = passwordInput.getText().toString();
                    pay.pay_type = type;
                    // The index goes into goods.goods_list rather than goodsList. After loadGoods
                    // both hold the same goods.
                    pay.goods_id = goods.goods_list.get(selectedGood).id;
                    Gson gson = new Gson();
                    String json = gson.toJson(pay);
                    RequestBody reqBody = RequestBody.create(MediaType.parse("application/json"), json);
                    // The order is posted and logged on the io scheduler, then handlePayResponse
                    // receives the pay request it was built from and the server reply on the main
                    // thread.
                    ApiClient.getRetrofit().create(ApiService.class).createPayOrder(reqBody)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .map(Activity_Good::logPayUrl)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(bindToLifecycle())
                            .subscribe((o) -> handlePayResponse(pay, o), (ex) -> onPayError(ex));
                } else {
                    showToast("请选择支付方式");
                }
            }
        });

        // 请求商品数据
        loadGoods();

        // 请求广告数据
        VOAdResponse.VOAd ad =new VOAdResponse.VOAd();
        Gson gson = new Gson();
        String json = gson.toJson(ad);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(ApiService.class).getAdList(reqBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(result -> {
                    // adList is refilled on the io thread inside map, before the main-thread
                    // subscriber hands it to the scroll adapter.
                    adList.clear();
                    adList.addAll(result.data);
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle()).subscribe((result)-> {
            UpScrollView upScrollView = findViewById(R.id.upScroll);
            // 垂直滚动的适配器
            UpScrollView.MyLimitScrollAdapter upVerticalScrollAdapter = new UpScrollView.MyLimitScrollAdapter(this);
            upScrollView.setDataAdapter(upVerticalScrollAdapter);
            // 设置数据
            upVerticalScrollAdapter.setDatas(adList);
            // 开始滚动
            upScrollView.startScroll();
        }, ErrorConsumer.INSTANCE);
    }

    public ArrayList<VOAdResponse.VOAd> adList = new ArrayList<VOAdResponse.VOAd>();

    /**
     * Sends the typed mobile number with scene "bindmobile" and disables the get-code button until
     * the reply comes back. A "200" error field counts as success and restarts the 60-second
     * countdown. Any other reply shows its msg. Both outcomes and a network failure re-enable the
     * button. While the countdown runs, the timer's setClickable(false) keeps the button from
     * firing.
     */
    public static void requestVerifyCode(Activity_Good activity) {
        VOMobileResponse.VOMobile request = new VOMobileResponse.VOMobile();
        request.mobile = activity.mobileInput.getText().toString();
        request.scene = "bindmobile";
        Gson gson = new Gson();
        String json = gson.toJson(request);
        LogUtil.d("json=" + json);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json"), json);
        activity.findViewById(R.id.button_getcode).setEnabled(false);
        ApiClient.getRetrofit().create(ApiService.class).sendVerifyCode(reqBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(Activity_Good::logMobileResponse)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(activity.bindToLifecycle())
                .subscribe((result) -> {
                    if (result.error.equals("200")) {
                        activity.showToast("获取验证码成功！");
                        // Any running timer is cancelled first, so two timers never write to the
                        // button text at the same time.
                        if (activity.countdownTimer != null) {
                            activity.countdownTimer.cancel();
                            activity.countdownTimer = null;
                        }
                        // 60000 ms with 1000 ms ticks. onTick shows whole seconds by integer
                        // division, so 59400 ms left shows "59".
                        activity.countdownTimer = activity.new CodeCountdownTimer(60000, 1000);
                        activity.countdownTimer.start();
                    } else {
                        activity.showToast(result.msg);
                    }
                    activity.getCodeButton.setEnabled(true);
                }, (throwable) -> {
                    activity.showToast(throwable.getLocalizedMessage());

                    activity.getCodeButton.setEnabled(true);
                });
    }

    /**
     * Pass-through map step that only logs the reply before it reaches the main thread.
     */
    public static VOMobileResponse logMobileResponse(VOMobileResponse result) throws Exception {
        Log.w("result",result.toString());
        return result;
    }

    public CodeCountdownTimer countdownTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling here stops onTick and onFinish from touching getCodeButton after the activity
        // is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public static void reloadData(Activity_Good data) {
        data.loadGoods();
    }

    /**
     * Sends the user back through the loading screen with the same type, so access is checked
     * again against the server.
     */
    public static void startLoadingActivity(Activity_Good activity) {
        Intent intent = new Intent(activity, Activity_GoodLoading.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", activity.type);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    ////-------- 业务逻辑处理 -----------
    public class CodeCountdownTimer extends CountDownTimer {

        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("重新获取");
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "");
        }
    }

    /**
     * Posts the stored user token with the feature type and replaces goods with the reply. An
     * empty goods list opens the matching feature screen and finishes this activity. Otherwise it
     * shows the pay layout, marks the first good as default, starts a 3599000 ms countdown
     * (59:59), and rebuilds both lists and their click listeners. Failures go to ErrorConsumer.
     */
    public final void loadGoods() {
        VOUserResponse.VOUser user = new VOUserResponse.VOUser();
        user.token = com.zhaisoft.lib.wechat.helper.DataUtil.getKey("user.token");
        user.id = type;
        Gson gson = new Gson();
        String json = gson.toJson(user);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(ApiService.class).getGoods(reqBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(Activity_Good::logGoodsResponse)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(bindToLifecycle())
                .subscribe((result) -> {
                    this.goods = result.data;
                    if (goods.goods_list.size()==0) {
                        // Types 1 and 2 both go to Activity_RestoreResult with the type, and types
                        // 4 and 5 both open Activity_Image. Any other type opens nothing but still
                        // finishes below.
                        switch (type){
                            case  1:
                            case  2:
                                Intent intent = new Intent(this, Activity_RestoreResult.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", type);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                break;
                            case  3:
                                startActivity(new Intent(this, com.evmetec.wxhfds.ui.fragment.Activity_Video.class));
                                break;
                            case  4:
                                startActivity(new Intent(this, Activity_Image.class));
                                break;
                            case  5:
                                startActivity(new Intent(this, Activity_Image.class));
                                break;
                            case  6:
                                startActivity(new Intent(this, Activity_Document.class));
                                break;
                        }
                        loadingLayout.setVisibility(View.GONE);
                        payLayout.setVisibility(View.VISIBLE);
                        finish();
                    }else{
                        loadingLayout.setVisibility(View.GONE);
                        payLayout.setVisibility(View.VISIBLE);
                    }
                    if(goods.goods_list.size()>0){
                        // Marking the first good as default matches the initial selectedGood of 0.
                        goods.goods_list.get(0).is_default="1";
                    }
                    timeView.setVisibility(View.VISIBLE);
                    // 停止正在运行的计时器，重新开始 3599 秒的倒计时
                    timeView.start(3599000L);
                    payListView = findViewById(R.id.listview_pay);
                    goodListView = findViewById(R.id.listview_good);
                    payTypes.clear();
                    payTypes.addAll(this.goods.pay_type);
                    goodsList.clear();
                    goodsList.addAll(this.goods.goods_list);
                    // Adapters and item listeners are attached only for non-empty lists. The buy
                    // button shows a price only once goods exist.
                    if (payTypes.size() > 0) {
                        PayTypeAdapter adapter = new PayTypeAdapter(this, payTypes);
                        payListView.setAdapter(adapter);
                        payListView.setOnItemClickListener(new PayTypeItemClickListener(this,adapter));
                    }
                    if (goodsList.size() > 0) {
                        GoodsAdapter adapter = new GoodsAdapter(this, goodsList);
                        goodListView.setAdapter(adapter);
                        updateBuyButtonText();
                        goodListView.setOnItemClickListener(new GoodItemClickListener(this,adapter));
                    }
                    findViewById(R.id.button1).setOnClickListener(new FirstButtonClickListener(this));
                    findViewById(R.id.button2).setOnClickListener(new SecondButtonClickListener(this));

                }, ErrorConsumer.INSTANCE);
        // This runs right after the request is subscribed, not when the reply arrives, so it reads
        // the stored mobile value as it is now.
        if (TextUtils.isEmpty(DataUtil.getKey("user.mobile"))){
            notLoginCard.setVisibility(View.GONE);
        }else{
            notLoginCard.setVisibility(View.GONE);
        }
    }

    public static VOGoodsResponse logGoodsResponse(VOGoodsResponse result) throws Exception {
        LogUtil.w("result", result.toString());
        return result;
    }

    /**
     * With selectedGood at -1 the label has no price. Otherwise the selected good's price is
     * appended, so a price of 29.9 gives "立即下单（￥29.9）".
     */
    public final void updateBuyButtonText() {
        if (selectedGood == -1) {
            payButton.setText("立即下单");
        } else {
            payButton.setText(new StringBuilder("立即下单（￥")
                    .append(goods.goods_list.get(selectedGood).price).append("）")
                    .toString());
        }
    }

    /**
     * Only an error field of "200" counts as success. Both branches re-enable the pay button
     * first. Pay type 1 hands the server's paystring to an AlipayPayTask on a new thread, after
     * installing AlipayCallback on the shared helper so the result reaches this activity. Types 3
     * and 4 show the QR dialog. Type 2 stores the returned appid under "wechat.appid" and posts
     * PaySuccessRunnable to the main thread after 300 ms. showQrPayDialog returns at its guard for
     * type 2. Other types do nothing.
     */
    public void handlePayResponse(VOPayResponse.VOPay pay, VOPayResponse response) throws Exception {
        if (response.error.equals("200")) {
            payButton.setEnabled(true);
            switch (pay.pay_type) {
                case 1:
                    // 获取生成好的订单字符串
                    String paystring = response.data.paystring;
                    // 获取阿里的支付的工具类
                    AlipayHelper alipayHelper = AlipayHelper.getInstance(this);
                    alipayHelper.callback = new AlipayCallback(this);

                    // 创建支付任务
                    AlipayPayTask alipayPayTask = new AlipayPayTask(alipayHelper, paystring);
                    // 开启子线程进行支付
                    new Thread(alipayPayTask).start();
                    break;
                case 3:
                case 4:
                    showQrPayDialog(pay, response);
                    break;
                case 2:
                    //保存支付ID
                    com.zhaisoft.lib.wechat.helper.DataUtil.saveKey("wechat.appid", response.data.appid);

                    ThreadManager.delayOnMainThread(new PaySuccessRunnable(this,response), 300);

                    showQrPayDialog(pay, response);
                    showQrPayDialog(pay, response);
                    break;
            }
        } else {
            payButton.setEnabled(true);
            showToast(response.msg);
        }
    }

    /**
     * Logs pay_url and passes the reply through, checking data for null so a reply without data
     * does not throw here.
     */
    public static VOPayResponse logPayUrl(VOPayResponse result) throws Exception {
        LogUtil.w("result-url", result.data == null ? null : result.data.pay_url);
        return result;
    }

    /**
     * Only pay types 3 and 4 get the dialog. Glide loads response.data.pay_url as an image,
     * centered inside the view. "支付完成" reopens the loading screen, which checks access again, then
     * finishes this screen and broadcasts "login". "关闭" only dismisses the dialog.
     */
    public final void showQrPayDialog(final VOPayResponse.VOPay pay, final VOPayResponse response) {
        if (pay.pay_type != 3 && pay.pay_type != 4) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.image_view, null);

        ImageView imageView = view.findViewById(R.id.image);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerInside();

        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(response.data.pay_url);
        requestBuilder = requestBuilder.apply(requestOptions);
        requestBuilder.into(imageView);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请扫码支付");
        builder.setView(view);
        builder.setNegativeButton("支付完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startLoadingActivity(Activity_Good.this);
                finish();
                BaseApplication.instance.sendBroadcastAction("login");
            }
        });
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Re-enables the pay button so the user can retry, then shows and prints the error.
     */
    public void onPayError(Throwable throwable) throws Exception {
        // 获取错误
        payButton.setEnabled(true);
        showToast(throwable.getLocalizedMessage());
        throwable.printStackTrace();
    }

    /**
     * Builds a WeChat PayReq from the order reply. All six fields must be non-empty, otherwise the
     * callback gets error 2. The app id is registered before the install check. The callback gets
     * error 1 when the package "com.tencent.mm" is missing from the installed packages, when the
     * SDK reports WeChat not installed, or when the supported API is below PAY_SUPPORTED_SDK_INT.
     * Only when every check passes is the request sent, with the fixed package value "Sign=WXPay".
     */
    public static void submitWechatPay(Activity_Good activity, VOPayResponse response) {
        VOPayResponse.VOPay data = response.data;
        String appId = data.appid;
        String partnerId = data.mch_id;
        String prepayId = data.prepay_id;
        String nonceStr = data.noncestr;
        String timeStamp = data.timestamp;
        String signature = data.sign;
        WxPayHelper helper = WxPayHelper.getInstance(activity);
        WechatPayCallback callback = new WechatPayCallback(activity);
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId)
                && !TextUtils.isEmpty(nonceStr) && !TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(signature)) {
            WxPayManager payer = WxPayManager.getInstance(helper.context);
            payer.callback = callback;
            (payer.wxApi = WXAPIFactory.createWXAPI(payer.context, null)).registerApp(appId);
            // 检查是否安装了微信
            PackageManager packageManager = payer.context.getPackageManager();
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            boolean wechatInstalled = false;
            if (installedPackages != null) {
                for (int i = 0; i < installedPackages.size(); i++) {
                    if (installedPackages.get(i).packageName.equals("com.tencent.mm")) {
                        wechatInstalled = true;
                        break;
                    }
                }
            }
            if (!wechatInstalled || !payer.wxApi.isWXAppInstalled() || payer.wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                callback.onError(1, "未安装微信或者微信版本过低");
            } else {
                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.packageValue = "Sign=WXPay";
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = signature;
                payer.wxApi.sendReq(req);
            }
        } else {
            callback.onError(2, "参数异常");
        }
    }

}
